/*
 * Removes the callback stored under one message type in a connection's per-type map and reports it
 * as sent; the connection is returned unchanged.
 */
package continuity;

import java.util.function.BiFunction;

import app.continuity.MessageSentCallback;

public final class SessionRemover implements BiFunction {
    public final byte type;

    /**
     * The second argument is ignored.
     */
    public SessionRemover(byte type, int hello) {
        this.type = type;
    }


    public ContinuityConnection apply(Object nestedName, Object nestedConn) {
        String name = (String) nestedName;
        ContinuityConnection conn = (ContinuityConnection) nestedConn;
        // The key is boxed as Byte, because an Integer of the same value would not equal a Byte
        // key.
        Byte type = this.type;

        MessageSentCallback removed = (MessageSentCallback) conn.sessionsByType.remove(type);

        if (removed != null) {
            removed.reportSent();
        }

        return conn;
    }
}
