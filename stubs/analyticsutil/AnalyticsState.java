/*
 * Stand-in for the Samsung Analytics SDK's state helpers (the shrinker's name): the cached client and
 * whether the device's analytics service is there. The stand-in has no Samsung analytics service, so
 * isAvailable answers from the package manager (com.sec.android.diagmonagent).
 */
package analyticsutil;

import android.content.Context;
import android.content.pm.PackageManager;

import analytics.AnalyticsClient;

public class AnalyticsState {
    public static AnalyticsClient cachedInstance;

    public static boolean isAvailable(Context context) {
        try {
            context.getPackageManager().getPackageInfo("com.sec.android.diagmonagent", 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
