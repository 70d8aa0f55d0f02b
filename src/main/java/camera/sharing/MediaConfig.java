/*
 * Turns a JSON media profile into audio or video configurations, storing each one's parameters in
 * the five fields of a ContinuitySessionHost record. The parser fills in defaults, clamps some
 * values and keeps whatever it had read when a property fails to parse. getQualityScore and
 * getResolutionCode reduce the stored audio or video fields to small integer codes, and toString
 * prints whichever form mediaType selects.
 */
package camera.sharing;

import app.dispatch.CameraEffectNames;
import app.solreren.HwLog;
import app.media.AvcEncoderConfig;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.Iterator;

public final class MediaConfig {
    /**
     * Audio record fields: keys is the codec, finalResult the channel, reason the sample rate,
     * connectionId the bit depth, task the URL.
     */
    public ContinuitySessionHost audioConfig;
    public String mediaType;
    public AvcEncoderConfig sessionInfo;
    public String url;
    /**
     * Video record fields: keys is the lens, finalResult the resolution, reason the bitrate,
     * connectionId the fps, task the URL.
     */
    public ContinuitySessionHost videoConfig;

    /**
     * Default is an audio config: "mp4a-latm", mono, 48, 16 and an empty URL, with no video
     * config.
     */
    public MediaConfig() {
        this.url = "";
        this.mediaType = "audio";
        ContinuitySessionHost continuitySessionHost = new ContinuitySessionHost("mp4a-latm", "mono", 48, 16, "");
        this.audioConfig = continuitySessionHost;
        this.videoConfig = null;
    }

    /**
     * Throws JSONException when "MediaConfigArr", or an entry's "mediaType" or "property", is
     * missing. An entry whose type is neither "video" nor "audio" keeps both configs null and an
     * empty URL.
     */
    public static MediaConfig[] parseMediaConfigs(JSONObject mediaProfile) throws JSONException {
        JSONArray jSONArray = mediaProfile.getJSONArray("MediaConfigArr");
        int length = jSONArray.length();
        MediaConfig[] mediaConfigArr = new MediaConfig[length];
        for (int i = 0; i < length; i++) {
            JSONObject jSONObject = jSONArray.getJSONObject(i);
            String string = jSONObject.getString("mediaType");
            JSONObject jSONObject2 = jSONObject.getJSONObject("property");
            MediaConfig mediaConfig = new MediaConfig(0);
            // Declared inside the loop, so each entry starts with an empty URL.
            String url = "";
            mediaConfig.url = "";
            mediaConfig.mediaType = string;
            if ("video".equals(string)) {
                String str = "rear";
                String str2 = "1440P";
                // Video defaults are lens "rear", "1440P" and 30 fps; the bitrate becomes 15 once
                // the key iterator is obtained.
                int iterator = 30;
                int str3 = 0;

                try {
                    Iterator<String> str4 = jSONObject2.keys();
                    str3 = 15;
                    while (str4.hasNext()) {
                        String videoConfig = str4.next();
                        if ("cameraLens".equals(videoConfig)) {
                            str = jSONObject2.getString(videoConfig);
                        } else if ("resolution".equals(videoConfig)) {
                            str2 = jSONObject2.getString(videoConfig);
                        } else if ("bitrate".equals(videoConfig)) {
                            str3 = jSONObject2.getInt(videoConfig);
                            // An out-of-range bitrate falls back to the default
                            if (str3 < 1 || str3 > 50) {
                                str3 = 15;
                            }
                        } else if ("fps".equals(videoConfig)) {
                            // The fps value is stored without any range check.
                            iterator = jSONObject2.getInt(videoConfig);
                        } else if ("url".equals(videoConfig)) {
                            url = jSONObject2.getString(videoConfig);
                        }
                    }
                } catch (Exception e) {
                    // A property that fails to parse ends the loop, but the config is still built
                    // from the values read so far and the defaults.
                    HwLog.error("[HWRS_CS]MediaConfig", e.getMessage());
                }
                mediaConfig.url = url;
                ContinuitySessionHost continuitySessionHost = new ContinuitySessionHost(str, str2, str3, iterator, url);
                mediaConfig.videoConfig = continuitySessionHost;
                mediaConfig.sessionInfo = new AvcEncoderConfig();
            } else if ("audio".equals(string)) {
                String str4 = "mp4a-latm";
                String str5 = "mono";
                int videoConfig2 = 48;
                int str6 = 16;

                try {
                    Iterator<String> str7 = jSONObject2.keys();
                    while (true) {
                        if (!str7.hasNext()) break;
                        String audioConfig = str7.next();
                        if ("codec".equals(audioConfig)) {
                            str4 = jSONObject2.getString(audioConfig);
                        } else if ("channel".equals(audioConfig)) {
                            str5 = jSONObject2.getString(audioConfig);
                        } else if ("samplerate".equals(audioConfig)) {
                            // Sample rate is clamped to 8..48: 96 becomes 48 and 4 becomes 8.
                            videoConfig2 = jSONObject2.getInt(audioConfig);
                            if (videoConfig2 > 48) {
                                videoConfig2 = 48;
                            } else if (videoConfig2 < 8) {
                                videoConfig2 = 8;
                            }
                        } else if ("bitdepth".equals(audioConfig)) {
                            str6 = jSONObject2.getInt(audioConfig);
                            // Any bit depth other than 16 becomes 8, so 24 is stored as 8.
                            if (str6 != 16) {
                                str6 = 8;
                            }
                        } else if ("url".equals(audioConfig)) {
                            url = jSONObject2.getString(audioConfig);
                        }
                    }
                } catch (Exception e) {
                    HwLog.error("[HWRS_CS]MediaConfig", e.getMessage());
                }
                mediaConfig.url = url;
                ContinuitySessionHost continuitySessionHost = new ContinuitySessionHost(str4, str5, videoConfig2, str6, url);
                mediaConfig.audioConfig = continuitySessionHost;
            }
            mediaConfigArr[i] = mediaConfig;
        }
        return mediaConfigArr;
    }

    /**
     * True for any depth of 8 or more.
     */
    public static boolean isValidBitDepth(int bitDepth) {
        return bitDepth >= 8;
    }

    /**
     * Needs audioConfig set. "g711-mlaw" scores 5, otherwise a stereo channel scores 3, otherwise
     * a 48 sample rate scores 2, and anything else scores 1.
     */
    public final int getQualityScore() {
        ContinuitySessionHost audioConfig = this.audioConfig;
        if ("g711-mlaw".equals((String) audioConfig.keys)) {
            return 5;
        }
        if ("stereo".equals((String) audioConfig.finalResult)) {
            return 3;
        }
        return audioConfig.reason == 48 ? 2 : 1;
    }

    /**
     * Needs videoConfig set. Any resolution other than the four listed, for example "1080P", maps
     * to 8.
     */
    public final int getResolutionCode() {
        String str = (String) this.videoConfig.finalResult;
        switch (str) {
            case "2K":
                return 10;
            case "4K":
                return 12;
            case "720P":
                return 9;
            case "1440P":
                return 11;
            default:
                return 8;
        }
    }

    @Override
    public final String toString() {
        // Any mediaType other than "video" takes the audio form, which reads audioConfig.
        if ("video".equals(this.mediaType)) {
            StringBuilder b = new StringBuilder("MediaConfig [video:cameraLens=");
            ContinuitySessionHost continuitySessionHost = this.videoConfig;
            return CameraEffectNames.wrap(b.append((String) continuitySessionHost.keys).append(", resolution=")
                    .append((String) continuitySessionHost.finalResult).append(", bitrate=").append(continuitySessionHost.reason)
                    .append(", fps=").append(continuitySessionHost.connectionId).append(", url="), (String) continuitySessionHost.task, "]");
        }
        StringBuilder b2 = new StringBuilder("MediaConfig [audio:codec=");
        ContinuitySessionHost continuitySessionHost2 = this.audioConfig;
        return CameraEffectNames.wrap(b2.append((String) continuitySessionHost2.keys).append(", channel=")
                .append((String) continuitySessionHost2.finalResult).append(", sampleRate=").append(continuitySessionHost2.reason)
                .append(", bitDepth=").append(continuitySessionHost2.connectionId).append(", url="), (String) continuitySessionHost2.task, "]");
    }

    /**
     * Leaves every field null; the parser then fills in the URL, the media type and one config.
     */
    public MediaConfig(int i) {}
}
