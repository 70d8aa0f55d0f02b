/*
 * Tracks the encoders of one stream by URL and pushes bitrate changes to them while they run. The
 * constructor derives frame size, frame rate and the starting bitrate from the video part of the
 * MediaConfig. updateBitrate then applies a new value to the codec picked by URL, falling back
 * through default keys when none is given.
 */
package app.remotecamera;

import android.media.MediaCodec;
import android.os.Bundle;

import app.solreren.HwLog;
import camera.sharing.CameraPreset;
import camera.sharing.MediaConfig;
import camera.sharing.ContinuitySessionHost;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public final class MediaCodecManager {
    public static final float[] bitrateLevels = {0.2f, -1.0f, -1.0f, -2.0f, -2.0f, -3.0f};
    public int currentBitrate;
    public EncodingSource encodingSource = null;
    public final int fps;
    public final int targetBitrate;
    public final HashMap codecs = new HashMap<>();
    public final ArrayList listeners = new ArrayList<>();
    public final CameraPreset resolution;
    public final MediaConfig streamConfig;

    public final boolean updateBitrate(int bitrate, int packetLossRate, String url) {
        String selectedUrl;
        // An unchanged value returns false without touching any codec.
        if (bitrate == this.currentBitrate) {
            return false;
        }
        // currentBitrate is stored before a codec is found, so when no codec matches, a retry with
        // the same value also returns false.
        this.currentBitrate = bitrate;
        HwLog.info("[HWRS_CS]MediaCodecManager", "url : " + url + ", packetLossRate - " + packetLossRate + ", new Bitrate - " + this.currentBitrate);
        Bundle bundle = new Bundle();
        // "video-bitrate" is MediaCodec.PARAMETER_KEY_VIDEO_BITRATE, which an encoder accepts
        // through setParameters while running.
        bundle.putInt("video-bitrate", bitrate);
        if (url == null) {
            // Fall back to the video codec, then the capture codec, then any registered codec
            selectedUrl = "video";
            if (this.codecs.get("video") == null) {
                selectedUrl = "video_capture";
                if (this.codecs.get("video_capture") == null) {
                    HwLog.warn("[HWRS_CS]MediaCodecManager", "Doesn't have default URL");
                    Iterator it = this.codecs.entrySet().iterator();
                    // HashMap order is unspecified, so the fallback is whichever entry iteration
                    // yields first; with no codecs the URL is null and the lookup below fails.
                    selectedUrl = it.hasNext() ? (String) ((Map.Entry) it.next()).getKey() : null;
                }
            }
        } else {
            selectedUrl = url;
        }
        MediaCodec codec = (MediaCodec) this.codecs.get(selectedUrl);
        if (codec == null) {
            HwLog.warn("[HWRS_CS]MediaCodecManager", "No codec for URL : " + selectedUrl);
            return false;
        }
        codec.setParameters(bundle);
        return true;
    }

    public MediaCodecManager(MediaConfig mediaConfig) {
        this.streamConfig = mediaConfig;
        // Frame size is taken from the video config's resolution name, as the encoder setup does.
        ContinuitySessionHost params = mediaConfig.videoConfig;
        this.resolution = CameraPreset.fromName((String) params.finalResult);
        this.fps = params.connectionId;
        int bitrate = params.reason;
        // The bitrate is scaled by 1,000,000, e.g. 4 becomes 4,000,000. targetBitrate keeps
        // this starting value, while currentBitrate follows later updates.
        this.targetBitrate = this.currentBitrate = 1000000 * bitrate;
        HwLog.info("[HWRS_CS]MediaCodecManager", this.resolution.toString() + ", FPS :" + this.fps + ", Bitrate : " + bitrate);
    }
}
