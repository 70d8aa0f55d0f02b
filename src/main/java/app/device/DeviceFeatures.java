package app.device;

import android.os.Build;
import android.os.SemSystemProperties;

import com.samsung.android.feature.SemFloatingFeature;

public abstract class DeviceFeatures {
    public static final int semPlatformInt = Build.VERSION.SEM_PLATFORM_INT;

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
