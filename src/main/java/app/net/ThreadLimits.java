/*
 * MAX_THREADS is 15 when JsonHelper is enabled, else the device feature value, never negative.
 */
package app.net;

import app.device.DeviceFeatures;

public abstract class ThreadLimits {
    public static final int MAX_THREADS = Math.max(JsonHelper.isEnabled() ? 15 : DeviceFeatures.getContinuityFeature(), 0);
}
