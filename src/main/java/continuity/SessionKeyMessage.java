/*
 * Supplier for the log line about a new session key: both ids are masked, and the key appears only
 * as Arrays.hashCode of its bytes, so the text does not contain the key bytes.
 */
package continuity;

import app.net.ContinuityLog;

import java.util.Arrays;
import java.util.function.Supplier;

public final class SessionKeyMessage implements Supplier {
    public final String localId;
    public final String remoteId;
    public final byte[] keyBytes;

    public SessionKeyMessage(String str, String str2, byte[] bArr) {
        this.localId = str;
        this.remoteId = str2;
        this.keyBytes = bArr;
    }

    @Override // java.util.function.Supplier
    public final Object get() {
        return "new session key " + ContinuityLog.maskMacAddress(this.localId) + " -- " + ContinuityLog.maskMacAddress(this.remoteId) + ", keyHash=" + Arrays.hashCode(this.keyBytes);
    }
}
