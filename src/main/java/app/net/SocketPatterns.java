/*
 * Anchored regular expressions, so the whole string must match: MACs accept colon or hyphen
 * separators, and IPv4 octets run 0 to 255 without leading zeros.
 */
package app.net;

import java.util.regex.Pattern;

/**
 * Shapes of the addresses the SDK handles: Bluetooth MACs (masked in logs) and dotted IPv4
 * addresses (bound as local socket addresses).
 */
public abstract class SocketPatterns {
    public static final Pattern macPattern = Pattern.compile("^([0-9A-Fa-f]{2}[:-]){5}[0-9A-Fa-f]{2}$");
    public static final Pattern ipPattern = Pattern.compile("^((25[0-5]|2[0-4]\\d|1\\d\\d|[1-9]?\\d)\\.){3}(25[0-5]|2[0-4]\\d|1\\d\\d|[1-9]?\\d)$");
}
