/*
 * State for one peer list update in progress: the new device, the peers to notify in order, a
 * pending response and a sequence number. peerId and done change as the update goes on, and
 * ConnectionTask reads and sets them on timeout.
 */
package continuity;

import app.net.ContinuityLog;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.stream.Collectors;

public final class PeerListUpdateRequest {
    public String peerId;
    public boolean done = false;
    public final String deviceId;
    public final LinkedList peerList;
    public final PendingResponse callback;
    public final int seq;

    public PeerListUpdateRequest(String str, ArrayList arrayList, PendingResponse pendingResponse, int i) {
        this.deviceId = str;
        // The caller's list is copied, so later changes to it do not affect this request.
        this.peerList = new LinkedList(arrayList);
        if (str != null) {
            LinkedList linkedList = this.peerList;
            if (!linkedList.remove(str)) {
                ContinuityLog.logWarning("ContinuitySessionHost", "PeerListUpdateRequestTask", "new device not in list");
            }
            // The new device is moved to the end, or appended with a warning if it was missing, so
            // it is always last. For example [A, B, C] with device B becomes [A, C, B]. With a
            // null device the list keeps its given order.
            linkedList.offer(str);
        }
        this.callback = pendingResponse;
        this.seq = i;
    }

    @Override
    public final String toString() {
        return "PeerListUpdateRequestTask{seq=" + this.seq + ",new=(" + ContinuityLog.maskMacAddress(this.deviceId) + "), to=" + this.peerList.stream().map(new StatusMapper(3)).collect(Collectors.toList()) + "}";
    }
}
