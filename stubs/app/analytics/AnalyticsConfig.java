/*
 * Stand-in for the static helpers that the shrinker merged under this name: Samsung Analytics SDK's log-building
 * utilities (failure report, string map, delimited "cd" form) and Sesl's rounded-corner colour of the theme.
 * Only the called members. The delimited form is the one the SDK's sender splits again: entries joined by
 * U+0004, key and value by U+0005.
 */
package app.analytics;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.Log;

import java.util.HashMap;
import java.util.Map;

public final class AnalyticsConfig {
    private static final String TAG = "SamsungAnalytics";

    private AnalyticsConfig() {
    }

    public static void logFailure(String message) {
        Log.e(TAG, message);
    }

    public static Map<String, String> toStringMap(Map<?, ?> map) {
        HashMap<String, String> result = new HashMap<>();
        for (Map.Entry<?, ?> e : map.entrySet()) {
            result.put(String.valueOf(e.getKey()), e.getValue() == null ? null : String.valueOf(e.getValue()));
        }
        return result;
    }

    /** depth 2 is the custom-dimension level ("cd"), the only one the app builds. */
    public static String toDelimitedString(Map<String, String> map, int depth) {
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, String> e : map.entrySet()) {
            if (sb.length() > 0) {
                sb.append('\u0004');
            }
            sb.append(e.getKey()).append('\u0005').append(e.getValue());
        }
        return sb.toString();
    }

    /** The theme's background colour, which Sesl paints into a view's rounded corners. */
    public static int getRoundCornerColor(Context context) {
        TypedArray a = context.obtainStyledAttributes(new int[]{android.R.attr.colorBackground});
        try {
            return a.getColor(0, 0);
        } finally {
            a.recycle();
        }
    }
}
