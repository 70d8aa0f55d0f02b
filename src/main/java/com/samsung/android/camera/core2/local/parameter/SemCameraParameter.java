/*
 * Builds a semicolon-separated key=value string of camera parameters and hands it to the camera
 * device through PdkUtil. createBuilder returns a Builder pre-filled with a default for every Key
 * constant in a fixed order. setParameter then replaces values in a LinkedHashMap, which keeps
 * each key's first position, so the output order never depends on call order. build serialises the
 * non-null entries into a SemCameraParameter whose toString is that string, and
 * applyToCameraDevice checks its arguments before forwarding it.
 */
package com.samsung.android.camera.core2.local.parameter;

import android.hardware.camera2.CameraDevice;
import android.util.Pair;

import com.samsung.android.camera.core2.local.internal.PdkUtil;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Objects;

@SuppressWarnings({"ComparableType", "unused", "WeakerAccess"})
public class SemCameraParameter {
    @Deprecated
    public static final String OPERATION_MODE_DRAMTEST = "dramtest";
    @Deprecated
    public static final String OPERATION_MODE_CROSS_APP = "crossapp";
    public static final String OPERATION_MODE_NONE = "none";
    public static final String OPERATION_MODE_SMART_STAY = "smartstay";
    public static final String OPERATION_MODE_AR_CORE = "arcore";

    // It is retained only in source and declares no elements, so it does no runtime checking of
    // operation mode strings.
    @Retention(RetentionPolicy.SOURCE)
    public @interface OperationMode {
    }

    public static final Key<Boolean> INFO_FIRST_ENTRANCE = new Key<>("first-entrance");
    public static final Key<Boolean> INFO_SAMSUNG_CAMERA = new Key<>("samsungcamera");
    public static final Key<Boolean> INFO_FACTORY_TEST = new Key<>("factorytest");
    public static final Key<Integer> CONTROL_SHOOTING_MODE = new Key<>("shootingmode");
    public static final Key<Integer> CONTROL_RECORDING_MAX_FPS = new Key<>("recording-fps");
    public static final Key<Boolean> CONTROL_SW_VDIS = new Key<>("sw-vdis");
    public static final Key<Boolean> CONTROL_VIDEO_BEAUTY_FACE = new Key<>("video-beautyface");
    public static final Key<Pair<String, String>> CONTROL_DEVICE_SWITCHING = new Key<>("device-switching");
    public static final Key<Integer> CONTROL_VT_MODE = new Key<>("vtmode");
    public static final Key<String> CONTROL_OPERATION_MODE = new Key<>("operation_mode");
    public static final Integer SSM_SHOT_MODE_MULTI = 1;
    public static final Integer SSM_SHOT_MODE_SINGLE = 2;
    public static final Integer SSM_SHOT_MODE_MULTI_FRC = 3;
    public static final Integer SSM_SHOT_MODE_SINGLE_FRC = 4;
    public static final Key<Integer> CONTROL_SSM_SHOT_MODE = new Key<>("ssm_shot_mode");

    public static final String RECORDING_DR_MODE_SDR = "sdr";
    public static final String RECORDING_DR_MODE_HDR10 = "hdr10";
    public static final String RECORDING_DR_MODE_3HDR = "3hdr";
    public static final Key<String> CONTROL_RECORDING_DR_MODE = new Key<>("recording_dr_mode");
    public static final Key<Boolean> CONTROL_SW_SUPER_VDIS = new Key<>("sw-super_vdis");

    public static final Integer SENSOR_STREAM_TYPE_NORMAL = 0;
    // Reuses the Integer 1 held by SSM_SHOT_MODE_MULTI, so the crop type serialises as
    // stream_type=1.
    public static final Integer SENSOR_STREAM_TYPE_CROP = SSM_SHOT_MODE_MULTI;
    public static final Key<Integer> SENSOR_STREAM_TYPE = new Key<>("stream_type");

    private String mParameters;

    private SemCameraParameter(String parameters) {
        mParameters = parameters;
    }

    // A null device or parameter throws IllegalArgumentException. A failed or unavailable platform
    // call is only logged by PdkUtil, so this method returns normally in that case.
    public static void applyToCameraDevice(CameraDevice device, SemCameraParameter parameter) {
        if (device == null) {
            throw new IllegalArgumentException("device must not be null");
        }

        if (parameter == null) {
            throw new IllegalArgumentException("parameters must not be null");
        }

        PdkUtil.setSamsungParameter(device, parameter.toString());
    }

    // Sends the string unchanged and bypasses Builder, so the caller is responsible for its
    // format.
    public static void applyToCameraDevice(CameraDevice device, String parameters) {
        if (device == null) {
            throw new IllegalArgumentException("device must not be null");
        }

        if (parameters == null) {
            throw new IllegalArgumentException("parameters must not be null");
        }

        PdkUtil.setSamsungParameter(device, parameters);
    }

    public static Builder createBuilder() {
        return createDefaultBuilder();
    }

    private static Builder createDefaultBuilder() {
        Builder builder = new Builder();

        builder.setParameter(INFO_FIRST_ENTRANCE, false);
        builder.setParameter(INFO_SAMSUNG_CAMERA, false);
        builder.setParameter(INFO_FACTORY_TEST, false);
        builder.setParameter(CONTROL_SHOOTING_MODE, 0);
        builder.setParameter(CONTROL_RECORDING_MAX_FPS, 0);
        builder.setParameter(CONTROL_SW_VDIS, false);
        builder.setParameter(CONTROL_VIDEO_BEAUTY_FACE, false);
        // A null value reserves this key's place in the order, but build skips the key until a
        // Pair is set.
        builder.setParameter(CONTROL_DEVICE_SWITCHING, null);
        builder.setParameter(CONTROL_VT_MODE, 0);
        builder.setParameter(CONTROL_OPERATION_MODE, OPERATION_MODE_NONE);
        builder.setParameter(CONTROL_SSM_SHOT_MODE, 0);
        builder.setParameter(CONTROL_RECORDING_DR_MODE, RECORDING_DR_MODE_SDR);
        builder.setParameter(CONTROL_SW_SUPER_VDIS, false);

        builder.setParameter(SENSOR_STREAM_TYPE, SENSOR_STREAM_TYPE_NORMAL);

        return builder;
    }

    @Override
    public String toString() {
        return mParameters;
    }

    // Equality is by identity, because equals and hashCode are not overridden. The constructor is
    // private, so only the constants above can look up or replace entries.
    public static class Key<T> {
        private String mKey;

        private Key(String key) {
            mKey = key;
        }

        public String getKey() {
            return mKey;
        }
    }

    public static class Builder {
        private final Map<Key<?>, Object> mParametersMap;

        private Builder() {
            mParametersMap = new LinkedHashMap<>();
        }

        /**
         * Returns null both for keys never set and for keys set to null. The cast relies on
         * setParameter's generic signature having stored a T.
         */
        public synchronized <T> T getParameter(Key<T> key) {
            //noinspection unchecked
            return (T) mParametersMap.get(key);
        }

        /**
         * Synchronized with getParameter and build on the same builder, so a build sees either the
         * old or the new value of a concurrent set.
         */
        public synchronized <T> void setParameter(Key<T> key, T value) {
            mParametersMap.put(key, value);
        }

        /**
         * With only the defaults, the result is
         * first-entrance=false;samsungcamera=false;factorytest=false;shootingmode=0;recording-fps=0;sw-vdis=false;video-beautyface=false;vtmode=0;operation_mode=none;ssm_shot_mode=0;recording_dr_mode=sdr;sw-super_vdis=false;stream_type=0;
         * and device-switching is left out because it is null.
         */
        public synchronized SemCameraParameter build() {
            StringBuilder parameterStringBuilder = new StringBuilder();

            for (Map.Entry<Key<?>, Object> entry : mParametersMap.entrySet()) {
                Object value = entry.getValue();
                if (value != null) {
                    // A Pair becomes two comma-joined values; for example, first a and second b
                    // give device-switching=a,b;
                    if (value instanceof Pair) {
                        Pair pair = (Pair) value;
                        parameterStringBuilder.append(String.format("%s=%s,%s;", entry.getKey().getKey(),
                                                                    pair.first, pair.second));
                    } else {
                        // Other values use their own toString; for example, Boolean true gives
                        // sw-vdis=true;
                        parameterStringBuilder.append(entry.getKey().getKey() + "=" + Objects.toString(value) + ";");
                    }
                }
            }
            return new SemCameraParameter(parameterStringBuilder.toString());
        }
    }
}
