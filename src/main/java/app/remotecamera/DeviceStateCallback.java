/*
 * Handles the lifecycle of a camera2 device and reports each change back to the shared
 * CameraCodecManager. When the device opens and the manager is still running, the device is
 * stored, preview starts, session event 2 is published and each effect mode is logged as available
 * or not. If the manager has stopped by then, the device is closed and not kept. Disconnect and
 * error both call stopCamera. On close, the extra surface and the reconfiguring flag are cleared,
 * event 4 is published and a task is posted to the main looper.
 */
package app.remotecamera;

import android.hardware.camera2.CameraDevice;
import android.os.Handler;
import android.os.Looper;

import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import app.dispatch.CameraEffectNames;
import app.solreren.HwLog;
import app.effect.EffectTypeMapper;
import app.rtp.RunnableTask;

public final class DeviceStateCallback extends CameraDevice.StateCallback {
    private static final String TAG = "[HWRS_CS]CameraCodecManager";

    public final CameraCodecManager camera;

    public DeviceStateCallback(CameraCodecManager camera) {
       this.camera = camera;
    }

    @Override
    public void onOpened(CameraDevice cameraDevice) {
        HwLog.info(TAG, "camera device is opened");

        // An open that arrives after the manager stopped is closed at once: the device is not kept
        // and no preview starts.
        if (!camera.running) {
            HwLog.error(TAG, "camera is not activated !");
            cameraDevice.close();
            return;
        }

        // keep the opened camera device
        camera.cameraDevice = cameraDevice;

        // show camera preview
        camera.startPreview();

        camera.eventPublisher.dispatchSessionEvent(2);

        // Boxing into a List lets contains() compare against the Integer from modeOf. The loop
        // below only logs each effect type from getEffectTypes(5) and changes no state.
        List<Integer> availableModes = Arrays.stream(camera.getAvailableModes()).boxed().collect(Collectors.toList());
        for (int mode : EffectTypeMapper.getEffectTypes(5)) {
            boolean contains = availableModes.contains(CameraEffectNames.modeOf(mode));
            int modeValue = CameraEffectNames.modeOf(mode);
            if (contains) HwLog.debug(TAG, "availableMode : " + modeValue);
            else HwLog.debug(TAG, "not availableMode : " + modeValue);
        }
    }

    @Override
    public void onDisconnected(CameraDevice cameraDevice) {
        HwLog.error(TAG, "camera device is disconnected");
        // A disconnect is treated the same as an error: both go through stopCamera.
        camera.stopCamera();
    }

    @Override
    public void onError(CameraDevice cameraDevice, int error) {
        HwLog.error(TAG, "error : " + error);
        camera.stopCamera();
    }

    @Override
    public void onClosed(CameraDevice cameraDevice) {
        super.onClosed(cameraDevice);

        HwLog.info(TAG, "camera device is closed");

        camera.extraSurface = null;

        // Clearing the flag here means the next session's onConfigured publishes event 3 instead
        // of treating itself as a reconfigure.
        camera.reconfiguring = false;

        camera.eventPublisher.dispatchSessionEvent(4);

        // Posting to the main looper runs the task on the main thread after onClosed returns,
        // whatever thread delivered this callback.
        new Handler(Looper.getMainLooper()).post(new RunnableTask(22, this));
    }
}
