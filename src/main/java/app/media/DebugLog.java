/*
 * Exposes a log level that is always 0 and an error logger that prefixes the tag with [E] and
 * appends a space to the message.
 */
package app.media;

import android.os.Build;
import android.util.Log;

public abstract class DebugLog {

    public static final int LOG_LEVEL;

    static {
        LOG_LEVEL = 0;
        "eng".equals(Build.TYPE);
    }

    public final static void logError(String tag, String msg) {
        Log.e("[E]" + tag, msg + ' ');
    }

}
