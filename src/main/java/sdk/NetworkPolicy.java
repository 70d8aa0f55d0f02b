/*
 * An immutable set of link settings, built once through the constructor and read through fields or
 * two getters. Only the interface list is normalized: a null list becomes an empty ArrayList, so
 * readers need no null check on it. Every other value is stored exactly as given, including a null
 * SSID.
 */
package sdk;

import java.util.ArrayList;
import java.util.List;

/**
 * How a peer link is to be made: network type (11 Bluetooth, 12 Wi-Fi), topology (21 one-to-one,
 * 22 one-to-many) and the Wi-Fi interface wishes. It travels to the service in
 * KEY_NETWORK_POLICY_BUNDLE and comes back with a connect request (4005).
 */
public final class NetworkPolicy {
    /**
     * Default desired connected Wi-Fi interface: none in particular.
     */
    public static final int DEFAULT = 0;

    /**
     * Expected to be 11 or 12, as the class doc describes; the constructor does not check the
     * range.
     */
    public final int networkType;
    public final int networkTopology;
    public final List availableWifiInterfaces;
    /**
     * 0 equals DEFAULT, meaning no particular interface is wanted.
     */
    public final int desiredConnectedWifiInterface;
    public final int requiredWifiNetwork;
    public final boolean wifiInterfaceConnected;
    public final String wifiApSsid;
    public final boolean enableWifiRequested;
    public final int needToDisconnectInterface;
    public final int expectedMccResult;

    public NetworkPolicy(int networkType, int networkTopology, List availableWifiInterfaces, int desiredConnectedWifiInterface, int requiredWifiNetwork, boolean wifiInterfaceConnected, String wifiApSsid, boolean enableWifiRequested, int needToDisconnectInterface, int expectedMccResult) {
        this.networkType = networkType;
        this.networkTopology = networkTopology;
        // A non-null list is shared with the caller rather than copied, so later changes to it are
        // visible here.
        this.availableWifiInterfaces = availableWifiInterfaces == null ? new ArrayList() : availableWifiInterfaces;
        this.desiredConnectedWifiInterface = desiredConnectedWifiInterface;
        this.requiredWifiNetwork = requiredWifiNetwork;
        this.wifiInterfaceConnected = wifiInterfaceConnected;
        this.wifiApSsid = wifiApSsid;
        this.enableWifiRequested = enableWifiRequested;
        this.needToDisconnectInterface = needToDisconnectInterface;
        this.expectedMccResult = expectedMccResult;
    }

    public final List getAvailableWifiInterfaces() {
        return this.availableWifiInterfaces;
    }

    public final int getDesiredConnectedWifiInterface() {
        return this.desiredConnectedWifiInterface;
    }
}
