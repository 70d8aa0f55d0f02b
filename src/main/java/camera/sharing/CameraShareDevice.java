/*
 * Holds the sharing state of one camera peer: media configs keyed by camera type, status codes
 * keyed by URL, and flags for sending, receiving, paused and closed. updateSharingState sets the
 * send and receive flags from an auth code, and then a stored preference may clear receiving.
 * allUrlsReady counts the device as ready only when every URL status equals 2.
 */
package camera.sharing;

import app.dispatch.CameraEffectNames;
import app.solreren.CsPreferences;
import app.solreren.HwLog;

import android.content.Context;
import android.util.Pair;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public final class CameraShareDevice extends SharingDevice {
    public String cameraType;
    /**
     * Raw map from camera type string to MediaConfig; readers cast each value back to MediaConfig.
     */
    public final HashMap mediaConfigs = new HashMap();
    /**
     * Raw map from URL string to an Integer status; allUrlsReady treats 2 as ready and any other
     * value as not ready.
     */
    public final HashMap urlStatuses = new HashMap();
    public boolean closed = false;
    public boolean paused = false;
    public boolean receiving = false;
    public boolean sending = false;

    public CameraShareDevice(int defaultMediaType, String id, String name) {
        super(defaultMediaType, id, name);
    }

    /**
     * Passing true checks for an audio config and false checks for a video config; a camera type
     * with no entry gives false for both.
     */
    public final boolean hasStreamConfig(String cameraType, boolean media) {
        MediaConfig mediaConfig = (MediaConfig) this.mediaConfigs.get(cameraType);
        if (mediaConfig == null) {
            return false;
        }
        return media ? mediaConfig.audioConfig != null : mediaConfig.videoConfig != null;
    }

    public final MediaConfig getMediaConfig(String cameraType) {
        return (MediaConfig) this.mediaConfigs.getOrDefault(cameraType, null);
    }

    /**
     * An empty map returns true. The loop stops at the first status other than 2 and logs only
     * that entry.
     */
    public final boolean allUrlsReady() {
        for (Map.Entry entry : (Set<Map.Entry>) this.urlStatuses.entrySet()) {
            if (((Integer) entry.getValue()).intValue() != 2) {
                HwLog.debug("[HWRS_CS]CameraShareDevice", "url : " + ((String) entry.getKey()) + " value : " + entry.getValue());
                return false;
            }
        }
        return true;
    }

    /**
     * Auth 1 gives receive only, 2 gives send only, and any other value, including 0, turns on
     * both before the preference check runs.
     */
    public final void updateSharingState(Context context, int auth) {
        if (auth == 1) {
            this.sending = false;
            this.receiving = true;
        } else if (auth == 2) {
            this.sending = true;
            this.receiving = false;
        } else {
            this.sending = true;
            this.receiving = true;
        }
        CsPreferences instance = CsPreferences.getInstance(context);
        Pair pair = CsPreferences.hostAudioEnable;
        String str = (String) pair.first;
        boolean booleanValue = ((Boolean) pair.second).booleanValue();
        // The stored flag can only turn receiving off, never on. When it is unset, the default
        // from hostAudioEnable applies.
        if (!instance.prefs.getBooleanSetting(str, booleanValue)) {
            this.receiving = false;
        }
    }

    @Override
    public final String toString() {
        return CameraEffectNames.wrap(new StringBuilder("Sharing Device [mDeviceId=").append(this.deviceId).append(", mDeviceName=").append(this.deviceName)
                .append(", mCameraType="), this.cameraType, "]");
    }
}
