/*
 * Removes the callback stored under a (type, channel) pair from a connection's pair map and
 * reports it as sent. The same connection is then returned unchanged.
 */
package continuity;

import android.util.Pair;

import java.util.function.BiFunction;

import app.continuity.MessageSentCallback;

public final class ChannelRemover implements BiFunction {
    public final byte type;
    public final int channel;

    /**
     * The third constructor argument is not stored.
     */
    public ChannelRemover(byte type, int channel, int hello) {
        this.type = type;
        this.channel = channel;
    }


    public final ContinuityConnection apply(Object nestedName, Object nestedConn) {
        String name = (String) nestedName;
        ContinuityConnection conn = (ContinuityConnection) nestedConn;

        Pair types = new Pair<>(type, channel);

        // If no entry matches the pair, the map is left as it is and no callback fires.
        MessageSentCallback removed = (MessageSentCallback) conn.sessionsByPair.remove(types);

        if (removed != null) {
            removed.reportSent();
        }

        return conn;
    }
}
