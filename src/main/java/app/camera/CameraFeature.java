/*
 * Each constant carries a fixed int in the public value field, set by its constructor; the shown
 * values are all 0 or 1.
 */
package app.camera;

public enum CameraFeature {
    REMOTE_SETTING_ADAPT_ROTATE(1),
    REMOTE_SETTING_ADAPT_ROTATE_TYPE(0),
    REMOTE_SETTING_ADAPT_HOST_ORIENTATION(0),
    REMOTE_SETTING_ADAPT_HOST_REVERSE(1),
    REMOTE_SETTING_ADAPT_ROTATE_SQUARE(0),
    HOST_SETTING_PROCESS_DUAL_STREAMS(1),
    VIRTUAL_CAMERA_SOLUTION(0);

    public final int value;

    CameraFeature(int value) {
        this.value = value;
    }
}
