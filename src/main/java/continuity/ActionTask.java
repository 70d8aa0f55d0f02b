package continuity;

import android.util.ArrayMap;

import java.io.Serializable;

import device.PeerDevice;
import app.continuity.MessageSentCallback;
import messaging.Messenger;
import app.rtp.ContinuitySession;
import state.PeerStateTracker;
import util.ContinuityUtils;
import util.TaskRunner;

/**
 * Two task kinds share these fields. For kind 0, payload is a session id string. For kind 1, it is
 * the bytes to write and connection holds the callback.
 */
public final class ActionTask implements Runnable {
    public final Object connection;
    public final Serializable payload;
    public final Object owner;
    public final int sessionId;
    public final int code;
    public final int retries;
    public final int kind;

    public ActionTask(com.google.android.material.datepicker.l_2 sessionCallback, int code, String sessionId, PeerDevice connection, int sessionIdInt, int retries) {
        this.kind = 0;
        this.owner = sessionCallback;
        this.code = code;
        this.payload = sessionId;
        this.connection = connection;
        this.sessionId = sessionIdInt;
        this.retries = retries;
    }

    public ActionTask(TcpSocketManager owner, int sessionId, int retries, byte[] data, MessageSentCallback callback) {
        this.kind = 1;
        this.owner = owner;
        // Kind 1 always writes with code 1102.
        this.code = 1102;
        this.sessionId = sessionId;
        this.retries = retries;
        this.payload = data;
        this.connection = callback;
    }

    @Override
    public final void run() {
        switch(this.kind) {
            case 0:
                com.google.android.material.datepicker.l_2 sessionCallback = (com.google.android.material.datepicker.l_2) this.owner;
                int code = this.code;
                String sessionId = (String) this.payload;
                PeerDevice connection = (PeerDevice) this.connection;
                int sessionIdInt = this.sessionId;
                int retries = this.retries;

                // For code 1016, the peer entry is updated, marked connected, and then a peer list
                // update or event "00" follows.
                if (code == 1016) {
                    ((SessionRegistry) ((ContinuitySession) sessionCallback.d).owner).peers.computeIfPresent(sessionId, new RemovalFunction(0, connection));
                    ((PeerStateTracker) ((ContinuitySession) sessionCallback.d).sendState).setConnected(sessionId, true);
                    // A peer list update is used only with the hotspot on and topology 22.
                    // Otherwise event "00" is sent with the link type.
                    if (((ConnectionManager) ((ContinuitySession) sessionCallback.d).rtcpSession).hotspotEnabled && ((ConnectionManager) ((ContinuitySession) sessionCallback.d).rtcpSession).getNetworkTopology() == 22) {
                        ((ConnectionManager) ((ContinuitySession) sessionCallback.d).rtcpSession).sendPeerListUpdateRequest(sessionId, new PendingResponse(sessionCallback, sessionIdInt, retries, connection));
                    } else {
                        ContinuitySession session = (ContinuitySession) sessionCallback.d;
                        int networkType = connection.linkType;
                        ((Messenger) session.messenger).sendEvent("00", ContinuityUtils.buildEventParams(sessionIdInt, retries, networkType, ((ConnectionManager) session.rtcpSession).hotspotEnabled));
                    }
                } else {
                    ((ContinuitySession) sessionCallback.d).handleError(code, sessionId);
                    ContinuitySession session = (ContinuitySession) sessionCallback.d;
                    int networkType = connection.linkType;
                    Messenger messenger = (Messenger) session.messenger;
                    ArrayMap ejectData = ContinuityUtils.buildEventParams(sessionIdInt, retries, networkType, ((ConnectionManager) session.rtcpSession).hotspotEnabled);
                    ejectData.put("fail_reason", String.valueOf(code));
                    messenger.sendEvent("01", ejectData);
                }

                return;
            default:
                int retries1 = this.retries;
                byte[] data = (byte[]) this.payload;
                TcpSocketManager socketManager = (TcpSocketManager) this.owner;
                // The write result is posted to the callback first. A result of -1 then also
                // triggers write failure handling.
                int result = socketManager.write(this.code, this.sessionId, retries1, data);
                TaskRunner.post(new CallbackResultTask((MessageSentCallback) this.connection, result, 3));
                if (result == -1) {
                    socketManager.handleWriteFailure();
                }
        }

    }
}
