/*
 * Gathers this device's model, build type, device characteristics and One UI version, plus the
 * app's version name and code, when it is constructed. It puts the app version into an AppInfo and
 * builds a JSON object of fixed camera capabilities for peers. Both are logged once at
 * construction.
 */
package camera.sharing;

import app.solreren.HwLog;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.Build;
import android.os.SemSystemProperties;

import org.json.JSONObject;

public final class DeviceInfo {
    public final AppInfo appInfo;
    public final JSONObject appData;
    public final String deviceModel = Build.MODEL;
    public final String buildType = Build.TYPE;
    public final String deviceType = SemSystemProperties.get("ro.build.characteristics");
    /**
     * Defaults to 0 when the system property is absent.
     */
    public final int oneUiVersion = SemSystemProperties.getInt("ro.build.version.oneui", 0);

    public DeviceInfo(Context context) {
        String str;
        long j;
        // If the package lookup fails, the version name becomes "" and the code becomes 0, and
        // construction continues.
        try {
            String packageName = context.getPackageName();
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(packageName, 0);
            String str2 = packageInfo.versionName;
            j = packageInfo.getLongVersionCode();
            str = str2;
        } catch (Exception e) {
            e.printStackTrace();
            str = "";
            j = 0;
        }
        this.appInfo = new AppInfo(j, str);
        JSONObject jSONObject = new JSONObject();
        // A failed put stops filling the object; keys added before it remain, and appData is still
        // assigned.
        try {
            jSONObject.put("device_name", this.deviceModel);
            jSONObject.put("oneui_version", this.oneUiVersion);
            jSONObject.put("app_version", str);
            jSONObject.put("app_version_code", j);
            // Capability values are pipe-separated option lists, and support_feature marks each
            // settable option with 1.
            jSONObject.put("camera_type", "front|rear");
            jSONObject.put("support_resolution", "720|1080|1440|2K");
            jSONObject.put("support_bitrate", "5|17");
            jSONObject.put("support_fps", "15|30");
            JSONObject jSONObject2 = new JSONObject();
            jSONObject2.put("set.camera.resolution", 1);
            jSONObject2.put("set.camera.bitrate", 1);
            jSONObject2.put("set.camera.fps", 1);
            jSONObject.put("support_feature", jSONObject2);
        } catch (Exception e2) {
            e2.printStackTrace();
        }
        this.appData = jSONObject;
        HwLog.debug("[HWRS_CS]DeviceInfo", toString());
        HwLog.debug("[HWRS_CS]DeviceInfo", "resource appData = " + this.appData);
    }

    @Override
    public final String toString() {
        StringBuilder b = new StringBuilder("DeviceInfo [buildType=");
        b.append(this.buildType);
        b.append(", deviceName=");
        b.append(this.deviceModel);
        b.append(", deviceType=");
        b.append(this.deviceType);
        b.append(", oneUiVersion=");
        b.append(this.oneUiVersion);
        b.append("|");
        // Reads the property again and splits it into two-digit fields: 50100 gives 5, 1, 0 and
        // prints "5.1", while 60101 gives 6, 1, 1 and prints "6.1.1".
        int i = SemSystemProperties.getInt("ro.build.version.oneui", 0);
        int i2 = i / 10000;
        int i3 = (i % 10000) / 100;
        int i4 = i % 100;
        b.append(i4 == 0 ? i2 + "." + i3 : i2 + "." + i3 + "." + i4);
        b.append(", appVersion=");
        b.append((String) this.appInfo.versionName);
        b.append("|");
        b.append(this.appInfo.versionCode);
        b.append("]");
        return b.toString();
    }
}
