package filter;

import java.util.function.Predicate;

/**
 * Keeps the Wi-Fi interfaces whose bit is set in a desired-interfaces mask; mask 0 keeps none.
 */
public final class WifiInterfaceFilter implements Predicate {
    public final int mask;

    public WifiInterfaceFilter(int mask) {
        this.mask = mask;
    }

    @Override
    public final boolean test(Object wifiInterface) {
        return (((Integer) wifiInterface) & this.mask) != 0;
    }
}
