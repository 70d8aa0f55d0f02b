package app.camera;

/**
 * Marks the receiver of the camera HAL proxy's events (CameraController); MessageToAppStub carries
 * them to it.
 */
public interface HalEventSink {
}
