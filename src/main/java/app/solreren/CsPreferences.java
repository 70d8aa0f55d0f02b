/*
 * Names each setting as a Pair of preference key and default value, and reads them from the
 * "pref_cs" SharedPreferences file through a lazily created singleton. getInstance wires a
 * ShareSettingsHolder to the first caller's Context and that file name. The boolean getters pass a
 * Pair's key and unboxed default to getBooleanSetting. getInt reads the raw file directly and
 * seeds missing keys with 0. Other classes, such as AllowedAppList, read the Pairs and prefs
 * directly.
 */
package app.solreren;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Pair;

import app.pelmeria.ShareSettingsHolder;

public final class CsPreferences {
    /**
     * The default is null, which AllowedAppList turns into the joined built-in list.
     */
    public static final Pair appAllowlist;
    public static final Pair audioEnable;
    public static final Pair cameraEnable;
    public static volatile CsPreferences instance;
    public static final Pair lastConnectedDeviceId;
    public static final Pair previewScreen;
    public static final Pair showBitrate;
    public static final Pair switchOn;
    public static final Pair hostAudioEnable;
    public static final Pair saveVideo;
    public static final Pair tabGuestDump;
    /**
     * primary holds the Context and secondary holds the preferences file name; both are set once,
     * in getInstance.
     */
    public ShareSettingsHolder prefs;

    static {
        Boolean off = Boolean.FALSE;
        switchOn = new Pair("cs_switch_btn_on", off);
        new Pair("cs_first_launch", off);
        Boolean on = Boolean.TRUE;
        cameraEnable = new Pair("cs_camera_enable", on);
        audioEnable = new Pair("cs_audio_enable", on);
        hostAudioEnable = new Pair("cs_host_audio_enable", on);
        saveVideo = new Pair("cs_save_video", off);
        tabGuestDump = new Pair("cs_tab_guest_dump", off);
        showBitrate = new Pair("cs_show_bitrate", off);
        previewScreen = new Pair("cs_preview_screen", off);
        new Pair("cs_sw_encoder", off);
        // This Pair has a null default. Casting second to Boolean and unboxing it, as the boolean
        // getters do, would throw NullPointerException, so it cannot be read that way.
        lastConnectedDeviceId = new Pair("cs_last_connected_device_id", null);
        new Pair("cs_last_applied_camera_effect", null);
        appAllowlist = new Pair("cs_app_allowlist", null);
    }

    /**
     * Double-checked locking on the volatile instance builds the holder once. The Context passed
     * by the first caller is the one kept.
     */
    public static CsPreferences getInstance(Context context) {
        if (instance == null) {
            synchronized (CsPreferences.class) {
                if (instance == null) {
                    CsPreferences csPreferences = new CsPreferences();
                    ShareSettingsHolder shareSettingsHolder = new ShareSettingsHolder(11);
                    shareSettingsHolder.primary = context;
                    shareSettingsHolder.secondary = "pref_cs";
                    csPreferences.prefs = shareSettingsHolder;
                    instance = csPreferences;
                }
            }
        }
        return instance;
    }

    /**
     * Returns true when the key was never written, because audioEnable's default is TRUE.
     */
    public boolean isAudioEnabled() {
        Pair pair = audioEnable;
        return this.prefs.getBooleanSetting((String) pair.first, ((Boolean) pair.second).booleanValue());
    }

    public boolean isCameraEnabled() {
        Pair pair = cameraEnable;
        return this.prefs.getBooleanSetting((String) pair.first, ((Boolean) pair.second).booleanValue());
    }

    public boolean isSaveVideo() {
        Pair pair = saveVideo;
        return this.prefs.getBooleanSetting((String) pair.first, ((Boolean) pair.second).booleanValue());
    }

    /**
     * Returns the stored int for the key, or 0 when the key is absent. On a miss it also writes 0
     * so the key exists afterwards. That write uses apply, which commits asynchronously and
     * returns at once. A key holding a non-int value makes SharedPreferences.getInt throw
     * ClassCastException.
     */
    public int getInt(String str) {
        ShareSettingsHolder shareSettingsHolder = this.prefs;
        SharedPreferences sharedPreferences = ((Context) shareSettingsHolder.primary).getSharedPreferences((String) shareSettingsHolder.secondary, 0);
        int value = 0;
        if (!sharedPreferences.contains(str)) {
            SharedPreferences.Editor edit = ((Context) shareSettingsHolder.primary).getSharedPreferences((String) shareSettingsHolder.secondary, 0).edit();
            edit.putInt(str, 0);
            edit.apply();
        } else {
            value = sharedPreferences.getInt(str, 0);
        }
        return value;
    }

    public boolean isShowBitrate() {
        Pair pair = showBitrate;
        return this.prefs.getBooleanSetting((String) pair.first, ((Boolean) pair.second).booleanValue());
    }

    public boolean isPreviewScreen() {
        Pair pair = previewScreen;
        return this.prefs.getBooleanSetting((String) pair.first, ((Boolean) pair.second).booleanValue());
    }
}
