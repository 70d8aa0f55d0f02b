/*
 * Pairs a pooled pixel buffer with its format code so one object carries both to the device.
 */
package app.camera;

/**
 * One decoded frame handed to a WifiRemoteDevice. type: 0 = I420, 1 = NV12, 2 = NV21. data comes
 * from MemoryPool and goes back to it once the frame is written out.
 */
public final class Frame {
    public byte[] data;
    public int type;

    public Frame(byte[] data, int type) {
        this.data = data;
        this.type = type;
    }
}
