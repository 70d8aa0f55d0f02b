/*
 * Interface with a single method, so a lambda can implement it.
 */
package continuity;

import sdk.ConnectionRequest;

/**
 * Told of each device the service discovers (callback 4002).
 */
public interface DiscoveryListener {
    void onDiscovered(int discoveryId, ConnectionRequest device);
}
