/*
 * Builds a comma-joined log line only when get is called: the masked address, the type and a
 * number.
 */
package continuity;

import java.util.function.Supplier;

import app.net.ContinuityLog;

public final class TypeInfoSupplier implements Supplier<Object> {
    public final int mode;
    public final byte type;
    public final int version;
    public final String label;


    public TypeInfoSupplier(String ip, byte type, int hello, int mode) {
        this.mode = mode;
        this.label = ip;
        this.type = type;
        // The version field takes the constructor's hello argument.
        this.version = hello;
    }

    public final Object get() {
        // Both branches produce the same text, so mode does not change the output; for example,
        // type 2 with hello 7 gives the masked address followed by ", 2, 7".
        switch (this.mode) {
            case 0:
                return ContinuityLog.maskMacAddress(this.label) + ", " + this.type + ", " + version;
            default:
                return ContinuityLog.maskMacAddress(this.label) + ", " + this.type + ", " + version;
        }
    }
}
