/*
 * Receives disconnect and packet events for one of the manager's sockets. Kind 0 uses the
 * low-delay IV and encryption type and treats any disconnect as loss of the control socket. Any
 * other kind uses the normal IV and encryption type.
 */
package continuity;

import app.net.ContinuityLog;

import java.net.Socket;

public final class SocketStateListener implements StatusListener {
    public final int kind;
    public final ContinuityTcpSocketManager manager;

    public SocketStateListener(ContinuityTcpSocketManager manager, int kind) {
        this.kind = kind;
        this.manager = manager;
    }

    @Override
    public final void onStatusChanged(int i) {
        switch (this.kind) {
            case 0:
                manager.onControlSocketDisconnected();
                return;
            default:
                {
                    ContinuityLog.logWarning("ContinuityTcpSocketManager", "onDisconnected", "normal socket is disconnected");
                    Socket normalSocket = manager.normalSocket;
                    // The status value is compared with the current normal socket's hashCode. A
                    // disconnect reported for a different socket leaves the manager's normal
                    // socket in place.
                    if (normalSocket != null && normalSocket.hashCode() == i) {
                        manager.clearNormalSocket();
                    }
                    return;
                }
        }
    }

    @Override
    public final void onResult(ContinuityMessage message) {
        switch (this.kind) {
            case 0:
                {
                    ContinuityTcpSocketManager tcpManager = this.manager;
                    // The IV and encryption type are read from the manager when each packet
                    // arrives, so a change made between packets applies to the next one.
                    ContinuityTcpSocketManager.onPacketReceived(tcpManager, message, tcpManager.lowDelayIv, this.manager.lowDelayEncryptType);
                    return;
                }
            default:
                {
                    ContinuityTcpSocketManager tcpManager = this.manager;
                    ContinuityTcpSocketManager.onPacketReceived(tcpManager, message, tcpManager.normalIv, this.manager.normalEncryptType);
                    return;
                }
        }
    }
}
