/*
 * Runs one of two deferred jobs, picked by kind, which is fixed by the constructor used. Kind 0
 * finishes a connection attempt. On code 1016 it marks the peer as up, then either requests a peer
 * list update or sends event "00". On any other code it force-disconnects the peer and sends event
 * "01". Kind 1 writes one packet through a ContinuityTcpSocketManager and passes the result to a
 * MessageSentCallback. The generic fields carry a different meaning for each kind, and run() casts
 * them back.
 */
package continuity;

import android.util.ArrayMap;

import java.io.Serializable;

import app.continuity.MessageSentCallback;
import app.net.ExecutorUtil;
import app.net.NetworkUtil;
import app.rtp.ContinuitySession;
import app.session.SendQueue;
import messaging.MessageSender;
import sdk.ConnectionRequest;

public final class ActionTask implements Runnable {
    /**
     * Kind 0 stores the ConnectionRequest here and kind 1 stores the MessageSentCallback, so the
     * cast in run() must match the kind.
     */
    public final Object connection;
    /**
     * Kind 0 stores the String session id and kind 1 stores the byte[] frame data.
     */
    public final Serializable payload;
    /**
     * Kind 0 stores a ConnectionCallback and kind 1 stores the ContinuityTcpSocketManager that
     * sends the frame.
     */
    public final Object owner;
    /**
     * For kind 0 this is the first int passed to buildDeviceInfo and PendingResponse; for kind 1
     * it is the packet type given to sendPacket.
     */
    public final int sessionId;
    /**
     * For kind 0 this is the connection result code; for kind 1 it is the traffic type that
     * chooses the socket.
     */
    public final int code;
    /**
     * For kind 0 this is the second int passed to buildDeviceInfo; for kind 1 it is the packet id
     * passed to sendPacket.
     */
    public final int retries;
    public final int kind;

    public ActionTask(ConnectionCallback sessionCallback, int code, String sessionId, ConnectionRequest connection, int sessionIdInt, int retries) {
        this.kind = 0;
        this.owner = sessionCallback;
        this.code = code;
        this.payload = sessionId;
        this.connection = connection;
        this.sessionId = sessionIdInt;
        this.retries = retries;
    }

    /**
     * Sets the traffic type to 1102, so the frame goes through the low-delay socket.
     */
    public ActionTask(ContinuityTcpSocketManager owner, int sessionId, int retries, byte[] data, MessageSentCallback callback) {
        this(owner, 1102, sessionId, retries, data, callback);
    }

    /**
     * Kind 1 writes one frame (packet type sessionId, id retries) on the socket of trafficType:
     * 1102 low delay, 1101 normal.
     */
    public ActionTask(ContinuityTcpSocketManager owner, int trafficType, int sessionId, int retries, byte[] data, MessageSentCallback callback) {
        this.kind = 1;
        this.owner = owner;
        this.code = trafficType;
        this.sessionId = sessionId;
        this.retries = retries;
        this.payload = data;
        this.connection = callback;
    }

    @Override
    public final void run() {
        switch(this.kind) {
            case 0:
                ConnectionCallback sessionCallback = (ConnectionCallback) this.owner;
                int code = this.code;
                String sessionId = (String) this.payload;
                ConnectionRequest connection = (ConnectionRequest) this.connection;
                int sessionIdInt = this.sessionId;
                int retries = this.retries;

                // Each generic session field is cast to its concrete type: session becomes the
                // ConnectionManager and owner becomes the MessageSender.
                ContinuitySession session = sessionCallback.session;
                ConnectionManager connectionManager = (ConnectionManager) session.session;
                MessageSender messenger = (MessageSender) session.owner;
                // Only 1016 takes the success path. Every other value counts as a failure and is
                // reported back as fail_reason.
                if (code == 1016) {
                    ((ContinuitySessionListenerHolder) session.rtcpSession).peerStatusListeners.computeIfPresent(sessionId, new PeerStatusUpdater(0, connection));
                    ((SendQueue) session.sendState).update(sessionId, true);
                    // A peer list update is used only with the hotspot on and topology 22.
                    // Otherwise event "00" is sent with the device type.
                    if (connectionManager.hotspotEnabled && connectionManager.getNetworkTopology() == 22) {
                        connectionManager.sendPeerListUpdateRequest(sessionId, new PendingResponse(sessionCallback, sessionIdInt, retries, connection));
                    } else {
                        int deviceType = connection.deviceType;
                        messenger.sendEvent("00", NetworkUtil.buildDeviceInfo(sessionIdInt, retries, deviceType, connectionManager.hotspotEnabled));
                    }
                } else {
                    // The peer is disconnected with the same code before the event is built. For
                    // example, code 1005 produces fail_reason "1005".
                    session.forceDisconnect(code, sessionId);
                    int deviceType = connection.deviceType;
                    ArrayMap ejectData = NetworkUtil.buildDeviceInfo(sessionIdInt, retries, deviceType, connectionManager.hotspotEnabled);
                    ejectData.put("fail_reason", String.valueOf(code));
                    messenger.sendEvent("01", ejectData);
                }

                return;
            // Every kind other than 0 takes the send path, and the only constructors that set
            // another kind set kind 1.
            default:
                int retries1 = this.retries;
                byte[] data = (byte[]) this.payload;
                ContinuityTcpSocketManager socketManager = (ContinuityTcpSocketManager) this.owner;
                int result = socketManager.sendPacket(this.code, this.sessionId, retries1, data);
                // The result goes to the callback whatever its value. A result of -1 also makes
                // the socket manager run handleWriteFailure.
                ExecutorUtil.executeOnCallback(new SessionCloseTask((MessageSentCallback) this.connection, result, 3));
                if (result == -1) {
                    socketManager.handleWriteFailure();
                }
        }

    }
}
