/*
 * Camera lifecycle states that RequestExecutor validates tasks against and moves each camera
 * between.
 */
package app.camera;

public enum CameraState {
    IDLE,
    CAMERA_OPENED,
    STREAM_CONFIGURED,
    PREVIEW_STARTED,
    CAMERA_CLOSED
}
