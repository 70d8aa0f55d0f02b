/*
 * On cancel, it only logs the cancellation; the dialog is already closing, so no dismiss or
 * navigation is needed.
 */
package pelmeria;

import android.content.DialogInterface;

import app.solreren.HwLog;

/**
 * Cancel of the settings screen's Developer Mode dialog: the dialog closes and nothing opens.
 */
public final class TaskCallback implements DialogInterface.OnCancelListener {
    @Override
    public void onCancel(DialogInterface dialog) {
        HwLog.debug("[HWRS_CS]SettingActivity", "developer mode cancelled");
    }
}
