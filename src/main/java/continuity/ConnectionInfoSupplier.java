/*
 * Builds a comma-joined log line only when get is called: the masked address, the fixed version
 * 10, the message type and the payload length.
 */
package continuity;

import java.util.function.Supplier;

import app.net.ContinuityLog;

public final class ConnectionInfoSupplier implements Supplier<Object> {
    public final byte type;
    public final byte[] payload;
    public final int version;
    public final String label;


    public ConnectionInfoSupplier(byte type, String ip, byte[] payload) {
        this.label = ip;
        this.version = 10;
        this.type = type;
        this.payload = payload;
    }

    public final Object get() {
        // For example, a 5-byte payload of type 3 gives the masked address followed by ", 10, 3,
        // 5".
        return ContinuityLog.maskMacAddress(label) + ", " + version + ", " + type + ", " + payload.length;
    }
}
