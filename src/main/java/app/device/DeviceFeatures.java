package app.device;

import android.os.SemSystemProperties;

import com.samsung.android.feature.SemFloatingFeature;

import app.camera.CompatUtils;

public abstract class DeviceFeatures {
    // Samsung-only field, read by reflection; -1 where the platform lacks it.
    public static final int semPlatformInt = CompatUtils.getSemPlatformInt();

    // Level of Continuity support declared by the device's floating features
    public static int getContinuityFeature() {
        return SemFloatingFeature.getInstance().getInt("SEC_FLOATING_FEATURE_MCF_SUPPORT_CONTINUITY");
    }

    /**
     * A missing ro.product_ship property counts as a ship build, so only an explicit false reports
     * non-ship.
     */
    public static boolean isNonShipBuild() {
        return !SemSystemProperties.getBoolean("ro.product_ship", true);
    }

    public static String getSystemProperty(String key) {
        return SemSystemProperties.get(key, null);
    }
}
