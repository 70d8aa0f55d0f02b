/*
 * Handles a request timeout for a session host in two steps. Mode 0 runs when a timer fires: if
 * the host's pending PeerListUpdateRequest is still waiting on the same peer, it logs a timeout
 * and queues mode 1 on the main executor. Mode 1 then records the result code, marks the request
 * done and disconnects the peer through the host's key collector.
 */
package continuity;

import app.net.ContinuityLog;
import app.net.ExecutorUtil;
import camera.sharing.ContinuitySessionHost;

public final class ConnectionTask implements Runnable {
    public final int mode;
    public final ContinuitySessionHost host;
    public final String peerId;

    public ConnectionTask(ContinuitySessionHost host, String peerId, int mode) {
        this.mode = mode;
        this.host = host;
        this.peerId = peerId;
    }

    @Override
    public final void run() {
        switch (this.mode) {
            case 0:
                ContinuitySessionHost host2 = this.host;
                // host.keys holds the request in flight; a null request or a null peerId means
                // nothing is waiting, and the timeout is dropped.
                PeerListUpdateRequest request = (PeerListUpdateRequest) host2.keys;
                if (request != null) {
                    String str = request.peerId;
                    if (str != null) {
                        String str2 = this.peerId;
                        // The timer's peer is compared with the request's current peerId, so a
                        // timer for a peer the request has already moved past does nothing.
                        if (str.equals(str2)) {
                            ContinuityLog.logWarning("ContinuitySessionHost", "sendRequest", "Timeout occurred: peer " + ContinuityLog.maskMacAddress(str2));
                            ExecutorUtil.executeOnMain(new ConnectionTask(host2, str2, 1));
                        }
                    }
                }
                return;
            default:
                ContinuitySessionHost host3 = this.host;
                // Unlike mode 0, this branch does not null-check host.keys; a cleared request
                // throws here.
                String str3 = ((PeerListUpdateRequest) host3.keys).deviceId;
                String str4 = this.peerId;
                // Expects host.keys to hold a request. The result is set to 1301 only when this
                // peer is the request's deviceId; the request is marked done and the peer removed
                // either way.
                if (str4.equals(str3)) {
                    host3.reason = 1301;
                }
                ((PeerListUpdateRequest) host3.keys).done = true;
                ((SessionKeyCollector) host3.task).holder.disconnect(str4);
                return;
        }
    }
}
