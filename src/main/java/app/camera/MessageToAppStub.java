/*
 * Holds one sink, fixed at construction, to which the HAL proxy's messages are delivered.
 */
package app.camera;

/**
 * The end point through which the camera HAL proxy messages the app; it delivers to its sink.
 */
public final class MessageToAppStub {
    public final HalEventSink sink;

    public MessageToAppStub(HalEventSink sink) {
        this.sink = sink;
    }
}
