/*
 * Plain holder with two public, mutable fields and no methods or checks of its own.
 */
package app.request;

import sdk.ConnectionRequest;
import sdk.NetworkPolicy;

/**
 * A connect request that reached the app through the continuity service's message intent: the
 * requesting device and the network policy it asked for. The host keeps it until MCF has started
 * and then accepts the session with it.
 */
public final class ConnectionRequestInfo {
    public ConnectionRequest device;
    public NetworkPolicy networkPolicy;
}
