/*
 * Handles the two buttons of the debug settings screen, chosen by mode. Mode 0 shows a dialog
 * listing the shell commands that switch the feature settings on. Any other mode reads the
 * activity's spinner, bitrate field and five checkboxes, stores the five checkbox states as
 * boolean preferences and closes the screen. The widgets are read at click time, so the activity's
 * views must already be set up when a click arrives.
 */
package app.pelmeria;

import android.app.AlertDialog;
import android.view.View;
import android.widget.Toast;

import com.samsung.android.hwresourceshare.setting.DebugModeActivity;

import app.solreren.CsPreferences;
import app.solreren.HwLog;

public final class DebugModeClickListener implements View.OnClickListener {

    private static final String TAG = "[HWRS_CS]DebugModeActivity";

    public final int mode;
    public final DebugModeActivity activity;

    public DebugModeClickListener(DebugModeActivity activity, int mode) {
        this.mode = mode;
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        int mode = this.mode;
        DebugModeActivity activity = this.activity;
        switch (mode) {
            case 0: {
                int defaultValue = DebugModeActivity.DEFAULT_VALUE;
                new AlertDialog.Builder(activity).setTitle("Input adb command")
                        .setMessage("1. adb shell settings put system hwrs_camerashare_setting 1\n2. adb shell settings put system hwrs_service 1")
                        .setPositiveButton("Close", null).create().show();
                // The dialog has only a Close button; nothing is saved on this path.
                return;
            }
            default: {
                // The spinner must have a selected item, since that item is turned into text
                // directly.
                String resolution = activity.resolutionSpinner.getSelectedItem().toString();
                // A bitrate that isn't an integer stops the save here, before any preference is
                // written.
                try {
                    Integer.parseInt(activity.bitrateInput.getText().toString());
                } catch (NumberFormatException e) {
                    HwLog.warn(TAG, "invalid bitrate: " + e.getMessage());
                    return;
                }
                // Checkbox-to-preference mapping: the log box goes to saveVideo, pair-one to
                // hostAudioEnable, verbose to showBitrate, trace to previewScreen and pair-two to
                // tabGuestDump.
                boolean saveVideo = activity.logCheckBox.isChecked();
                boolean hostAudio = activity.pairOneCheckBox.isChecked();
                boolean showBitrate = activity.verboseCheckBox.isChecked();
                boolean previewScreen = activity.traceCheckBox.isChecked();
                boolean tabGuest = activity.pairTwoCheckBox.isChecked();

                HwLog.info(TAG, "Resolution: " + resolution + ", isSaveVideo : " + saveVideo + ", isTabGuestDump: " + tabGuest);

                CsPreferences prefs = CsPreferences.getInstance(activity.appContext);
                // Each preference constant is a pair whose first element is the storage key; the
                // five writes follow the same pattern.
                String key = (String) CsPreferences.saveVideo.first;
                prefs.prefs.saveBooleanSetting(key, saveVideo);

                CsPreferences prefs2 = CsPreferences.getInstance(activity.appContext);
                key = (String) CsPreferences.hostAudioEnable.first;
                prefs2.prefs.saveBooleanSetting(key, hostAudio);

                CsPreferences prefs3 = CsPreferences.getInstance(activity.appContext);
                key = (String) CsPreferences.showBitrate.first;
                prefs3.prefs.saveBooleanSetting(key, showBitrate);

                CsPreferences prefs4 = CsPreferences.getInstance(activity.appContext);
                key = (String) CsPreferences.previewScreen.first;
                prefs4.prefs.saveBooleanSetting(key, previewScreen);

                CsPreferences prefs5 = CsPreferences.getInstance(activity.appContext);
                key = (String) CsPreferences.tabGuestDump.first;
                prefs5.prefs.saveBooleanSetting(key, tabGuest);

                // Runs only after all five writes; finishAndRemoveTask then also takes the debug
                // screen out of the recents list.
                Toast.makeText(activity.appContext, "Saved successfully", 0).show();
                activity.finishAndRemoveTask();
                return;
            }
        }
    }
}
