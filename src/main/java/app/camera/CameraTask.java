/*
 * Runnable for one camera request. run branches on code, records in targetState the state the
 * camera should reach and tells the controller's listener of opens and closes. Switch codes
 * instead pass the request's cameraId and type to controller.setValueToHAL and leave targetState
 * null. isValidFor is the matching gate on the current CameraState, and setting rejected turns run
 * into a no-op.
 */
package app.camera;

/**
 * One CameraAction run by RequestExecutor. code selects the work (CommandFactory): 0 close, 1
 * configure, 2 open, 3 start preview, 4 switch to local, 5 switch to virtual. A task that moves
 * the camera to a new state sets targetState; RequestExecutor applies it once the HAL has
 * acknowledged the action or the wait has timed out.
 */
public final class CameraTask implements Runnable {
    public final CameraController controller;
    public final CameraAction action;
    public final ActionRequest request;
    public final int code;
    public CameraState targetState;
    public boolean timedOut;
    public boolean rejected;

    public CameraTask(CameraController controller, CameraAction action, ActionRequest request, int code) {
        this.controller = controller;
        this.action = action;
        this.request = request;
        this.code = code;
    }

    /**
     * How long RequestExecutor waits for the HAL to acknowledge the action.
     */
    public final long timeoutMillis() {
        // The same 500 ms applies to every code, so changing it affects opens, closes and switches
        // alike.
        return 500;
    }

    /**
     * Opening needs an idle or closed camera, configuring an opened or configured one, and a
     * preview a configured stream. A switch to the virtual camera waits until the camera is idle
     * or closed, and a switch to the local camera until an open in progress has reached its
     * preview; RequestExecutor parks rejected switches until then.
     */
    public final boolean isValidFor(CameraState state) {
        // For example, code 2 in CAMERA_OPENED gives false, and code 4, through default, in
        // PREVIEW_STARTED gives true; an unknown code also falls into default.
        switch (this.code) {
            case 0:
                return state != CameraState.IDLE && state != CameraState.CAMERA_CLOSED;
            case 1:
                return state == CameraState.CAMERA_OPENED || state == CameraState.STREAM_CONFIGURED;
            case 2:
                return state == CameraState.IDLE || state == CameraState.CAMERA_CLOSED;
            case 3:
                return state == CameraState.STREAM_CONFIGURED;
            case 5:
                return state == CameraState.IDLE || state == CameraState.CAMERA_CLOSED;
            default:
                return state != CameraState.CAMERA_OPENED && state != CameraState.STREAM_CONFIGURED;
        }
    }

    @Override
    public final void run() {
        // A rejected task returns before any branch, so targetState stays null and neither the
        // listener nor the HAL is called.
        if (this.rejected) {
            return;
        }
        switch (this.code) {
            case 0:
                this.targetState = CameraState.CAMERA_CLOSED;
                // A null listener skips the callback, but the state change is still recorded.
                if (this.controller.listener != null) {
                    this.controller.listener.onCameraClosed();
                }
                return;
            case 1:
                this.targetState = CameraState.STREAM_CONFIGURED;
                return;
            case 2:
                this.targetState = CameraState.CAMERA_OPENED;
                if (this.controller.listener != null) {
                    // The camera id goes out as a decimal string; for example, 0 becomes "0".
                    this.controller.listener.onCameraOpened(this.controller.lensFacing, String.valueOf(this.request.cameraId));
                }
                return;
            case 3:
                this.targetState = CameraState.PREVIEW_STARTED;
                return;
            default:
                // Switches leave the camera state as it is; the request type is the HAL value.
                this.controller.setValueToHAL(this.request.cameraId, this.request.type);
        }
    }

    @Override
    public final String toString() {
        return "CameraTask{" + action + ", " + request + "}";
    }
}
