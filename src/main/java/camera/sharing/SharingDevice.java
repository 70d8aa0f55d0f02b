/*
 * Base record for a shared peer: fixed id, renameable name, codec type and a state that starts at
 * 1; isG711 is true only for codec type 5.
 */
package camera.sharing;

public class SharingDevice {
    public final int codecType;
    public final String deviceId;
    public String deviceName;
    public int state = 1;

    public SharingDevice(int defaultMediaType, String id, String name) {
        this.deviceId = id;
        this.deviceName = name;
        this.codecType = defaultMediaType;
    }

    public final boolean isG711() {
        return this.codecType == 5;
    }
}
