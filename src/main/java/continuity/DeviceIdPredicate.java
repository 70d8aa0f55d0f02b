package continuity;

import java.util.function.Predicate;

import sdk.ConnectionRequest;

/**
 * Matches a ConnectionRequest by exact, case-sensitive id. Any other object type throws
 * ClassCastException.
 */
public final class DeviceIdPredicate implements Predicate {
	public final String deviceId;

	public DeviceIdPredicate(String deviceId) {
		this.deviceId = deviceId;
	}

	@Override
	public final boolean test(Object object) {
		String deviceIdString = ((ConnectionRequest) object).btMac;
		return this.deviceId.equals(deviceIdString);
	}
}
