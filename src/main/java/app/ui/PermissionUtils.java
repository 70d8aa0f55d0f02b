/*
 * Static helper asking an Activity whether a permission rationale should be shown.
 */
package app.ui;

import android.app.Activity;

public abstract class PermissionUtils {
    public static boolean shouldShowPermissionRationale(Activity activity, String permission) {
        return activity.shouldShowRequestPermissionRationale(permission);
    }
}
