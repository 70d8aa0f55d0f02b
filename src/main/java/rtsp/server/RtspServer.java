/*
 * Shared state of the RTSP server, plus its stop sequence. port and started are set by
 * RtspRequestListener, and connections is filled by it and emptied by each RtspConnection's close.
 * stop closes the listening socket before the connections, so no new guest is accepted while they
 * close, then shuts the executor down and posts the stop report.
 */
package rtsp.server;

import app.net.ContinuityLog;
import app.net.ExecutorUtil;
import app.streaming.MediaStreamServer;
import app.streaming.StreamCallbackTask;

import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ThreadPoolExecutor;

/**
 * State of the host's RTSP server. The host controller starts it (startRtspStreaming): it sets
 * the stream servers, creates the executor and submits the RtspRequestListener, which binds the
 * port and accepts guests. Each guest connection is served by an RtspConnection.
 */
public final class RtspServer {
    public int port;
    public volatile boolean started;
    /** Receives the server's errors and its stop. */
    public MediaStreamServer streamServer;
    /** Told when the server has started. */
    public MediaStreamServer pendingServer;
    public ThreadPoolExecutor executor;
    public RtspRequestListener requestListener;
    /**
     * Copy-on-write, so stop can iterate a snapshot while each close removes itself from the list.
     */
    public final CopyOnWriteArrayList connections = new CopyOnWriteArrayList();

    /**
     * Closes the listening socket and every guest connection (each guest is told that the server
     * stopped), then reports the stop to the stream server.
     */
    public final void stop() {
        ContinuityLog.logInfo("RtspServer", "stopRtspServer", "in");
        // A stop without a start, or a second stop, only logs a warning and sends no report.
        if (!this.started) {
            ContinuityLog.logWarning("RtspServer", "stopRtspServer", "RTSP Server not started");
            return;
        }
        this.started = false;
        RtspRequestListener listener = this.requestListener;
        this.requestListener = null;
        if (listener != null) {
            listener.close();
        }
        for (Object connection : this.connections) {
            ((RtspConnection) connection).close(true);
        }
        this.connections.clear();
        ThreadPoolExecutor listenerExecutor = this.executor;
        this.executor = null;
        if (listenerExecutor != null) {
            ExecutorUtil.shutdownAndLog(listenerExecutor);
        }
        MediaStreamServer server = this.streamServer;
        if (server != null) {
            ContinuityLog.logInfo("ContinuityMediaStreamServer", "onRtspServerStopped", "in");
            // The stop report runs as StreamCallbackTask kind 0 through ExecutorUtil, not on the
            // caller's thread.
            ExecutorUtil.executeOnCallback(new StreamCallbackTask(server, 0));
        }
    }
}
