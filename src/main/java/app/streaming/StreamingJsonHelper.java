/*
 * Converts between the JSON stream-capability messages exchanged with a peer and the numeric
 * configure options and names used locally. The static tables feed putStreamFeatures, which writes
 * the local feature set under FEATURES. parseStreamCapability reads the same keys from a peer
 * message and reduces it to a ClientCapability. The add methods turn a requested codec and format
 * into configure option numbers and throw RuntimeException for combinations not listed. The map
 * methods turn codec ids and AudioConfig or VideoConfig objects into the string names used in
 * these messages.
 */
package app.streaming;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.net.ContinuityLog;
import app.stream.AudioConfig;
import app.stream.VideoConfig;

public abstract class StreamingJsonHelper {
    public static final String TAG = "ContinuityStreamingJSONHelper";

    /**
     * putStreamFeatures writes these six tables as-is into FEATURES, in array order.
     */
    public static final String[] audioSamplingRates = new String[]{"8kHz", "48kHz"};

    public static final String[] videoResolutions = new String[]{"720p", "1080p", "Q2560p", "Q1920p", "U3840p", "N360p"};

    /**
     * Audio configure options advertised to peers; these are the values addAudioConfigOptions can
     * produce.
     */
    public static final int[] audioConfigs = new int[]{ 1, 2, 3, 5};

    /**
     * Video configure options advertised to peers; addVideoConfigOptions maps 1080p, 720p, Q2560p,
     * Q1920p and U3840p to these values.
     */
    public static final int[] videoConfigs = new int[]{8, 9, 10, 11, 12};

    public static final String[] audioCodecs = new String[]{"mp4a-latm", "g711-mlaw"};

    public static final String[] videoCodecs = new String[] {"OMX.google.h264.encoder", "c2.qti.avc.encoder", "c2.exynos.h264.encoder"};

    // maps the requested audio codec, sampling rate and channel to a configure option and adds it to the list
    public static void addAudioConfigOptions(ArrayList configs, JSONObject resJson) throws JSONException {
        // A missing AC or AS makes getString throw JSONException to the caller, while a missing CH
        // defaults to MONO, so {"AC":"AAC","AS":"48kHz"} adds option 2.
        String audioCodec = resJson.getString("AC");
        String audioSamplingRate = resJson.getString("AS");
        String audioChannel = "MONO";
        if (resJson.has("CH")) {
            audioChannel = resJson.getString("CH");
        }
        ContinuityLog.logInfo(TAG, "addConfigureOptionForAudio",
                "audioCodec : " + audioCodec + " , "
                        + "audioSamplingRate : " + audioSamplingRate + ", "
                        + "audioChannel : " + audioChannel);
        if (audioCodec.equals("AAC")) {
            if (audioSamplingRate.equals("8kHz")
                    && audioChannel.equals("MONO")) {
                configs.add(1);
            } else if (audioSamplingRate.equals("48kHz")
                    && audioChannel.equals("MONO")) {
                configs.add(2);
            } else if (audioSamplingRate.equals("48kHz")
                    && audioChannel.equals("STEREO")) {
                configs.add(3);
            } else {
                // Reaching here means AAC with an unsupported rate and channel pair, such as 8kHz
                // with STEREO.
                throw new RuntimeException("Requested sampling rate not supported");
            }
        } else if (audioCodec.equals("MULAW")) {
            if (audioSamplingRate.equals("8kHz")) {
                configs.add(5);
            } else {
                throw new RuntimeException("Requested audio codec not supported ");
            }
        } else {
            throw new RuntimeException("Requested audio codec not supported ");
        }
    }

    public static void addVideoConfigOptions(ArrayList configs, JSONObject resJson) throws JSONException {
        String videoCodec = resJson.getString("VC");
        String videoResolution = resJson.getString("VR");

        // Passing a lambda requires videoCodec and videoResolution to stay effectively final.
        ContinuityLog.logDebugLazy(TAG,
                "addConfigureOptionForVideo",
                () -> videoCodec + " , " + videoResolution);

        // Only H264 is accepted; any other codec, or an H264 resolution outside the six listed,
        // throws RuntimeException with nothing added.
        if (videoCodec.equals("H264")
                && videoResolution.equals("1080p")) {
            configs.add(8);
        } else if (videoCodec.equals("H264")
                && videoResolution.equals("720p")) {
            configs.add(9);
        } else if (videoCodec.equals("H264")
                && videoResolution.equals("Q2560p")) {
            configs.add(10);
        } else if (videoCodec.equals("H264")
                && videoResolution.equals("Q1920p")) {
            configs.add(11);
        } else if (videoCodec.equals("H264")
                && videoResolution.equals("U3840p")) {
            configs.add(12);
        } else if (videoCodec.equals("H264")
                && videoResolution.equals("N360p")) {
            configs.add(13);
        } else {
            throw new RuntimeException("Requested video resolution not supported ");
        }
    }

    /**
     * Returns null when FEATURES is absent or any key it reads is missing or has the wrong type,
     * so callers must check for null. The returned ClientCapability is built from the stream mode
     * and operation type.
     */
    public static ClientCapability parseStreamCapability(JSONObject json) {
        ArrayList videoResList = new ArrayList(5);
        ArrayList audioConfigList = new ArrayList(5);
        ArrayList videoConfigList = new ArrayList(5);
        ArrayList audioCodecList = new ArrayList(5);
        ArrayList videoCodecList = new ArrayList(5);
        int streamMode;
        int operationType;
        try {
            JSONObject originJarrayFeatures = json.getJSONObject("FEATURES");

            // A peer listing numeric audio configs is read as-is; otherwise
            // AUDIO_SAMPLING_SUPPORTED must be present, or the whole parse fails.
            if (originJarrayFeatures.has("AUDIO_CONFIG_SUPPORTED")) {
                JSONArray jarrayFeatures = originJarrayFeatures.getJSONArray("AUDIO_CONFIG_SUPPORTED");
                ArrayList audioConfigSupportedList = new ArrayList(5);
                // Elements are read with getInt, so a non-integer element aborts the parse.
                for (int i = 0; i < jarrayFeatures.length(); i++) {
                    audioConfigSupportedList.add(jarrayFeatures.getInt(i));
                }
            } else {
                JSONArray jarrayFeatures = originJarrayFeatures.getJSONArray("AUDIO_SAMPLING_SUPPORTED");
                ArrayList audioSamplingSupportedList = new ArrayList(5);
                for (int i = 0; i < jarrayFeatures.length(); i++) {
                    audioSamplingSupportedList.add(jarrayFeatures.getString(i));
                }
                // Options 1 and 5 are assumed for every peer that uses sampling names, and option
                // 2 is added only when 48kHz is listed.
                audioConfigList.add(1);
                audioConfigList.add(5);
                if (audioSamplingSupportedList.contains("48kHz")) {
                    audioConfigList.add(2);
                }
            }

            // Video follows the same pattern: numeric configs when VIDEO_CONFIG_SUPPORTED exists,
            // otherwise VIDEO_RESOLUTION_SUPPORTED is required.
            if (originJarrayFeatures.has("VIDEO_CONFIG_SUPPORTED")) {
                JSONArray jarrayFeatures = originJarrayFeatures.getJSONArray("VIDEO_CONFIG_SUPPORTED");
                videoConfigList = new ArrayList(5);
                for (int i = 0; i < jarrayFeatures.length(); i++) {
                    videoConfigList.add(jarrayFeatures.getInt(i));
                }
            } else {
                JSONArray jarrayFeatures = originJarrayFeatures.getJSONArray("VIDEO_RESOLUTION_SUPPORTED");
                videoResList = new ArrayList(5);
                for (int i = 0; i < jarrayFeatures.length(); i++) {
                    videoResList.add(jarrayFeatures.getString(i));
                }

                // Resolution names map to the same numbers as in addVideoConfigOptions, but any
                // name outside the first four falls through to option 12.
                Iterator iterator = videoResList.iterator();
                while (iterator.hasNext()) {
                    String resolution = (String) iterator.next();
                    if (resolution.equals("1080p")) {
                        videoConfigList.add(8);
                    } else if (resolution.equals("720p")) {
                        videoConfigList.add(9);
                    } else if (resolution.equals("Q2560p")) {
                        videoConfigList.add(10);
                    } else if (resolution.equals("Q1920p")) {
                        videoConfigList.add(11);
                    } else {
                        videoConfigList.add(12);
                    }
                }
            }

            // The codec lists are optional; when a key is absent, the empty list stays in place.
            if (originJarrayFeatures.has("AUDIO_CODEC_SUPPORTED")) {
                JSONArray jarrayFeatures = originJarrayFeatures.getJSONArray("AUDIO_CODEC_SUPPORTED");
                audioCodecList = new ArrayList(5);
                for (int i = 0; i < jarrayFeatures.length(); i++) {
                    audioCodecList.add(jarrayFeatures.getString(i));
                }
            }

            if (originJarrayFeatures.has("VIDEO_CODEC_SUPPORTED")) {
                JSONArray jarrayFeatures = originJarrayFeatures.getJSONArray("VIDEO_CODEC_SUPPORTED");
                videoCodecList = new ArrayList(5);
                for (int i = 0; i < jarrayFeatures.length(); i++) {
                    videoCodecList.add(jarrayFeatures.getString(i));
                }
            }

            // STREAM_MODE and OPERATION_TYPE both default to 1 when absent.
            if (json.has("STREAM_MODE")) {
                streamMode = json.getInt("STREAM_MODE");
            } else {
                streamMode = 1;
            }

            if (json.has("OPERATION_TYPE")) {
                operationType = json.getInt("OPERATION_TYPE");
                // For operation type 2 the bitmask replaces the stream mode:
                // {"STREAM_MODE":1,"OPERATION_TYPE":2,"STREAM_MODE_BITMASK":3} yields mode 3 with
                // type 2. With type 1 the bitmask is ignored.
                if (operationType == 2 && json.has("STREAM_MODE_BITMASK")) {
                    streamMode = json.getInt("STREAM_MODE_BITMASK");
                }
            } else {
                operationType = 1;
            }
        } catch (JSONException e) {
            ContinuityLog.logError(TAG,
                    "getMediaStreamCapability",
                    e.getMessage());
            return null;
        }
        return new ClientCapability(streamMode, operationType);
    }

    /**
     * Writes all six feature arrays, so a message built here also carries AUDIO_CONFIG_SUPPORTED
     * and VIDEO_CONFIG_SUPPORTED. A peer parsing it with parseStreamCapability therefore takes the
     * numeric branches.
     */
    public static void putStreamFeatures(JSONObject json) throws JSONException {
        JSONArray audioSamplingRateFeatures = new JSONArray();
        for (String samplingRate : audioSamplingRates) {
            audioSamplingRateFeatures.put(samplingRate);
        }
        JSONArray videoResolutionFeatures = new JSONArray();
        for (String resolution : videoResolutions) {
            videoResolutionFeatures.put(resolution);
        }
        JSONArray audioConfigFeatures = new JSONArray();
        for (int config : audioConfigs) {
            audioConfigFeatures.put(config);
        }
        JSONArray audioCodecFeatures = new JSONArray();
        for (String codec : audioCodecs) {
            audioCodecFeatures.put(codec);
        }
        JSONArray videoConfigFeatures = new JSONArray();
        for (int config : videoConfigs) {
            videoConfigFeatures.put(config);
        }
        JSONArray videoCodecFeatures = new JSONArray();
        for (String codec : videoCodecs) {
            videoCodecFeatures.put(codec);
        }
        JSONObject originFeatures = new JSONObject();
        originFeatures.put("AUDIO_SAMPLING_SUPPORTED", audioSamplingRateFeatures);
        originFeatures.put("VIDEO_RESOLUTION_SUPPORTED", videoResolutionFeatures);
        originFeatures.put("AUDIO_CONFIG_SUPPORTED", audioConfigFeatures);
        originFeatures.put("AUDIO_CODEC_SUPPORTED", audioCodecFeatures);
        originFeatures.put("VIDEO_CONFIG_SUPPORTED", videoConfigFeatures);
        originFeatures.put("VIDEO_CODEC_SUPPORTED", videoCodecFeatures);
        // Any existing FEATURES entry on json is replaced.
        json.put("FEATURES", originFeatures);
    }

    /**
     * Ids 1 and 2 append an entry to both lists at once, keeping audioCodecs and mimeTypes
     * index-aligned. Other ids are skipped, and a null id throws NullPointerException on unboxing.
     */
    public static void mapAudioCodecs(List audioCodecIds, ArrayList audioCodecs, ArrayList mimeTypes) {
        Iterator iterator = audioCodecIds.iterator();

        while (iterator.hasNext()) {
            Integer codecId = (Integer) iterator.next();
            if (codecId == 1) {
                audioCodecs.add("AAC");
                mimeTypes.add("mp4a-latm");
            } else if (codecId == 2) {
                audioCodecs.add("MULAW");
                mimeTypes.add("g711-mlaw");
            }
        }
    }

    /**
     * Sampling rate and channel count are mapped independently, so the two output lists can differ
     * in length; a 44100 Hz stereo config adds only STEREO. Null entries are skipped.
     */
    public static void mapAudioConfigs(List audioConfigs, ArrayList audioSRs, ArrayList audioChannels) {
        Iterator iterator = audioConfigs.iterator();

        while (iterator.hasNext()) {
            AudioConfig config = (AudioConfig) iterator.next();
            if (config != null) {
                if (config.sampleRate == 8000) {
                    audioSRs.add("8kHz");
                } else if (config.sampleRate == 48000) {
                    audioSRs.add("48kHz");
                }
                if (config.channels == 1) {
                    audioChannels.add("MONO");
                } else if (config.channels == 2) {
                    audioChannels.add("STEREO");
                }
            }
        }
    }

    /**
     * Ids 1, 2 and 3 all add H264 plus one encoder name, keeping videoCodecs and encoders aligned.
     * Id 3 gives the exynos encoder, and ids outside 1 to 3 add nothing.
     */
    public static void mapVideoCodecs(List videoCodecIds, ArrayList videoCodecs, ArrayList encoders) {
        Iterator iterator = videoCodecIds.iterator();

        while (iterator.hasNext()) {
            Integer codecId = (Integer) iterator.next();
            if (codecId > 0 && codecId <= 3) {
                videoCodecs.add("H264");
                if (codecId == 1) {
                    encoders.add("OMX.google.h264.encoder");
                } else if (codecId == 2) {
                    encoders.add("c2.qti.avc.encoder");
                } else {
                    encoders.add("c2.exynos.h264.encoder");
                }
            }
        }
    }

    /**
     * The resolution is chosen by height alone except at 1440, where a width of 2560 or 1920
     * decides. A 1440-high config with another width, or any unlisted height, adds nothing.
     */
    public static void mapVideoResolutions(List videoConfigs, ArrayList videoResolutions) {
        Iterator iterator = videoConfigs.iterator();

        while (iterator.hasNext()) {
            VideoConfig config = (VideoConfig) iterator.next();
            if (config != null) {
                if (config.height == 1080) {
                    videoResolutions.add("1080p");
                } else if (config.height == 720) {
                    videoResolutions.add("720p");
                } else if (config.height == 1440) {
                    if (config.width == 2560) {
                        videoResolutions.add("Q2560p");
                    } else if (config.width == 1920) {
                        videoResolutions.add("Q1920p");
                    }
                } else if (config.height == 2160) {
                    videoResolutions.add("U3840p");
                } else if (config.height == 360) {
                    videoResolutions.add("N360p");
                }
            }
        }
    }
}
