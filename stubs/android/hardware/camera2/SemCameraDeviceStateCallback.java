/*
 * Stand-in for Samsung's CameraManager.SemCameraDeviceStateCallback (a nested class of the Samsung
 * framework's CameraManager, not in AOSP). A stand-in cannot be nested into the platform's CameraManager,
 * so the type lives here at top level; the app registers it through its reflection helpers
 * (CompatUtils.findMethod/invokeMethod on CameraManager.registerSemCameraDeviceStateCallback), which
 * degrade to a logged warning where the platform lacks the method.
 */
package android.hardware.camera2;

public abstract class SemCameraDeviceStateCallback {
    /**
     * Reports a camera client's device state change: the camera id, a value the app only logs, the
     * event (0 a client that may not use the camera, 1 opened, 3 closed) and the client's package.
     */
    public void onCameraDeviceStateChanged(String cameraId, int value, int event, String clientPackage) {
    }
}
