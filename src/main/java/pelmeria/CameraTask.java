/*
 * Handles the confirm button of the developer mode dialog: it starts DebugModeActivity, with the
 * application context used to build the intent, and then dismisses the dialog.
 */
package pelmeria;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;

import com.samsung.android.hwresourceshare.setting.DebugModeActivity;

import app.solreren.HwLog;

/**
 * "Enter" of the settings screen's Developer Mode dialog: opens the developer options. view is
 * the dialog's content.
 */
public final class CameraTask implements DialogInterface.OnClickListener {
    public final Activity activity;
    public final View view;

    public CameraTask(Activity activity, View view) {
        this.activity = activity;
        this.view = view;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        HwLog.info("[HWRS_CS]SettingActivity", "enter developer mode");
        // The intent is launched through the activity rather than the application context, which
        // keeps the new screen in the activity's task.
        activity.startActivity(new Intent(activity.getApplicationContext(), DebugModeActivity.class));
        dialog.dismiss();
    }
}
