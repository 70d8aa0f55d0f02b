/*
 * Stand-in for the Samsung Analytics SDK's Tracker (the shrinker's name): holds the application and
 * the Configuration; registerSettingPref keeps the preference keys the SDK would report.
 */
package tracking;

import android.app.Application;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class Tracker {
    public final Application application;
    public final Object configuration;
    public final HashMap<String, Set<String>> settingPrefs = new HashMap<>();

    public Tracker(Application application, Object configuration) {
        this.application = application;
        this.configuration = configuration;
    }

    public void registerSettingPref(Map<String, Set<String>> prefs) {
        synchronized (settingPrefs) {
            settingPrefs.putAll(prefs);
        }
    }
}
