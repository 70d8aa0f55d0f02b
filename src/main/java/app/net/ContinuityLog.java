/*
 * Writes the program's Android log lines, prefixing each tag with TAG_PREFIX and joining the
 * method name and message with " - ". A static initializer decides once per process whether
 * sensitive values are printed as they are and whether lazily built debug lines are written. The
 * mask helpers then shorten or hide IDs, MAC addresses and dotted versions unless sensitive
 * logging is on.
 */
package app.net;

import android.util.Log;

import app.device.DeviceFeatures;

import java.util.function.Supplier;

public abstract class ContinuityLog {
    public static final boolean debugEnabled;
    /**
     * True only on non-ship builds; when false, the mask helpers shorten values and the appName
     * details are left out.
     */
    public static final boolean logSensitive;
    public static final String TAG_PREFIX = "[" + "ContinuitySDK_1.3.0027]" + "_";
    /**
     * Set in the static block: a null or empty persist.log.semlevel falls back to the build type,
     * otherwise only the exact text 0xFFFFFFFF, in any case, turns it on.
     */
    public static boolean verboseLogging = false;

    static {
        boolean nonShipBuild = DeviceFeatures.isNonShipBuild();
        debugEnabled = nonShipBuild;
        logSensitive = nonShipBuild;
        String systemProperty = DeviceFeatures.getSystemProperty("persist.log.semlevel");
        if (systemProperty == null || systemProperty.length() == 0) {
            verboseLogging = nonShipBuild;
        } else {
            verboseLogging = systemProperty.equalsIgnoreCase("0xFFFFFFFF");
        }
    }

    public static void logDebug(String tag, String methodName, String message) {
        Log.d(TAG_PREFIX + tag, methodName + " - " + message);
    }

    /**
     * The supplier is called only when verboseLogging is set, so the message text is never built
     * otherwise; its result is cast to String.
     */
    public static void logDebugLazy(String tag, String methodName, Supplier supplier) {
        if (verboseLogging) {
            Log.d(TAG_PREFIX + tag, methodName + " - " + ((String) supplier.get()));
        }
    }

    public static void logError(String tag, String methodName, String message) {
        Log.e(TAG_PREFIX + tag, methodName + " - " + message);
    }

    public static void logFileTransferRequest(String message, String appName) {
        String detail;
        if (!logSensitive) {
            detail = "";
        } else {
            detail = appName;
        }
        // With logSensitive off the line ends in "  ($s)-" with nothing after it.
        Log.i(TAG_PREFIX + "ContinuityReceiveFile", "handleFileTransferRequestPacket - " + message + "  ($s)-" + detail);
    }

    /**
     * Returns "" for null or non-numeric input; otherwise it keeps only the last three digits,
     * e.g. "123456" gives "($d)456" and "-1234" gives "($d)-234".
     */
    public static String maskId(String id) {
        int parseInt;
        if (id == null) {
            return "";
        }
        if (logSensitive) {
            return id;
        }
        try {
            parseInt = Integer.parseInt(id);
        } catch (NumberFormatException e) {
            return "";
        }
        return "($d)" + (parseInt % 1000);
    }

    public static String maskMacAddress(String macAddress) {
        if (macAddress == null) {
            return "";
        }
        if (logSensitive) {
            return macAddress;
        }
        boolean matches = false;
        if (!macAddress.isEmpty()) {
            matches = SocketPatterns.macPattern.matcher(macAddress).matches();
        }
        if (matches) {
            // For AA:BB:CC:DD:EE:FF the characters at indexes 9 to 13 give "($m)DD:EE".
            return "($m)" + macAddress.substring(9, 14);
        }
        return macAddress;
    }

    public static String maskVersion(String version) {
        if (version == null) {
            return "";
        }
        if (logSensitive) {
            return version;
        }
        String[] split = version.split("\\.");
        if (split.length != 4) {
            return "-";
        }
        return split[2] + "-" + split[3];
    }

    public static void logWarning(String tag, String methodName, String message) {
        Log.w(TAG_PREFIX + tag, methodName + " - " + message);
    }

    public static void logWarningDetail(String tag, String methodName, String message, String appName) {
        String detail;
        if (!logSensitive) {
            detail = "";
        } else {
            detail = appName;
        }
        Log.w(TAG_PREFIX + tag, methodName + " - " + message + "  ($s)-" + detail);
    }

    /**
     * Warning of a rejected value: the message is followed by the value, for example "invalid
     * status : 25".
     */
    public static void logWarningWithValue(String message, int value, String tag, String methodName) {
        logWarning(tag, methodName, message + value);
    }

    public static void logInfo(String tag, String methodName, String message) {
        Log.i(TAG_PREFIX + tag, methodName + " - " + message);
    }
}
