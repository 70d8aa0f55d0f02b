package continuity;

import app.net.ExecutorUtil;
import app.streaming.CommandTask;
import peer.ConnectionListener;
import sdk.ConnectionRequest;

/**
 * Wraps a listener so each result is posted to the callback executor, not delivered on the
 * caller's thread.
 */
public final class ForwardingListener extends ConnectionListener {
    public final ConnectionListener delegate;

    public ForwardingListener(ConnectionListener delegate) {
        this.delegate = delegate;
    }

    @Override
    public final void onResult(int mode, ConnectionRequest request, int value) {
        ExecutorUtil.executeOnCallback(new CommandTask(mode, value, delegate, request));
    }
}
