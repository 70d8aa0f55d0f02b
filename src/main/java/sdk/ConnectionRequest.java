/*
 * Holds one peer device's fields as final references and derives the app-facing id from the MAC.
 * Each time an id is derived, the id-to-MAC pair is also recorded in MessageCache, so a later
 * lookup by that id finds the MAC. toString masks the MAC and the ip before they reach logs.
 */
package sdk;

/**
 * A peer device as the continuity service reports it (the device bundle of callbacks 4002, 4004
 * and 4005): Bluetooth MAC as its id, display name, device type, model name, Wi-Fi address and
 * port, the AES session key of the peer link and the model code. Apps see the device under
 * getDeviceId(), the hash of the lower-cased MAC.
 */
public final class ConnectionRequest {
    public final String btMac;
    public final String displayName;
    public final int deviceType;
    public final String modelName;
    public final String ip;
    public final int port;
    /**
     * Stored by reference and not copied, so a caller that later changes the array also changes
     * this request's key.
     */
    public final byte[] sessionKey;
    public final String modelCode;

    public ConnectionRequest(String btMac, String displayName, int deviceType, String modelName, String ip, int port, byte[] sessionKey, String modelCode) {
        this.btMac = btMac;
        this.displayName = displayName;
        this.deviceType = deviceType;
        this.modelName = modelName;
        this.ip = ip;
        this.port = port;
        this.sessionKey = sessionKey;
        this.modelCode = modelCode;
    }

    /**
     * The app-facing id. The mapping back to the MAC is remembered, so a later call with this id
     * (disconnect, send) finds the peer.
     */
    public final String getDeviceId() {
        if (this.btMac == null) {
            return null;
        }
        // The id is the decimal text of a 32-bit String.hashCode, so it may be negative.
        // Lower-casing first means two MACs that differ only in letter case get the same id.
        String key = String.valueOf(this.btMac.toLowerCase().hashCode());
        // Recorded on every call, not just the first, so any path that hands out an id also makes
        // it resolvable; a repeated call overwrites the same pair.
        MessageCache.instance.deviceIds.put(key, this.btMac);
        return key;
    }

    /**
     * Alias of getDeviceId, with the same write into the cache.
     */
    public final String deviceId() {
        return getDeviceId();
    }

    @Override
    public final String toString() {
        return "ContinuityDevice{" + app.net.ContinuityLog.maskMacAddress(this.btMac) + ", " + this.displayName + ", " + this.deviceType + ", " + this.modelName + ", " + app.net.ContinuityLog.maskVersion(this.ip) + ", " + this.port + "}";
    }
}
