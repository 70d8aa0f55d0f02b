/*
 * Picks an H.264 encoder setup. The no-argument constructor starts from a software-encoder
 * default, finds the first encoder listing video/avc, and adopts that encoder's first High profile
 * entry if one exists. The three-argument constructor and fromBundle instead store a result code,
 * a return code and a message in the same three fields, in that order.
 */
package app.media;

import android.media.MediaCodecInfo;
import android.media.MediaCodecList;
import android.os.Bundle;

import app.solreren.HwLog;

public class AvcEncoderConfig {

    public AvcEncoderConfig(int result, int code, String msg) {
        profile = result;
        level = code;
        codecName = msg;
    }

    public int profile;

    public int level;

    public String codecName;

    public AvcEncoderConfig() {
        codecName = "OMX.google.h264.encoder";
        profile = 1;
        level = 16384;

        MediaCodecList codecList = new MediaCodecList(MediaCodecList.REGULAR_CODECS);
        MediaCodecInfo[] codecInfos = codecList.getCodecInfos();
        MediaCodecInfo videoEncoder = null;

        // Stops at the first encoder that lists video/avc, compared case-insensitively. The inner
        // break leaves only the type loop, so the null check below is what ends the codec loop.
        for (MediaCodecInfo codecInfo : codecInfos) {
            if (codecInfo.isEncoder()) {
                String[] supportedTypes = codecInfo.getSupportedTypes();
                for (String type : supportedTypes) {
                    if (type.equalsIgnoreCase("video/avc")) {
                        HwLog.debug("[HWRS_CS]MediaConfig", "video/avc - " + codecInfo.getName());
                        videoEncoder = codecInfo;
                        break;
                    }
                }
            }
            if (videoEncoder != null) {
                break;
            }
        }

        // With no AVC encoder found, or one with no name, the software defaults set above are
        // kept.
        if (videoEncoder == null || videoEncoder.getName() == null) {
            return;
        }

        MediaCodecInfo.CodecCapabilities capabilities = videoEncoder.getCapabilitiesForType("video/avc");

        MediaCodecInfo.CodecProfileLevel[] profileLevels = null;
        if (capabilities != null) {
            profileLevels = capabilities.profileLevels;
        } else {
            return;
        }

        // Only the first High-profile entry is used. If the encoder lists none, the defaults stay
        // in place even though an AVC encoder was found.
        for (MediaCodecInfo.CodecProfileLevel profileLevel : profileLevels) {
            HwLog.debug("[HWRS_CS]MediaConfig", "profile: " + profileLevel.profile + " , level : " + profileLevel.level);
            if (MediaCodecInfo.CodecProfileLevel.AVCProfileHigh == profileLevel.profile) {
                HwLog.info("[HWRS_CS]MediaConfig", "codec - " + videoEncoder.getName());
                codecName = videoEncoder.getName();
                profile = profileLevel.profile;
                level = profileLevel.level;
                return;
            }
        }
    }

    public static AvcEncoderConfig fromBundle(Bundle bundle) {
        int result = 2;
        int code = 90000000;
        String msg;

        // A bundle with missing result or rcode keys falls back to the same defaults as a null
        // bundle, and a missing rmsg gives a null message. Only a null bundle stores the fixed
        // error text.
        if (bundle != null) {
            result = bundle.getInt("result", 2);
            code = bundle.getInt("rcode", 90000000);
            msg = bundle.getString("rmsg", null);
        } else {
            msg = "The returned value from SCPM is not correct(null or empty).";
        }

        return new AvcEncoderConfig(result, code, msg);
    }
}
