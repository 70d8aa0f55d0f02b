/*
 * Answers a peer's connect request on the continuity session. A status code goes to the optional
 * listener and the request is rejected if the session is closed, if the network type or topology
 * is not enabled, or if a type other than 11 has no open server socket. Otherwise the task copies
 * the request's policy, registers the peer when confirm is 0, and sends message 2015 through the
 * session owner. That message carries confirm, MAC, local port and policy. If the message cannot
 * be sent, a confirm-0 registration is rolled back and status 1000 is reported.
 */
package continuity;

import android.os.Bundle;
import android.os.Message;

import app.camera.CompatUtils;
import app.net.ContinuityLog;
import app.net.JsonHelper;
import app.net.NetworkUtil;
import app.rtp.ContinuitySession;
import app.task2.MultiHandler;
import files.ContinuityFileManager;
import messaging.MessageSender;
import analytics.AnalyticsUtil;
import sdk.NetworkPolicy;
import app.session.SendQueue;

import java.net.ServerSocket;
import java.util.List;
import java.util.Random;

public final class ResponseConnectTask implements Runnable {
    public final ContinuityFileManager session;
    public final int confirm;
    public final String btMac;
    public final NetworkPolicy request;
    public final PeerStatusListener listener;

    public ResponseConnectTask(ContinuityFileManager session, int confirm, String btMac, NetworkPolicy request, Object listener) {
        this.session = session;
        this.confirm = confirm;
        this.btMac = btMac;
        this.request = request;
        this.listener = (PeerStatusListener) listener;
    }

    @Override
    public final void run() {
        ContinuityFileManager sessionHolder = this.session;
        int confirmValue = this.confirm;
        String macValue = this.btMac;
        NetworkPolicy requestValue = this.request;
        PeerStatusListener listenerValue = this.listener;
        ContinuitySession continuitySession = sessionHolder.session;
        // Status reports go through a ForwardingListener so they reach the caller on the callback
        // executor. A null listener stays null and is passed on as null.
        ForwardingListener forwardingListener;
        if (listenerValue == null) {
            forwardingListener = null;
        } else {
            forwardingListener = new ForwardingListener(listenerValue);
        }
        if (!continuitySession.connected) {
            ContinuityLog.logWarning("ContinuitySession", "responseConnect", "session is not opened");
            ((ContinuitySessionListenerHolder) continuitySession.rtcpSession).getClass();
            // notifyPeerStatus is static. The getClass call before it only makes a null listener
            // holder fail with NullPointerException.
            ContinuitySessionListenerHolder.notifyPeerStatus(macValue, 1006, forwardingListener);
        } else {
            int networkType = requestValue.networkType;
            if (!NetworkUtil.isModeEnabled(networkType)) {
                ContinuityLog.logWarningWithValue("not supported networkType : ", networkType, "ContinuitySession", "responseConnect");
                ((ContinuitySessionListenerHolder) continuitySession.rtcpSession).getClass();
                ContinuitySessionListenerHolder.notifyPeerStatus(macValue, 1007, forwardingListener);
            } else {
                int networkTopology = requestValue.networkTopology;
                // Topology 21 maps to flag 1, topology 22 to flag 16, anything else to 0.
                if (!NetworkUtil.isFlagSet(networkTopology != 21 ? networkTopology != 22 ? 0 : 16 : 1)) {
                    ContinuityLog.logWarningWithValue("not supported networkTopology : ", networkTopology, "ContinuitySession", "responseConnect");
                    ((ContinuitySessionListenerHolder) continuitySession.rtcpSession).getClass();
                    ContinuitySessionListenerHolder.notifyPeerStatus(macValue, 1018, forwardingListener);
                } else if (networkType != 11 && ((ConnectionManager) continuitySession.session).serverSocket == null) {
                    ContinuityLog.logWarning("ContinuitySession", "responseConnect", "server socket is not opened");
                    ((ContinuitySessionListenerHolder) continuitySession.rtcpSession).getClass();
                    ContinuitySessionListenerHolder.notifyPeerStatus(macValue, 1012, forwardingListener);
                } else {
                    boolean connected = continuitySession.connected;
                    // Port stays -1 unless type 12 is enabled and a server socket exists. For
                    // example, a server socket bound to local port 40000 puts 40000 into the
                    // message.
                    int port = -1;
                    if (connected && NetworkUtil.isModeEnabled(12)) {
                        MultiHandler handler = ((ConnectionManager) continuitySession.session).serverSocket;
                        if (handler != null) {
                            port = ((ServerSocket) handler.target).getLocalPort();
                        }
                    }
                    List list = requestValue.getAvailableWifiInterfaces();
                    int flags = requestValue.getDesiredConnectedWifiInterface();
                    int primaryValue = requestValue.needToDisconnectInterface;
                    int secondaryValue = requestValue.expectedMccResult;
                    int requestType = requestValue.networkType;
                    int requestTopology = requestValue.networkTopology;
                    int option = requestValue.requiredWifiNetwork;
                    boolean enabled = requestValue.wifiInterfaceConnected;
                    String extra = requestValue.wifiApSsid;
                    boolean persistent = requestValue.enableWifiRequested;
                    // A separate NetworkPolicy object is built from the request's fields. It is
                    // both stored on the connection manager and written into the message.
                    NetworkPolicy connectRequest = new NetworkPolicy(requestType, requestTopology, list, flags, option, enabled, extra, persistent, primaryValue, secondaryValue);
                    // A confirm of 0 registers the peer. A true return from registerPeerListener
                    // counts as an existing registration and is answered with 1014, leaving the
                    // policy and peer ids untouched.
                    if (confirmValue == 0) {
                        if (((ContinuitySessionListenerHolder) continuitySession.rtcpSession).registerPeerListener(macValue, forwardingListener)) {
                            ContinuityLog.logWarning("ContinuitySession", "responseConnect", "duplicated connect");
                            ((ContinuitySessionListenerHolder) continuitySession.rtcpSession).getClass();
                            ContinuitySessionListenerHolder.notifyPeerStatus(macValue, 1014, forwardingListener);
                            return;
                        }
                        ((ConnectionManager) continuitySession.session).networkPolicy = connectRequest;
                        ((ConnectionManager) continuitySession.session).peerIds.add(macValue);
                    } else if (((ContinuitySessionListenerHolder) continuitySession.rtcpSession).peerStatusListeners.containsKey(macValue)) {
                        // This is reached only with a nonzero confirm when a listener is already
                        // registered for this MAC. It returns without sending any status.
                        ContinuityLog.logWarning("ContinuitySession", "responseConnect", "already accepted");
                        return;
                    }
                    ContinuityLog.logInfo("ContinuitySession", "responseConnect", ContinuityLog.maskMacAddress(macValue) + ", " + port + ", " + requestType + ", " + requestTopology + ", " + option + ", " + enabled + ", " + extra + ", " + persistent + ", " + primaryValue + ", " + secondaryValue + ", " + ((SendQueue) continuitySession.sendState).size());
                    // For type 12, this MAC is marked false in the send queue before the request
                    // goes out.
                    if (networkType == 12) {
                        ((SendQueue) continuitySession.sendState).update(macValue, false);
                    }
                    MessageSender sender = (MessageSender) continuitySession.owner;
                    sender.getClass();
                    // The command is sent only when the configured mode counts as legacy.
                    // Otherwise the code falls straight through to the failure path below.
                    int mode = ConfigHolder.config.mode;
                    if (CompatUtils.isLegacyVersion(mode)) {
                        Message message = Message.obtain();
                        message.arg1 = mode;
                        message.what = 2015;
                        Random random = JsonHelper.random;
                        Bundle bundle = new Bundle();
                        message.obj = bundle;
                        bundle.putInt("KEY_CONFIRM", confirmValue);
                        bundle.putString("KEY_BT_MAC", macValue);
                        bundle.putInt("KEY_PORT", port);
                        AnalyticsUtil.putNetworkPolicy(bundle, connectRequest);
                        // A true return from send ends the task; the peer's answer is not awaited
                        // here.
                        if (sender.send(message)) {
                            return;
                        }
                    }
                    // Reached when the mode is not legacy or when send returned false.
                    ContinuityLog.logWarning("ContinuitySession", "responseConnect", "fail sendRequestConnectCommand");
                    // Only a confirm-0 request is rolled back: the listener is cleared, the policy
                    // is nulled, the MAC is removed from the peer ids, and then 1000 is reported.
                    // A failed nonzero confirm sends no status.
                    if (confirmValue == 0) {
                        ((ContinuitySessionListenerHolder) continuitySession.rtcpSession).registerPeerListener(macValue, null);
                        ((ConnectionManager) continuitySession.session).networkPolicy = null;
                        ((ConnectionManager) continuitySession.session).peerIds.remove(macValue);
                        ((ContinuitySessionListenerHolder) continuitySession.rtcpSession).getClass();
                        ContinuitySessionListenerHolder.notifyPeerStatus(macValue, 1000, forwardingListener);
                    }
                }
            }
        }
    }
}
