/*
 * Tests the permission prompt by sending the app's local start_permission broadcast, taking the
 * activity the app starts in reply, and building that activity to see what it asks Android for.
 * broadcast() and open() form the shared path: the first yields the started Intent and the second
 * runs it through a full activity setup. Denials are counted in the "pref_cs" preferences under
 * each permission's name. The second and third tests read that count and preset it.
 */
package com.samsung.android.hwresourceshare.setting;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.AlertDialog;
import android.app.KeyguardManager;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;
import android.widget.ListView;
import android.widget.TextView;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import com.samsung.android.hwresourceshare.EntryStart;
import com.samsung.android.hwresourceshare.Launch;
import com.samsung.android.hwresourceshare.R;
import com.samsung.android.sesl.widget.SeslSwitchBar;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowActivity.PermissionsRequest;
import org.robolectric.shadows.ShadowDialog;

/** The permission prompt, started by the app's local start_permission broadcast. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
@Config(application = Launch.HostedApp.class)
public class PermissionRequestTest {
  /**
   * Android permission names, used both as the requested permissions and as the keys of the denial
   * counts in pref_cs.
   */
  private static final String BT = "android.permission.BLUETOOTH_CONNECT";
  private static final String MIC = "android.permission.RECORD_AUDIO";
  private static final String CAMERA = "android.permission.CAMERA";

  /** What CSApp's receiver starts for the broadcast with this RequestCode. */
  private static Intent broadcast(Application app, int requestCode) {
    // Cleared first, so the activity read below is the one this broadcast starts and not one left
    // over from an earlier step.
    shadowOf(app).clearNextStartedActivities();
    LocalBroadcastManager.getInstance(app).sendBroadcast(
        new Intent("com.samsung.android.hwresourceshare.start_permission").putExtra("RequestCode", requestCode));
    // LocalBroadcastManager delivers through the main looper, so the receiver has not run until
    // the looper is idled.
    shadowOf(Looper.getMainLooper()).idle();
    return shadowOf(app).getNextStartedActivity();
  }

  private static PermissionRequestActivity open(Intent intent) {
    // setup() takes the activity through create, start and resume, so a permission request made in
    // any of them is already recorded when this returns.
    return Robolectric.buildActivity(PermissionRequestActivity.class, intent).setup().get();
  }

  @Test
  public void eachRequestCodeAsksForItsPermissions() {
    Application app = EntryStart.start("phone");
    // The lock stays on for all three codes. The test only checks that each request is still made.
    shadowOf(app.getSystemService(KeyguardManager.class)).setKeyguardLocked(true); // code 2 comes while it is locked
    // Row code - 1 holds the permissions expected for that code, in request order, because the
    // codes start at 1.
    String[][] asked = {{BT}, {MIC, CAMERA}, {MIC}};
    for (int code = 1; code <= 3; code++) {
      Intent intent = broadcast(app, code);
      assertEquals(PermissionRequestActivity.class.getName(), intent.getComponent().getClassName());
      PermissionsRequest request = shadowOf(open(intent)).getLastRequestedPermission();
      // The request code given to requestPermissions is the broadcast's RequestCode, and
      // onRequestPermissionsResult later receives it back.
      assertEquals(code, request.requestCode);
      assertArrayEquals(asked[code - 1], request.requestedPermissions);
    }
    // a code it has no permissions for: it leaves at once
    PermissionRequestActivity unknown = open(broadcast(app, 4));
    assertTrue(unknown.isFinishing());
    // Null means requestPermissions was never called.
    assertNull(shadowOf(unknown).getLastRequestedPermission());
  }

  @Test
  public void twoDenialsLeadToTheSettingsDialog() {
    Application app = EntryStart.start("phone");
    // One Intent is reused, so each open() builds a fresh prompt from the same extras, as a
    // repeated broadcast would.
    Intent intent = broadcast(app, 3);
    for (int denial = 1; denial <= 2; denial++) {
      PermissionRequestActivity prompt = open(intent);
      assertEquals(3, shadowOf(prompt).getLastRequestedPermission().requestCode);
      // The callback is called directly with -1, PackageManager.PERMISSION_DENIED, as the system's
      // answer.
      prompt.onRequestPermissionsResult(3, new String[] {MIC}, new int[] {-1});
      // The count under MIC rises by one per denial, reading 1 and then 2. The default -1 would
      // show that nothing was written.
      assertEquals(denial, app.getSharedPreferences("pref_cs", 0).getInt(MIC, -1));
      assertTrue(prompt.isFinishing());
    }
    // Android asks no more after two denials: the prompt offers the app's settings page instead
    PermissionRequestActivity prompt = open(intent);
    // Anything the prompt posted to the main looper during setup runs before the dialog is looked
    // up.
    shadowOf(Looper.getMainLooper()).idle();
    assertNull(shadowOf(prompt).getLastRequestedPermission());
    AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
    assertTrue(dialog.isShowing());
    ListView list = dialog.findViewById(R.id.permission_request_list);
    assertEquals(2, list.getCount()); // the header and the one permission, shown as its group
    // Position 1 is the permission row, because position 0 is the header.
    TextView row = list.getAdapter().getView(1, null, list).findViewById(R.id.tv_list_item_label);
    assertEquals("Microphone", row.getText().toString());
    // Cleared so that the next started activity is the one the positive button opens.
    shadowOf(app).clearNextStartedActivities();
    dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    shadowOf(Looper.getMainLooper()).idle();
    Intent settings = shadowOf(app).getNextStartedActivity();
    assertEquals("android.settings.APPLICATION_DETAILS_SETTINGS", settings.getAction());
    assertEquals("package:" + app.getPackageName(), settings.getDataString());
    // The positive button both opens the settings page and dismisses the dialog.
    assertFalse(dialog.isShowing());
  }

  @Test
  public void grantingBluetoothLetsTheSwitchTurnSharingOn() {
    Application app = EntryStart.start("phone");
    // An account of type com.osp.app.signin gets the switch past the sign-in gate.
    AccountManager.get(app).addAccountExplicitly(new Account("user@samsung.test", "com.osp.app.signin"), null, null);
    // One earlier denial is preset so that the grant can be seen resetting the count to 0.
    app.getSharedPreferences("pref_cs", 0).edit().putInt(BT, 1).commit();
    SeslSwitchBar bar = Robolectric.buildActivity(SettingActivity.class).setup().get().findViewById(R.id.tabs);

    bar.performClick(); // no Bluetooth and no permission to turn it on: the app asks through start_permission
    shadowOf(Looper.getMainLooper()).idle();
    // The switch stays off while the permission is missing.
    assertFalse(bar.isChecked());
    Intent intent = shadowOf(app).getNextStartedActivity();
    assertEquals(1, intent.getIntExtra("RequestCode", 0));
    PermissionRequestActivity prompt = open(intent);
    assertArrayEquals(new String[] {BT}, shadowOf(prompt).getLastRequestedPermission().requestedPermissions);

    // Granted in the shadow before the callback, so any permission check made from the callback
    // sees it granted. 0 below is PackageManager.PERMISSION_GRANTED.
    shadowOf(app).grantPermissions(BT);
    prompt.onRequestPermissionsResult(1, new String[] {BT}, new int[] {0});
    assertEquals(0, app.getSharedPreferences("pref_cs", 0).getInt(BT, -1));
    assertTrue(prompt.isFinishing());
    // The grant completes the turn-on that the click began: the switch is checked and the system
    // setting reads 1.
    assertTrue(bar.isChecked());
    assertEquals(1, Settings.System.getInt(app.getContentResolver(), "hwrs_camerashare_setting", -1));
    PermissionRequestActivity again = open(intent); // Bluetooth is granted now: it completes at once
    assertNull(shadowOf(again).getLastRequestedPermission());
    assertTrue(again.isFinishing());
  }
}
