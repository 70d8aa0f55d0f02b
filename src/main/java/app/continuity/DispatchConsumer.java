/*
 * Consumer whose behaviour is picked by kind and applied to target and the accepted object. Kind 0
 * removes a queued Runnable from a Handler, which McfController uses to drop its pending connect
 * timeout. Kind 1 switches an activity's status-bar appearance between light and dark. Kind 2
 * routes a freshly accepted socket to the existing connection for the peer that owns its remote
 * IP. In kind 2 every socket that is not handed to a connection is closed before returning.
 */
package app.continuity;

import android.os.Handler;
import android.util.ArrayMap;
import android.view.WindowInsetsController;

import java.net.InetAddress;
import java.net.Socket;
import java.util.concurrent.Future;
import java.util.function.Consumer;

import continuity.ConnectionManager;
import continuity.ContinuityConnection;
import continuity.ContinuitySessionListener;
import continuity.GuestSessionManager;
import continuity.LowDelaySocketHandler;
import continuity.SocketAcceptHandler;
import continuity.TcpConnection;
import app.pelmeria.BaseSettingActivity;
import app.net.ContinuityLog;
import app.net.NetworkUtil;

public final class DispatchConsumer implements Consumer {
    public final int kind;
    public final Object target;

    public DispatchConsumer(int kind, Object obj) {
        this.kind = kind;
        this.target = obj;
    }

    @Override
    public final void accept(Object obj) {
        switch (this.kind) {
            // Kind 0: target is a Handler, and every queued instance of the given Runnable is
            // removed, as cancelPendingConnect and startPendingTask need before replacing
            // pendingRunnable.
            case 0:
                ((Handler) this.target).removeCallbacks((Runnable) obj);
                return;
            case 1:
                WindowInsetsController insetsController = (WindowInsetsController) obj;
                // Flag 8 is APPEARANCE_LIGHT_STATUS_BARS and the mask 8 limits the change to it:
                // cleared in night mode so status-bar icons draw light, set otherwise so they draw
                // dark.
                if (((BaseSettingActivity) this.target).getResources().getConfiguration().isNightModeActive()) {
                    insetsController.setSystemBarsAppearance(0, 8);
                    return;
                } else {
                    insetsController.setSystemBarsAppearance(8, 8);
                    return;
                }
            case 2:
                // Kind 2: target is the ConnectionManager and obj a socket it has just accepted;
                // the peer is identified only by the socket's remote IP address.
                ConnectionManager connectionManager = (ConnectionManager) this.target;
                Socket socket = (Socket) obj;
                connectionManager.getClass();
                InetAddress inetAddress = socket.getInetAddress();
                // getInetAddress returns null for an unconnected socket, which cannot be matched
                // to any peer, so it is closed.
                if (inetAddress == null) {
                    ContinuityLog.logInfo("ContinuityConnectionManager", "onAccepted", "null inetAddress");
                    NetworkUtil.closeSocket(socket);
                    return;
                }
                String hostAddress = inetAddress.getHostAddress();
                if (hostAddress == null) {
                    ContinuityLog.logInfo("ContinuityConnectionManager", "onAccepted", "null ip");
                    NetworkUtil.closeSocket(socket);
                    return;
                }
                int networkTopology = connectionManager.getNetworkTopology();
                // Topology 20 is refused here and in sendMessage; the value read once here is also
                // what the accept handlers below receive.
                if (networkTopology == 20) {
                    ContinuityLog.logInfo("ContinuityConnectionManager", "onAccepted", "invalid networkTopology");
                    NetworkUtil.closeSocket(socket);
                    return;
                }
                // The manager's own IP-to-device map is tried first; the guest session manager is
                // consulted only when this gives no device.
                String findDeviceId = connectionManager.findDeviceId(hostAddress);
                if (findDeviceId == null) {
                    // While hotspotEnabled is true the guest lookup is skipped, so an unknown IP
                    // is rejected at once.
                    if (!connectionManager.hotspotEnabled) {
                        GuestSessionManager guestSessionManager = connectionManager.guestManager;
                        ContinuitySessionListener continuitySessionListener = new ContinuitySessionListener(connectionManager);
                        String findDeviceId2 = guestSessionManager.findDeviceId(hostAddress);
                        if (findDeviceId2 == null) {
                            ContinuityLog.logInfo("ContinuitySessionGuest", "handleAcceptedSocket", "unknown ip : ".concat(ContinuityLog.maskVersion(hostAddress)));
                            NetworkUtil.closeSocket(socket);
                        } else {
                            ContinuityLog.logDebug("ContinuitySessionGuest", "handleAcceptedSocket", "from another guest " + ContinuityLog.maskMacAddress(findDeviceId2) + ", " + ContinuityLog.maskVersion(hostAddress) + ", " + socket.hashCode());
                            ContinuityConnection continuityConnection;
                            synchronized (guestSessionManager.lock) {
                                // computeIfPresent under the guest manager's lock passes the
                                // socket to the existing connection for that device; it returns
                                // null when the device has no entry or the handler yields null.
                                continuityConnection = (ContinuityConnection) ((ArrayMap) guestSessionManager.connections).computeIfPresent(findDeviceId2, new SocketAcceptHandler(socket, networkTopology, continuitySessionListener));
                            }
                            // A non-null result means a connection took the socket, so it must not
                            // be closed here.
                            if (continuityConnection != null) {
                                return;
                            }
                            ContinuityLog.logInfo("ContinuitySessionGuest", "handleAcceptedSocket", "not connected btMac : " + ContinuityLog.maskMacAddress(findDeviceId2));
                            NetworkUtil.closeSocket(socket);
                        }
                    }
                    // Reached when the main map has no device for this IP and the guest path did
                    // not hand the socket off.
                    ContinuityLog.logInfo("ContinuityConnectionManager", "onAccepted", "unknown ip : ".concat(ContinuityLog.maskVersion(hostAddress)));
                    NetworkUtil.closeSocket(socket);
                    return;
                }
                ContinuityLog.logDebug("ContinuityConnectionManager", "onAccepted", "from " + ContinuityLog.maskMacAddress(findDeviceId) + ", " + ContinuityLog.maskVersion(hostAddress) + ", " + socket.hashCode());
                ContinuityConnection continuityConnection2;
                // remove() both tests and clears the device's entry in peerIds, so a later socket
                // from the same device takes the else branch with the plain SocketAcceptHandler.
                if (connectionManager.peerIds.remove(findDeviceId)) {
                    ContinuityLog.logDebug("ContinuityConnectionManager", "onAccepted", "remove timer");
                    Future future = (Future) connectionManager.timers.remove(findDeviceId);
                    // A missing timer is logged as already expired and the socket is refused
                    // rather than attached.
                    if (future == null) {
                        ContinuityLog.logInfo("ContinuityConnectionManager", "onAccepted", "timer already expired");
                        NetworkUtil.closeSocket(socket);
                        return;
                    }
                    // The timer is cancelled, interrupting it if running, before the socket is
                    // attached through LowDelaySocketHandler.
                    future.cancel(true);
                    synchronized (connectionManager.lock) {
                        continuityConnection2 = (ContinuityConnection) ((ArrayMap) connectionManager.connections).computeIfPresent(findDeviceId, new LowDelaySocketHandler(socket, networkTopology));
                    }
                } else {
                    synchronized (connectionManager.lock) {
                        continuityConnection2 = (ContinuityConnection) ((ArrayMap) connectionManager.connections).computeIfPresent(findDeviceId, new SocketAcceptHandler(connectionManager, socket, networkTopology));
                    }
                }
                // As in the guest path, null means no live connection exists for the device, so
                // the socket is closed.
                if (continuityConnection2 != null) {
                    return;
                }
                ContinuityLog.logInfo("ContinuityConnectionManager", "accept", "not connected btMac : " + ContinuityLog.maskMacAddress(findDeviceId));
                NetworkUtil.closeSocket(socket);
                return;
            default:
                TcpConnection tcpConnection = (TcpConnection) this.target;
                Integer num = (Integer) obj;
                tcpConnection.getClass();
                num.intValue();
                tcpConnection.getClass();
                return;
        }
    }
}
