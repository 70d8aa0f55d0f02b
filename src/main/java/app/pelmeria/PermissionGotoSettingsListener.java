/*
 * Handles a button of the permission dialog, chosen by action. Action 0 opens the system
 * app-details settings screen for this package and dismisses the dialog. Any other value ends the
 * request with onRequestCompleted(false).
 */
package app.pelmeria;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import app.solreren.HwLog;
import com.samsung.android.hwresourceshare.setting.PermissionRequestActivity;

public final class PermissionGotoSettingsListener implements DialogInterface.OnClickListener {
    public final PermissionRequestActivity activity;
    public final int action;

    public PermissionGotoSettingsListener(PermissionRequestActivity permissionRequestActivity, int i10) {
        this.action = i10;
        this.activity = permissionRequestActivity;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i10) {
        PermissionRequestActivity permissionRequestActivity = this.activity;
        switch (this.action) {
            case 0:
                HwLog.debug("[HWRS_CS]PermissionRequestActivity", "goto setting");
                Intent intent = new Intent();
                intent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
                intent.addCategory("android.intent.category.DEFAULT");
                // The data URI has the form package:<name>, which the app-details settings screen
                // uses to select the app.
                intent.setData(Uri.parse("package:" + permissionRequestActivity.getPackageName()));
                intent.setFlags(1350565888);
                permissionRequestActivity.startActivity(intent);
                // Only the settings branch dismisses the dialog here, and it does not call
                // onRequestCompleted.
                dialogInterface.dismiss();
                break;
            default:
                HwLog.debug("[HWRS_CS]PermissionRequestActivity", "onClick");
                permissionRequestActivity.onRequestCompleted(false);
                break;
        }
    }
}
