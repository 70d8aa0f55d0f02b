/*
 * Finishes capture-session setup for the shared CameraCodecManager. Once the session is
 * configured, it is stored and the manager's request builder gets continuous-video autofocus, a
 * fixed 30–30 fps range if the camera lists one, and the current effect. updateRepeatingRequest
 * comes after all of these, so each setting must already be in the builder. Event 3 goes out only
 * when the session is not a reconfigure; otherwise the reconfiguring flag is cleared and the event
 * is skipped. A failed configuration is only logged.
 */
package app.remotecamera;

import android.hardware.camera2.CameraCaptureSession;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraManager;
import android.hardware.camera2.CameraMetadata;
import android.hardware.camera2.CaptureRequest;
import android.util.Range;

import com.samsung.android.camera.core2.local.vendorkey.SemCaptureRequest;

import java.util.Arrays;

import app.dispatch.CameraEffectNames;
import app.effect.EffectState;
import app.solreren.HwLog;
import app.effect.EffectTypeMapper;

public final class SessionStateCallback extends CameraCaptureSession.StateCallback {
    private static final String TAG = "[HWRS_CS]CameraCodecManager";

    public final CameraCodecManager camera;

    public SessionStateCallback(CameraCodecManager camera) {
        this.camera = camera;
    }

    @Override
    public void onConfigured(CameraCaptureSession session) {
        HwLog.info(TAG, "Now, camera preview is showing");
        camera.captureSession = session;

        camera.requestBuilder.set(CaptureRequest.CONTROL_AF_MODE, CameraMetadata.CONTROL_AF_MODE_CONTINUOUS_VIDEO);

        // look for a fixed 30 fps target range among the ranges the camera offers
        CameraResourceHelper deviceManager = camera.cameraHelper;
        // Stays null if the query throws, if ranges is null or if no range is exactly [30,30]. For
        // example, with [15,30] and [30,30] the second is chosen, but [24,30] alone gives none,
        // and the builder then keeps whatever AE range it already had.
        Range<Integer> fpsRange = null;
        try {
            // The helper's primary and secondary are cast to CameraManager and a camera id; a
            // wrong type throws and is caught below like any other failure.
            Range<Integer>[] ranges = ((CameraManager) deviceManager.primary)
                    .getCameraCharacteristics((String) deviceManager.secondary)
                    .get(CameraCharacteristics.CONTROL_AE_AVAILABLE_TARGET_FPS_RANGES);
            HwLog.info("[HWRS_CS]CameraDeviceManager", "fps : 30, available fps ranges : " + Arrays.toString(ranges));
            if (ranges != null) {
                for (Range<Integer> range : ranges) {
                    if (range.getUpper() == 30 && range.getLower() == 30) {
                        fpsRange = range;
                        break;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (fpsRange != null) {
            camera.requestBuilder.set(CaptureRequest.CONTROL_AE_TARGET_FPS_RANGE, fpsRange);
        }

        EffectState mEffect = camera.effectState;

        // A null state or type 0 both mean no effect is applied.
        if (mEffect != null && mEffect.type != 0) {
            HwLog.info(TAG, CameraEffectNames.getEffectName(mEffect.type) + ", " + mEffect.value);

            // Ordinals outside 0–4 match no case and leave the builder unchanged.
            switch (EffectTypeMapper.ordinal(mEffect.type)) {
                case 0:
                    camera.applyBlur();
                    break;
                case 1:
                    camera.applyFace(mEffect.value);
                    break;
                case 2:
                    camera.applyAutoFraming(mEffect.value);
                    break;
                case 3:
                    HwLog.info(TAG, "hdrEffect");
                    // This case writes the vendor key straight into the builder rather than
                    // calling a manager helper.
                    camera.requestBuilder.set(SemCaptureRequest.UNIHAL_VIDEO_MODE, 60);
                    break;
                case 4:
                    HwLog.info(TAG, "no effect");
                    break;
            }
        } else {
            HwLog.warn(TAG, "no effect");
        }

        camera.updateRepeatingRequest();

        if (camera.reconfiguring) {
            HwLog.warn(TAG, "reconfigure camera, return!");
            camera.reconfiguring = false;
            return;
        }

        camera.eventPublisher.dispatchSessionEvent(3);
    }

    @Override
    public void onConfigureFailed(CameraCaptureSession cameraCaptureSession) {
        // Nothing is stored and no event is published, so the manager keeps its previous
        // captureSession.
        HwLog.error(TAG, "Configuration failed");
    }
}
