/*
 * Wraps a PeerStatusListener so each status report is re-posted to the callback executor as a
 * CommandTask rather than run on the caller's thread.
 */
package continuity;

import app.net.ExecutorUtil;
import app.streaming.CommandTask;
import sdk.ConnectionRequest;

public final class ForwardingListener extends PeerStatusListener {
    public final PeerStatusListener delegate;

    public ForwardingListener(PeerStatusListener delegate) {
        this.delegate = delegate;
    }

    @Override
    public final void onPeerStatus(int mode, ConnectionRequest request, int value) {
        ExecutorUtil.executeOnCallback(new CommandTask(mode, value, delegate, request));
    }
}
