/*
 * A ContinuityConnection over TCP that uses a low-delay socket and a normal socket. When a
 * low-delay socket is accepted, it is installed and a connect of the normal socket is queued; all
 * other sockets go to the base class. sendData queues the send on the 1102 executor. If that
 * executor is missing, it reports failure at once.
 */
package continuity;

import java.net.Socket;
import java.util.concurrent.ThreadPoolExecutor;

import analytics.AnalyticsUtil;
import app.continuity.DispatchConsumer;
import app.continuity.MessageSentCallback;
import app.net.ContinuityLog;
import app.net.ExecutorUtil;
import sdk.ConnectionRequest;

public final class TcpConnection extends ContinuityConnection
{
    public TcpConnection(String deviceId, ConnectionRequest device, int sessionId, byte[] s2kSalt, int code, String authKey2, ContinuityEventListener authenticator) {
        super(deviceId, device, sessionId, s2kSalt, code, authKey2, authenticator);
    }

    @Override
    public final void handleAcceptedSocket(Socket socket, int sessionId, int minorCode, int majorCode, byte[] s2kSalt, int s2kLength, AnalyticsUtil listener) {
        // Only major 11 with minor 1102 is handled here. Any other pair, including 11 with 1101,
        // goes to the superclass.
        if (majorCode == 11 && minorCode == 1102) {
            this.socketManager.setLowDelaySocket(socket, s2kSalt, s2kLength);
            final ContinuityTcpSocketManager socketManager = this.socketManager;
            final int currentSessionId = this.sessionId;
            // The normal socket is connected from the 1101 executor using this connection's
            // sessionId, not the sessionId parameter of the accepted socket.
            final ThreadPoolExecutor executor = socketManager.getThreadPoolExecutor(1101);
            if (executor != null) {
                ExecutorUtil.submitTask(executor, new ConnectTask(socketManager, currentSessionId, 22, 1));
            } else {
                // Without that executor, the normal socket is not connected at all; only a warning
                // is logged.
                ContinuityLog.logWarning("ContinuityTcpSocketManager", "tryConnectNormalSocket", "null threadPoolExecutor");
            }
        } else {
            super.handleAcceptedSocket(socket, sessionId, minorCode, majorCode, s2kSalt, s2kLength, listener);
        }
    }

    @Override
    public final void sendData(int messageId, byte type, byte[] payload, int timeout, MessageSentCallback task) {
        // The DispatchConsumer refers back to this connection, and sessionQueue receives the final
        // send outcome.
        DispatchConsumer dispatchConsumer = new DispatchConsumer(3, this);
        final ContinuityTcpSocketManager socketManager = this.socketManager;
        final SessionOpenResultConsumer sessionQueue = new SessionOpenResultConsumer(socketManager, messageId, type, payload, task);
        final ThreadPoolExecutor executor = socketManager.getThreadPoolExecutor(1102);
        if (executor != null) {
            // Opens the low-delay socket first when there is none yet, then sends.
            ExecutorUtil.submitTask(executor, new ContinuityTask(socketManager, this.sessionId, timeout, dispatchConsumer, sessionQueue));
        } else {
            ContinuityLog.logWarning("ContinuityTcpSocketManager", "sendMessageAfterConnection", "null threadPoolExecutor");
            // Without the 1102 executor, FALSE is passed straight to sessionQueue and nothing is
            // sent.
            sessionQueue.accept(Boolean.FALSE);
        }
    }
}
