/*
 * Tests the phone's camera-sharing switch on the settings screen. With an account signed in,
 * turning it on writes the system setting and the preference, notifies the settings provider's URI
 * and registers the connect intent with ContinuityService, and turning it off undoes these.
 * Without an account the switch refuses and starts DummyViewActivity, which asks for sign-in by
 * starting an activity for result. The switch comes on once that sign-in succeeds. The helpers
 * read three separate stores of the switch's state. Asynchronous steps are awaited with
 * EntryStart.until, including McfController.controller.running turning false.
 */
package com.samsung.android.hwresourceshare.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;
import android.provider.Settings;
import android.widget.TextView;
import app.continuity.McfController;
import com.osp.app.signin.SignInActivity;
import com.samsung.android.hwresourceshare.EntryStart;
import com.samsung.android.hwresourceshare.Launch;
import com.samsung.android.hwresourceshare.R;
import com.samsung.android.mcfds.ContinuityService;
import com.samsung.android.sesl.widget.SeslSwitchBar;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowActivity;

/** Phone: the settings screen's camera-sharing switch, behind the Samsung-account gate. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
@Config(application = Launch.HostedApp.class)
public class SettingHostSwitchTest {
  private Application app;
  private SeslSwitchBar bar;

  /**
   * Runs before each test. Bluetooth is granted so that the switch never goes through the
   * permission prompt.
   */
  @Before
  public void openSettings() {
    app = EntryStart.start("phone");
    shadowOf(app).grantPermissions("android.permission.BLUETOOTH_CONNECT");
  }

  private void open() {
    // The account label is read when the screen is built, so any account must be added before
    // open().
    bar = Robolectric.buildActivity(SettingActivity.class).setup().get().findViewById(R.id.tabs);
  }

  private int systemSetting() {
    // The default -1 tells "never written" apart from 0.
    return Settings.System.getInt(app.getContentResolver(), "hwrs_camerashare_setting", -1);
  }

  private boolean prefOn() {
    return app.getSharedPreferences("pref_cs", 0).getBoolean("cs_switch_btn_on", false);
  }

  private String registeredIntent() {
    // Null when the package has no intent registered. The switch-off check relies on this.
    return ContinuityService.get().intentAction(app.getPackageName());
  }

  @Test
  public void switchOnAndOffWithAnAccount() throws Exception {
    AccountManager.get(app).addAccountExplicitly(new Account("user@samsung.test", "com.osp.app.signin"), null, null);
    open();
    // A fresh install starts with sharing off.
    assertFalse(bar.isChecked());
    assertEquals("user@samsung.test", ((TextView) bar.getRootView().findViewById(R.id.account_name)).getText().toString());

    bar.performClick();
    // on: the setting, its preference, the Settings provider's entry, and the connect intent registered with the
    // continuity service (which then lets the app go until a device asks to connect)
    EntryStart.until(5, () -> "ContinuityService.CONNECTION_REQUEST".equals(registeredIntent()) && !McfController.controller.running);
    assertTrue(bar.isChecked());
    assertEquals(1, systemSetting());
    assertTrue(prefOn());
    assertTrue(shadowOf(app.getContentResolver()).getNotifiedUris().stream().anyMatch(n ->
        n.uri.equals(Uri.parse("content://com.samsung.android.hwresourceshare.settings.provider/key_continuity_camera"))));
    // Nothing is started, so the sign-in gate and the permission prompt were both skipped.
    assertNull(shadowOf(app).getNextStartedActivity());

    bar.performClick();
    // Switching off removes the registration, so intentAction returns null.
    EntryStart.until(5, () -> registeredIntent() == null && !McfController.controller.running);
    assertFalse(bar.isChecked());
    assertEquals(0, systemSetting());
    assertFalse(prefOn());
  }

  @Test
  public void switchOnWithoutAnAccountAsksToSignInFirst() throws Exception {
    open();
    // The label shows the signed-out state before any click.
    assertEquals("Not signed in", ((TextView) bar.getRootView().findViewById(R.id.account_name)).getText().toString());

    bar.performClick(); // the gate: the sign-in trampoline opens and sharing stays off
    Intent dummy = shadowOf(app).getNextStartedActivity();
    assertEquals(DummyViewActivity.class.getName(), dummy.getComponent().getClassName());
    assertFalse(bar.isChecked());
    assertEquals("Off", bar.textView.getText().toString()); // the label follows the refused switch
    assertEquals(0, systemSetting());
    EntryStart.until(5, () -> !McfController.controller.running); // the recovery's unregister round with the service

    // first try: the user backs out of the sign-in
    Activity trampoline = Robolectric.buildActivity(DummyViewActivity.class, dummy).setup().get();
    // The trampoline asks for sign-in during its own setup.
    ShadowActivity.IntentForResult signIn = shadowOf(trampoline).getNextStartedActivityForResult();
    shadowOf(trampoline).receiveResult(signIn.intent, Activity.RESULT_CANCELED, null);
    // A cancelled sign-in finishes the trampoline and leaves sharing off.
    assertTrue(trampoline.isFinishing());
    assertFalse(bar.isChecked());
    assertFalse(prefOn());

    // second try: the Samsung account app's sign-in screen answers and adds the account
    trampoline = Robolectric.buildActivity(DummyViewActivity.class, dummy).setup().get();
    signIn = shadowOf(trampoline).getNextStartedActivityForResult();
    assertEquals("com.osp.app.signin.action.ADD_SAMSUNG_ACCOUNT", signIn.intent.getAction());
    ResolveInfo answerer = app.getPackageManager().resolveActivity(signIn.intent, 0);
    assertEquals(SignInActivity.class.getName(), answerer.activityInfo.name);
    // Built from a copy, so the Intent recorded for the trampoline is left as it was.
    Activity signInScreen = Robolectric.buildActivity(SignInActivity.class, new Intent(signIn.intent)).setup().get();
    // The sign-in screen adds the account and finishes within setup, leaving its result to
    // forward.
    assertTrue(signInScreen.isFinishing());
    shadowOf(trampoline).receiveResult(signIn.intent, shadowOf(signInScreen).getResultCode(), shadowOf(signInScreen).getResultIntent());
    // Runs the work the result posted, after which the switch has turned itself on.
    shadowOf(Looper.getMainLooper()).idle();

    assertTrue(trampoline.isFinishing());
    assertTrue(bar.isChecked());
    assertEquals("On", bar.textView.getText().toString());
    assertEquals(1, systemSetting());
    assertTrue(prefOn());
    // Ends in the same registered state as the signed-in path.
    EntryStart.until(5, () -> "ContinuityService.CONNECTION_REQUEST".equals(registeredIntent()) && !McfController.controller.running);

    // a trampoline opened while signed in leaves at once, asking nothing
    shadowOf(app).clearNextStartedActivities();
    trampoline = Robolectric.buildActivity(DummyViewActivity.class, dummy).setup().get();
    assertTrue(trampoline.isFinishing());
    assertNull(shadowOf(app).getNextStartedActivity());
  }
}
