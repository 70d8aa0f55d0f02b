/*
 * Holds the listeners a session reports to: one message listener, a session listener, and a map
 * from peer string to status listener. Incoming packets go to the message listener under a hashed
 * sender key. Peer status changes are logged with a masked address and passed on as a
 * ConnectionRequest built from the peer string alone.
 */
package continuity;

import app.camera.CompatUtils;
import app.net.ContinuityLog;
import listener.BaseMessageListener;
import sdk.ConnectionRequest;
import sdk.MessageCache;

import java.util.concurrent.ConcurrentHashMap;

public final class ContinuitySessionListenerHolder {
    public volatile BaseMessageListener messageListener;
    /**
     * Maps a peer string to its PeerStatusListener; registerPeerListener adds or removes entries,
     * and notifyPeerRemoved takes an entry out while notifying it.
     */
    public final ConcurrentHashMap peerStatusListeners = new ConcurrentHashMap(1);
    public final ConcurrentHashMap pendingListeners = new ConcurrentHashMap(1);
    public volatile CompatUtils sessionListener;

    public static void notifyPeerStatus(String str, int i, ForwardingListener forwardingListener) {
        dispatchPeerStatus(21, i, forwardingListener, new ConnectionRequest(str, null, 0, null, null, -1, null, null));
    }

    /**
     * A null listener is skipped without logging, so callers can pass the result of a map lookup
     * or removal directly.
     */
    public static void dispatchPeerStatus(int i, int i2, PeerStatusListener peerStatusListener, ConnectionRequest connectionRequest) {
        if (peerStatusListener != null) {
            ContinuityLog.logInfo("ContinuitySessionListenerHolder", "notifyPeerStatusChanged", ContinuityLog.maskMacAddress(connectionRequest.btMac) + ", " + i + ", " + i2);
            peerStatusListener.onPeerStatus(i, connectionRequest, i2);
        }
    }

    public final void onMessagePacketReceived(String str, byte[] bArr) {
        BaseMessageListener baseMessageListener = this.messageListener;
        if (baseMessageListener == null) {
            ContinuityLog.logWarning("ContinuitySessionListenerHolder", "onMessagePacketReceived", "null mMessageListener");
            return;
        }
        // Messages are passed on under the hash of the lower-cased sender, which is remembered for lookup
        String key = String.valueOf(str.toLowerCase().hashCode());
        MessageCache.instance.deviceIds.put(key, str);
        baseMessageListener.onMessage(key, bArr);
    }

    public final void notifyPeerRemoved(int i, String str) {
        // Because the listener is removed before it is notified, it hears about its peer's removal
        // at most once; with no listener registered, the status is dropped.
        dispatchPeerStatus(21, i, (PeerStatusListener) this.peerStatusListeners.remove(str), new ConnectionRequest(str, null, 0, null, null, -1, null, null));
    }

    public final boolean registerPeerListener(String str, ForwardingListener forwardingListener) {
        ConcurrentHashMap concurrentHashMap = this.peerStatusListeners;
        // A non-null listener is added only if the peer has none yet, and true then means an
        // earlier one was kept instead; a null listener unregisters the peer, and true means one
        // was removed.
        return (forwardingListener != null ? (PeerStatusListener) concurrentHashMap.putIfAbsent(str, forwardingListener) : (PeerStatusListener) concurrentHashMap.remove(str)) != null;
    }
}
