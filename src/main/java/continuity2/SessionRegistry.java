/*
 * Pairs a shared ListenerRegistry with a concurrent map of entries, which the adapter's reset
 * empties.
 */
package continuity2;

import continuity.ListenerRegistry;
import java.util.concurrent.ConcurrentHashMap;

public final class SessionRegistry {
    public final ListenerRegistry state;
    public final ConcurrentHashMap entries;

    /**
     * Both branches assign the same values, so type does not change the result.
     */
    public SessionRegistry(ListenerRegistry listenerRegistry, int type) {
        switch (type) {
            case 1:
                state = listenerRegistry;
                entries = new ConcurrentHashMap(1);
                return;
            default:
                state = listenerRegistry;
                entries = new ConcurrentHashMap(1);
        }
    }
}
