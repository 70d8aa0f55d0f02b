/*
 * Declares vendor-specific camera characteristic keys as typed constants and offers two static
 * helpers for reading them. The get helper wraps CameraCharacteristics.get and turns null
 * arguments or any exception during the read into a logged null result, so callers only ever need
 * to check for null. The getAvailableSessionKeys helper finds a vendor method on
 * CameraCharacteristics by reflection and hands it the REQUEST_AVAILABLE_SESSION_KEYS constant to
 * obtain capture request keys. The shown members are static constants and stateless static
 * methods, so no call order is required.
 */
package com.samsung.android.camera.core2.local.vendorkey;

import android.graphics.Rect;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CaptureRequest;
import android.hardware.camera2.params.BlackLevelPattern;
import android.util.Log;
import android.util.Size;

import app.camera.CompatUtils;

import java.lang.reflect.Method;
import java.util.List;

/**
 * Every member shown is static, so callers use the constants and helpers without creating an
 * instance. Each key pairs a dotted metadata name with a Class token, and that token fixes the
 * Java type that get returns for the key.
 */
public final class SemCameraCharacteristics extends SemCameraMetadata {
    /**
     * The name string has to match, character for character, the entry name the device publishes
     * in its characteristics. A misspelled name does not fail when the key is built here; it only
     * shows up later as a null from get. The int[].class token types the result, so get(chars,
     * CONTROL_AE_AVAILABLE_MODES) yields an int[] with no cast.
     */
    @SamsungVendorKey
    public static final CameraCharacteristics.Key<int[]> CONTROL_AE_AVAILABLE_MODES = new CameraCharacteristics.Key<>("samsung.android.control.aeAvailableModes", int[].class);
    @SamsungVendorKey
    public static final CameraCharacteristics.Key<int[]> CONTROL_AF_AVAILABLE_MODES = new CameraCharacteristics.Key<>("samsung.android.control.afAvailableModes", int[].class);
    /**
     * These fps keys are typed as flat int[] arrays. Nothing in this class splits them into pairs
     * or ranges, so get returns the raw array and callers must apply their own layout to it.
     */
    @SamsungVendorKey
    public static final CameraCharacteristics.Key<int[]> CONTROL_AVAILABLE_BURST_SHOT_FPS = new CameraCharacteristics.Key<>("samsung.android.control.availableBurstShotFps", int[].class);
    @SamsungVendorKey
    public static final CameraCharacteristics.Key<int[]> CONTROL_AVAILABLE_CALLBACK_STREAM_FPS = new CameraCharacteristics.Key<>("samsung.android.control.availableCallbackStreamFps", int[].class);
    @SamsungVendorKey
    public static final CameraCharacteristics.Key<int[]> CONTROL_AVAILABLE_EFFECTS = new CameraCharacteristics.Key<>("samsung.android.control.availableEffects", int[].class);
    @SamsungVendorKey
    public static final CameraCharacteristics.Key<int[]> CONTROL_AVAILABLE_FACE_LOCK_FPS_RANGE = new CameraCharacteristics.Key<>("samsung.android.control.availableFaceLockFpsRange", int[].class);
    @SamsungVendorKey
    public static final CameraCharacteristics.Key<int[]> CONTROL_AVAILABLE_HAL_FRC_FPS = new CameraCharacteristics.Key<>("samsung.android.control.availableHalFrcFps", int[].class);
    @SamsungVendorKey
    public static final CameraCharacteristics.Key<int[]> CONTROL_AVAILABLE_FEATURES = new CameraCharacteristics.Key<>("samsung.android.control.availableFeatures", int[].class);
    /**
     * This key is typed as a boxed Integer, not int[]. get returns null when the entry is absent
     * or the read fails, so assigning the result straight to an int throws NullPointerException on
     * unboxing.
     */
    @SamsungVendorKey
    public static final CameraCharacteristics.Key<Integer> CONTROL_AVAILABLE_EXTERNAL_LENS_TYPES = new CameraCharacteristics.Key<>("samsung.android.control.availableExternalLensTypes", Integer.class);
    /**
     * The float[] token means the value comes back as a primitive float array. No range check or
     * ordering is applied here.
     */
    @SamsungVendorKey
    public static final CameraCharacteristics.Key<float[]> CONTROL_AVAILABLE_PHOTO_NIGHT_ZOOM_RATIO_RANGE = new CameraCharacteristics.Key<>("samsung.android.control.availablePhotoNightZoomRatioRange", float[].class);
    @SamsungVendorKey
    public static final CameraCharacteristics.Key<int[]> CONTROL_AWB_AVAILABLE_MODES = new CameraCharacteristics.Key<>("samsung.android.control.awbAvailableModes", int[].class);
    @SamsungVendorKey
    public static final CameraCharacteristics.Key<int[]> CONTROL_COLOR_SPACE_AVAILABLE_MODES = new CameraCharacteristics.Key<>("samsung.android.control.colorSpaceAvailableModes", int[].class);
    @SamsungVendorKey
    public static final CameraCharacteristics.Key<int[]> CONTROL_COLOR_TEMPERATURE_RANGE = new CameraCharacteristics.Key<>("samsung.android.control.colorTemperatureRange", int[].class);
    @SamsungVendorKey
    public static final CameraCharacteristics.Key<int[]> CONTROL_EFFECT_AE_AVAILABLE_TARGET_FPS_RANGES = new CameraCharacteristics.Key<>("samsung.android.control.effectAeAvailableTargetFpsRanges", int[].class);
    @SamsungVendorKey
    public static final CameraCharacteristics.Key<int[]> CONTROL_HAND_GESTURE_AVAILABLE_TYPES = new CameraCharacteristics.Key<>("samsung.android.control.handGestureAvailableTypes", int[].class);
    @SamsungVendorKey
    public static final CameraCharacteristics.Key<int[]> CONTROL_LENS_DISTORTION_CORRECTION_AVAILABLE_MODES = new CameraCharacteristics.Key<>("samsung.android.control.lensDistortionCorrectionAvailableModes", int[].class);
    @SamsungVendorKey
    public static final CameraCharacteristics.Key<int[]> CONTROL_LIVE_HDR_AVAILABLE_MODES = new CameraCharacteristics.Key<>("samsung.android.control.liveHdrAvailableModes", int[].class);
    /**
     * The two EV compensation list keys here and at 55 are both float[] and are read
     * independently. Neither depends on the other inside this class.
     */
    @SamsungVendorKey
    public static final CameraCharacteristics.Key<float[]> CONTROL_LL_HDR_EV_COMPENSATION_LIST = new CameraCharacteristics.Key<>("samsung.android.control.llHdrEvCompensationList", float[].class);
    @SamsungVendorKey
    public static final CameraCharacteristics.Key<int[]> CONTROL_METERING_AVAILABLE_MODES = new CameraCharacteristics.Key<>("samsung.android.control.meteringAvailableMode", int[].class);
    @SamsungVendorKey
    public static final CameraCharacteristics.Key<float[]> CONTROL_MF_HDR_EV_COMPENSATION_LIST = new CameraCharacteristics.Key<>("samsung.android.control.mfHdrEvCompensationList", float[].class);
    @SamsungVendorKey
    public static final CameraCharacteristics.Key<int[]> CONTROL_MULTI_AF_AVAILABLE_MODES = new CameraCharacteristics.Key<>("samsung.android.control.multiAfAvailableModes", int[].class);
    /**
     * This is a boxed Boolean, so a device without the entry gives null from get, not false. Code
     * written as if (get(...)) would then throw NullPointerException on unboxing.
     */
    @SamsungVendorKey
    public static final CameraCharacteristics.Key<Boolean> CONTROL_PAF_AVAILABLE = new CameraCharacteristics.Key<>("samsung.android.control.pafAvailableMode", Boolean.class);
    /**
     * This String[] key is returned exactly as stored, and this class attaches no meaning to its
     * entries.
     */
    @SamsungVendorKey
    public static final CameraCharacteristics.Key<String[]> CONTROL_PET_DETECTOR_VERSION_INFO = new CameraCharacteristics.Key<>("samsung.android.control.petDetectorVersionInfo", String[].class);
    @SamsungVendorKey
    public static final CameraCharacteristics.Key<int[]> CONTROL_RECORDING_MOTION_SPEED_AVAILABLE_MODES = new CameraCharacteristics.Key<>("samsung.android.control.recordingMotionSpeedAvailableModes", int[].class);
    @SamsungVendorKey
    public static final CameraCharacteristics.Key<int[]> CONTROL_SDK_AVAILABLE_FEATURES = new CameraCharacteristics.Key<>("samsung.android.control.sdkAvailableFeatures", int[].class);
    @SamsungVendorKey
    public static final CameraCharacteristics.Key<int[]> CONTROL_SPECIAL_FUNCTIONS_AVAILABLE_FPS_RANGES = new CameraCharacteristics.Key<>("samsung.android.control.specialFunctionsAvailableFpsRanges", int[].class);
    @SamsungVendorKey
    public static final CameraCharacteristics.Key<int[]> CONTROL_SSM_RECORDABLE_IMAGE_COUNT = new CameraCharacteristics.Key<>("samsung.android.control.ssmRecordableImageCount", int[].class);
    @SamsungVendorKey
    public static final CameraCharacteristics.Key<int[]> CONTROL_WB_LEVEL_RANGE = new CameraCharacteristics.Key<>("samsung.android.control.wbLevelRange", int[].class);
    /**
     * This key's configurations come back as a flat int[] rather than a platform
     * StreamConfigurationMap. Any grouping of the numbers into entries is left to the caller.
     */
    @SamsungVendorKey
    public static final CameraCharacteristics.Key<int[]> DEPTH_AVAILABLE_DEPTH_STREAM_CONFIGURATIONS = new CameraCharacteristics.Key<>("samsung.android.depth.availableDepthStreamConfigurations", int[].class);
    /**
     * This byte[] key carries an opaque blob that nothing in this class parses. The same holds for
     * the other byte[] keys at 79, 87 and 171.
     */
    @SamsungVendorKey
    public static final CameraCharacteristics.Key<byte[]> DEPTH_CALIBRATION = new CameraCharacteristics.Key<>("samsung.android.depth.calibration", byte[].class);
    /**
     * This key is typed as an array of android.util.Size, not raw ints. If the framework cannot
     * read the entry as that type and throws, get logs the exception and returns null.
     */
    @SamsungVendorKey
    public static final CameraCharacteristics.Key<Size[]> JPEG_AVAILABLE_THUMBNAIL_SIZES = new CameraCharacteristics.Key<>("samsung.android.jpeg.availableThumbnailSizes", Size[].class);
    @SamsungVendorKey
    public static final CameraCharacteristics.Key<byte[]> JPEG_ICC_PROFILE = new CameraCharacteristics.Key<>("samsung.android.jpeg.iccProfile", byte[].class);
    @SamsungVendorKey
    public static final CameraCharacteristics.Key<int[]> LENS_INFO_AVAILABLE_OPTICAL_STABILIZATION_OPERATION_MODES = new CameraCharacteristics.Key<>("samsung.android.lens.info.availableOpticalStabilizationOperationMode", int[].class);
    @SamsungVendorKey
    public static final CameraCharacteristics.Key<int[]> LENS_INFO_FOCUS_LENS_INFO = new CameraCharacteristics.Key<>("samsung.android.lens.info.focusLensInfo", int[].class);
    @SamsungVendorKey
    public static final CameraCharacteristics.Key<float[]> LENS_INFO_HORIZONTAL_VIEW_ANGLES = new CameraCharacteristics.Key<>("samsung.android.lens.info.horizontalViewAngles", float[].class);
    @SamsungVendorKey
    public static final CameraCharacteristics.Key<byte[]> LOGICAL_MULTI_CAMERA_DUAL_CALIBRATION = new CameraCharacteristics.Key<>("samsung.android.logicalMultiCamera.dualCalibration", byte[].class);
    /**
     * This single String key is read as one value, while the neighbouring key at 91 is a String[].
     * Using the wrong one of these two constants changes the result type at compile time.
     */
    @SamsungVendorKey
    public static final CameraCharacteristics.Key<String> LOGICAL_MULTI_CAMERA_MAIN_PHYSICAL_ID = new CameraCharacteristics.Key<>("samsung.android.logicalMultiCamera.masterPhysicalId", String.class);
    @SamsungVendorKey
    public static final CameraCharacteristics.Key<String[]> LOGICAL_MULTI_CAMERA_PHYSICAL_DEVICES = new CameraCharacteristics.Key<>("samsung.android.logicalMultiCamera.physicalDevices", String[].class);
    /**
     * get never reads this key. getAvailableSessionKeys passes it to the reflected method, which
     * returns a List of CaptureRequest keys even though the key itself is declared as int[].
     */
    @SamsungVendorKey
    public static final CameraCharacteristics.Key<int[]> REQUEST_AVAILABLE_SESSION_KEYS = new CameraCharacteristics.Key<>("samsung.android.request.availableSessionKeys", int[].class);
    /**
     * The many scaler stream configuration keys from here to 151 share one shape, a flat int[].
     * get hands each one back unchanged and does no filtering by format or size.
     */
    @SamsungVendorKey
    public static final CameraCharacteristics.Key<int[]> SCALER_AVAILABLE_CROP_PICTURE_STREAM_CONFIGURATIONS = new CameraCharacteristics.Key<>("samsung.android.scaler.availableCropPictureStreamConfigurations", int[].class);
    @SamsungVendorKey
    public static final CameraCharacteristics.Key<int[]> SCALER_AVAILABLE_CROP_PREVIEW_STREAM_CONFIGURATIONS = new CameraCharacteristics.Key<>("samsung.android.scaler.availableCropPreviewStreamConfigurations", int[].class);
    @SamsungVendorKey
    public static final CameraCharacteristics.Key<int[]> SCALER_AVAILABLE_CROP_TETRA_PICTURE_STREAM_CONFIGURATIONS = new CameraCharacteristics.Key<>("samsung.android.scaler.availableCropTetraPictureStreamConfigurations", int[].class);
    @SamsungVendorKey
    public static final CameraCharacteristics.Key<int[]> SCALER_AVAILABLE_FULL_PICTURE_STREAM_CONFIGURATIONS = new CameraCharacteristics.Key<>("samsung.android.scaler.availableFullPictureStreamConfigurations", int[].class);
    @SamsungVendorKey
    public static final CameraCharacteristics.Key<int[]> SCALER_AVAILABLE_FULL_PREVIEW_STREAM_CONFIGURATIONS = new CameraCharacteristics.Key<>("samsung.android.scaler.availableFullPreviewStreamConfigurations", int[].class);
    @SamsungVendorKey
    public static final CameraCharacteristics.Key<int[]> SCALER_AVAILABLE_FULL_TETRA_PICTURE_STREAM_CONFIGURATIONS = new CameraCharacteristics.Key<>("samsung.android.scaler.availableFullTetraPictureStreamConfigurations", int[].class);
    @SamsungVendorKey
    public static final CameraCharacteristics.Key<int[]> SCALER_AVAILABLE_FUSION_HIGHRES_STREAM_CONFIGURATIONS = new CameraCharacteristics.Key<>("samsung.android.scaler.availableFusionHighresStreamConfigurations", int[].class);
    @SamsungVendorKey
    public static final CameraCharacteristics.Key<int[]> SCALER_AVAILABLE_HIGHRES_YUV_STREAM_CONFIGURATIONS = new CameraCharacteristics.Key<>("samsung.android.scaler.availableHighresYuvStreamConfigurations", int[].class);
    @SamsungVendorKey
    public static final CameraCharacteristics.Key<int[]> SCALER_AVAILABLE_HIGHRES_RAW_STREAM_CONFIGURATIONS = new CameraCharacteristics.Key<>("samsung.android.scaler.availableHighresRawStreamConfigurations", int[].class);
    @SamsungVendorKey
    public static final CameraCharacteristics.Key<int[]> SCALER_AVAILABLE_AI_FUSION_HIGHRES_RAW_STREAM_CONFIGURATIONS = new CameraCharacteristics.Key<>("samsung.android.scaler.availableAiFusionHighresRawStreamConfigurations", int[].class);
    @SamsungVendorKey
    public static final CameraCharacteristics.Key<int[]> SCALER_AVAILABLE_EXPERT_RAW_HIGHRES_RAW_STREAM_CONFIGURATIONS = new CameraCharacteristics.Key<>("samsung.android.scaler.availableExpertRawHighresRawStreamConfigurations", int[].class);
    @SamsungVendorKey
    public static final CameraCharacteristics.Key<int[]> SCALER_AVAILABLE_PRO_RAW_STREAM_CONFIGURATIONS = new CameraCharacteristics.Key<>("samsung.android.scaler.availableProRawStreamConfigurations", int[].class);
    @SamsungVendorKey
    public static final CameraCharacteristics.Key<int[]> SCALER_AVAILABLE_HIGH_SPEED_VIDEO_CONFIGURATIONS = new CameraCharacteristics.Key<>("samsung.android.scaler.availableHighSpeedVideoConfigurations", int[].class);
    @Deprecated
    @SamsungVendorKey
    public static final CameraCharacteristics.Key<Float> SCALER_AVAILABLE_MAX_DIGITAL_ZOOM = new CameraCharacteristics.Key<>("samsung.android.scaler.availableMaxDigitalZoom", Float.class);
    @SamsungVendorKey
    public static final CameraCharacteristics.Key<float[]> SCALER_AVAILABLE_MAX_DIGITAL_ZOOM_LIST = new CameraCharacteristics.Key<>("samsung.android.scaler.availableMaxDigitalZoomList", float[].class);
    /**
     * As at 121, this deprecated single-value key has a float[] list counterpart, declared at 129.
     */
    @Deprecated
    @SamsungVendorKey
    public static final CameraCharacteristics.Key<Float> SCALER_AVAILABLE_MIN_DIGITAL_ZOOM = new CameraCharacteristics.Key<>("samsung.android.scaler.availableMinDigitalZoom", Float.class);
    @SamsungVendorKey
    public static final CameraCharacteristics.Key<float[]> SCALER_AVAILABLE_MIN_DIGITAL_ZOOM_LIST = new CameraCharacteristics.Key<>("samsung.android.scaler.availableMinDigitalZoomList", float[].class);
    @SamsungVendorKey
    public static final CameraCharacteristics.Key<int[]> SCALER_AVAILABLE_REMOSAIC_CROP_CAPABILITIES = new CameraCharacteristics.Key<>("samsung.android.scaler.availableRemosaicCropCapabilities", int[].class);
    @SamsungVendorKey
    public static final CameraCharacteristics.Key<int[]> SCALER_AVAILABLE_PICTURE_STREAM_CONFIGURATIONS = new CameraCharacteristics.Key<>("samsung.android.scaler.availablePictureStreamConfigurations", int[].class);
    @SamsungVendorKey
    public static final CameraCharacteristics.Key<int[]> SCALER_AVAILABLE_SUB_PICTURE_STREAM_CONFIGURATIONS = new CameraCharacteristics.Key<>("samsung.android.scaler.availableSubPictureStreamConfigurations", int[].class);
    @SamsungVendorKey
    public static final CameraCharacteristics.Key<int[]> SCALER_AVAILABLE_PREVIEW_STREAM_CONFIGURATIONS = new CameraCharacteristics.Key<>("samsung.android.scaler.availablePreviewStreamConfigurations", int[].class);
    @SamsungVendorKey
    public static final CameraCharacteristics.Key<int[]> SCALER_AVAILABLE_SUPER_NIGHT_RAW_STREAM_CONFIGURATIONS = new CameraCharacteristics.Key<>("samsung.android.scaler.availableSuperNightRawStreamConfigurations", int[].class);
    @SamsungVendorKey
    public static final CameraCharacteristics.Key<int[]> SCALER_AVAILABLE_SUPER_RESOLUTION_RAW_STREAM_CONFIGURATIONS = new CameraCharacteristics.Key<>("samsung.android.scaler.availableSuperResolutionRawStreamConfigurations", int[].class);
    @SamsungVendorKey
    public static final CameraCharacteristics.Key<int[]> SCALER_AVAILABLE_TETRA_PICTURE_STREAM_CONFIGURATIONS = new CameraCharacteristics.Key<>("samsung.android.scaler.availableTetraPictureStreamConfigurations", int[].class);
    @SamsungVendorKey
    public static final CameraCharacteristics.Key<int[]> SCALER_AVAILABLE_THUMBNAIL_STREAM_CONFIGURATIONS = new CameraCharacteristics.Key<>("samsung.android.scaler.availableThumbnailStreamConfigurations", int[].class);
    @SamsungVendorKey
    public static final CameraCharacteristics.Key<int[]> SCALER_AVAILABLE_UDC_RAW_STREAM_CONFIGURATIONS = new CameraCharacteristics.Key<>("samsung.android.scaler.availableUdcRawStreamConfigurations", int[].class);
    @SamsungVendorKey
    public static final CameraCharacteristics.Key<int[]> SCALER_AVAILABLE_VIDEO_BEAUTY_CONFIGURATIONS = new CameraCharacteristics.Key<>("samsung.android.scaler.availableVideoBeautyConfigurations", int[].class);
    @SamsungVendorKey
    public static final CameraCharacteristics.Key<int[]> SCALER_AVAILABLE_VIDEO_CONFIGURATIONS = new CameraCharacteristics.Key<>("samsung.android.scaler.availableVideoConfigurations", int[].class);
    @SamsungVendorKey
    public static final CameraCharacteristics.Key<int[]> SCALER_FLIP_AVAILABLE_MODES = new CameraCharacteristics.Key<>("samsung.android.scaler.flipAvailableModes", int[].class);
    /**
     * This key holds one Size, not an array, so get returns a single android.util.Size or null.
     */
    @SamsungVendorKey
    public static final CameraCharacteristics.Key<Size> SCALER_MULTI_CALIBRATION_CAPTURE_SIZE = new CameraCharacteristics.Key<>("samsung.android.scaler.multiCalibrationCaptureSize", Size.class);
    @SamsungVendorKey
    public static final CameraCharacteristics.Key<int[]> SCALER_RAW_SENSOR_INFO = new CameraCharacteristics.Key<>("samsung.android.scaler.rawSensorInfo", int[].class);
    /**
     * This key is a boxed Float, so the null-unboxing caveat given for the Integer keys applies
     * here too.
     */
    @SamsungVendorKey
    public static final CameraCharacteristics.Key<Float> SCALER_ZOOM_MAP_RATIO = new CameraCharacteristics.Key<>("samsung.android.scaler.zoomMapRatio", Float.class);
    /**
     * This key reuses the platform BlackLevelPattern type, so its value comes back as that object
     * rather than raw ints.
     */
    @SamsungVendorKey
    public static final CameraCharacteristics.Key<BlackLevelPattern> SENSOR_BLACK_LEVEL_PATTERN = new CameraCharacteristics.Key<>("samsung.android.sensor.blackLevelPattern", BlackLevelPattern.class);
    /**
     * The crop active array key here and the full active array key at 169 both come back as
     * android.graphics.Rect. Each is a separate entry, and neither is computed from the other in
     * this class.
     */
    @SamsungVendorKey
    public static final CameraCharacteristics.Key<Rect> SENSOR_INFO_CROP_ACTIVE_ARRAY_SIZE = new CameraCharacteristics.Key<>("samsung.android.sensor.info.cropActiveArraySize", Rect.class);
    /**
     * This key is typed long[], so the exposure values are returned as primitive longs. No unit
     * conversion happens here.
     */
    @SamsungVendorKey
    public static final CameraCharacteristics.Key<long[]> SENSOR_INFO_EXPOSURE_TIME_RANGE = new CameraCharacteristics.Key<>("samsung.android.sensor.info.exposureTimeRange", long[].class);
    /**
     * This key is a boxed Integer that is null when the entry is absent, as with the other Integer
     * keys.
     */
    @SamsungVendorKey
    public static final CameraCharacteristics.Key<Integer> SENSOR_INFO_PHYSICAL_TYPE  = new CameraCharacteristics.Key<>("samsung.android.sensor.info.physicalType", Integer.class);
    @SamsungVendorKey
    public static final CameraCharacteristics.Key<Rect> SENSOR_INFO_FULL_ACTIVE_ARRAY_SIZE = new CameraCharacteristics.Key<>("samsung.android.sensor.info.fullActiveArraySize", Rect.class);
    @SamsungVendorKey
    public static final CameraCharacteristics.Key<byte[]> SENSOR_INFO_INTRINSIC_CALIBRATION = new CameraCharacteristics.Key<>("samsung.android.sensor.info.intrinsicCalibration", byte[].class);
    /**
     * This key is a flat int[], and any minimum or maximum ordering inside it is not checked here.
     */
    @SamsungVendorKey
    public static final CameraCharacteristics.Key<int[]> SENSOR_INFO_SENSITIVITY_RANGE = new CameraCharacteristics.Key<>("samsung.android.sensor.info.sensitivityRange", int[].class);
    @SamsungVendorKey
    public static final CameraCharacteristics.Key<String[]> SENSOR_INFO_SENSOR_NAME = new CameraCharacteristics.Key<>("samsung.android.sensor.info.sensorName", String[].class);
    /**
     * This is a single boxed Integer. A caller that unboxes it must handle null first.
     */
    @SamsungVendorKey
    public static final CameraCharacteristics.Key<Integer> SENSOR_INFO_WHITE_LEVEL = new CameraCharacteristics.Key<>("samsung.android.sensor.info.whiteLevel", Integer.class);
    /**
     * The unihal keys from here to 197 follow the same pattern as the others: a name plus a type
     * token, read through get.
     */
    @SamsungVendorKey
    public static final CameraCharacteristics.Key<int[]> UNIHAL_STATISTICS_BEAUTY_AVAILABLE_FACE_DETECT_MODES = new CameraCharacteristics.Key<>("samsung.android.unihal.statisticsBeautyAvailableFaceDetectModes", int[].class);
    /**
     * This key is a Size[], handled like the thumbnail size key at 77.
     */
    @SamsungVendorKey
    public static final CameraCharacteristics.Key<Size[]> UNIHAL_BINNING_SIZE = new CameraCharacteristics.Key<>("samsung.android.unihal.binningSize", Size[].class);
    /**
     * This key is read as one String value, and get returns it unchanged or null.
     */
    @SamsungVendorKey
    public static final CameraCharacteristics.Key<String> UNIHAL_VERSION_INFO = new CameraCharacteristics.Key<>("samsung.android.unihal.versionInfo", String.class);
    @SamsungVendorKey
    public static final CameraCharacteristics.Key<int[]> UNIHAL_VIDEO_AVAILABLE_AUTO_FRAMING_STREAM_CONFIGURATIONS = new CameraCharacteristics.Key<>("samsung.android.unihal.videoAvailableAutoFramingStreamConfigurations", int[].class);
    @SamsungVendorKey
    public static final CameraCharacteristics.Key<int[]> UNIHAL_VIDEO_AVAILABLE_BEAUTY_STREAM_CONFIGURATIONS = new CameraCharacteristics.Key<>("samsung.android.unihal.videoAvailableBeautyStreamConfigurations", int[].class);
    @SamsungVendorKey
    public static final CameraCharacteristics.Key<int[]> UNIHAL_VIDEO_AVAILABLE_BOKEH_STREAM_CONFIGURATIONS = new CameraCharacteristics.Key<>("samsung.android.unihal.videoAvailableBokehStreamConfigurations", int[].class);
    @SamsungVendorKey
    public static final CameraCharacteristics.Key<int[]> UNIHAL_VIDEO_AVAILABLE_MODES = new CameraCharacteristics.Key<>("samsung.android.unihal.videoAvailableModes", int[].class);
    @SamsungVendorKey
    public static final CameraCharacteristics.Key<int[]> UNIHAL_VIDEO_AVAILABLE_SEGMENTATION_ONLY_ME_MODES = new CameraCharacteristics.Key<>("samsung.android.unihal.videoAvailableSegmentationOnlyMeModes", int[].class);
    @SamsungVendorKey
    public static final CameraCharacteristics.Key<int[]> UNIHAL_VIDEO_AVAILABLE_SEGMENTATION_STREAM_CONFIGURATIONS = new CameraCharacteristics.Key<>("samsung.android.unihal.videoAvailableSegmentationStreamConfigurations", int[].class);
    /**
     * This is the last key in the class. Adding a key only requires another constant in this same
     * form, because get is generic and needs no per-key code.
     */
    @SamsungVendorKey
    public static final CameraCharacteristics.Key<int[]> UNIHAL_VIDEO_AVAILABLE_VDIS_STREAM_CONFIGURATIONS = new CameraCharacteristics.Key<>("samsung.android.unihal.videoAvailableVdisStreamConfigurations", int[].class);

    /**
     * This tag labels every error message that get writes to the log.
     */
    private static final String TAG = "SemCameraCharacteristics";

    /**
     * The type parameter T is inferred from the key, so the return needs no cast. The method
     * returns null in four cases: a null cameraCharacteristics, a null key, an entry the platform
     * reports as absent, or any exception thrown while reading. Only the log shows which case
     * occurred.
     */
    public static <T> T get(CameraCharacteristics cameraCharacteristics, CameraCharacteristics.Key<T> key) {
        // The check runs before any read, so a null argument is logged and never reaches
        // CameraCharacteristics.get. The message mentions IllegalArgumentException, but nothing is
        // thrown.
        if (cameraCharacteristics == null) {
            Log.e(TAG, "IllegalArgumentException - cameraCharacteristics must not be null");
            return null;
        }
        // The same applies to a null key. It returns null with an error log, and no exception is
        // raised.
        if (key == null) {
            Log.e(TAG, "IllegalArgumentException - key must not be null");
            return null;
        }
        // The catch covers Exception as a whole, so any runtime failure from the platform read is
        // absorbed here and never reaches the caller.
        try {
            return cameraCharacteristics.get(key);
        } catch (Exception e) {
            // The message always says UnsupportedOperationException whatever was actually thrown.
            // The appended exception text is what shows the real type.
            Log.e(TAG, "UnsupportedOperationException - " + key + " is not supported - " + e);
        }
        // This is reached only when the read threw, because a successful read returns from inside
        // the try.
        return null;
    }

    /**
     * The result is null when the reflected method cannot be found. Otherwise it is whatever the
     * invoked method returns, cast to a list of capture request keys. The three arguments passed
     * are the request class, the request key class, and the session-keys characteristic.
     */
    public static List<CaptureRequest.Key<?>> getAvailableSessionKeys(CameraCharacteristics cameraCharacteristics) {
        // Unlike get, this has no null guard, so a null cameraCharacteristics throws
        // NullPointerException here instead of returning null.
        // semGetAvailableSamsungKeyList is Samsung-only, so it is reached by reflection; where the
        // platform lacks it the result is null.
        Method semGetAvailableSamsungKeyList = CompatUtils.findMethod(CameraCharacteristics.class, "semGetAvailableSamsungKeyList", Class.class, Class.class, CameraCharacteristics.Key.class);
        // This guard stops invokeMethod from being called with a null Method. On platforms without
        // the vendor method, callers therefore get null rather than an exception from this line.
        if (semGetAvailableSamsungKeyList == null) {
            return null;
        }
        // Generics are erased, so the cast checks only that the object is a List, not its element
        // types. An element of another type would fail later, where a caller uses it. A null
        // result from the invocation passes through the cast as null.
        return (List<CaptureRequest.Key<?>>) CompatUtils.invokeMethod(cameraCharacteristics, semGetAvailableSamsungKeyList, CaptureRequest.class, CaptureRequest.Key.class, REQUEST_AVAILABLE_SESSION_KEYS);
    }
}
