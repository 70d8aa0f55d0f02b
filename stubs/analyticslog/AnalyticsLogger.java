/*
 * Stand-in for the Samsung Analytics SDK's logger (the shrinker's name): debug lines and caught
 * exceptions go to logcat under "SamsungAnalytics".
 */
package analyticslog;

import android.util.Log;

public class AnalyticsLogger {
    private static final String TAG = "SamsungAnalytics";

    public static void debug(String message) {
        Log.d(TAG, message);
    }

    public static void logException(Class<?> cls, Exception e) {
        Log.w(TAG, cls.getSimpleName() + " " + e);
    }
}
