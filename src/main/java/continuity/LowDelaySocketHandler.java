/*
 * Passes an accepted low-delay socket to a connection's socket manager. It asks the manager for
 * the executor under code 1102 and submits a ContinuityTask to it. The task carries the socket, a
 * result callback bound to the connection, and two session ids: the connection's own and the one
 * given here. The connection is returned unchanged on both paths.
 */
package continuity;

import java.net.Socket;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.function.BiFunction;

import app.net.ContinuityLog;
import app.net.ExecutorUtil;
import app.net.NetworkUtil;
import app.streaming.ConfigureResultConsumer;

public final class LowDelaySocketHandler implements BiFunction {
    public final int sessionId;

    public final Socket socket;

    public LowDelaySocketHandler(Socket socket, int sessionId) {
        this.socket = socket;
        this.sessionId = sessionId;
    }

    public ContinuityConnection apply(Object nestedName, Object nestedConn) {
        String name = (String) nestedName;
        ContinuityConnection conn = (ContinuityConnection) nestedConn;

        ConfigureResultConsumer callback = new ConfigureResultConsumer(4, conn);
        ContinuityTcpSocketManager socketManager = conn.socketManager;
        ThreadPoolExecutor threadPoolExecutor = socketManager.getThreadPoolExecutor(1102);

        // With no executor, the socket is closed at once and the callback receives 1012 and -1 in
        // place of a task result, so a result is still delivered.
        if (threadPoolExecutor == null) {
            String msg = "null threadPoolExecutor";

            ContinuityLog.logWarning("ContinuityTcpSocketManager", "handleLowDelaySocket", msg);

            NetworkUtil.closeSocket(socket);
            callback.accept(1012, -1);
            return conn;
        }

        ContinuityTask task = new ContinuityTask(socketManager, socket, callback, conn.sessionId, sessionId);
        ExecutorUtil.submitTask(threadPoolExecutor, task);

        return conn;
    }
}
