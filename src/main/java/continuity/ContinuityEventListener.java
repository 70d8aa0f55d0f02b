/*
 * Declares callbacks for a peer's status with its connection request, received messages with
 * platform and role, raw data and error text.
 */
package continuity;

import sdk.ConnectionRequest;

public interface ContinuityEventListener {
    void onStatus(String mac, ConnectionRequest request, int peerStatus);

    void onMessage(String btMac, int devicePlatform, int role, byte[] data);

    void onData(String btMac, byte[] data);

    void onError(String error);
}
