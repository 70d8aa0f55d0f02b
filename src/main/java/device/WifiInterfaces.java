/*
 * Bit values for the Wi-Fi interfaces a peer link can use, plus a fixed list of all four for
 * filtering against a policy's mask.
 */
package device;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * The Wi-Fi interfaces a peer link may run on, as bit values of the network policy: station
 * (the infrastructure network), Wi-Fi Direct, mobile hotspot and aware (NAN). The service picks
 * one of the available ones and reports it as KEY_SELECTED_WIFI_INTERFACE.
 */
public abstract class WifiInterfaces {
    public static final int STA = 1;
    public static final int P2P = 2;
    public static final int AP = 4;
    public static final int NAN = 8;

    /**
     * Each value is a distinct power of two, so several interfaces fit in one mask, for example
     * STA | AP = 5; ALL keeps the order STA, P2P, AP, NAN and cannot be modified.
     */
    public static final List<Integer> ALL = Collections.unmodifiableList(Arrays.asList(STA, P2P, AP, NAN));
}
