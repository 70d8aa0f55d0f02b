/*
 * Stand-in for the Samsung Analytics SDK's setting-preference builder (SettingPrefBuilder; the
 * shrinker's name): collects the preference keys whose values the SDK reports. The app fills prefs
 * with addKey; each key is listed under the app's default preference file ("pref_cs").
 */
package analytics;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

public class SettingPrefBuilder {
    public HashMap<String, Set<String>> prefs = new HashMap<>();

    public SettingPrefBuilder addKey(String key) {
        return addKey("pref_cs", key);
    }

    public SettingPrefBuilder addKey(String prefName, String key) {
        Set<String> keys = prefs.get(prefName);
        if (keys == null) {
            keys = new HashSet<>();
            prefs.put(prefName, keys);
        }
        keys.add(key);
        return this;
    }
}
