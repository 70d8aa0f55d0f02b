/*
 * Builds a log string on demand, with kind choosing how source is read. Kind 0 summarizes a
 * decoded sender report, kind 1 reads a status resource, and other kinds describe a peer from a
 * map entry whose key is passed through ContinuityLog.maskMacAddress.
 */
package app.rtcp;

import com.samsung.android.hwresourceshare.R;
import android.content.Context;

import java.util.ArrayList;
import java.util.Map;
import java.util.function.Supplier;

import app.net.ContinuityLog;
import app.solreren.CsNotificationManager;

public final class DebugStringSupplier implements Supplier {
    public final int kind;
    public final Object source;

    public DebugStringSupplier(int kind, Object obj) {
        this.kind = kind;
        this.source = obj;
    }

    @Override // java.util.function.Supplier
    public final Object get() {
        switch (this.kind) {
            case 0:
                StringBuilder builder = new StringBuilder();
                ResponseCallback responseCallback = (ResponseCallback) this.source;
                builder.append(responseCallback.senderInfo);
                builder.append(",");
                ArrayList arrayList = responseCallback.reportBlocks;
                // Sender info is followed by the report block count, which is 0 when the list is
                // null; with two blocks the result is the info text, a comma and 2.
                return builder.append(arrayList == null ? 0 : arrayList.size()).toString();
            case 1:
                // Kind 1 requires source's context to be a Context, and reads a string resource from it.
                return ((Context) ((CsNotificationManager) this.source).context).getResources().getString(R.string.status_connected);
            default:
                return "peer guest : " + ContinuityLog.maskMacAddress((String) ((Map.Entry) this.source).getKey());
        }
    }
}
