package camera.sharing;

public class SharingDevice {
    public final int mCodecType;
    public final String mDeviceId;
    public String mDeviceName;
    public int state = 1;

    public SharingDevice(int defaultMediaType, String id, String name) {
        this.mDeviceId = id;
        this.mDeviceName = name;
        this.mCodecType = defaultMediaType;
    }

    /**
     * Codec type 5 is the only value treated as G711.
     */
    public final boolean isG711() {
        return this.mCodecType == 5;
    }
}
