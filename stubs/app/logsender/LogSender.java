/*
 * Stand-in for Samsung Analytics SDK's log sender (the shrunk name of its singleton sender). Only the called
 * members. There is no analytics server here: a record is written to the log instead of being queued for upload.
 */
package app.logsender;

import android.util.Log;

import java.util.Map;

public final class LogSender {
    private static final LogSender INSTANCE = new LogSender();

    public static LogSender getInstance() {
        return INSTANCE;
    }

    public void send(Map<String, String> log) {
        Log.d("SamsungAnalytics", "send " + log);
    }
}
