/*
 * Owns the RTSP server's listening socket. The constructor binds it and records port and started
 * on the shared RtspServer, so it must run before the port is read. run then loops accepting
 * guests, and registers each RtspConnection with the server before starting its thread.
 */
package rtsp.server;

import app.net.ContinuityLog;

import java.io.IOException;
import java.net.ServerSocket;
import java.net.Socket;

/**
 * Accepts the guests' RTSP connections. The constructor binds a free port, which becomes the
 * server's port (sent to the guest as PORT of the stream info); run accepts until close and
 * serves each connection on its own thread.
 */
public final class RtspRequestListener implements Runnable {
    public final RtspServer server;
    public final ServerSocket serverSocket;

    public RtspRequestListener(RtspServer rtspServer) throws IOException {
        this.server = rtspServer;
        // Port 0 lets the system choose a free port; a bind failure throws from the constructor
        // and leaves started false.
        this.serverSocket = new ServerSocket(0);
        rtspServer.port = this.serverSocket.getLocalPort();
        rtspServer.started = true;
        ContinuityLog.logInfo("RtspServer", "start", "RTSP Server started on port " + rtspServer.port);
    }

    @Override
    public final void run() {
        while (!Thread.currentThread().isInterrupted() && !this.serverSocket.isClosed()) {
            try {
                Socket socket = this.serverSocket.accept();
                ContinuityLog.logInfo("RtspServer", "run", "Connection from " + socket.getInetAddress().getHostAddress());
                RtspConnection connection = new RtspConnection(this.server, socket);
                this.server.connections.add(connection);
                new Thread(connection, "RtspConnection").start();
            } catch (IOException e) {
                // accept also throws when close shuts the socket. That case is a normal stop and
                // reports nothing, while any other failure goes to the stream server as error
                // 1004; either way the loop ends.
                if (!this.serverSocket.isClosed()) {
                    ContinuityLog.logError("RtspServer", "run", "Exception : " + e.getMessage());
                    if (this.server.streamServer != null) {
                        this.server.streamServer.onRtspServerError(1004, e.getMessage());
                    }
                }
                return;
            }
        }
    }

    public final void close() {
        try {
            this.serverSocket.close();
        } catch (IOException e) {
            ContinuityLog.logError("RtspServer", "close", e.getMessage());
        }
    }
}
