/*
 * Returns a new list of the manager's connection keys, copied while holding the manager's lock;
 * later changes to the map do not show in it.
 */
package continuity;

import android.util.ArrayMap;

import java.util.ArrayList;

public final class SessionKeyCollector {
    public final ConnectionManager holder;

    public SessionKeyCollector(ConnectionManager holder) {
        this.holder = holder;
    }

    public ArrayList collectKeys() {
        synchronized (holder.lock) {
            return new ArrayList<>(holder.connections.keySet());
        }
    }
}
