/*
 * Declares camera2 capture-request keys for vendor tags, plus static helpers that read and write
 * them on CaptureRequest.Builder objects without letting failures escape. Every helper checks its
 * arguments first. On bad input it logs under TAG and returns null or does nothing, and it catches
 * any exception the builder throws. The map-based overloads take builders keyed by a Pair of a
 * logical camera id and a set of physical camera ids. They pick builders by matching the pair's
 * first element against a camera id, then hand off to the single-builder get or set. The set
 * overload passes the pair's second element on as the physical ids to update.
 */
package com.samsung.android.camera.core2.local.vendorkey;

import android.hardware.camera2.CaptureRequest;
import android.hardware.camera2.params.MeteringRectangle;
import android.util.Log;
import android.util.Pair;

import java.util.Map;
import java.util.Objects;
import java.util.Set;

/**
 * Each key below is built from a tag name string and a value class through the public
 * CaptureRequest.Key constructor. The string must match a tag the camera device reports exactly,
 * or builder access for that key may throw. That throw is why every accessor here wraps builder
 * calls in try/catch.
 */
public final class SemCaptureRequest extends SemCameraMetadata {
    /**
     * Prefix for every error message logged by the helpers in this class.
     */
    private static final String TAG = "SemCaptureRequest";

    /**
     * The key's type parameter fixes what callers may pass to set: the compiler infers T from the
     * key, so this key only accepts an Integer value.
     */
    @SamsungVendorKey
    public static final CaptureRequest.Key<Integer> CONTROL_ADAPTIVE_LENS_MODE = new CaptureRequest.Key<>(
            "samsung.android.control.adaptiveLensMode", Integer.class);

    @SamsungVendorKey
    public static final CaptureRequest.Key<Integer> CONTROL_ADAPTIVE_PIXEL_MODE = new CaptureRequest.Key<>(
            "samsung.android.control.adaptivePixelMode", Integer.class);

    @SamsungVendorKey
    public static final CaptureRequest.Key<Integer> CONTROL_AE_EXTRA_MODE = new CaptureRequest.Key<>(
            "samsung.android.control.aeExtraMode", Integer.class);

    /**
     * Array-typed keys like this one carry several rectangles in one request entry; get returns
     * the whole array, or null if it is unset or unreadable.
     */
    @SamsungVendorKey
    public static final CaptureRequest.Key<MeteringRectangle[]> CONTROL_AUTO_FRAMING_MANUAL_TRACKING_REGIONS = new CaptureRequest.Key<>(
            "samsung.android.control.autoFramingManualTrackingRegions", MeteringRectangle[].class);

    @SamsungVendorKey
    public static final CaptureRequest.Key<Integer> CONTROL_BEAUTY_FACE_RETOUCH_LEVEL = new CaptureRequest.Key<>(
            "samsung.android.control.beautyFaceRetouchLevel", Integer.class);

    @SamsungVendorKey
    public static final CaptureRequest.Key<Integer> CONTROL_BEAUTY_FACE_SKIN_COLOR = new CaptureRequest.Key<>(
            "samsung.android.control.beautyFaceSkinColor", Integer.class);

    /**
     * An int[] key is written and read as a single array value, so callers replace the whole array
     * and cannot set elements one at a time.
     */
    @SamsungVendorKey
    public static final CaptureRequest.Key<int[]> CONTROL_BODY_BEAUTY_PARAMETERS = new CaptureRequest.Key<>(
            "samsung.android.control.bodyBeautyParameters", int[].class);

    @SamsungVendorKey
    public static final CaptureRequest.Key<Integer> CONTROL_BOKEH_BLUR_STRENGTH = new CaptureRequest.Key<>(
            "samsung.android.control.bokehBlurStrength", Integer.class);

    @SamsungVendorKey
    public static final CaptureRequest.Key<Integer> CONTROL_BOKEH_RELIGHT_LEVEL = new CaptureRequest.Key<>(
            "samsung.android.control.bokehRelightLevel", Integer.class);

    @SamsungVendorKey
    public static final CaptureRequest.Key<int[]> CONTROL_BOKEH_SPECIAL_EFFECT_INFO = new CaptureRequest.Key<>(
            "samsung.android.control.bokehSpecialEffectInfo", int[].class);

    /**
     * One of the few keys here whose value is a String rather than a number.
     */
    @SamsungVendorKey
    public static final CaptureRequest.Key<String> CONTROL_BRAND_NAME = new CaptureRequest.Key<>(
            "samsung.android.control.brandName", String.class);

    @SamsungVendorKey
    public static final CaptureRequest.Key<Integer> CONTROL_BURST_SHOT_FPS = new CaptureRequest.Key<>(
            "samsung.android.control.burstShotFps", Integer.class);

    @SamsungVendorKey
    public static final CaptureRequest.Key<Integer> CONTROL_CAMERA_CLIENT = new CaptureRequest.Key<>(
            "samsung.android.control.cameraClient", Integer.class);

    @SamsungVendorKey
    public static final CaptureRequest.Key<Integer> CONTROL_CAMERA_CLIENT_HINT = new CaptureRequest.Key<>(
            "samsung.android.control.cameraClientHint", Integer.class);

    @SamsungVendorKey
    public static final CaptureRequest.Key<Integer> CONTROL_CAPTURE_HINT = new CaptureRequest.Key<>(
            "samsung.android.control.captureHint", Integer.class);

    @SamsungVendorKey
    public static final CaptureRequest.Key<Integer> CONTROL_CAPTURE_PHYSICAL_ID = new CaptureRequest.Key<>(
            "samsung.android.control.capturePhysicalId", Integer.class);

    @SamsungVendorKey
    public static final CaptureRequest.Key<Integer> CONTROL_COLOR_SPACE_MODE = new CaptureRequest.Key<>(
            "samsung.android.control.colorSpaceMode", Integer.class);

    @SamsungVendorKey
    public static final CaptureRequest.Key<Integer> CONTROL_COLOR_TEMPERATURE = new CaptureRequest.Key<>(
            "samsung.android.control.colorTemperature", Integer.class);

    @SamsungVendorKey
    public static final CaptureRequest.Key<Integer> CONTROL_COMPOSITION_GUIDE_MODE = new CaptureRequest.Key<>(
            "samsung.android.control.compositionGuideMode", Integer.class);

    @SamsungVendorKey
    public static final CaptureRequest.Key<Integer> CONTROL_COMPOSITION_GUIDE_TRIGGER = new CaptureRequest.Key<>(
            "samsung.android.control.compositionGuideTrigger", Integer.class);

    /**
     * A Boolean-typed key, so callers pass Boolean.TRUE or FALSE, not an int flag.
     */
    @SamsungVendorKey
    public static final CaptureRequest.Key<Boolean> CONTROL_DUAL_CAMERA_DISABLE = new CaptureRequest.Key<>(
            "samsung.android.control.dualCameraDisable", Boolean.class);

    /**
     * Long-typed keys need a long value: with this key, set(builder, ids,
     * CONTROL_DYNAMIC_SHOT_DEVICE_INFO, 5) does not compile, because the int 5 cannot box to Long;
     * 5L is required.
     */
    @SamsungVendorKey
    public static final CaptureRequest.Key<Long> CONTROL_DYNAMIC_SHOT_DEVICE_INFO = new CaptureRequest.Key<>(
            "samsung.android.control.dynamicShotDeviceInfo", Long.class);

    @SamsungVendorKey
    public static final CaptureRequest.Key<Integer> CONTROL_DYNAMIC_SHOT_EXTRA_INFO = new CaptureRequest.Key<>(
            "samsung.android.control.dynamicShotExtraInfo", Integer.class);

    @SamsungVendorKey
    public static final CaptureRequest.Key<Integer> CONTROL_DYNAMIC_SHOT_HINT = new CaptureRequest.Key<>(
            "samsung.android.control.dynamicShotHint", Integer.class);

    @SamsungVendorKey
    public static final CaptureRequest.Key<Integer> CONTROL_EVENT_FINDER_MODE = new CaptureRequest.Key<>(
            "samsung.android.control.eventFinderMode", Integer.class);

    @SamsungVendorKey
    public static final CaptureRequest.Key<Integer> CONTROL_EXPOSURE_TABLE = new CaptureRequest.Key<>(
            "samsung.android.control.exposureTable", Integer.class);

    @SamsungVendorKey
    public static final CaptureRequest.Key<Integer> CONTROL_EXTERNAL_DEVICE_CONNECTED = new CaptureRequest.Key<>(
            "samsung.android.control.externalDeviceConnected", Integer.class);

    @SamsungVendorKey
    public static final CaptureRequest.Key<Integer> CONTROL_EXTERNAL_LENS_TYPE = new CaptureRequest.Key<>(
            "samsung.android.control.externalLensType", Integer.class);

    @SamsungVendorKey
    public static final CaptureRequest.Key<Integer> CONTROL_FAST_CAPTURE_OPTION = new CaptureRequest.Key<>(
            "samsung.android.control.fastCaptureOption", Integer.class);

    @SamsungVendorKey
    public static final CaptureRequest.Key<Integer> CONTROL_HAND_GESTURE_MODE = new CaptureRequest.Key<>(
            "samsung.android.control.handGestureMode", Integer.class);

    @SamsungVendorKey
    public static final CaptureRequest.Key<Integer> CONTROL_HYPERLAPSE_TRIGGER = new CaptureRequest.Key<>(
            "samsung.android.control.hyperlapseTrigger", Integer.class);

    @SamsungVendorKey
    public static final CaptureRequest.Key<Float> CONTROL_INITIAL_ZOOM_RATIO = new CaptureRequest.Key<>(
            "samsung.android.control.initialZoomRatio", Float.class);

    @SamsungVendorKey
    public static final CaptureRequest.Key<int[]> CONTROL_IR_LEDS = new CaptureRequest.Key<>(
            "samsung.android.control.irLeds", int[].class);

    @SamsungVendorKey
    public static final CaptureRequest.Key<Long> CONTROL_LATEST_PREVIEW_TIMESTAMP = new CaptureRequest.Key<>(
            "samsung.android.control.latestPreviewTimestamp", Long.class);

    @SamsungVendorKey
    public static final CaptureRequest.Key<Integer> CONTROL_LENS_DISTORTION_CORRECTION_MODE = new CaptureRequest.Key<>(
            "samsung.android.control.lensDistortionCorrectionMode", Integer.class);

    @SamsungVendorKey
    public static final CaptureRequest.Key<Integer> CONTROL_LIGHT_CONDITION_ENABLE_MODE = new CaptureRequest.Key<>(
            "samsung.android.control.lightConditionEnableMode", Integer.class);

    @SamsungVendorKey
    public static final CaptureRequest.Key<Integer> CONTROL_LIVE_HDR_MODE = new CaptureRequest.Key<>(
            "samsung.android.control.liveHdrMode", Integer.class);

    @SamsungVendorKey
    public static final CaptureRequest.Key<Integer> CONTROL_METERING_MODE = new CaptureRequest.Key<>(
            "samsung.android.control.meteringMode", Integer.class);

    @SamsungVendorKey
    public static final CaptureRequest.Key<Integer> CONTROL_MULTI_AF_MODE = new CaptureRequest.Key<>(
            "samsung.android.control.multiAfMode", Integer.class);

    /**
     * Values for this key are raw bytes, so each element must fit the signed byte range from -128
     * to 127.
     */
    @SamsungVendorKey
    public static final CaptureRequest.Key<byte[]> CONTROL_MULTI_FRAME_EV_LIST = new CaptureRequest.Key<>(
            "samsung.android.control.multiFrameEvList", byte[].class);

    @SamsungVendorKey
    public static final CaptureRequest.Key<int[]> CONTROL_MULTI_SENSOR_SENSITIVITY_LIST = new CaptureRequest.Key<>(
            "samsung.android.control.multiSensorSensitivityList", int[].class);

    /**
     * This list is long[] while the neighbouring sensitivity list at the key above is int[]; each
     * must be passed with its own declared array type.
     */
    @SamsungVendorKey
    public static final CaptureRequest.Key<long[]> CONTROL_MULTI_EXPOSURE_TIME_LIST = new CaptureRequest.Key<>(
            "samsung.android.control.multiExposureTimeList", long[].class);

    @SamsungVendorKey
    public static final CaptureRequest.Key<MeteringRectangle[]> CONTROL_MULTIVIEW_CROP_ROI = new CaptureRequest.Key<>(
            "samsung.android.control.multiviewCropRoi", MeteringRectangle[].class);

    @SamsungVendorKey
    public static final CaptureRequest.Key<MeteringRectangle[]> CONTROL_NATURAL_BLUR_MANUAL_TRACKING_REGIONS= new CaptureRequest.Key<>(
            "samsung.android.control.naturalBlurManualTrackingRegions", MeteringRectangle[].class);

    @SamsungVendorKey
    public static final CaptureRequest.Key<MeteringRectangle[]> CONTROL_OBJECT_DETECTION_TRIGGER = new CaptureRequest.Key<>(
            "samsung.android.control.objectDetectionTrigger", MeteringRectangle[].class);

    @SamsungVendorKey
    public static final CaptureRequest.Key<Integer> CONTROL_OVER_HEAT_HINT = new CaptureRequest.Key<>(
            "samsung.android.control.overHeatHint", Integer.class);

    @SamsungVendorKey
    public static final CaptureRequest.Key<Integer> CONTROL_PAF_MODE = new CaptureRequest.Key<>(
            "samsung.android.control.pafMode", Integer.class);

    @SamsungVendorKey
    public static final CaptureRequest.Key<Integer> CONTROL_PERSONAL_PRESET_INDEX = new CaptureRequest.Key<>(
            "samsung.android.control.personalPresetIndex", Integer.class);

    @SamsungVendorKey
    public static final CaptureRequest.Key<Integer> CONTROL_PPP_TID = new CaptureRequest.Key<>(
            "samsung.android.control.pppTid", Integer.class);

    @SamsungVendorKey
    public static final CaptureRequest.Key<Integer> CONTROL_RANGE_SENSOR_MODE = new CaptureRequest.Key<>(
            "samsung.android.control.rangeSensorMode", Integer.class);

    @SamsungVendorKey
    public static final CaptureRequest.Key<Integer> CONTROL_RECORDING_DR_MODE = new CaptureRequest.Key<>(
            "samsung.android.control.recordingDrMode", Integer.class);

    @SamsungVendorKey
    public static final CaptureRequest.Key<Integer> CONTROL_RECORDING_EXTRA_MODE = new CaptureRequest.Key<>(
            "samsung.android.control.recordingExtraMode", Integer.class);

    @SamsungVendorKey
    public static final CaptureRequest.Key<Integer> CONTROL_RECORDING_MAX_FPS = new CaptureRequest.Key<>(
            "samsung.android.control.recordingMaxFps", Integer.class);

    @SamsungVendorKey
    public static final CaptureRequest.Key<Integer> CONTROL_RECORDING_MIN_FPS = new CaptureRequest.Key<>(
            "samsung.android.control.recordingMinFps", Integer.class);

    @SamsungVendorKey
    public static final CaptureRequest.Key<Integer> CONTROL_RECORDING_MOTION_MODE = new CaptureRequest.Key<>(
            "samsung.android.control.recordingMotionMode", Integer.class);

    @SamsungVendorKey
    public static final CaptureRequest.Key<Integer> CONTROL_RECORDING_MOTION_SPEED_MODE = new CaptureRequest.Key<>(
            "samsung.android.control.recordingMotionSpeedMode", Integer.class);

    @SamsungVendorKey
    public static final CaptureRequest.Key<Integer> CONTROL_RECORDING_TRIGGER = new CaptureRequest.Key<>(
            "samsung.android.control.recordingTrigger", Integer.class);

    @SamsungVendorKey
    public static final CaptureRequest.Key<Integer> CONTROL_REPEATING_REQUEST_HINT = new CaptureRequest.Key<>(
            "samsung.android.control.repeatingRequestHint", Integer.class);

    /**
     * Long-typed like the other timestamp and info keys, so values must be passed as long literals
     * or Long objects.
     */
    @SamsungVendorKey
    public static final CaptureRequest.Key<Long> CONTROL_REQUEST_BUILD_NUMBER = new CaptureRequest.Key<>(
            "samsung.android.control.requestBuildNumber", Long.class);

    @SamsungVendorKey
    public static final CaptureRequest.Key<Integer> CONTROL_REQUEST_HINT = new CaptureRequest.Key<>(
            "samsung.android.control.requestHint", Integer.class);

    @SamsungVendorKey
    public static final CaptureRequest.Key<long[]> CONTROL_SCENE_DETECTION_INFO = new CaptureRequest.Key<>(
            "samsung.android.control.sceneDetectionInfo", long[].class);

    @SamsungVendorKey
    public static final CaptureRequest.Key<int[]> CONTROL_SET_BARCODE_APP = new CaptureRequest.Key<>(
            "samsung.android.control.setBarcodeApp", int[].class);

    @SamsungVendorKey
    public static final CaptureRequest.Key<Integer> CONTROL_SHOOTING_MODE = new CaptureRequest.Key<>(
            "samsung.android.control.shootingMode", Integer.class);

    @SamsungVendorKey
    public static final CaptureRequest.Key<Long> CONTROL_SPECIAL_IMAGE_QUALITY_POLICY = new CaptureRequest.Key<>(
            "samsung.android.control.specialImageQualityPolicy", Long.class);

    @SamsungVendorKey
    public static final CaptureRequest.Key<Integer> CONTROL_SSM_SHOT_MODE = new CaptureRequest.Key<>(
            "samsung.android.control.ssmShotMode", Integer.class);

    @SamsungVendorKey
    public static final CaptureRequest.Key<Integer> CONTROL_SSRM_HINT = new CaptureRequest.Key<>(
            "samsung.android.control.ssrmHint", Integer.class);

    @SamsungVendorKey
    public static final CaptureRequest.Key<Integer> CONTROL_SUPER_NIGHT_SHOT_MODE = new CaptureRequest.Key<>(
            "samsung.android.control.superNightShotMode", Integer.class);

    @SamsungVendorKey
    public static final CaptureRequest.Key<MeteringRectangle[]> CONTROL_SUPER_SLOW_MOTION_AUTO_DETECT_REGIONS = new CaptureRequest.Key<>(
            "samsung.android.control.superSlowMotionAutoDetectRegions", MeteringRectangle[].class);

    @SamsungVendorKey
    public static final CaptureRequest.Key<Integer> CONTROL_SUPER_SLOW_MOTION_MODE = new CaptureRequest.Key<>(
            "samsung.android.control.superSlowMotionMode", Integer.class);

    @SamsungVendorKey
    public static final CaptureRequest.Key<Integer> CONTROL_SUPER_SLOW_MOTION_TRIGGER = new CaptureRequest.Key<>(
            "samsung.android.control.superSlowMotionTrigger", Integer.class);

    /**
     * Boolean-typed, unlike the next key, which has a similar name but takes a Byte.
     */
    @SamsungVendorKey
    public static final CaptureRequest.Key<Boolean> CONTROL_SW_SUPER_VIDEO_STABILIZATION = new CaptureRequest.Key<>(
            "samsung.android.control.swSuperVideoStabilization", Boolean.class);

    /**
     * Declared with Byte, so callers must pass a Byte object such as (byte) 1; neither an Integer
     * nor a Boolean compiles against this key.
     */
    @SamsungVendorKey
    public static final CaptureRequest.Key<Byte> CONTROL_SW_VIDEO_STABILIZATION = new CaptureRequest.Key<>(
            "samsung.android.control.swVideoStabilization", Byte.class);

    @SamsungVendorKey
    public static final CaptureRequest.Key<Integer> CONTROL_TRANSIENT_ACTION = new CaptureRequest.Key<>(
            "samsung.android.control.transientAction", Integer.class);

    @SamsungVendorKey
    public static final CaptureRequest.Key<Integer> CONTROL_TRANSIENT_CAPTURE_ACTION = new CaptureRequest.Key<>(
            "samsung.android.control.transientCaptureAction", Integer.class);

    @SamsungVendorKey
    public static final CaptureRequest.Key<Integer> CONTROL_UNIHAL_MODE = new CaptureRequest.Key<>(
            "samsung.android.control.unihalMode", Integer.class);

    @SamsungVendorKey
    public static final CaptureRequest.Key<Integer> CONTROL_UNIHAL_ENABLE_MODE = new CaptureRequest.Key<>(
            "samsung.android.control.unihalEnableMode", Integer.class);

    @SamsungVendorKey
    public static final CaptureRequest.Key<Boolean> CONTROL_VIDEO_BEAUTY_FACE = new CaptureRequest.Key<>(
            "samsung.android.control.videoBeautyFace", Boolean.class);

    @SamsungVendorKey
    public static final CaptureRequest.Key<Integer> CONTROL_WB_LEVEL = new CaptureRequest.Key<>(
            "samsung.android.control.wbLevel", Integer.class);

    @SamsungVendorKey
    public static final CaptureRequest.Key<Float> CONTROL_ZOOM_JUMP_TARGET_RATIO = new CaptureRequest.Key<>(
            "samsung.android.control.zoomJumpTargetRatio", Float.class);

    @SamsungVendorKey
    public static final CaptureRequest.Key<Integer> CONTROL_ZOOM_LOCK_TRIGGER = new CaptureRequest.Key<>(
            "samsung.android.control.zoomLockTrigger", Integer.class);

    /**
     * From here on the keys use tag sections other than "control" (depth, edge, lens, scaler,
     * sensor, unihal), but they are built and accessed the same way.
     */
    @SamsungVendorKey
    public static final CaptureRequest.Key<Integer> DEPTH_FILTER_TYPE = new CaptureRequest.Key<>(
            "samsung.android.depth.filterType", Integer.class);

    /**
     * Shares its constant name with the framework's CaptureRequest.EDGE_MODE but uses a different
     * tag name, so it is a separate key; the class qualifier at the call site decides which one is
     * written.
     */
    @SamsungVendorKey
    public static final CaptureRequest.Key<Integer> EDGE_MODE = new CaptureRequest.Key<>(
            "samsung.android.edge.mode", Integer.class);

    @SamsungVendorKey
    public static final CaptureRequest.Key<Integer> LENS_FOCUS_LENS_POS = new CaptureRequest.Key<>(
            "samsung.android.lens.focusLensPos", Integer.class);

    @SamsungVendorKey
    public static final CaptureRequest.Key<Integer> LENS_FOCUS_LENS_POS_STALL = new CaptureRequest.Key<>(
            "samsung.android.lens.focusLensPosStall", Integer.class);

    @SamsungVendorKey
    public static final CaptureRequest.Key<Integer> LENS_ND_FILTER_NUMBER = new CaptureRequest.Key<>(
            "samsung.android.lens.ndFilterNumber", Integer.class);

    @SamsungVendorKey
    public static final CaptureRequest.Key<Integer> LENS_OPTICAL_STABILIZATION_OPERATION_MODE = new CaptureRequest.Key<>(
            "samsung.android.lens.opticalStabilizationOperationMode", Integer.class);

    @SamsungVendorKey
    public static final CaptureRequest.Key<Integer> SCALER_FLIP_MODE = new CaptureRequest.Key<>(
            "samsung.android.scaler.flipMode", Integer.class);

    /**
     * A tag name distinct from the framework's own zoom-ratio key, so setting one does not set the
     * other.
     */
    @SamsungVendorKey
    public static final CaptureRequest.Key<Float> SCALER_ZOOM_RATIO = new CaptureRequest.Key<>(
            "samsung.android.scaler.zoomRatio", Float.class);

    @SamsungVendorKey
    public static final CaptureRequest.Key<Integer> SENSOR_GAIN = new CaptureRequest.Key<>(
            "samsung.android.sensor.gain", Integer.class);

    /**
     * Long-typed, so exposure times must be passed as long values.
     */
    @SamsungVendorKey
    public static final CaptureRequest.Key<Long> SENSOR_EXPOSURE_TIME_INTERNAL = new CaptureRequest.Key<>(
            "samsung.android.sensor.exposureTimeInternal", Long.class);

    @SamsungVendorKey
    public static final CaptureRequest.Key<Integer> SENSOR_SENSITIVITY_INTERNAL = new CaptureRequest.Key<>(
            "samsung.android.sensor.sensitivityInternal", Integer.class);

    @SamsungVendorKey
    public static final CaptureRequest.Key<Integer> SENSOR_SENSOR_FLIP_MODE = new CaptureRequest.Key<>(
            "samsung.android.sensor.sensorFlipMode", Integer.class);

    @SamsungVendorKey
    public static final CaptureRequest.Key<Integer> SENSOR_STREAM_TYPE = new CaptureRequest.Key<>(
            "samsung.android.sensor.streamType", Integer.class);

    /**
     * Start of the "unihal" tag section; these keys are used through the same get/set helpers as
     * the rest.
     */
    @SamsungVendorKey
    public static final CaptureRequest.Key<Integer> UNIHAL_AE_EXPOSURE_COMPENSATION = new CaptureRequest.Key<>(
            "samsung.android.unihal.aeExposureCompensation", Integer.class);

    @SamsungVendorKey
    public static final CaptureRequest.Key<Integer> UNIHAL_BEAUTY_EFFECT_AUTOMATIC_LEVEL = new CaptureRequest.Key<>(
            "samsung.android.unihal.beautyEffectAutomaticLevel", Integer.class);

    @SamsungVendorKey
    public static final CaptureRequest.Key<Integer> UNIHAL_BEAUTY_EFFECT_BRIGHTEN_LEVEL = new CaptureRequest.Key<>(
            "samsung.android.unihal.beautyEffectBrightenLevel", Integer.class);

    @SamsungVendorKey
    public static final CaptureRequest.Key<Integer> UNIHAL_BEAUTY_EFFECT_EYE_LEVEL = new CaptureRequest.Key<>(
            "samsung.android.unihal.beautyEffectEyeLevel", Integer.class);

    @SamsungVendorKey
    public static final CaptureRequest.Key<Integer> UNIHAL_BEAUTY_EFFECT_MODE = new CaptureRequest.Key<>(
            "samsung.android.unihal.beautyEffectMode", Integer.class);

    @SamsungVendorKey
    public static final CaptureRequest.Key<Integer> UNIHAL_BEAUTY_EFFECT_SLIMFACE_LEVEL = new CaptureRequest.Key<>(
            "samsung.android.unihal.beautyEffectSlimFaceLevel", Integer.class);

    @SamsungVendorKey
    public static final CaptureRequest.Key<Integer> UNIHAL_BEAUTY_EFFECT_SOFTEN_LEVEL = new CaptureRequest.Key<>(
            "samsung.android.unihal.beautyEffectSoftenLevel", Integer.class);

    @SamsungVendorKey
    public static final CaptureRequest.Key<Integer> UNIHAL_DOCUMENT_DETECTION_MODE = new CaptureRequest.Key<>(
            "samsung.android.unihal.documentDetectionMode", Integer.class);

    /**
     * The two interval keys in this section are Long-typed, while their matching mode keys are
     * Integer-typed.
     */
    @SamsungVendorKey
    public static final CaptureRequest.Key<Long> UNIHAL_DOCUMENT_DETECTION_INTERVAL = new CaptureRequest.Key<>(
            "samsung.android.unihal.documentDetectionInterval", Long.class);

    @SamsungVendorKey
    public static final CaptureRequest.Key<Integer> UNIHAL_QR_CODE_DETECTION_MODE = new CaptureRequest.Key<>(
            "samsung.android.unihal.qrCodeDetectionMode", Integer.class);

    @SamsungVendorKey
    public static final CaptureRequest.Key<Long> UNIHAL_QR_CODE_DETECTION_INTERVAL = new CaptureRequest.Key<>(
            "samsung.android.unihal.qrCodeDetectionInterval", Long.class);

    @SamsungVendorKey
    public static final CaptureRequest.Key<Integer> UNIHAL_STATISTICS_BEAUTY_FACE_DETECT_MODE = new CaptureRequest.Key<>(
            "samsung.android.unihal.statisticsBeautyFaceDetectMode", int.class);

    @SamsungVendorKey
    public static final CaptureRequest.Key<Integer> UNIHAL_PLUS_MODE = new CaptureRequest.Key<>(
            "samsung.android.unihal.plusMode", Integer.class);

    @SamsungVendorKey
    public static final CaptureRequest.Key<Integer> UNIHAL_VIDEO_AUTO_FRAMING_MODE = new CaptureRequest.Key<>(
            "samsung.android.unihal.videoAutoFramingMode", Integer.class);

    @SamsungVendorKey
    public static final CaptureRequest.Key<Integer> UNIHAL_VIDEO_BEAUTY_LEVEL = new CaptureRequest.Key<>(
            "samsung.android.unihal.videoBeautyLevel", Integer.class);

    @SamsungVendorKey
    public static final CaptureRequest.Key<Integer> UNIHAL_VIDEO_BOKEH_LEVEL = new CaptureRequest.Key<>(
            "samsung.android.unihal.videoBokehLevel", Integer.class);

    @SamsungVendorKey
    public static final CaptureRequest.Key<Integer> UNIHAL_VIDEO_BOKEH_MODE = new CaptureRequest.Key<>(
            "samsung.android.unihal.videoBokehMode", Integer.class);

    @SamsungVendorKey
    public static final CaptureRequest.Key<Integer> UNIHAL_VIDEO_MODE = new CaptureRequest.Key<>(
            "samsung.android.unihal.videoMode", Integer.class);

    @SamsungVendorKey
    public static final CaptureRequest.Key<Integer> UNIHAL_VIDEO_SEGMENTATION_BG_IMG_NUM = new CaptureRequest.Key<>(
            "samsung.android.unihal.videoSegmentationBgImgNum", Integer.class);

    @SamsungVendorKey
    public static final CaptureRequest.Key<Integer> UNIHAL_VIDEO_SEGMENTATION_BLUR_LEVEL = new CaptureRequest.Key<>(
            "samsung.android.unihal.videoSegmentationBlurLevel", Integer.class);

    @SamsungVendorKey
    public static final CaptureRequest.Key<Integer> UNIHAL_VIDEO_SEGMENTATION_MODE = new CaptureRequest.Key<>(
            "samsung.android.unihal.videoSegmentationMode", Integer.class);

    @SamsungVendorKey
    public static final CaptureRequest.Key<Integer> UNIHAL_VIDEO_SEGMENTATION_ONLY_ME_MODE = new CaptureRequest.Key<>(
            "samsung.android.unihal.videoSegmentationOnlyMeMode", Integer.class);

    /**
     * Passed as a whole int[]; the expected length and element meaning are not enforced here.
     */
    @SamsungVendorKey
    public static final CaptureRequest.Key<int[]> UNIHAL_VIDEO_SEGMENTATION_RGB_VALUE = new CaptureRequest.Key<>(
            "samsung.android.unihal.videoSegmentationRgbValue", int[].class);

    @SamsungVendorKey
    public static final CaptureRequest.Key<Integer> UNIHAL_VIDEO_VDIS_MODE = new CaptureRequest.Key<>(
            "samsung.android.unihal.videoVdisMode", Integer.class);

    /**
     * Returns the builder's current value for key. Null comes back in four cases: a null builder,
     * a null key, a builder exception, and a key that was never set. Callers cannot tell these
     * apart from the return value and must use the log to do so.
     */
    public static <T> T get(CaptureRequest.Builder builder, CaptureRequest.Key<T> key) {
        // A null argument is reported in the log and turned into a null result instead of a
        // NullPointerException.
        if (builder == null) {
            Log.e(TAG, "can't get value builder must not be null.");
            return null;
        }
        if (key == null) {
            Log.e(TAG, "can't get value key must not be null.");
            return null;
        }

        // Starts as null so that the catch path below falls through to returning null.
        T result = null;
        try {
            // builder.get can throw when the device does not know the tag; the exception is
            // swallowed here so a missing tag never aborts request building.
            result = builder.get(key);
        } catch (Exception e) {
            // Every exception type is caught, not only UnsupportedOperationException; the actual
            // exception is appended to the message.
            Log.e(TAG, "UnsupportedOperationException - " + key + " is not supported - " + e);
        }
        return result;
    }

    /**
     * Writes value to the builder's main settings, then copies it into the per-physical-camera
     * settings for each id in physicalCameraIds. If physicalCameraIds is null or empty, only the
     * main settings change.
     */
    public static <T> void set(CaptureRequest.Builder builder, Set<String> physicalCameraIds, CaptureRequest.Key<T> key, T value) {
        // Guard clauses log and return without touching the builder, so a null builder or key is a
        // silent no-op for the caller.
        if (builder == null) {
            Log.e(TAG, "can't set value because builder must not be null.");
            return;
        }
        if (key == null) {
            Log.e(TAG, "can't set value because key must not be null.");
            return;
        }
        // One try covers the main write and the whole loop. If the main set throws, no physical id
        // is written. If the write for, say, the second of three ids throws, the first keeps the
        // new value and the third is skipped.
        try {
            builder.set(key, value);
            if (physicalCameraIds != null) {
                for (String physicalCameraId : physicalCameraIds) {
                    // setPhysicalCameraKey may throw if physicalCameraId is not one of the
                    // physical ids the builder was created with; that exception lands in the catch
                    // below.
                    builder.setPhysicalCameraKey(key, value, physicalCameraId);
                }
            }
        } catch (Exception e) {
            Log.e(TAG, "UnsupportedOperationException - " + key + " is not supported - " + e);
        }
    }

    /**
     * Looks up the value for key on the builder registered under logical camera id cameraId. Only
     * the first matching entry in the map's iteration order is consulted. If no entry matches, the
     * result is null and nothing is logged.
     */
    public static <T> T get(Map<Pair<String, Set<String>>, CaptureRequest.Builder> builderMap, String cameraId, CaptureRequest.Key<T> key) {
        if (builderMap == null) {
            Log.e(TAG, "can't get value because builderMap must not be null.");
            return null;
        }
        // An empty map is logged as an error and yields null, which separates it from a non-empty
        // map that has no match, a case that returns null silently.
        if (builderMap.entrySet() == null || builderMap.entrySet().isEmpty()) {
            Log.e(TAG, "can't get value because builderMap must not be empty.");
            return null;
        }
        // cameraId is checked before the loop, so a null cameraId never matches keys whose first
        // element is null.
        if (cameraId == null) {
            Log.e(TAG, "can't get value because cameraId must not be null.");
            return null;
        }
        if (key == null) {
            Log.e(TAG, "can't get value because key must not be null.");
            return null;
        }

        // The first builder whose logical camera id matches supplies the value
        T result = null;
        // If two entries share a logical id, for example ("0", {"2","3"}) and ("0", {}), the one
        // returned depends on the map's iteration order, because the loop stops at the first
        // match.
        for (Map.Entry<Pair<String, Set<String>>, CaptureRequest.Builder> entry : builderMap.entrySet()) {
            // Objects.equals avoids a NullPointerException for pairs whose first element is null;
            // such pairs simply never match.
            if (Objects.equals(entry.getKey().first, cameraId)) {
                // Delegates to the single-builder get, so a null builder stored in the map, or an
                // unsupported key, also produces null here.
                result = get(entry.getValue(), key);
                break;
            }
        }
        return result;
    }

    /**
     * Writes value into every builder whose logical camera id equals cameraId, not just the first.
     * Each builder also receives the value for the physical ids in its own pair. With entries
     * ("0", {"2"}) and ("0", {"3"}) and cameraId "0", both builders get the value: one for
     * physical id "2" and the other for "3".
     */
    public static <T> void set(Map<Pair<String, Set<String>>, CaptureRequest.Builder> builderMap, String cameraId, CaptureRequest.Key<T> key, T value) {
        if (builderMap == null) {
            Log.e(TAG, "can't set value because builderMap must not be null.");
            return;
        }
        // An empty map is logged and ignored; a non-empty map with no matching id also does
        // nothing, but without any log entry.
        if (builderMap.keySet() == null || builderMap.keySet().isEmpty()) {
            Log.e(TAG, "can't set value because builderMap must not be empty.");
            return;
        }
        if (cameraId == null) {
            Log.e(TAG, "can't set value because cameraId must not be null.");
            return;
        }
        if (key == null) {
            Log.e(TAG, "can't set value because key must not be null.");
            return;
        }
        // Iterating over the keys and then calling get(builderMapKey) relies on Pair's equality,
        // which compares both first and second elements, to find the same builder again.
        for (Pair<String, Set<String>> builderMapKey : builderMap.keySet()) {
            // This is the only filter: entries whose first element differs from cameraId are left
            // untouched, whatever their physical id sets hold.
            if (Objects.equals(builderMapKey.first, cameraId)) {
                set(
                        builderMap.get(builderMapKey),
                        builderMapKey.second,
                        key,
                        value
                );
            }
        }
    }

    /**
     * Returns the builder stored under exactly builderMapKey. Pair equality compares the logical
     * id and the whole physical-id set, so ("0", {"2"}) does not find a builder stored under ("0",
     * {"2","3"}). A key that is absent returns null without a log entry.
     */
    public static CaptureRequest.Builder findBuilder(Map<Pair<String, Set<String>>, CaptureRequest.Builder> builderMap, Pair<String, Set<String>> builderMapKey) {
        if (builderMap == null) {
            Log.e(TAG, "can't find builder because builderMap must not be null.");
            return null;
        }
        if (builderMapKey == null) {
            Log.e(TAG, "can't find builder because builderMapKey must not be null.");
            return null;
        }
        // Map.get is used as is; whether a null key or value is allowed depends on the map
        // implementation the caller supplies.
        return builderMap.get(builderMapKey);
    }

    /**
     * Like set(builder, ...) but skips the builder's main settings: only the per-physical-camera
     * entries for the given ids are written. A null or empty id set leaves the builder unchanged
     * and logs nothing.
     */
    public static <T> void setPhysicalCameraKey(CaptureRequest.Builder builder, Set<String> physicalCameraIds, CaptureRequest.Key<T> key, T value) {
        if (builder == null) {
            Log.e(TAG, "can't set physical camera key because builder must not be null.");
            return;
        }
        if (key == null) {
            Log.e(TAG, "can't set physical camera key key must not be null.");
            return;
        }

        // As in set, a throw for one physical id stops the loop. Ids already written keep the
        // value, and the rest are not written.
        try {
            if (physicalCameraIds != null) {
                for (String physicalCameraId : physicalCameraIds) {
                    builder.setPhysicalCameraKey(key, value, physicalCameraId);
                }
            }
        } catch (Exception e) {
            Log.e(TAG, "UnsupportedOperationException - " + key + " is not supported - " + e);
        }
    }
}
