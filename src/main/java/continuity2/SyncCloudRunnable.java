/*
 * Carries on with a connection after the sync-cloud reply. A null message, or a what other than
 * 5000, is logged and dropped. A nonzero result code unbinds and reports task code 8, and a zero
 * result goes on to callback registration.
 */
package continuity2;

import android.content.Context;
import android.os.Message;
import app.continuity.AdapterDisconnectListener;
import app.net.ContinuityLog;
import app.net.ExecutorUtil;
import continuity.McfControllerTask;
import java.util.Objects;
import continuity.MessageReader;
import sdk.IContinuitySdkCommand;

public final class SyncCloudRunnable implements Runnable {
    public final Message message;
    public final Context context;
    public final AdapterDisconnectListener callback;
    public final int requestId;
    public final IContinuitySdkCommand service;
    public final SyncCloudCallbackStub callbackStub;

    public SyncCloudRunnable(SyncCloudCallbackStub callbackStub, Message message, Context context,
                             AdapterDisconnectListener callback, int requestId, IContinuitySdkCommand service) {
        this.callbackStub = callbackStub;
        this.message = message;
        this.context = context;
        this.callback = callback;
        this.requestId = requestId;
        this.service = service;
    }

    @Override
    public final void run() {
        ContinuityAdapter adapter = this.callbackStub.adapter;
        Message message = this.message;
        if (message == null) {
            adapter.getClass();
            ContinuityLog.logWarning("ContinuityAdapterImpl", "onCallback", "IContinuitySyncCloudCallback : null message");
            return;
        }
        int what = message.what;
        if (what != 5000) {
            adapter.getClass();
            ContinuityLog.logWarning("ContinuityAdapterImpl", "onCallback", "IContinuitySyncCloudCallback : invalid callback " + what);
            return;
        }
        // Only a result code of 0 lets the connection continue.
        int errorCode = MessageReader.getResultCode(message);
        if (errorCode != 0) {
            adapter.getClass();
            ContinuityLog.logWarning("ContinuityAdapterImpl", "onCallback", "fail to syncCloud");
            adapter.unbindService(this.context);
            AdapterDisconnectListener listener = this.callback;
            // The failure task is posted only after unbindService has run.
            ExecutorUtil.executeOnCallback(new McfControllerTask(listener, 8));
            return;
        }
        adapter.getClass();
        ContinuityLog.logDebug("ContinuityAdapterImpl", "onCallback", "IContinuitySyncCloudCallback : syncCloud ok");
        int reqId = this.requestId;
        IContinuitySdkCommand svc = this.service;
        ContinuityAdapter adapter2 = this.callbackStub.adapter;
        Context ctx = this.context;
        AdapterDisconnectListener listener = this.callback;
        // On failure, registerCallback has already unbound and posted task code 3, so nothing more
        // is done here.
        boolean result = adapter2.registerCallback(reqId, svc, ctx, listener);
        if (result) {
            ContinuityLog.logInfo("ContinuityAdapterImpl", "onCallback", "SERVICE_STATE_CONNECTED");
            // The service command is stored and serviceState set to 3 only after registration
            // succeeds, so a failed registration never leaves the adapter marked connected; the
            // listener then gets task code 4.
            adapter.serviceProxy.command = svc;
            adapter.serviceState = 3;
            Objects.requireNonNull(listener);
            ExecutorUtil.executeOnCallback(new McfControllerTask(listener, 4));
        }
    }
}
