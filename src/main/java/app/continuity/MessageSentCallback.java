/*
 * Send-completion callback whose type picks the line reportSent logs: types 0 and 1 log nothing, 2
 * to 5 each log a success line for a different stream message, and any other value logs the URL
 * stream server line. McfController uses type 0, so its sends log nothing here.
 */
package app.continuity;

import app.net.ContinuityLog;

public final class MessageSentCallback {
    public final int type;

    public MessageSentCallback(int i) {
        this.type = i;
    }

    private final void onSendFailed() {}

    private final void onSendTimeout() {}

    public final void reportSent() {
        switch (this.type) {
            case 0:
                return;
            case 1:
                return;
            case 2:
                ContinuityLog.logDebug("ContinuityMediaStreamClient", "messageTypeClientInfoReq", "message sent successful");
                return;
            case 3:
                ContinuityLog.logDebug("ContinuityMediaStreamServer", "handleServerInfoReqMsg", "message sent successful");
                return;
            case 4:
                ContinuityLog.logDebug("StreamServer", "shareStreamServerInfo", "message sent successful");
                return;
            case 5:
                ContinuityLog.logDebug("StreamServer", "sendServerStatusMessage", "message sent successful");
                return;
            default:
                ContinuityLog.logDebug("UrlContinuityMediaStreamServer", "sendStreamInfoUrlMessage", "message sent successful");
                return;
        }
    }
}
