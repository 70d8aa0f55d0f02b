/*
 * Starts packet reading on a socket for the TCP socket manager, choosing the packet listener by
 * kind. Kind 0 attaches a kind-0 SocketStateListener and any other kind a kind-1 one. That choice
 * decides which keys decode the traffic and how a disconnect is handled.
 */
package continuity;

import app.camera.CompatUtils;

import java.net.Socket;

public final class SocketStartTask implements Runnable {
    public final int kind;
    public final ContinuityTcpSocketManager manager;
    public final Socket socket;

    public SocketStartTask(ContinuityTcpSocketManager manager, Socket socket, int kind) {
        this.kind = kind;
        this.manager = manager;
        this.socket = socket;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 0:
                {
                    ContinuityTcpSocketManager tcpManager = this.manager;
                    // getClass throws NullPointerException if the manager is null, before reading
                    // starts.
                    tcpManager.getClass();
                    SocketStateListener listener = new SocketStateListener(tcpManager, 0);
                    CompatUtils.readSocketPackets(socket, listener);
                    return;
                }
            default:
                {
                    ContinuityTcpSocketManager tcpManager = this.manager;
                    tcpManager.getClass();
                    SocketStateListener listener = new SocketStateListener(tcpManager, 1);
                    CompatUtils.readSocketPackets(socket, listener);
                    return;
                }
        }
    }
}
