/*
 * Abstract callback with one method; each call carries a status code, the peer's request and a
 * reason code.
 */
package continuity;

import sdk.ConnectionRequest;

/**
 * Receives the status of one peer link: 20 connected, 21 disconnected, 22 connecting, with the
 * peer and a reason (1016 connected, 1017 removed, 10xx failures).
 */
public abstract class PeerStatusListener {
    public abstract void onPeerStatus(int status, ConnectionRequest request, int reason);
}
