/*
 * Immutable holder of one camera request; CameraTask sends cameraId and type to setValueToHAL for
 * switches and hands cameraId, as a string, to onCameraOpened.
 */
package app.camera;

/**
 * One request for a camera. type is the value the task hands to the HAL (4 switch to the virtual
 * camera, 5 switch back to the local one), cameraId the camera it is for and status the camera
 * status that caused it.
 */
public final class ActionRequest {
    public final int type;
    public final int cameraId;
    public final int status;

    public ActionRequest(int type, int cameraId, int status) {
        this.type = type;
        this.cameraId = cameraId;
        this.status = status;
    }

    @Override
    public final String toString() {
        return "ActionRequest{type=" + type + ", cameraId=" + cameraId + ", status=" + status + "}";
    }
}
