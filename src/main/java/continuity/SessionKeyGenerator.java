/*
 * Function that makes a fresh 32-byte session key from a shared SecureRandom for the local and
 * remote ids it was built with, and logs a description of it.
 */
package continuity;

import app.net.ContinuityLog;
import app.net.JsonHelper;

import java.security.SecureRandom;
import java.util.function.Function;

public final class SessionKeyGenerator implements Function {
    private static final SecureRandom KEY_RANDOM = new SecureRandom();

    public final String localId;
    public final String remoteId;

    public SessionKeyGenerator(String str, String str2) {
        this.localId = str;
        this.remoteId = str2;
    }

    @Override // java.util.function.Function
    public final Object apply(Object obj) {
        String str = (String) obj;
        byte[] bArr = new byte[32];
        // Each call fills a new array, so keys from separate calls never share storage.
        KEY_RANDOM.nextBytes(bArr);
        // The description is passed as a Supplier, so building the text is left to the log call.
        ContinuityLog.logDebugLazy("ContinuitySessionHost", "getSessionKey", new SessionKeyMessage(this.localId, this.remoteId, bArr));
        return bArr;
    }
}
