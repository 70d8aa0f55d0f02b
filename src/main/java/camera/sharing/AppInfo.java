/*
 * Immutable pair of a numeric version code and a display version name, both fixed in the
 * constructor.
 */
package camera.sharing;

/**
 * The app's version as DeviceInfo reports it: version code and version name.
 */
public final class AppInfo {
    public final long versionCode;
    public final String versionName;

    public AppInfo(long versionCode, String versionName) {
        this.versionCode = versionCode;
        this.versionName = versionName;
    }
}
