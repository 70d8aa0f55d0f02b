/*
 * Ends the permission request with onRequestCompleted(false) when the back key (code 4,
 * KeyEvent.KEYCODE_BACK) reaches the dialog.
 */
package app.pelmeria;

import android.content.DialogInterface;
import android.view.KeyEvent;

import app.solreren.HwLog;
import com.samsung.android.hwresourceshare.setting.PermissionRequestActivity;

public final class PermissionKeyListener implements DialogInterface.OnKeyListener {
    public final PermissionRequestActivity activity;

    public PermissionKeyListener(PermissionRequestActivity permissionRequestActivity) {
        this.activity = permissionRequestActivity;
    }

    @Override
    public final boolean onKey(DialogInterface dialogInterface, int i10, KeyEvent keyEvent) {
        PermissionRequestActivity permissionRequestActivity = this.activity;
        if (i10 == 4) {
            HwLog.debug("[HWRS_CS]PermissionRequestActivity", "onKey");
            permissionRequestActivity.onRequestCompleted(false);
        }
        // Returning true marks every key as handled, so the dialog's own key handling never runs.
        return true;
    }
}
