/*
 * Produces, when asked, a log line of a masked device address, a code and a data length, taking
 * the address from one of two kinds of source.
 */
package continuity;

import app.net.ContinuityLog;
import app.task2.MultiHandler;

import java.util.function.Supplier;

public final class LogSupplier implements Supplier {
    public final Object source;
    public final int code;
    public final byte[] data;

    public final int kind;

    public LogSupplier(Object source, int code, byte[] data, int kind) {
        this.kind = kind;
        this.source = source;
        this.code = code;
        this.data = data;
    }

    @Override
    public final Object get() {
        // Kind 0 expects source to be a MultiHandler whose target is a ContinuityConnection, and
        // masks that connection's name. Any other kind expects source itself to be the address
        // String. In both cases data must be non-null; for example, code 7 with 3 bytes ends in ",
        // 7, 3".
        switch (this.kind) {
            case 0:
                ContinuityConnection targetBase = (ContinuityConnection) ((MultiHandler) this.source).target;
                return ContinuityLog.maskMacAddress(targetBase.name) + ", " + this.code + ", " + this.data.length;

            default:
                return ContinuityLog.maskMacAddress((String) this.source) + ", " + this.code + ", " + this.data.length;
        }
    }
}
