/*
 * Handles file-info events for a connection manager; the handler shown ignores the file id and
 * data and only logs that no file info listener is set.
 */
package continuity;

import app.net.ContinuityLog;
import analytics.AnalyticsUtil;

public final class ContinuitySessionListener extends AnalyticsUtil {

    public final ConnectionManager holder;

    public ContinuitySessionListener(ConnectionManager holder) {
        this.holder = holder;
    }

    @Override
    public final void onFileInfoReceived(FileId fileId, byte[] info) {

        ContinuityLog.logWarning("ContinuitySessionListenerHolder", "notifyFileInfoReceived", "null mFileInfoListener");
    }
}
