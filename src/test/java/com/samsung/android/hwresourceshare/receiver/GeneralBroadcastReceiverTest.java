/*
 * Drives the receiver for the boot and package-update broadcasts, then reads back the camera-share
 * value in system settings, the ShareSettingsHolder state and the sharing provider's row. Each
 * test signs in through EntryStart before it broadcasts. The phone turns sharing on at first boot.
 * The tablet is forced off at every boot, even after it was turned on. A package update writes the
 * holder's stored state back over a system value that was changed behind it.
 */
package com.samsung.android.hwresourceshare.receiver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.Settings;
import app.pelmeria.ShareSettingsHolder;
import com.samsung.android.hwresourceshare.EntryStart;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;

/** The boot and update broadcasts: first-boot defaults by role, the tablet off at every boot, the provider row. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class GeneralBroadcastReceiverTest {
  /**
   * The boot signal here is a custom action rather than Intent.ACTION_BOOT_COMPLETED. It is sent
   * without a package, so any receiver registered for it gets it.
   */
  private static final String BOOT = "com.samsung.intent.action.LAZY_BOOT_COMPLETE";

  /**
   * Settings.System.getInt without a default throws SettingNotFoundException when the key was
   * never written, which is why the callers declare throws Exception.
   */
  private static int setting(Application app) throws Exception {
    return Settings.System.getInt(app.getContentResolver(), "hwrs_camerashare_setting");
  }

  private static void send(Application app, String action) {
    app.sendBroadcast(new Intent(action));
    EntryStart.idle();
  }

  @Test
  public void thePhoneSharesFromItsFirstBootAndTheSharingRowIsReset() throws Exception {
    Application app = EntryStart.start("phone");
    EntryStart.signIn(app);
    send(app, BOOT);
    assertEquals(1, setting(app));
    assertTrue(ShareSettingsHolder.getInstance(app).isCameraShareEnabled());
    // After the boot broadcast the table must already hold a row with is_sharing 0. moveToFirst
    // returns false on an empty cursor, so the assertion also proves the row exists.
    try (Cursor c = app.getContentResolver().query(Uri.parse(
        "content://com.samsung.android.hwresourceshare.RemoteCameraInfoProvider/HwsRemoteCameraAppInfo"), null, null, null, null)) {
      assertTrue(c.moveToFirst());
      assertEquals(0, c.getInt(c.getColumnIndexOrThrow("is_sharing")));
    }
  }

  @Test
  public void theTabletIsOffAtItsFirstBootAndAtEveryBoot() throws Exception {
    Application app = EntryStart.start("tablet");
    EntryStart.signIn(app);
    send(app, BOOT);
    assertEquals(0, setting(app));
    // Turning sharing on through the holder reaches the system value only once the loopers are
    // drained. The check for 1 shows that the 0 after the next boot comes from the boot handling
    // and not from a value that was never written.
    ShareSettingsHolder.getInstance(app).applyCameraShareState(true);
    EntryStart.idle();
    assertEquals(1, setting(app));
    send(app, BOOT);
    assertEquals(0, setting(app));
    assertFalse(ShareSettingsHolder.getInstance(app).isCameraShareEnabled());
  }

  @Test
  public void anUpdateReappliesTheStoredSetting() throws Exception {
    Application app = EntryStart.start("phone");
    EntryStart.signIn(app);
    ShareSettingsHolder.getInstance(app).applyCameraShareState(true);
    // The system value is put out of step with the holder, which stays on. The 1 read back after
    // the update broadcast can therefore only come from the receiver reapplying the stored
    // setting.
    Settings.System.putInt(app.getContentResolver(), "hwrs_camerashare_setting", 0);
    send(app, Intent.ACTION_MY_PACKAGE_REPLACED);
    assertEquals(1, setting(app));
  }
}
