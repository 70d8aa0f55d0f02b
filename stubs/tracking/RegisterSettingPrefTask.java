/*
 * Stand-in for the Samsung Analytics SDK's task that registers the setting preferences with the
 * Tracker on the SDK's executor (the shrinker merged it under app.camera.CameraSettings). The kind and
 * flag arguments are the SDK's; the stand-in only registers.
 */
package tracking;

import java.util.Map;
import java.util.Set;

public class RegisterSettingPrefTask implements Runnable {
    public final Tracker tracker;
    public final Map<String, Set<String>> prefs;
    public final int kind;
    public final boolean flag;

    public RegisterSettingPrefTask(Tracker tracker, Map<String, Set<String>> prefs, int kind, boolean flag) {
        this.tracker = tracker;
        this.prefs = prefs;
        this.kind = kind;
        this.flag = flag;
    }

    @Override
    public void run() {
        tracker.registerSettingPref(prefs);
    }
}
