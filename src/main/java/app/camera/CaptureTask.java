/*
 * Runs the device's processFrame on the stream ids. For any mode other than 0, it first sets
 * CAPTURE true, and the finally block clears it even if processFrame throws. The task holds no
 * state beyond its constructor arguments.
 */
package app.camera;

/**
 * Runs on the device's executor. Mode 0 is one tick of the repeating preview; mode 1 is a single
 * still capture, during which the device reports the capture 3A states.
 */
public final class CaptureTask implements Runnable {
    public final WifiRemoteDevice device;
    public final int[] streamIds;
    public final int mode;

    public CaptureTask(WifiRemoteDevice device, int[] streamIds, int mode) {
        this.device = device;
        this.streamIds = streamIds;
        this.mode = mode;
    }

    @Override
    public final void run() {
        if (this.mode == 0) {
            this.device.processFrame(this.streamIds);
            return;
        }
        this.device.setState(CaptureMode.CAPTURE, true);
        try {
            this.device.processFrame(this.streamIds);
        } finally {
            this.device.setState(CaptureMode.CAPTURE, false);
        }
    }
}
