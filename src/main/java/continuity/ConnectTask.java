/*
 * Runnable posted to connect one socket for a session. By kind it picks the normal or the
 * low-delay connect of ContinuityTcpSocketManager, and it passes a callback that only logs the
 * outcome with the masked connection id.
 */
package continuity;

import java.util.function.Consumer;

import app.net.ContinuityLog;

/**
 * Connects one more socket of a guest-to-guest link on the socket manager's executor. Kind 1 is
 * the normal socket (traffic 1101), which follows once the low-delay socket is up; any other kind
 * the low-delay socket.
 */
public final class ConnectTask implements Runnable {
    public final ContinuityTcpSocketManager socketManager;
    public final int localUdpPort;
    public final int networkTopology;
    public final int kind;

    public ConnectTask(ContinuityTcpSocketManager socketManager, int localUdpPort, int networkTopology, int kind) {
        this.socketManager = socketManager;
        this.localUdpPort = localUdpPort;
        this.networkTopology = networkTopology;
        this.kind = kind;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 1:
                // The raw Consumer gets the normal connect's result and only logs it; nothing here
                // reacts to a failure.
                this.socketManager.connectNormalSocket(this.localUdpPort, this.networkTopology, (Consumer) result ->
                        ContinuityLog.logInfo("ContinuityTcpSocketManager", "tryConnectNormalSocket", ContinuityLog.maskMacAddress(this.socketManager.connectionId) + ", " + result));
                return;
            default:
                // The low-delay callback receives a code and a port, and both are only logged.
                this.socketManager.connectLowDelaySocket(this.localUdpPort, this.networkTopology, (code, port) ->
                        ContinuityLog.logInfo("ContinuityTcpSocketManager", "tryConnectLowDelaySocket", ContinuityLog.maskMacAddress(this.socketManager.connectionId) + ", " + code + ", " + port));
                return;
        }
    }
}
