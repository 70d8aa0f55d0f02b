/*
 * Runnable whose run casts target to CameraController, whatever the kind, and closes the current
 * camera on the app's side. It sends 6 to the HAL for that id, moves it to CAMERA_CLOSED, sets
 * pendingStatus to 1, marks it not ready and releases its native surface.
 */
package app.common;

import app.camera.CameraController;
import app.camera.CameraState;

/**
 * Kind 4 is CameraController's switch timeout, run on its "sub" thread: when the HAL never
 * confirms the close of the current camera, the camera is closed on the app's side as
 * handleMessage does for a close with no queued request.
 */
public final class SwitchRunnable implements Runnable {
    public final int kind;
    public final Object target;

    public SwitchRunnable(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void run() {
        CameraController controller = (CameraController) this.target;
        int cameraId = controller.currentCameraId;
        controller.setValueToHAL(cameraId, 6);
        controller.changeState(cameraId, CameraState.CAMERA_CLOSED);
        controller.pendingStatus = 1;
        controller.cameraReady.put(cameraId, false);
        controller.releaseNativeSurface(cameraId);
    }
}
