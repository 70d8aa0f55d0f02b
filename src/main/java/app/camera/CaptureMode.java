/*
 * CaptureTask passes CAPTURE to setState to bracket each still capture.
 */
package app.camera;

/**
 * The two kinds of request a WifiRemoteDevice serves: the repeating preview stream and a single
 * still capture.
 */
public enum CaptureMode {
    REPEATING,
    CAPTURE
}
