/*
 * Holds what a peer list update needs in order to answer a joining peer: its callback, two ints
 * that ActionTask also passes to buildDeviceInfo, and the ConnectionRequest.
 */
package continuity;

import sdk.ConnectionRequest;

public final class PendingResponse {

    public final ConnectionCallback owner;
    public final int sequence;
    public final int timeout;
    public final ConnectionRequest connection;

    public PendingResponse(ConnectionCallback owner, int sequence, int timeout, ConnectionRequest connection) {
        this.owner = owner;
        this.sequence = sequence;
        this.timeout = timeout;
        this.connection = connection;
    }
}
