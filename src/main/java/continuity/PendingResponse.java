package continuity;

import device.PeerDevice;

/**
 * Values carried into a peer list update task. They may move to a later replacement task.
 */
public final class PendingResponse {

    public final com.google.android.material.datepicker.l_2 owner;
    public final int sequence;
    public final int timeout;
    public final PeerDevice connection;

    public PendingResponse(com.google.android.material.datepicker.l_2 owner, int sequence, int timeout, PeerDevice connection) {
        this.owner = owner;
        this.sequence = sequence;
        this.timeout = timeout;
        this.connection = connection;
    }
}
