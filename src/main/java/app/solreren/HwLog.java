/*
 * Wraps android.util.Log so that, on eng and userdebug builds, every message is prefixed with the
 * caller's line number and method name. On other builds the message is passed through unprefixed.
 */
package app.solreren;

import android.os.Build;
import android.util.Log;

public abstract class HwLog {
    public static final boolean DEBUGGABLE;

    static {
        String str = Build.TYPE;
        DEBUGGABLE = "eng".equals(str) || "userdebug".equals(str);
    }

    public static String callerTag() {
        if (DEBUGGABLE) {
            try {
                StackTraceElement stackTraceElement = Thread.currentThread().getStackTrace()[4];
                return "[" + stackTraceElement.getLineNumber() + ":" + stackTraceElement.getMethodName() + "] ";
            } catch (ArrayIndexOutOfBoundsException e) {
                e.printStackTrace();
            }
        }
        return "";
    }

    public static void debug(String str, String str2) {
        Log.d(str, callerTag() + str2);
    }

    public static void error(String str, String str2) {
        Log.e(str, callerTag() + str2);
    }

    public static void info(String str, String str2) {
        Log.i(str, callerTag() + str2);
    }

    public static void warn(String str, String str2) {
        Log.w(str, callerTag() + str2);
    }
}
