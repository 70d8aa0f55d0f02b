/*
 * Stand-in for Samsung's android.os.SemSystemProperties (not in AOSP): reads through to the platform's
 * hidden android.os.SystemProperties, so a run sets a property (the role: ro.build.characteristics) there.
 */
package android.os;

public class SemSystemProperties {
    public static String get(String key) {
        return SystemProperties.get(key);
    }

    public static String get(String key, String def) {
        return SystemProperties.get(key, def);
    }

    public static int getInt(String key, int def) {
        return SystemProperties.getInt(key, def);
    }

    public static boolean getBoolean(String key, boolean def) {
        return SystemProperties.getBoolean(key, def);
    }
}
