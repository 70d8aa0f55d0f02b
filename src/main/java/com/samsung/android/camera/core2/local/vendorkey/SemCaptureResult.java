/*
 * Defines a fixed catalog of typed camera capture-result keys and one static helper that reads
 * them. Each constant binds a metadata entry name under the samsung.android namespace to the Java
 * class its value is decoded as, so the key's generic type fixes what a read returns. The
 * constants are built once, when the class is initialised, and every caller shares them; the class
 * holds no other state. Reads go through get, which hands the key to the CaptureResult it is
 * given. A null result, a null key or any exception thrown by the lookup becomes a logged error
 * and a null return.
 */
package com.samsung.android.camera.core2.local.vendorkey;

import android.graphics.Point;
import android.graphics.Rect;
import android.hardware.camera2.CaptureResult;
import android.hardware.camera2.params.MeteringRectangle;
import android.util.Log;
import android.util.Size;

/**
 * Because the class is final, subclassing cannot add keys; new keys go here as more static
 * constants. Callers reach each key through the class name, for example
 * SemCaptureResult.CONTROL_BOKEH_STATE passed to get together with a CaptureResult.
 */
public final class SemCaptureResult extends SemCameraMetadata {
    /**
     * Log tag shared by the three error messages get can write, so filtering the log on this one
     * string shows every failed lookup made through this class.
     */
    private static final String TAG = "SemCaptureResult";

    /**
     * Every constant from here to the end of the list has the same two parts. The string is the
     * entry name matched during lookup. The class literal is the type the stored value is decoded
     * into. Changing either part changes what every caller of get receives for that constant, so
     * renames and retypes here reach all users at once. This first key decodes as a long array.
     * Its length and element layout are set by whoever writes the entry; nothing in this class
     * checks them.
     */
    @SamsungVendorKey
    public static final CaptureResult.Key<long[]> CONTROL_ACTION_SHOT_RESULT = new CaptureResult.Key<>("samsung.android.control.actionShotResult", long[].class);
    /**
     * The adaptive lens and pixel keys are boxed Integer values. When an entry is missing, get
     * returns null, and assigning that straight to an int throws NullPointerException on unboxing.
     * Callers should test for null before reading the value as a number.
     */
    @SamsungVendorKey
    public static final CaptureResult.Key<Integer> CONTROL_ADAPTIVE_LENS_CONDITION = new CaptureResult.Key<>("samsung.android.control.adaptiveLensCondition", Integer.class);
    @SamsungVendorKey
    public static final CaptureResult.Key<Integer> CONTROL_ADAPTIVE_LENS_MODE = new CaptureResult.Key<>("samsung.android.control.adaptiveLensMode", Integer.class);
    @SamsungVendorKey
    public static final CaptureResult.Key<Integer> CONTROL_ADAPTIVE_PIXEL_MODE = new CaptureResult.Key<>("samsung.android.control.adaptivePixelMode", Integer.class);
    @SamsungVendorKey
    public static final CaptureResult.Key<Integer> CONTROL_ADAPTIVE_LENS_MODE_STATE = new CaptureResult.Key<>("samsung.android.control.adaptiveLensModeState", Integer.class);
    /**
     * Plain Integer mode key. A value read here is whatever number the entry carries, and this
     * class puts no range on it.
     */
    @SamsungVendorKey
    public static final CaptureResult.Key<Integer> CONTROL_AE_EXTRA_MODE = new CaptureResult.Key<>("samsung.android.control.aeExtraMode", Integer.class);
    /**
     * Raw byte payloads like this one are passed through as returned by CaptureResult.get. This
     * class never parses them, so any meaning given to the bytes belongs to the code that consumes
     * them.
     */
    @SamsungVendorKey
    public static final CaptureResult.Key<byte[]> CONTROL_AI_DENOISER_DEBUG_INFO = new CaptureResult.Key<>("samsung.android.control.aiDenoiserDebugInfo", byte[].class);
    /**
     * Region keys typed MeteringRectangle[] yield rectangles that each carry a weight as well as
     * their bounds, as the platform class defines. An empty array and a null return are different
     * results: null means the entry was missing or the lookup failed.
     */
    @SamsungVendorKey
    public static final CaptureResult.Key<MeteringRectangle[]> CONTROL_AUTO_FRAMING_TRACKING_REGIONS = new CaptureResult.Key<>("samsung.android.control.autoFramingTrackingRegions", MeteringRectangle[].class);
    /**
     * The manual tracking state is an Integer kept apart from the region array next to it. Nothing
     * here ties a state value to a particular set of regions; each is read with its own get call.
     */
    @SamsungVendorKey
    public static final CaptureResult.Key<Integer> CONTROL_AUTO_FRAMING_MANUAL_TRACKING_STATE = new CaptureResult.Key<>("samsung.android.control.autoFramingManualTrackingState", Integer.class);
    @SamsungVendorKey
    public static final CaptureResult.Key<MeteringRectangle[]> CONTROL_AUTO_FRAMING_MANUAL_TRACKING_REGIONS = new CaptureResult.Key<>("samsung.android.control.autoFramingManualTrackingRegions", MeteringRectangle[].class);
    /**
     * The beauty face keys are separate Integer entries, each read on its own. This class sets no
     * limits on the levels they report.
     */
    @SamsungVendorKey
    public static final CaptureResult.Key<Integer> CONTROL_BEAUTY_FACE_RETOUCH_LEVEL = new CaptureResult.Key<>("samsung.android.control.beautyFaceRetouchLevel", Integer.class);
    @SamsungVendorKey
    public static final CaptureResult.Key<Integer> CONTROL_BEAUTY_FACE_SKIN_COLOR = new CaptureResult.Key<>("samsung.android.control.beautyFaceSkinColor", Integer.class);
    /**
     * Read as a flat int array. How the parameters are packed inside it is not described anywhere
     * in this class.
     */
    @SamsungVendorKey
    public static final CaptureResult.Key<int[]> CONTROL_BODY_BEAUTY_PARAMETERS = new CaptureResult.Key<>("samsung.android.control.bodyBeautyParameters", int[].class);
    @SamsungVendorKey
    public static final CaptureResult.Key<Integer> CONTROL_BOKEH_BLUR_STRENGTH = new CaptureResult.Key<>("samsung.android.control.bokehBlurStrength", Integer.class);
    @SamsungVendorKey
    public static final CaptureResult.Key<byte[]> CONTROL_BOKEH_DUAL_PREVIEW_INFO = new CaptureResult.Key<>("samsung.android.control.bokehDualPreviewInfo", byte[].class);
    /**
     * The two focused-rectangle keys differ in type. This one decodes into MeteringRectangle
     * objects. The next one, with the pet suffix, decodes into a plain int array, so code reading
     * it has to know how the integers are grouped.
     */
    @SamsungVendorKey
    public static final CaptureResult.Key<MeteringRectangle[]> CONTROL_BOKEH_FOCUSED_RECTS = new CaptureResult.Key<>("samsung.android.control.bokehFocusedRects", MeteringRectangle[].class);
    @SamsungVendorKey
    public static final CaptureResult.Key<int[]> CONTROL_BOKEH_FOCUSED_RECTS_WITH_PET = new CaptureResult.Key<>("samsung.android.control.bokehFocusedRectsWithPet", int[].class);
    /**
     * Another opaque byte payload, like the bokeh dual preview info above. Each is read with its
     * own name and is not linked to the other here.
     */
    @SamsungVendorKey
    public static final CaptureResult.Key<byte[]> CONTROL_BOKEH_INSTANCE_INFO = new CaptureResult.Key<>("samsung.android.control.bokehInstanceInfo", byte[].class);
    @SamsungVendorKey
    public static final CaptureResult.Key<Integer> CONTROL_BOKEH_RELIGHT_LEVEL = new CaptureResult.Key<>("samsung.android.control.bokehRelightLevel", Integer.class);
    /**
     * Read as an int array. The number of elements and what each slot holds are decided by the
     * writer of the entry.
     */
    @SamsungVendorKey
    public static final CaptureResult.Key<int[]> CONTROL_BOKEH_SPECIAL_EFFECT_INFO = new CaptureResult.Key<>("samsung.android.control.bokehSpecialEffectInfo", int[].class);
    @SamsungVendorKey
    public static final CaptureResult.Key<Integer> CONTROL_BOKEH_STATE = new CaptureResult.Key<>("samsung.android.control.bokehState", Integer.class);
    /**
     * String-typed keys return whatever text the entry holds. This class does no trimming and no
     * check for empty text, and a missing entry gives null rather than an empty string.
     */
    @SamsungVendorKey
    public static final CaptureResult.Key<String> CONTROL_BRAND_NAME = new CaptureResult.Key<>("samsung.android.control.brandName", String.class);
    @SamsungVendorKey
    public static final CaptureResult.Key<Integer> CONTROL_BRIGHTNESS_VALUE = new CaptureResult.Key<>("samsung.android.control.brightnessValue", Integer.class);
    @SamsungVendorKey
    public static final CaptureResult.Key<Integer> CONTROL_BURST_SHOT_FPS = new CaptureResult.Key<>("samsung.android.control.burstShotFps", Integer.class);
    /**
     * The client and client-hint keys are separate Integer entries. Reading one does not imply the
     * other is present in the same result.
     */
    @SamsungVendorKey
    public static final CaptureResult.Key<Integer> CONTROL_CAMERA_CLIENT = new CaptureResult.Key<>("samsung.android.control.cameraClient", Integer.class);
    @SamsungVendorKey
    public static final CaptureResult.Key<Integer> CONTROL_CAMERA_CLIENT_HINT = new CaptureResult.Key<>("samsung.android.control.cameraClientHint", Integer.class);
    @SamsungVendorKey
    public static final CaptureResult.Key<Integer> CONTROL_CAMERA_TYPE = new CaptureResult.Key<>("samsung.android.control.cameraType", Integer.class);
    @SamsungVendorKey
    public static final CaptureResult.Key<byte[]> CONTROL_CAMERA_RUNNING_DEBUG_INFO = new CaptureResult.Key<>("samsung.android.control.cameraRunningDebugInfo", byte[].class);
    /**
     * Boolean keys return a boxed Boolean. A missing entry gives null, not false, so a test such
     * as Boolean.TRUE.equals(value) avoids an unboxing NullPointerException.
     */
    @SamsungVendorKey
    public static final CaptureResult.Key<Boolean> CONTROL_CAPTURE_AVAILABLE_NOTIFICATION = new CaptureResult.Key<>("samsung.android.control.captureAvailableNotification", Boolean.class);
    @SamsungVendorKey
    public static final CaptureResult.Key<Integer> CONTROL_CAPTURE_HINT = new CaptureResult.Key<>("samsung.android.control.captureHint", Integer.class);
    /**
     * This physical id is read as an Integer. The running physical id further down is read as a
     * String, so the two cannot be compared without converting one of them.
     */
    @SamsungVendorKey
    public static final CaptureResult.Key<Integer> CONTROL_CAPTURE_PHYSICAL_ID = new CaptureResult.Key<>("samsung.android.control.capturePhysicalId", Integer.class);
    @SamsungVendorKey
    public static final CaptureResult.Key<Integer> CONTROL_COLOR_SPACE_MODE = new CaptureResult.Key<>("samsung.android.control.colorSpaceMode", Integer.class);
    @SamsungVendorKey
    public static final CaptureResult.Key<Integer> CONTROL_COLOR_TEMPERATURE = new CaptureResult.Key<>("samsung.android.control.colorTemperature", Integer.class);
    /**
     * The composition guide keys come as a mode, a float-array result, a status and a trigger. The
     * result is the only one decoded as float[]; the other three are Integer.
     */
    @SamsungVendorKey
    public static final CaptureResult.Key<Integer> CONTROL_COMPOSITION_GUIDE_MODE = new CaptureResult.Key<>("samsung.android.control.compositionGuideMode", Integer.class);
    @SamsungVendorKey
    public static final CaptureResult.Key<float[]> CONTROL_COMPOSITION_GUIDE_RESULT = new CaptureResult.Key<>("samsung.android.control.compositionGuideResult", float[].class);
    @SamsungVendorKey
    public static final CaptureResult.Key<Integer> CONTROL_COMPOSITION_GUIDE_STATUS = new CaptureResult.Key<>("samsung.android.control.compositionGuideStatus", Integer.class);
    @SamsungVendorKey
    public static final CaptureResult.Key<Integer> CONTROL_COMPOSITION_GUIDE_TRIGGER = new CaptureResult.Key<>("samsung.android.control.compositionGuideTrigger", Integer.class);
    /**
     * Long keys return boxed 64-bit values. Narrowing one to int drops its upper 32 bits, so keep
     * the long type when passing these values on.
     */
    @SamsungVendorKey
    public static final CaptureResult.Key<Long> CONTROL_DEVICE_STATE = new CaptureResult.Key<>("samsung.android.control.deviceState", Long.class);
    /**
     * The dof multi keys are two int arrays with separate entry names. Nothing here ties their
     * lengths or element positions together.
     */
    @SamsungVendorKey
    public static final CaptureResult.Key<int[]> CONTROL_DOF_MULTI_DATA = new CaptureResult.Key<>("samsung.android.control.dofMultiData", int[].class);
    @SamsungVendorKey
    public static final CaptureResult.Key<int[]> CONTROL_DOF_MULTI_INFO = new CaptureResult.Key<>("samsung.android.control.dofMultiInfo", int[].class);
    @SamsungVendorKey
    public static final CaptureResult.Key<Boolean> CONTROL_DUAL_CAMERA_DISABLE = new CaptureResult.Key<>("samsung.android.control.dualCameraDisable", Boolean.class);
    /**
     * The dynamic shot keys mix types: duration, condition, extra info and hint are Integer, while
     * device info is Long. Read each with its own declared type.
     */
    @SamsungVendorKey
    public static final CaptureResult.Key<Integer> CONTROL_DYNAMIC_SHOT_CAPTURE_DURATION = new CaptureResult.Key<>("samsung.android.control.dynamicShotCaptureDuration", Integer.class);
    @SamsungVendorKey
    public static final CaptureResult.Key<Integer> CONTROL_DYNAMIC_SHOT_CONDITION = new CaptureResult.Key<>("samsung.android.control.dynamicShotCondition", Integer.class);
    @SamsungVendorKey
    public static final CaptureResult.Key<Long> CONTROL_DYNAMIC_SHOT_DEVICE_INFO = new CaptureResult.Key<>("samsung.android.control.dynamicShotDeviceInfo", Long.class);
    @SamsungVendorKey
    public static final CaptureResult.Key<Integer> CONTROL_DYNAMIC_SHOT_EXTRA_INFO = new CaptureResult.Key<>("samsung.android.control.dynamicShotExtraInfo", Integer.class);
    @SamsungVendorKey
    public static final CaptureResult.Key<Integer> CONTROL_DYNAMIC_SHOT_HINT = new CaptureResult.Key<>("samsung.android.control.dynamicShotHint", Integer.class);
    /**
     * Integer key whose name is kept under the vendor namespace. It is distinct from any platform
     * exposure compensation key, because lookup matches the full entry name string.
     */
    @SamsungVendorKey
    public static final CaptureResult.Key<Integer> CONTROL_EV_COMPENSATION_VALUE = new CaptureResult.Key<>("samsung.android.control.evCompensationValue", Integer.class);
    @SamsungVendorKey
    public static final CaptureResult.Key<Integer> CONTROL_EVENT_FINDER_MODE = new CaptureResult.Key<>("samsung.android.control.eventFinderMode", Integer.class);
    /**
     * The event finder result is a byte payload and its mode is an Integer. Only the mode is a
     * number a caller can compare directly.
     */
    @SamsungVendorKey
    public static final CaptureResult.Key<byte[]> CONTROL_EVENT_FINDER_RESULT = new CaptureResult.Key<>("samsung.android.control.eventFinderResult", byte[].class);
    @SamsungVendorKey
    public static final CaptureResult.Key<Integer> CONTROL_EXPOSURE_TABLE = new CaptureResult.Key<>("samsung.android.control.exposureTable", Integer.class);
    @SamsungVendorKey
    public static final CaptureResult.Key<Integer> CONTROL_EXTENDED_AF_INFO = new CaptureResult.Key<>("samsung.android.control.extendedAfInfo", Integer.class);
    @SamsungVendorKey
    public static final CaptureResult.Key<Integer> CONTROL_EXTERNAL_DEVICE_CONNECTED = new CaptureResult.Key<>("samsung.android.control.externalDeviceConnected", Integer.class);
    @SamsungVendorKey
    public static final CaptureResult.Key<Integer> CONTROL_EXTERNAL_LENS_TYPE = new CaptureResult.Key<>("samsung.android.control.externalLensType", Integer.class);
    @SamsungVendorKey
    public static final CaptureResult.Key<Integer> CONTROL_FACE_TONE_WEIGHT = new CaptureResult.Key<>("samsung.android.control.faceToneWeight", Integer.class);
    @SamsungVendorKey
    public static final CaptureResult.Key<Integer> CONTROL_FACTORY_DRAM_TEST_STATE = new CaptureResult.Key<>("samsung.android.control.factoryDramTestState", Integer.class);
    @SamsungVendorKey
    public static final CaptureResult.Key<Integer> CONTROL_FAST_CAPTURE_OPTION = new CaptureResult.Key<>("samsung.android.control.fastCaptureOption", Integer.class);
    /**
     * This is the only key in the class decoded as a double array. A reader that expects float[]
     * would need a separate key with a different class literal.
     */
    @SamsungVendorKey
    public static final CaptureResult.Key<double[]> CONTROL_GLOBAL_TONE_MAP = new CaptureResult.Key<>("samsung.android.control.globalToneMap", double[].class);
    /**
     * Read as a long array. Element count and meaning come from the writer of the entry, not from
     * this class.
     */
    @SamsungVendorKey
    public static final CaptureResult.Key<long[]> CONTROL_HAL_FRC_RESULTS = new CaptureResult.Key<>("samsung.android.control.halFrcResults", long[].class);
    @SamsungVendorKey
    public static final CaptureResult.Key<Integer> CONTROL_HAND_GESTURE_MODE = new CaptureResult.Key<>("samsung.android.control.handGestureMode", Integer.class);
    /**
     * The hand gesture result is an int array and its mode is a single Integer. Each is fetched
     * separately with get.
     */
    @SamsungVendorKey
    public static final CaptureResult.Key<int[]> CONTROL_HAND_GESTURE_RESULT = new CaptureResult.Key<>("samsung.android.control.handGestureResult", int[].class);
    @SamsungVendorKey
    public static final CaptureResult.Key<Integer> CONTROL_HYPERLAPSE_STATE = new CaptureResult.Key<>("samsung.android.control.hyperlapseState", Integer.class);
    @SamsungVendorKey
    public static final CaptureResult.Key<Integer> CONTROL_HYPERLAPSE_TRIGGER = new CaptureResult.Key<>("samsung.android.control.hyperlapseTrigger", Integer.class);
    /**
     * Float keys, like this initial zoom ratio, return a boxed Float. A missing entry gives null,
     * which has to be handled before any arithmetic on the value.
     */
    @SamsungVendorKey
    public static final CaptureResult.Key<Float> CONTROL_INITIAL_ZOOM_RATIO = new CaptureResult.Key<>("samsung.android.control.initialZoomRatio", Float.class);
    @SamsungVendorKey
    public static final CaptureResult.Key<int[]> CONTROL_IR_LEDS = new CaptureResult.Key<>("samsung.android.control.irLeds", int[].class);
    @SamsungVendorKey
    public static final CaptureResult.Key<byte[]> CONTROL_ISP_TUNING_META_FOR_RAW = new CaptureResult.Key<>("samsung.android.control.ispTuningMetaForRaw", byte[].class);
    /**
     * The timestamp keys here and further down are Long values under vendor names. Because lookup
     * matches the full string, none of them is interchangeable with the platform's own timestamp
     * key.
     */
    @SamsungVendorKey
    public static final CaptureResult.Key<Long> CONTROL_LATEST_PREVIEW_TIMESTAMP = new CaptureResult.Key<>("samsung.android.control.latestPreviewTimestamp", Long.class);
    @SamsungVendorKey
    public static final CaptureResult.Key<Boolean> CONTROL_LENS_DIRTY_DETECT = new CaptureResult.Key<>("samsung.android.control.lensDirtyDetect", Boolean.class);
    @SamsungVendorKey
    public static final CaptureResult.Key<Integer> CONTROL_LENS_DISTORTION_CORRECTION_MODE = new CaptureResult.Key<>("samsung.android.control.lensDistortionCorrectionMode", Integer.class);
    @SamsungVendorKey
    public static final CaptureResult.Key<Integer> CONTROL_LENS_SUGGESTION = new CaptureResult.Key<>("samsung.android.control.lensSuggestion", Integer.class);
    @SamsungVendorKey
    public static final CaptureResult.Key<Integer> CONTROL_LIGHT_CONDITION = new CaptureResult.Key<>("samsung.android.control.lightCondition", Integer.class);
    @SamsungVendorKey
    public static final CaptureResult.Key<Integer> CONTROL_LIGHT_CONDITION_ENABLE_MODE = new CaptureResult.Key<>("samsung.android.control.lightConditionEnableMode", Integer.class);
    /**
     * The live HDR keys are a mode and a state, each Integer. Both are read from the same result
     * object, but this class does not check that they are consistent with each other.
     */
    @SamsungVendorKey
    public static final CaptureResult.Key<Integer> CONTROL_LIVE_HDR_MODE = new CaptureResult.Key<>("samsung.android.control.liveHdrMode", Integer.class);
    @SamsungVendorKey
    public static final CaptureResult.Key<Integer> CONTROL_LIVE_HDR_STATE = new CaptureResult.Key<>("samsung.android.control.liveHdrState", Integer.class);
    @SamsungVendorKey
    public static final CaptureResult.Key<Integer> CONTROL_METERING_MODE = new CaptureResult.Key<>("samsung.android.control.meteringMode", Integer.class);
    @SamsungVendorKey
    public static final CaptureResult.Key<Integer> CONTROL_MULTI_AF_MODE = new CaptureResult.Key<>("samsung.android.control.multiAfMode", Integer.class);
    /**
     * The multi-frame and multi-sensor lists use three different element types: byte, int and long
     * arrays. A caller reading them together must match each key to its own type.
     */
    @SamsungVendorKey
    public static final CaptureResult.Key<byte[]> CONTROL_MULTI_FRAME_EV_LIST = new CaptureResult.Key<>("samsung.android.control.multiFrameEvList", byte[].class);
    @SamsungVendorKey
    public static final CaptureResult.Key<int[]> CONTROL_MULTI_SENSOR_SENSITIVITY_LIST = new CaptureResult.Key<>("samsung.android.control.multiSensorSensitivityList", int[].class);
    @SamsungVendorKey
    public static final CaptureResult.Key<long[]> CONTROL_MULTI_EXPOSURE_TIME_LIST = new CaptureResult.Key<>("samsung.android.control.multiExposureTimeList", long[].class);
    /**
     * The multiview crop key holds MeteringRectangle regions. Its weights and bounds arrive as the
     * platform class decodes them.
     */
    @SamsungVendorKey
    public static final CaptureResult.Key<MeteringRectangle[]> CONTROL_MULTIVIEW_CROP_ROI = new CaptureResult.Key<>("samsung.android.control.multiviewCropRoi", MeteringRectangle[].class);
    /**
     * The natural blur tracking keys follow the same pattern as the auto framing ones above. Each
     * region key is a MeteringRectangle array paired by name with an Integer state key.
     */
    @SamsungVendorKey
    public static final CaptureResult.Key<MeteringRectangle[]> CONTROL_NATURAL_BLUR_TRACKING_REGIONS = new CaptureResult.Key<>("samsung.android.control.naturalBlurTrackingRegions", MeteringRectangle[].class);
    @SamsungVendorKey
    public static final CaptureResult.Key<Integer> CONTROL_NATURAL_BLUR_TRACKING_STATE = new CaptureResult.Key<>("samsung.android.control.naturalBlurTrackingState", Integer.class);
    @SamsungVendorKey
    public static final CaptureResult.Key<MeteringRectangle[]> CONTROL_NATURAL_BLUR_MANUAL_TRACKING_REGIONS = new CaptureResult.Key<>("samsung.android.control.naturalBlurManualTrackingRegions", MeteringRectangle[].class);
    @SamsungVendorKey
    public static final CaptureResult.Key<Integer> CONTROL_NIGHT_ICON_STATE = new CaptureResult.Key<>("samsung.android.control.nightIconState", Integer.class);
    @SamsungVendorKey
    public static final CaptureResult.Key<Integer> CONTROL_NIGHT_MODE_SUGGESTION = new CaptureResult.Key<>("samsung.android.control.nightModeSuggestion", Integer.class);
    @SamsungVendorKey
    public static final CaptureResult.Key<Float> CONTROL_NOISE_INDEX = new CaptureResult.Key<>("samsung.android.control.noiseIndex", Float.class);
    /**
     * The object detection trigger is decoded as rectangles, not as an Integer like the other
     * trigger keys in this class. A caller must read it as MeteringRectangle[].
     */
    @SamsungVendorKey
    public static final CaptureResult.Key<MeteringRectangle[]> CONTROL_OBJECT_DETECTION_RESULT = new CaptureResult.Key<>("samsung.android.control.objectDetectionResult", MeteringRectangle[].class);
    @SamsungVendorKey
    public static final CaptureResult.Key<MeteringRectangle[]> CONTROL_OBJECT_DETECTION_TRIGGER = new CaptureResult.Key<>("samsung.android.control.objectDetectionTrigger", MeteringRectangle[].class);
    @SamsungVendorKey
    public static final CaptureResult.Key<MeteringRectangle[]> CONTROL_OBJECT_TRACKING_REGIONS = new CaptureResult.Key<>("samsung.android.control.objectTrackingRegions", MeteringRectangle[].class);
    @SamsungVendorKey
    public static final CaptureResult.Key<Integer> CONTROL_OBJECT_TRACKING_STATE = new CaptureResult.Key<>("samsung.android.control.objectTrackingState", Integer.class);
    /**
     * Declaration order carries no meaning for lookup. Static initialisation order would matter
     * only if one constant referred to another, and none here do. This key's vendor name differs
     * from the platform edge mode entry, so the two read separate values.
     */
    @SamsungVendorKey
    public static final CaptureResult.Key<Integer> EDGE_MODE = new CaptureResult.Key<>("samsung.android.edge.mode", Integer.class);
    @SamsungVendorKey
    public static final CaptureResult.Key<Integer> CONTROL_OVER_HEAT_HINT = new CaptureResult.Key<>("samsung.android.control.overHeatHint", Integer.class);
    @SamsungVendorKey
    public static final CaptureResult.Key<Integer> CONTROL_PAF_MODE = new CaptureResult.Key<>("samsung.android.control.pafMode", Integer.class);
    @SamsungVendorKey
    public static final CaptureResult.Key<Integer> CONTROL_PERSONAL_PRESET_INDEX = new CaptureResult.Key<>("samsung.android.control.personalPresetIndex", Integer.class);
    /**
     * Read as an int array. How entries inside it are grouped is set by the writer, not checked
     * here.
     */
    @SamsungVendorKey
    public static final CaptureResult.Key<int[]> CONTROL_PET_DETECTION_INFO = new CaptureResult.Key<>("samsung.android.control.petDetectionInfo", int[].class);
    @SamsungVendorKey
    public static final CaptureResult.Key<Integer> CONTROL_PPP_TID = new CaptureResult.Key<>("samsung.android.control.pppTid", Integer.class);
    @SamsungVendorKey
    public static final CaptureResult.Key<Integer> CONTROL_RANGE_SENSOR_MODE = new CaptureResult.Key<>("samsung.android.control.rangeSensorMode", Integer.class);
    /**
     * Read as a long array, like the action shot and frc result keys. Element layout is outside
     * this class.
     */
    @SamsungVendorKey
    public static final CaptureResult.Key<long[]> CONTROL_RAPID_MOMENT_SCORE = new CaptureResult.Key<>("samsung.android.control.rapidMomentScore", long[].class);
    /**
     * The recording keys are all Integer values with separate entry names. The min and max fps
     * keys are read independently, and no ordering between them is enforced here.
     */
    @SamsungVendorKey
    public static final CaptureResult.Key<Integer> CONTROL_RECORDING_SUGGESTED_MOTION_SPEED_MODE = new CaptureResult.Key<>("samsung.android.control.recordingSuggestedMotionSpeedMode", Integer.class);
    @SamsungVendorKey
    public static final CaptureResult.Key<Integer> CONTROL_RECORDING_DR_MODE = new CaptureResult.Key<>("samsung.android.control.recordingDrMode", Integer.class);
    @SamsungVendorKey
    public static final CaptureResult.Key<Integer> CONTROL_RECORDING_EXTRA_MODE = new CaptureResult.Key<>("samsung.android.control.recordingExtraMode", Integer.class);
    @SamsungVendorKey
    public static final CaptureResult.Key<Integer> CONTROL_RECORDING_MAX_FPS = new CaptureResult.Key<>("samsung.android.control.recordingMaxFps", Integer.class);
    @SamsungVendorKey
    public static final CaptureResult.Key<Integer> CONTROL_RECORDING_MIN_FPS = new CaptureResult.Key<>("samsung.android.control.recordingMinFps", Integer.class);
    @SamsungVendorKey
    public static final CaptureResult.Key<Integer> CONTROL_RECORDING_MOTION_MODE = new CaptureResult.Key<>("samsung.android.control.recordingMotionMode", Integer.class);
    @SamsungVendorKey
    public static final CaptureResult.Key<Integer> CONTROL_RECORDING_MOTION_SPEED_MODE = new CaptureResult.Key<>("samsung.android.control.recordingMotionSpeedMode", Integer.class);
    @SamsungVendorKey
    public static final CaptureResult.Key<Integer> CONTROL_RECORDING_TRIGGER = new CaptureResult.Key<>("samsung.android.control.recordingTrigger", Integer.class);
    @SamsungVendorKey
    public static final CaptureResult.Key<Integer> CONTROL_REF_FRAME_INDEX = new CaptureResult.Key<>("samsung.android.control.refFrameIndex", Integer.class);
    @SamsungVendorKey
    public static final CaptureResult.Key<Integer> CONTROL_REPEATING_REQUEST_HINT = new CaptureResult.Key<>("samsung.android.control.repeatingRequestHint", Integer.class);
    /**
     * Long key. Keep it as a long so its upper bits are not lost.
     */
    @SamsungVendorKey
    public static final CaptureResult.Key<Long> CONTROL_REQUEST_BUILD_NUMBER = new CaptureResult.Key<>("samsung.android.control.requestBuildNumber", Long.class);
    @SamsungVendorKey
    public static final CaptureResult.Key<Integer> CONTROL_REQUEST_HINT = new CaptureResult.Key<>("samsung.android.control.requestHint", Integer.class);
    /**
     * Text-typed physical id, unlike the Integer capture physical id above. A missing entry gives
     * null.
     */
    @SamsungVendorKey
    public static final CaptureResult.Key<String> CONTROL_RUNNING_PHYSICAL_ID = new CaptureResult.Key<>("samsung.android.control.runningPhysicalId", String.class);
    /**
     * Read as a long array. Its slots are defined by the writer of the entry.
     */
    @SamsungVendorKey
    public static final CaptureResult.Key<long[]> CONTROL_SCENE_DETECTION_INFO = new CaptureResult.Key<>("samsung.android.control.sceneDetectionInfo", long[].class);
    @SamsungVendorKey
    public static final CaptureResult.Key<Integer> CONTROL_SHOOTING_MODE = new CaptureResult.Key<>("samsung.android.control.shootingMode", Integer.class);
    @SamsungVendorKey
    public static final CaptureResult.Key<Boolean> CONTROL_SHUTTER_NOTIFICATION = new CaptureResult.Key<>("samsung.android.control.shutterNotification", Boolean.class);
    /**
     * Long key read as a boxed 64-bit value. Callers should keep the full width.
     */
    @SamsungVendorKey
    public static final CaptureResult.Key<Long> CONTROL_SPECIAL_IMAGE_QUALITY_POLICY = new CaptureResult.Key<>("samsung.android.control.specialImageQualityPolicy", Long.class);
    @SamsungVendorKey
    public static final CaptureResult.Key<Integer> CONTROL_SSM_SHOT_MODE = new CaptureResult.Key<>("samsung.android.control.ssmShotMode", Integer.class);
    @SamsungVendorKey
    public static final CaptureResult.Key<Integer> CONTROL_SSRM_HINT = new CaptureResult.Key<>("samsung.android.control.ssrmHint", Integer.class);
    @SamsungVendorKey
    public static final CaptureResult.Key<Integer> CONTROL_STILL_CAPTURE_ANALYSIS = new CaptureResult.Key<>("samsung.android.control.stillCaptureAnalysis", Integer.class);
    @SamsungVendorKey
    public static final CaptureResult.Key<Integer> CONTROL_STILL_CAPTURE_PROGRESS = new CaptureResult.Key<>("samsung.android.control.stillCaptureProgress", Integer.class);
    @SamsungVendorKey
    public static final CaptureResult.Key<Long> CONTROL_SUB_STREAM_TIMESTAMP = new CaptureResult.Key<>("samsung.android.control.subStreamTimestamp", Long.class);
    /**
     * Read as an int array, separate from the pet and other detection keys.
     */
    @SamsungVendorKey
    public static final CaptureResult.Key<int[]> CONTROL_SUN_DETECTION_INFO = new CaptureResult.Key<>("samsung.android.control.sunDetectionInfo", int[].class);
    @SamsungVendorKey
    public static final CaptureResult.Key<Integer> CONTROL_SUPER_NIGHT_SHOT_MODE = new CaptureResult.Key<>("samsung.android.control.superNightShotMode", Integer.class);
    /**
     * The super slow motion keys are one region array and three Integer keys for mode, state and
     * trigger, each read on its own.
     */
    @SamsungVendorKey
    public static final CaptureResult.Key<MeteringRectangle[]> CONTROL_SUPER_SLOW_MOTION_AUTO_DETECT_REGIONS = new CaptureResult.Key<>("samsung.android.control.superSlowMotionAutoDetectRegions", MeteringRectangle[].class);
    @SamsungVendorKey
    public static final CaptureResult.Key<Integer> CONTROL_SUPER_SLOW_MOTION_MODE = new CaptureResult.Key<>("samsung.android.control.superSlowMotionMode", Integer.class);
    @SamsungVendorKey
    public static final CaptureResult.Key<Integer> CONTROL_SUPER_SLOW_MOTION_STATE = new CaptureResult.Key<>("samsung.android.control.superSlowMotionState", Integer.class);
    @SamsungVendorKey
    public static final CaptureResult.Key<Integer> CONTROL_SUPER_SLOW_MOTION_TRIGGER = new CaptureResult.Key<>("samsung.android.control.superSlowMotionTrigger", Integer.class);
    /**
     * The super video stabilization key is a Boolean. The next key is the only Byte-typed key in
     * the class, so its value is compared as a small number, not as true or false.
     */
    @SamsungVendorKey
    public static final CaptureResult.Key<Boolean> CONTROL_SW_SUPER_VIDEO_STABILIZATION = new CaptureResult.Key<>("samsung.android.control.swSuperVideoStabilization", Boolean.class);
    @SamsungVendorKey
    public static final CaptureResult.Key<Byte> CONTROL_SW_VIDEO_STABILIZATION = new CaptureResult.Key<>("samsung.android.control.swVideoStabilization", Byte.class);
    @SamsungVendorKey
    public static final CaptureResult.Key<Integer> CONTROL_TEXT_DETECTION_INFO = new CaptureResult.Key<>("samsung.android.control.textDetectionInfo", Integer.class);
    @SamsungVendorKey
    public static final CaptureResult.Key<Integer> CONTROL_TOUCH_AE_STATE = new CaptureResult.Key<>("samsung.android.control.touchAeState", Integer.class);
    @SamsungVendorKey
    public static final CaptureResult.Key<Integer> CONTROL_TRANSIENT_ACTION = new CaptureResult.Key<>("samsung.android.control.transientAction", Integer.class);
    @SamsungVendorKey
    public static final CaptureResult.Key<Integer> CONTROL_TRANSIENT_CAPTURE_ACTION = new CaptureResult.Key<>("samsung.android.control.transientCaptureAction", Integer.class);
    /**
     * The unihal mode and enable mode are separate Integer entries. The unihal-prefixed keys
     * further down use their own namespace segment in the entry name.
     */
    @SamsungVendorKey
    public static final CaptureResult.Key<Integer> CONTROL_UNIHAL_MODE = new CaptureResult.Key<>("samsung.android.control.unihalMode", Integer.class);
    @SamsungVendorKey
    public static final CaptureResult.Key<Integer> CONTROL_UNIHAL_ENABLE_MODE = new CaptureResult.Key<>("samsung.android.control.unihalEnableMode", Integer.class);
    @SamsungVendorKey
    public static final CaptureResult.Key<Boolean> CONTROL_VIDEO_BEAUTY_FACE = new CaptureResult.Key<>("samsung.android.control.videoBeautyFace", Boolean.class);
    @SamsungVendorKey
    public static final CaptureResult.Key<Integer> CONTROL_WB_LEVEL = new CaptureResult.Key<>("samsung.android.control.wbLevel", Integer.class);
    /**
     * The zoom jump target ratio is a Float. The zoom lock state and trigger that follow are
     * Integer.
     */
    @SamsungVendorKey
    public static final CaptureResult.Key<Float> CONTROL_ZOOM_JUMP_TARGET_RATIO = new CaptureResult.Key<>("samsung.android.control.zoomJumpTargetRatio", Float.class);
    @SamsungVendorKey
    public static final CaptureResult.Key<Integer> CONTROL_ZOOM_LOCK_STATE = new CaptureResult.Key<>("samsung.android.control.zoomLockState", Integer.class);
    @SamsungVendorKey
    public static final CaptureResult.Key<Integer> CONTROL_ZOOM_LOCK_TRIGGER = new CaptureResult.Key<>("samsung.android.control.zoomLockTrigger", Integer.class);
    /**
     * The depth keys are an Integer filter type and an int-array info entry, each read separately.
     */
    @SamsungVendorKey
    public static final CaptureResult.Key<Integer> DEPTH_FILTER_TYPE = new CaptureResult.Key<>("samsung.android.depth.filterType", Integer.class);
    @SamsungVendorKey
    public static final CaptureResult.Key<int[]> DEPTH_INFO = new CaptureResult.Key<>("samsung.android.depth.info", int[].class);
    /**
     * The two JPEG debug keys are byte payloads with different entry names and no link between
     * them here. The unique id that follows is read as text.
     */
    @SamsungVendorKey
    public static final CaptureResult.Key<byte[]> JPEG_IMAGE_DEBUG_INFO_APP4 = new CaptureResult.Key<>("samsung.android.jpeg.imageDebugInfoApp4", byte[].class);
    @SamsungVendorKey
    public static final CaptureResult.Key<byte[]> JPEG_IMAGE_DEBUG_INFO_APP5 = new CaptureResult.Key<>("samsung.android.jpeg.imageDebugInfoApp5", byte[].class);
    @SamsungVendorKey
    public static final CaptureResult.Key<String> JPEG_IMAGE_UNIQUE_ID = new CaptureResult.Key<>("samsung.android.jpeg.imageUniqueId", String.class);
    /**
     * The focus lens position keys are Integer. The stall variant is a separate entry and can be
     * present or missing on its own.
     */
    @SamsungVendorKey
    public static final CaptureResult.Key<Integer> LENS_FOCUS_LENS_POS = new CaptureResult.Key<>("samsung.android.lens.focusLensPos", Integer.class);
    @SamsungVendorKey
    public static final CaptureResult.Key<Integer> LENS_FOCUS_LENS_POS_STALL = new CaptureResult.Key<>("samsung.android.lens.focusLensPosStall", Integer.class);
    /**
     * Read as an int array. The focal length that follows is a single Integer.
     */
    @SamsungVendorKey
    public static final CaptureResult.Key<int[]> LENS_INFO_CURRENT_INFO = new CaptureResult.Key<>("samsung.android.lens.info.currentInfo", int[].class);
    @SamsungVendorKey
    public static final CaptureResult.Key<Integer> LENS_INFO_FOCAL_LENGTH_IN_35MM_FILM = new CaptureResult.Key<>("samsung.android.lens.info.focalLengthIn35mmFilm", Integer.class);
    /**
     * The ND filter hint and number are separate Integer entries.
     */
    @SamsungVendorKey
    public static final CaptureResult.Key<Integer> LENS_ND_FILTER_EV_HINT = new CaptureResult.Key<>("samsung.android.lens.ndFilterEvHint", Integer.class);
    @SamsungVendorKey
    public static final CaptureResult.Key<Integer> LENS_ND_FILTER_NUMBER = new CaptureResult.Key<>("samsung.android.lens.ndFilterNumber", Integer.class);
    @SamsungVendorKey
    public static final CaptureResult.Key<Integer> LENS_OPTICAL_STABILIZATION_OPERATION_MODE = new CaptureResult.Key<>("samsung.android.lens.opticalStabilizationOperationMode", Integer.class);
    /**
     * Rect-typed keys return a platform Rect object, or null when the entry is missing or the
     * lookup fails. This crop region is under the vendor name, so it does not read the platform
     * crop region entry.
     */
    @SamsungVendorKey
    public static final CaptureResult.Key<Rect> SCALER_BASE_IMAGE_COORDINATES = new CaptureResult.Key<>("samsung.android.scaler.baseImageCoordinates", Rect.class);
    @SamsungVendorKey
    public static final CaptureResult.Key<Integer> SCALER_FLIP_MODE = new CaptureResult.Key<>("samsung.android.scaler.flipMode", Integer.class);
    @SamsungVendorKey
    public static final CaptureResult.Key<Rect> SCALER_CROP_REGION = new CaptureResult.Key<>("samsung.android.scaler.cropRegion", Rect.class);
    /**
     * The only Size-typed key here. A caller gets width and height through the Size object once it
     * has checked for null.
     */
    @SamsungVendorKey
    public static final CaptureResult.Key<Size> SCALER_HIGHRES_RESULT_SIZE = new CaptureResult.Key<>("samsung.android.scaler.highresResultSize", Size.class);
    /**
     * Read as an int array, unlike the Rect-typed scaler keys around it.
     */
    @SamsungVendorKey
    public static final CaptureResult.Key<int[]> SCALER_RAW_SENSOR_INFO = new CaptureResult.Key<>("samsung.android.scaler.rawSensorInfo", int[].class);
    @SamsungVendorKey
    public static final CaptureResult.Key<Rect> SCALER_VALID_IMAGE_REGION = new CaptureResult.Key<>("samsung.android.scaler.validImageRegion", Rect.class);
    /**
     * Float ratio read under the vendor scaler name.
     */
    @SamsungVendorKey
    public static final CaptureResult.Key<Float> SCALER_ZOOM_RATIO = new CaptureResult.Key<>("samsung.android.scaler.zoomRatio", Float.class);
    /**
     * The sensor keys mix Integer, Long and array types. Exposure time internal and timestamp are
     * Long, and the rest up to multi luminances are Integer, except those declared as arrays.
     */
    @SamsungVendorKey
    public static final CaptureResult.Key<Integer> SENSOR_CAPTURE_EV = new CaptureResult.Key<>("samsung.android.sensor.captureEv", Integer.class);
    @SamsungVendorKey
    public static final CaptureResult.Key<Integer> SENSOR_CAPTURE_TOTAL_GAIN = new CaptureResult.Key<>("samsung.android.sensor.captureTotalGain", Integer.class);
    @SamsungVendorKey
    public static final CaptureResult.Key<Integer> SENSOR_DRC_RATIO = new CaptureResult.Key<>("samsung.android.sensor.drcRatio", Integer.class);
    @SamsungVendorKey
    public static final CaptureResult.Key<Long> SENSOR_EXPOSURE_TIME_INTERNAL = new CaptureResult.Key<>("samsung.android.sensor.exposureTimeInternal", Long.class);
    @SamsungVendorKey
    public static final CaptureResult.Key<Integer> SENSOR_SENSITIVITY_INTERNAL = new CaptureResult.Key<>("samsung.android.sensor.sensitivityInternal", Integer.class);
    @SamsungVendorKey
    public static final CaptureResult.Key<Integer> SENSOR_GYRO_STATE = new CaptureResult.Key<>("samsung.android.sensor.gyroState", Integer.class);
    @SamsungVendorKey
    public static final CaptureResult.Key<Integer> SENSOR_MULTI_FRAME_EV = new CaptureResult.Key<>("samsung.android.sensor.multiFrameEv", Integer.class);
    @SamsungVendorKey
    public static final CaptureResult.Key<Integer> SENSOR_PHOTO_DIODE_MONITORING_VALUE = new CaptureResult.Key<>("samsung.android.sensor.photoDiodeMonitoringValue", Integer.class);
    /**
     * Read as an int array. The single-luminance key below is a plain Integer.
     */
    @SamsungVendorKey
    public static final CaptureResult.Key<int[]> SENSOR_MULTI_LUMINANCES = new CaptureResult.Key<>("samsung.android.sensor.multiLuminances", int[].class);
    @SamsungVendorKey
    public static final CaptureResult.Key<Integer> SENSOR_SENSOR_FLIP_MODE = new CaptureResult.Key<>("samsung.android.sensor.sensorFlipMode", Integer.class);
    @SamsungVendorKey
    public static final CaptureResult.Key<Integer> SENSOR_SINGLE_LUMINANCE = new CaptureResult.Key<>("samsung.android.sensor.singleLuminance", Integer.class);
    /**
     * Read as an int array of EV values. Its length is set by the writer.
     */
    @SamsungVendorKey
    public static final CaptureResult.Key<int[]> SENSOR_SSHDR_EV = new CaptureResult.Key<>("samsung.android.sensor.sshdrEv", int[].class);
    @SamsungVendorKey
    public static final CaptureResult.Key<Integer> SENSOR_STREAM_TYPE = new CaptureResult.Key<>("samsung.android.sensor.streamType", Integer.class);
    @SamsungVendorKey
    public static final CaptureResult.Key<Long> SENSOR_TIMESTAMP = new CaptureResult.Key<>("samsung.android.sensor.timestamp", Long.class);
    /**
     * The WDR exposure times are a long array and the WDR sensitivities an int array. This class
     * does not check that their lengths match or that positions line up.
     */
    @SamsungVendorKey
    public static final CaptureResult.Key<long[]> SENSOR_WDR_EXPOSURE_TIME = new CaptureResult.Key<>("samsung.android.sensor.wdrExposureTime", long[].class);
    @SamsungVendorKey
    public static final CaptureResult.Key<int[]> SENSOR_WDR_SENSITIVITY = new CaptureResult.Key<>("samsung.android.sensor.wdrSensitivity", int[].class);
    /**
     * The gyro history and OIS hall keys are long arrays. The special scene AE and 3a extra info
     * keys that follow are int arrays. All four are read without checks on their layout.
     */
    @SamsungVendorKey
    public static final CaptureResult.Key<long[]> STATISTICS_GYRO_HISTORY_INFO = new CaptureResult.Key<>("samsung.android.statistics.gyroHistoryInfo", long[].class);
    @SamsungVendorKey
    public static final CaptureResult.Key<long[]> STATISTICS_OIS_HALL_INFO = new CaptureResult.Key<>("samsung.android.statistics.oisHallInfo", long[].class);
    @SamsungVendorKey
    public static final CaptureResult.Key<int[]> STATISTICS_SPECIAL_SCENE_AE = new CaptureResult.Key<>("samsung.android.statistics.specialSceneAe", int[].class);
    @SamsungVendorKey
    public static final CaptureResult.Key<int[]> STATISTICS_3A_EXTRA_INFO = new CaptureResult.Key<>("samsung.android.statistics.3aExtraInfo", int[].class);
    /**
     * From here on the keys use the unihal segment in their entry names. Lookups match that full
     * string, so these are separate entries from similarly named control keys above.
     */
    @SamsungVendorKey
    public static final CaptureResult.Key<Integer> UNIHAL_AE_EXPOSURE_COMPENSATION = new CaptureResult.Key<>("samsung.android.unihal.aeExposureCompensation", Integer.class);
    /**
     * The beauty effect keys are all Integer, each read as its own entry. A mode key sits among
     * the level keys.
     */
    @SamsungVendorKey
    public static final CaptureResult.Key<Integer> UNIHAL_BEAUTY_EFFECT_AUTOMATIC_LEVEL = new CaptureResult.Key<>("samsung.android.unihal.beautyEffectAutomaticLevel", Integer.class);
    @SamsungVendorKey
    public static final CaptureResult.Key<Integer> UNIHAL_BEAUTY_EFFECT_BRIGHTEN_LEVEL = new CaptureResult.Key<>("samsung.android.unihal.beautyEffectBrightenLevel", Integer.class);
    @SamsungVendorKey
    public static final CaptureResult.Key<Integer> UNIHAL_BEAUTY_EFFECT_EYE_LEVEL = new CaptureResult.Key<>("samsung.android.unihal.beautyEffectEyeLevel", Integer.class);
    @SamsungVendorKey
    public static final CaptureResult.Key<Integer> UNIHAL_BEAUTY_EFFECT_MODE = new CaptureResult.Key<>("samsung.android.unihal.beautyEffectMode", Integer.class);
    @SamsungVendorKey
    public static final CaptureResult.Key<Integer> UNIHAL_BEAUTY_EFFECT_SLIMFACE_LEVEL = new CaptureResult.Key<>("samsung.android.unihal.beautyEffectSlimFaceLevel", Integer.class);
    @SamsungVendorKey
    public static final CaptureResult.Key<Integer> UNIHAL_BEAUTY_EFFECT_SOFTEN_LEVEL = new CaptureResult.Key<>("samsung.android.unihal.beautyEffectSoftenLevel", Integer.class);
    /**
     * The document detection keys mix an Integer mode, a Long interval and a Point array for the
     * recognized region. The Point array is the only key in the class decoded into Point objects.
     */
    @SamsungVendorKey
    public static final CaptureResult.Key<Integer> UNIHAL_DOCUMENT_DETECTION_MODE = new CaptureResult.Key<>("samsung.android.unihal.documentDetectionMode", Integer.class);
    @SamsungVendorKey
    public static final CaptureResult.Key<Long> UNIHAL_DOCUMENT_DETECTION_INTERVAL = new CaptureResult.Key<>("samsung.android.unihal.documentDetectionInterval", Long.class);
    @SamsungVendorKey
    public static final CaptureResult.Key<Point[]> UNIHAL_DOCUMENT_DETECTION_RECOGNIZED_REGION = new CaptureResult.Key<>("samsung.android.unihal.documentDetectionRecognizedRegion", Point[].class);
    /**
     * The QR code keys mix an Integer mode and a Long interval.
     */
    @SamsungVendorKey
    public static final CaptureResult.Key<Integer> UNIHAL_QR_CODE_DETECTION_MODE = new CaptureResult.Key<>("samsung.android.unihal.qrCodeDetectionMode", Integer.class);
    @SamsungVendorKey
    public static final CaptureResult.Key<Long> UNIHAL_QR_CODE_DETECTION_INTERVAL = new CaptureResult.Key<>("samsung.android.unihal.qrCodeDetectionInterval", Long.class);
    /**
     * The recognized data is a String array and the recognized regions are a MeteringRectangle
     * array. Nothing in this class ties element i of one to element i of the other.
     */
    @SamsungVendorKey
    public static final CaptureResult.Key<String[]> UNIHAL_QR_CODE_DETECTION_RECOGNIZED_DATA = new CaptureResult.Key<>("samsung.android.unihal.qrCodeDetectionRecognizedData", String[].class);
    @SamsungVendorKey
    public static final CaptureResult.Key<MeteringRectangle[]> UNIHAL_QR_CODE_DETECTION_RECOGNIZED_REGIONS = new CaptureResult.Key<>("samsung.android.unihal.qrCodeDetectionRecognizedRegions", MeteringRectangle[].class);
    /**
     * Read as an int array, separate from the detect mode key that follows.
     */
    @SamsungVendorKey
    public static final CaptureResult.Key<int[]> UNIHAL_STATISTICS_BEAUTY_FACES = new CaptureResult.Key<>("samsung.android.unihal.statisticsBeautyFaces", int[].class);
    @SamsungVendorKey
    public static final CaptureResult.Key<Integer> UNIHAL_STATISTICS_BEAUTY_FACE_DETECT_MODE = new CaptureResult.Key<>("samsung.android.unihal.statisticsBeautyFaceDetectMode", int.class);
    /**
     * The plus mode and the video mode keys that follow are Integer entries, each fetched
     * separately.
     */
    @SamsungVendorKey
    public static final CaptureResult.Key<Integer> UNIHAL_PLUS_MODE = new CaptureResult.Key<>("samsung.android.unihal.plusMode", Integer.class);
    @SamsungVendorKey
    public static final CaptureResult.Key<Integer> UNIHAL_VIDEO_AUTO_FRAMING_MODE = new CaptureResult.Key<>("samsung.android.unihal.videoAutoFramingMode", Integer.class);
    @SamsungVendorKey
    public static final CaptureResult.Key<Integer> UNIHAL_VIDEO_BEAUTY_LEVEL = new CaptureResult.Key<>("samsung.android.unihal.videoBeautyLevel", Integer.class);
    @SamsungVendorKey
    public static final CaptureResult.Key<Integer> UNIHAL_VIDEO_BOKEH_LEVEL = new CaptureResult.Key<>("samsung.android.unihal.videoBokehLevel", Integer.class);
    @SamsungVendorKey
    public static final CaptureResult.Key<Integer> UNIHAL_VIDEO_BOKEH_MODE = new CaptureResult.Key<>("samsung.android.unihal.videoBokehMode", Integer.class);
    @SamsungVendorKey
    public static final CaptureResult.Key<Integer> UNIHAL_VIDEO_MODE = new CaptureResult.Key<>("samsung.android.unihal.videoMode", Integer.class);
    /**
     * The video segmentation keys are Integer except the RGB value, which is an int array whose
     * length is set by the writer.
     */
    @SamsungVendorKey
    public static final CaptureResult.Key<Integer> UNIHAL_VIDEO_SEGMENTATION_BG_IMG_NUM = new CaptureResult.Key<>("samsung.android.unihal.videoSegmentationBgImgNum", Integer.class);
    @SamsungVendorKey
    public static final CaptureResult.Key<Integer> UNIHAL_VIDEO_SEGMENTATION_BLUR_LEVEL = new CaptureResult.Key<>("samsung.android.unihal.videoSegmentationBlurLevel", Integer.class);
    @SamsungVendorKey
    public static final CaptureResult.Key<Integer> UNIHAL_VIDEO_SEGMENTATION_MODE = new CaptureResult.Key<>("samsung.android.unihal.videoSegmentationMode", Integer.class);
    @SamsungVendorKey
    public static final CaptureResult.Key<Integer> UNIHAL_VIDEO_SEGMENTATION_ONLY_ME_MODE = new CaptureResult.Key<>("samsung.android.unihal.videoSegmentationOnlyMeMode", Integer.class);
    @SamsungVendorKey
    public static final CaptureResult.Key<int[]> UNIHAL_VIDEO_SEGMENTATION_RGB_VALUE = new CaptureResult.Key<>("samsung.android.unihal.videoSegmentationRgbValue", int[].class);
    /**
     * Last key in the catalog. Any new key belongs above get and should follow the same
     * annotation, name and type pattern.
     */
    @SamsungVendorKey
    public static final CaptureResult.Key<Integer> UNIHAL_VIDEO_VDIS_MODE = new CaptureResult.Key<>("samsung.android.unihal.videoVdisMode", Integer.class);

    /**
     * Generic reader. The type parameter comes from the key, so get(result, SCALER_ZOOM_RATIO)
     * returns a Float without a cast. Null is returned in four cases: the result is null, the key
     * is null, the entry is missing, or the lookup throws. Only the first, second and fourth write
     * a log line. For example, get(null, CONTROL_BOKEH_STATE) logs the result-null message and
     * returns null without reading anything.
     */
    public static <T> T get(CaptureResult captureResult, CaptureResult.Key<T> key) {
        // The result is checked before the key, so when both are null only the result-null message
        // is logged.
        if (captureResult == null) {
            Log.e(TAG, "can't get value because captureResult must not be null.");
            return null;
        } else if (key != null) {
            // Starts as null so that when the lookup throws, control falls through to the return
            // with null still in place.
            T result = null;
            try {
                // The platform call returns null when the result has no entry with this name, so
                // an unset key and a successful read both reach the return without logging.
                result = captureResult.get(key);
            } catch (Exception e) {
                // The catch covers every Exception subtype, not only the one named in the message.
                // It logs the key and the exception text, and result keeps its initial null.
                // Throwables that are not Exceptions, such as Errors, are not caught and propagate
                // to the caller.
                Log.e(TAG, "UnsupportedOperationException - " + key + " is not supported - " + e);
            }
            // A caller cannot tell a missing entry from a failed lookup by the return value. Only
            // the log shows which one happened.
            return result;
        } else {
            // Reached only when the result is non-null and the key is null. It logs and returns
            // null without touching the result.
            Log.e(TAG, "can't get value because key must not be null.");
            return null;
        }
    }
}
