/*
 * Queues a FrameTask on the IO executor for an accepted socket and its connection, then returns
 * the connection unchanged. The constructor used sets the kind. Kind 0 holds a connection manager
 * and wraps it in a new ContinuitySessionListener on each call. Kind 1 holds a listener and passes
 * it straight through.
 */
package continuity;

import java.net.Socket;
import java.util.function.BiFunction;

import app.camera.FrameTask;
import app.net.ExecutorUtil;
import analytics.AnalyticsUtil;

public final class SocketAcceptHandler implements BiFunction {
    /**
     * 0 when built with a ConnectionManager, 1 when built with a ContinuitySessionListener; apply
     * uses it to decide how to cast target.
     */
    public final int kind;

    public final Object target;
    public final Socket socket;
    public final int sessionId;

    public SocketAcceptHandler(ConnectionManager target, Socket socket, int sessionId) {
        this.kind = 0;

        this.target = target;
        this.socket = socket;
        this.sessionId = sessionId;
    }

    public SocketAcceptHandler(Socket socket, int sessionId, ContinuitySessionListener target) {
        this.kind = 1;
        this.socket = socket;
        this.sessionId = sessionId;
        this.target = target;
    }

    public final ContinuityConnection apply(Object nestedName, Object nestedConn) {
        int kind = this.kind;
        String name = (String) nestedName;
        ContinuityConnection conn = (ContinuityConnection) nestedConn;

        switch (kind) {
            case 0:
                ConnectionManager nestedCm = (ConnectionManager) target;
                ContinuitySessionListener listener = new ContinuitySessionListener(nestedCm);

                Runnable task = new FrameTask(conn, socket, listener, sessionId);

                ExecutorUtil.executeOnIO(task);
                break;
            // Any kind other than 0 casts target to AnalyticsUtil, which ContinuitySessionListener
            // extends.
            default:
                Runnable nestedTask = new FrameTask(conn, socket, (AnalyticsUtil) target, sessionId);

                ExecutorUtil.executeOnIO(nestedTask);
        }

        return conn;
    }
}
