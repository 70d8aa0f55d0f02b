/*
 * Supplies a list of allowed package names as one semicolon-separated string. getAllowedApps reads
 * the stored string from the CsPreferences file and falls back to the built-in ALLOWED_APPS list,
 * joined by joinApps, when no usable value is stored. parseAllowedApps pulls the allowedAppList
 * array out of a JSON object and returns null when the array is absent or the object cannot be
 * read.
 */
package app.solreren;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Pair;

import app.camera.PackageAllowList;
import app.pelmeria.ShareSettingsHolder;

import java.util.ArrayList;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONObject;

public abstract class AllowedAppList {
    /**
     * Built-in default allowlist, filled once by the static block. getAllowedApps hands it to
     * joinApps as an ArrayList to build the fallback string.
     */
    public static final PackageAllowList ALLOWED_APPS;

    static {
        PackageAllowList packageAllowList = new PackageAllowList(0);
        ALLOWED_APPS = packageAllowList;
        packageAllowList.add("com.tencent.mm");
        packageAllowList.add("com.facebook.orca");
        packageAllowList.add("us.zoom.videomeetings");
        packageAllowList.add("com.sds.sdsmeeting");
        packageAllowList.add("com.kakao.talk");
        packageAllowList.add("com.google.android.apps.meetings");
        packageAllowList.add("com.whatsapp");
        packageAllowList.add("com.microsoft.teams");
        packageAllowList.add("com.google.android.apps.tachyon");
        packageAllowList.add("com.cisco.webex.meetings");
        packageAllowList.add("com.campmobile.snow");
        packageAllowList.add("com.snowcorp.soda.android");
        packageAllowList.add("com.linecorp.b612.android");
        packageAllowList.add("com.linecorp.foodcam.android");
        packageAllowList.add("com.snapchat.android");
        packageAllowList.add("com.ss.android.ugc.trill");
        packageAllowList.add("com.cisco.wx2.android");
        packageAllowList.add("com.tencent.mobileqq");
        packageAllowList.add("com.ss.android.ugc.aweme");
        packageAllowList.add("com.ss.android.ugc.aweme.lite");
        packageAllowList.add("com.ss.android.ugc.live");
        packageAllowList.add("com.smile.gifmaker");
        packageAllowList.add("com.kuaishou.nebula");
        packageAllowList.add("com.gifshow.kuaishou.bamboo");
        packageAllowList.add("com.meitu.meiyancamera");
        packageAllowList.add("com.mt.mtxx.mtxx");
        packageAllowList.add("com.lemon.faceu");
        packageAllowList.add("com.campmobile.snowcamera");
        packageAllowList.add("com.gorgeous.lite");
        packageAllowList.add("com.linecorp.foodcamcn.android");
        packageAllowList.add("com.skype.raider");
    }

    /**
     * When the key is absent, the Pair's default is saved through saveStringSetting and then used
     * as the value. That default is null for appAllowlist, so on this path the result comes from
     * the built-in list.
     */
    public static String getAllowedApps(Context context) {
        CsPreferences csPreferences = CsPreferences.getInstance(context);
        csPreferences.getClass();
        Pair pair = CsPreferences.appAllowlist;
        String key = (String) pair.first;
        String value = (String) pair.second;
        ShareSettingsHolder shareSettingsHolder = csPreferences.prefs;
        // Opens the same preferences file that CsPreferences.getInstance configured: primary holds
        // the Context and secondary holds the file name.
        SharedPreferences sharedPreferences = ((Context) shareSettingsHolder.primary).getSharedPreferences((String) shareSettingsHolder.secondary, 0);
        if (!sharedPreferences.contains(key)) {
            shareSettingsHolder.saveStringSetting(key, value);
        } else {
            value = sharedPreferences.getString(key, value);
        }
        // The value is null when the default was used or when the stored entry reads back as null.
        // The result is then built from ALLOWED_APPS.
        if (value == null) {
            return joinApps(ALLOWED_APPS);
        }
        return value;
    }

    /**
     * Appends each element followed by ';', so the result always ends with a separator. For
     * example, ["a", "b"] gives "a;b;", and an empty list gives "". A non-String element makes the
     * cast throw ClassCastException.
     */
    public static String joinApps(ArrayList list) {
        StringBuilder sb = new StringBuilder();
        Iterator it = list.iterator();
        while (it.hasNext()) {
            sb.append((String) it.next());
            sb.append(";");
        }
        return sb.toString();
    }

    /**
     * Walks every key of the object and returns null when allowedAppList is missing.
     */
    public static JSONArray parseAllowedApps(JSONObject json) {
        JSONArray array = null;
        try {
            Iterator<String> keys = json.keys();
            while (keys.hasNext()) {
                String next = keys.next();
                if ("version".equals(next)) {
                    // The version is read only as a check. A value that is not a number throws,
                    // and the catch then returns null even if allowedAppList was valid.
                    json.getLong(next);
                } else if ("allowedAppList".equals(next)) {
                    array = json.getJSONArray(next);
                }
            }
            return array;
        } catch (Exception e) {
            HwLog.error("[HWRS_CS]AllowedAppList", e.getMessage());
            return null;
        }
    }
}
