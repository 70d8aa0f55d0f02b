/*
 * Sends the account sign-in and sign-out broadcasts and checks how camera sharing follows them for
 * each role. On the phone, sign-in turns sharing on, and sign-out turns it off and writes 0 to the
 * system value. On the tablet, sign-in leaves sharing off. The account is added through EntryStart
 * before the sign-in broadcast and removed before the sign-out broadcast, so the receiver always
 * sees an account state that matches the event.
 */
package com.samsung.android.hwresourceshare.receiver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.accounts.AccountManager;
import android.app.Application;
import android.content.Intent;
import android.provider.Settings;
import app.pelmeria.ShareSettingsHolder;
import com.samsung.android.hwresourceshare.EntryStart;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.experimental.LazyApplication;

/** Samsung account sign-in and sign-out broadcasts. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class SamsungAccountReceiverTest {
  private static void send(Application app, String action) {
    // Both events share one action prefix; only the suffix changes between sign-in and sign-out.
    app.sendBroadcast(new Intent("com.samsung.account.SAMSUNGACCOUNT_" + action));
    EntryStart.idle();
  }

  @Test
  public void signingInTurnsThePhonesSharingOnAndSigningOutOff() throws Exception {
    Application app = EntryStart.start("phone");
    EntryStart.signIn(app);
    send(app, "SIGNIN_COMPLETED");
    assertTrue(ShareSettingsHolder.getInstance(app).isCameraShareEnabled());
    Shadows.shadowOf(AccountManager.get(app)).removeAllAccounts();
    send(app, "SIGNOUT_COMPLETED");
    assertEquals(0, Settings.System.getInt(app.getContentResolver(), "hwrs_camerashare_setting"));
    // Adding the account back sends no broadcast, so the check below shows that the off state
    // written at sign-out persists on its own.
    EntryStart.signIn(app);
    assertFalse(ShareSettingsHolder.getInstance(app).isCameraShareEnabled()); // stays off until turned on
  }

  @Test
  public void signingInLeavesTheTabletOff() {
    Application app = EntryStart.start("tablet");
    EntryStart.signIn(app);
    send(app, "SIGNIN_COMPLETED");
    assertFalse(ShareSettingsHolder.getInstance(app).isCameraShareEnabled());
  }
}
