/*
 * Ends the permission request with a negative result whenever the dialog it is attached to is
 * cancelled, calling onRequestCompleted(false) on the activity passed to the constructor; the
 * dialog interface argument is not used.
 */
package app.pelmeria;

import android.content.DialogInterface;

import app.solreren.HwLog;
import com.samsung.android.hwresourceshare.setting.PermissionRequestActivity;

public final class PermissionCancelListener implements DialogInterface.OnCancelListener {
    public final PermissionRequestActivity activity;

    public PermissionCancelListener(PermissionRequestActivity permissionRequestActivity) {
        this.activity = permissionRequestActivity;
    }

    @Override
    public final void onCancel(DialogInterface dialogInterface) {
        PermissionRequestActivity permissionRequestActivity = this.activity;
        HwLog.debug("[HWRS_CS]PermissionRequestActivity", "onCancel");
        permissionRequestActivity.onRequestCompleted(false);
    }
}
