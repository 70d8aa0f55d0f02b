package continuity;

import android.util.ArrayMap;

import java.util.Map;
import java.util.Set;

import core.BaseConnectionManager;
import app.net.ContinuityLog;

/**
 * Guest-side connection manager. Its connections and wifiInterface are guarded by connectionLock.
 */
public final class GuestSessionManager extends BaseConnectionManager {

	public int wifiInterface;
	public String guestId;

	public GuestSessionManager(ConnectionConfig config, SessionRegistry messenger) {
		super(config, messenger);
	}

	/**
	 * Closes and clears every guest connection, not only deviceId's. Interface and guest id are
	 * reset to 0 and the empty string.
	 */
	public final void destroy(String deviceId) {
		ContinuityLog.logInfo("ContinuitySessionGuest", "destroy", "-");
        synchronized (this.connectionLock) {
			for(Map.Entry entry : (Set<Map.Entry>) ((ArrayMap) this.connections).entrySet()) {
				String key = (String) entry.getKey();
                ConnectionBase connection = (ConnectionBase) entry.getValue();

                connection.close();
                ((SessionRegistry) this.registry).peers.computeIfPresent(deviceId, new RemovalFunction(1, key));
			}
			((ArrayMap) this.connections).clear();
			this.wifiInterface = 0;
			this.guestId = "";
		}
	}

	/**
	 * Linear scan that matches on the device address and returns the map key, or null.
	 * targetDeviceId must not be null.
	 */
	public final String findDeviceId(String targetDeviceId) {
		synchronized (this.connectionLock) {
            for(Map.Entry entry : (Set<Map.Entry>) ((ArrayMap) this.connections).entrySet()) {
				String deviceId = (String) entry.getKey();
                ConnectionBase connection = (ConnectionBase) entry.getValue();
				if (targetDeviceId.equals(connection.device.address)) {
					return deviceId;
				}

			}

			return null;
		}
	}
}
