/*
 * An immutable triple of ints describing one Wi-Fi interface; toString prints them in field order
 * for logs.
 */
package sdk;

/**
 * One entry of the Wi-Fi info update (callback 4007): interface type, its status and, when
 * connected (status 110), the frequency in MHz.
 */
public final class WifiInfo {
    public final int type;
    public final int status;
    /**
     * Stored as given whatever the status; nothing here zeroes it when the interface is not
     * connected.
     */
    public final int frequency;

    public WifiInfo(int type, int status, int frequency) {
        this.type = type;
        this.status = status;
        this.frequency = frequency;
    }

    @Override
    public final String toString() {
        return "ContinuityWifiInfo{" + this.type + ", " + this.status + ", " + this.frequency + "}";
    }
}
