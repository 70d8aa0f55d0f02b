/*
 * Six camera actions, each with a fixed id that differs from its ordinal; for example, OPEN_CAMERA
 * is ordinal 0 but id 2.
 */
package app.camera;

/**
 * Requests a RequestQueue runs for one camera. id is the command code the HAL acknowledges with
 * (CameraController.commands maps each code back to its action), so notifyRequest can match an
 * acknowledgement to the task that waits for it.
 */
public enum CameraAction {
    OPEN_CAMERA(2),
    CONFIGURE_STREAM(3),
    START_PREVIEW(4),
    CLOSE_CAMERA(5),
    SWITCH_VIRTUAL(0),
    SWITCH_LOCAL(1);

    public final int id;

    CameraAction(int id) {
        this.id = id;
    }
}
