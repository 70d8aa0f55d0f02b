/*
 * BiFunction over a peer key and its status listener that sends a status change and returns the
 * listener. Mode 0 treats the payload as a ConnectionRequest and sends event 20 with code 1016;
 * any other mode treats it as a peer string, builds a bare ConnectionRequest and sends event 21
 * with code 1017.
 */
package continuity;

import sdk.ConnectionRequest;

import java.util.function.BiFunction;

public final class PeerStatusUpdater implements BiFunction {
    public final int mode;
    public final Object payload;

    @Override // java.util.function.BiFunction
    public final Object apply(Object obj, Object obj2) {
        int i = this.mode;
        Object obj3 = this.payload;
        String str = (String) obj;
        PeerStatusListener peerStatusListener = (PeerStatusListener) obj2;
        switch (i) {
            case 0:
                ContinuitySessionListenerHolder.dispatchPeerStatus(20, 1016, peerStatusListener, (ConnectionRequest) obj3);
                return peerStatusListener;
            default:
                ContinuitySessionListenerHolder.dispatchPeerStatus(21, 1017, peerStatusListener, new ConnectionRequest((String) obj3, null, 0, null, null, -1, null, null));
                return peerStatusListener;
        }
    }

    public PeerStatusUpdater(int i, Object obj) {
        this.mode = i;
        this.payload = obj;
    }
}
