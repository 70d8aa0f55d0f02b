/*
 * Holds the guest links on top of BaseConnectionManager, using the config passed in by
 * ConnectionManager. destroy tears down every link at once and resets the guest fields.
 */
package continuity;

import android.util.ArrayMap;

import java.util.Map;
import java.util.Set;

import core.BaseConnectionManager;
import app.net.ContinuityLog;

/**
 * ContinuitySessionGuest: guest-to-guest links of a one-to-many session. Its connections,
 * wifiInterface and guestId are guarded by lock.
 */
public final class GuestSessionManager extends BaseConnectionManager {

	public int wifiInterface;
	public String guestId;

	public GuestSessionManager(ConnectionConfig config, ContinuitySessionListenerHolder registry) {
		super(config, registry);
	}

	/**
	 * deviceId is not the key of a removed link. Each destroyed link's key is reported to the
	 * status listener registered under deviceId, if one exists.
	 */
	public final void destroy(String deviceId) {
		ContinuityLog.logInfo("ContinuitySessionGuest", "destroy", "-");
        synchronized (this.lock) {
			for(Map.Entry entry : (Set<Map.Entry>) ((ArrayMap) this.connections).entrySet()) {
				String key = (String) entry.getKey();
                ContinuityConnection connection = (ContinuityConnection) entry.getValue();

                connection.destroy();
                this.registry.peerStatusListeners.computeIfPresent(deviceId, new PeerStatusUpdater(1, key));
			}
			((ArrayMap) this.connections).clear();
			// The map is cleared after the loop rather than during it, and the guest fields go
			// back to their initial values, all still under lock.
			this.wifiInterface = 0;
			this.guestId = "";
		}
	}
}
