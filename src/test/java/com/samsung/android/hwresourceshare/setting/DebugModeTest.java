/*
 * Walks a phone build through the developer path. It stores two preferences, opens the settings
 * screen, confirms the dialog, and builds the options screen from the intent that started. The
 * checkboxes must match the stored values. An apply with a bitrate that is not a number must write
 * nothing and keep the screen open. A valid apply saves and finishes, and a screen rebuilt from
 * the same intent shows the new values.
 */
package com.samsung.android.hwresourceshare.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.widget.CheckBox;
import com.samsung.android.hwresourceshare.EntryStart;
import com.samsung.android.hwresourceshare.Launch;
import com.samsung.android.hwresourceshare.R;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The developer path: the settings screen's menu item 1, its dialog, and the developer options it opens. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
@Config(application = Launch.HostedApp.class)
public class DebugModeTest {
  /**
   * Finds the checkbox with that id on the given options screen.
   */
  private static CheckBox box(DebugModeActivity a, int id) {
    return a.findViewById(id);
  }

  @Test
  public void developerOptionsAreSavedAndReloaded() {
    // Mode 0 is the private preferences file; the boxes below are expected to show these values.
    Application app = EntryStart.start("phone");
    SharedPreferences prefs = app.getSharedPreferences("pref_cs", 0);
    // commit writes synchronously, so the screen built below already sees both values.
    prefs.edit().putBoolean("cs_save_video", true).putBoolean("cs_host_audio_enable", false).commit();

    // a user build: menu item 1 asks first, in the "Developer Mode" dialog; Enter opens the options
    SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
    shadowOf(settings).clickMenuItem(1);
    AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
    assertEquals("Developer Mode", shadowOf(dialog).getTitle().toString());
    dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    // Runs the work the click posted; the next started activity is the intent both options screens
    // are built from.
    shadowOf(Looper.getMainLooper()).idle();
    Intent open = shadowOf(app).getNextStartedActivity();
    assertEquals(DebugModeActivity.class.getName(), open.getComponent().getClassName());

    DebugModeActivity options = Robolectric.buildActivity(DebugModeActivity.class, open).setup().get();
    assertTrue(box(options, R.id.cs_save_to_file_checkbox).isChecked());
    assertFalse(box(options, R.id.cs_trigger_host_audio_checkbox).isChecked());
    assertFalse(box(options, R.id.cs_tab_guest_dump_checkbox).isChecked());
    assertFalse(options.bitrateInput.isEnabled()); // a phone shows bitrate and resolution but takes none

    // a bitrate that is not a number stops the save before anything is written
    options.bitrateInput.setText("");
    box(options, R.id.cs_tab_guest_dump_checkbox).setChecked(true);
    options.findViewById(R.id.cs_apply_button).performClick();
    assertFalse(prefs.getBoolean("cs_tab_guest_dump", false));
    // The screen stays open after the refused save.
    assertFalse(options.isFinishing());

    // A bitrate that parses, with three boxes changed from their loaded state; the dump box is
    // still ticked from the refused attempt.
    options.bitrateInput.setText("15");
    box(options, R.id.cs_save_to_file_checkbox).setChecked(false);
    box(options, R.id.cs_trigger_host_audio_checkbox).setChecked(true);
    box(options, R.id.cs_show_network_state_checkbox).setChecked(true);
    options.findViewById(R.id.cs_apply_button).performClick();
    assertEquals("Saved successfully", ShadowToast.getTextOfLatestToast());
    assertTrue(options.isFinishing());

    // Built from the same intent, the new screen reads the saved values; the trace box was never
    // touched and stays off.
    DebugModeActivity reopened = Robolectric.buildActivity(DebugModeActivity.class, open).setup().get();
    assertFalse(box(reopened, R.id.cs_save_to_file_checkbox).isChecked());
    assertTrue(box(reopened, R.id.cs_trigger_host_audio_checkbox).isChecked());
    assertTrue(box(reopened, R.id.cs_show_network_state_checkbox).isChecked());
    assertTrue(box(reopened, R.id.cs_tab_guest_dump_checkbox).isChecked());
    assertFalse(box(reopened, R.id.cs_trace_checkbox).isChecked());
  }
}
