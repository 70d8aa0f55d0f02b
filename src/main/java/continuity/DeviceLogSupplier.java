/*
 * Lazily builds the log text "<masked id>, <enabled>" and formats it only when get is called.
 */
package continuity;

import java.util.function.Supplier;

import app.net.ContinuityLog;

public final class DeviceLogSupplier implements Supplier {
	public final String deviceId;
	public final boolean enabled;

	public DeviceLogSupplier(String deviceId, boolean enabled) {
		this.deviceId = deviceId;
		this.enabled = enabled;
	}

	@Override
	public final Object get() {
		return ContinuityLog.maskId(this.deviceId) + ", " + this.enabled;
	}
}
