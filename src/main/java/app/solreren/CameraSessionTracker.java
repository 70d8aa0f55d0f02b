/*
 * Tracks how long each camera client keeps the camera open and how long it spends paused, using
 * the shared static `sessions` list of `SessionTime` entries. `onCameraOpened` either appends a
 * new entry or resumes the last one. `onCameraClosed` goes through `accumulateActiveTime`, which
 * adds the open stretch to `activeDuration` and then calls `stopPause` to close any running pause.
 * `startPause` and `stopPause` bracket pause intervals. Every method reads or changes only the
 * last list entry.
 */
package app.solreren;

import java.util.ArrayList;

public abstract class CameraSessionTracker {

    /**
     * Entries are appended only by `onCameraOpened` and never removed here. A client that opens,
     * closes and reopens with no other client in between keeps one entry.
     */
    public static final ArrayList sessions = new ArrayList();

    public static void onCameraClosed(String str) {
        // Events from the client named "android.system" are ignored, both here and on open.
        if (!str.equals("android.system")) {
            HwLog.debug("[HWRS_CS]SamsungAnalytics", "Camera CLOSE");
            accumulateActiveTime();
        }
    }

    public static void accumulateActiveTime() {
        ArrayList arrayList = sessions;
        if (!arrayList.isEmpty()) {
            HwLog.debug("[HWRS_CS]SamsungAnalytics", "Save time on disconnect");
            SessionTime sessionTime = (SessionTime) arrayList.get(arrayList.size() - 1);
            // A `startTime` of 0 means the session is already closed, so a second close adds
            // nothing. Example: opened at 1000, closed at 4000, prior `activeDuration` 2000 gives
            // 5000.
            if (sessionTime.startTime != 0) {
                long currentTimeMillis = System.currentTimeMillis();
                sessionTime.activeDuration = (currentTimeMillis - sessionTime.startTime) + sessionTime.activeDuration;
                sessionTime.startTime = 0L;
            }
            stopPause();
        }
    }

    public static void startPause() {
        HwLog.debug("[HWRS_CS]SamsungAnalytics", "Start Pause Time");
        ArrayList arrayList = sessions;
        if (!arrayList.isEmpty()) {
            ((SessionTime) arrayList.get(arrayList.size() - 1)).pauseStartTime = System.currentTimeMillis();
        }
    }

    public static void onCameraOpened(String str) {
        if (!str.equals("android.system")) {
            HwLog.debug("[HWRS_CS]SamsungAnalytics", "Camera OPEN");
            ArrayList arrayList = sessions;
            // resume the last session of the same client, otherwise start a new one
            if (arrayList.isEmpty() || !((SessionTime) arrayList.get(arrayList.size() - 1)).clientName.equals(str) || ((SessionTime) arrayList.get(arrayList.size() - 1)).startTime != 0) {
                // A new entry is made when the list is empty, when another client owns the last
                // entry, or when that entry is still open. So A open, A close, A open resumes the
                // entry, while A open then B open adds one.
                long currentTimeMillis = System.currentTimeMillis();
                SessionTime sessionTime = new SessionTime();
                sessionTime.clientName = str;
                sessionTime.startTime = currentTimeMillis;
                sessionTime.activeDuration = 0;
                sessionTime.pauseDuration = 0;
                arrayList.add(sessionTime);
                return;
            }
            ((SessionTime) arrayList.get(arrayList.size() - 1)).startTime = System.currentTimeMillis();
        }
    }

    public static void stopPause() {
        ArrayList arrayList = sessions;
        if (!arrayList.isEmpty()) {
            SessionTime sessionTime = (SessionTime) arrayList.get(arrayList.size() - 1);
            // Zero means no pause is running, which lets `accumulateActiveTime` call this
            // unconditionally. Example: a pause started at 500 and stopped at 800 adds 300.
            if (sessionTime.pauseStartTime != 0) {
                HwLog.debug("[HWRS_CS]SamsungAnalytics", "Stop Pause Time");
                long currentTimeMillis = System.currentTimeMillis();
                sessionTime.pauseDuration = (currentTimeMillis - sessionTime.pauseStartTime) + sessionTime.pauseDuration;
                sessionTime.pauseStartTime = 0L;
            }
        }
    }
}
