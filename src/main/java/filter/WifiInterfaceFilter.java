/*
 * Predicate that keeps the Wi-Fi interface bits set in a desired-interfaces mask, used to filter a
 * list such as WifiInterfaces.ALL.
 */
package filter;

import java.util.function.Predicate;

/**
 * Keeps the Wi-Fi interfaces (device.WifiInterfaces bit values) that are set in a policy's desired
 * available interface bits; 0 keeps none.
 */
public final class WifiInterfaceFilter implements Predicate<Integer> {
    public final int desiredInterfaces;

    public WifiInterfaceFilter(int desiredInterfaces) {
        this.desiredInterfaces = desiredInterfaces;
    }

    @Override
    public final boolean test(Integer wifiInterface) {
        // With desiredInterfaces 6 (P2P | AP), test(2) and test(4) are true while test(1) and
        // test(8) are false; a null Integer throws when unboxed.
        return (this.desiredInterfaces & wifiInterface) != 0;
    }
}
