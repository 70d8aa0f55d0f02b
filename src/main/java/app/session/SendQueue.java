/*
 * Keeps the set of peer MACs that sends may go to: update adds a MAC when its link is up and
 * removes it otherwise, and isConnected answers from that set unless stopped is set.
 */
package app.session;

import java.util.concurrent.CopyOnWriteArraySet;

import app.net.ContinuityLog;
import messaging.MessageSender;

/**
 * Send state of a session's Wi-Fi (network type 12) peers: pending holds the MACs whose link is up,
 * so sends to them may go out. A peer leaves it when a connect starts, when its link is lost or
 * disconnected; stopped is set when the session closes.
 */
public final class SendQueue {
    public final MessageSender sender;
    /**
     * Adding a MAC that is already present changes nothing, and lookups from sending threads need
     * no lock.
     */
    public final CopyOnWriteArraySet pending = new CopyOnWriteArraySet();
    public volatile boolean stopped;

    public SendQueue(MessageSender sender) {
        this.sender = sender;
    }

    public final void update(String btMac, boolean connected) {
        ContinuityLog.logDebug("ContinuitySendState", "update", ContinuityLog.maskMacAddress(btMac) + ", " + connected);
        if (connected) {
            // A new connection clears stopped, so isConnected answers from pending again.
            this.stopped = false;
            this.pending.add(btMac);
        } else {
            this.pending.remove(btMac);
        }
    }

    public final boolean isConnected(String btMac) {
        return !this.stopped && this.pending.contains(btMac);
    }

    /**
     * Number of peers that can be sent to now.
     */
    public final int size() {
        return this.pending.size();
    }
}
