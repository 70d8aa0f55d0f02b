/*
 * Shared utilities for the continuity packets: one SecureRandom for all callers, Base64 without
 * line breaks for byte fields, and bracketed list text for log lines.
 */
package app.net;

import android.util.Base64;

import java.util.Random;
import java.util.stream.Collectors;
import java.util.stream.Stream;

/**
 * Small helpers of the continuity JSON packets: the shared random source (nonces), Base64 for the
 * byte fields and list text for logs.
 */
public abstract class JsonHelper {
    public static final Random random = new java.security.SecureRandom();

    public static String encode(byte[] data) {
        return data == null ? null : Base64.encodeToString(data, Base64.NO_WRAP);
    }

    /**
     * Returns null for null or malformed input.
     */
    public static byte[] decode(String text) {
        if (text == null) {
            return null;
        }
        try {
            // NO_WRAP matches encode, so any text encode produced decodes back to the same bytes.
            return Base64.decode(text, Base64.NO_WRAP);
        } catch (IllegalArgumentException e) {
            ContinuityLog.logWarning("ContinuityJSONHelper", "decode", e.getMessage());
            return null;
        }
    }

    public static String joinToString(Stream stream) {
        // Each element goes through String.valueOf, so nulls print as "null": a stream of 1, null,
        // 3 gives "[1, null, 3]".
        return "[" + ((Stream<Object>) stream).map(String::valueOf).collect(Collectors.joining(", ")) + "]";
    }

    /**
     * Non-ship builds get every continuity feature level without the floating feature.
     */
    public static boolean isEnabled() {
        return app.device.DeviceFeatures.isNonShipBuild();
    }
}
