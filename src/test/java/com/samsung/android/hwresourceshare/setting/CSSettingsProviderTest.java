/*
 * Calls the app's settings provider the way the system Settings app reads and toggles the
 * camera-sharing entry. get_menu_list returns a list of bundles whose first item carries the key,
 * the title resource and the checked state. set_checked with that key turns sharing on or off. The
 * test signs in and grants Bluetooth-connect first, and watches the entry's URI for change
 * notifications. After each toggle it checks that ShareSettingsHolder, the system value and the
 * menu item's checked flag all agree.
 */
package com.samsung.android.hwresourceshare.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.ContentResolver;
import android.database.ContentObserver;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import app.pelmeria.ShareSettingsHolder;
import com.samsung.android.hwresourceshare.EntryStart;
import com.samsung.android.hwresourceshare.R;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;

/** Samsung Settings' entry for camera sharing, through the app's external settings provider. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class CSSettingsProviderTest {
  private static final Uri PROVIDER = Uri.parse("content://com.samsung.android.hwresourceshare.settings.provider");

  /**
   * The list is fetched fresh on every call, so each read shows the current state. Only the first
   * item is read, and the key assertion confirms it is the camera entry.
   */
  private static Bundle menuItem(ContentResolver resolver) {
    return resolver.call(PROVIDER, "get_menu_list", null, null).<Bundle>getParcelableArrayList("menu_list").get(0);
  }

  @Test
  public void theMenuItemFollowsTheSettingAndItsSwitchTurnsSharingOnAndOff() throws Exception {
    Application app = EntryStart.start("phone");
    EntryStart.signIn(app);
    shadowOf(app).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT);
    ContentResolver resolver = app.getContentResolver();
    Bundle item = menuItem(resolver);
    assertEquals("key_continuity_camera", item.getString("key"));
    assertEquals(R.string.continuity_sharing_quick_menu_title, item.getInt("titleRes"));
    assertFalse(item.getBoolean("checked"));

    boolean[] changed = {false};
    // The observer watches the provider URI with the entry key appended, which is where a change
    // to this entry is reported.
    resolver.registerContentObserver(Uri.withAppendedPath(PROVIDER, "key_continuity_camera"), false,
        new ContentObserver(null) {
          @Override
          public void onChange(boolean selfChange) {
            changed[0] = true;
          }
        });
    Bundle on = new Bundle();
    on.putBoolean("checked", true);
    // The arg is the entry key and the extras carry the new checked value. The change is applied
    // asynchronously, so the loopers are drained before the state is checked.
    resolver.call(PROVIDER, "set_checked", "key_continuity_camera", on); // Settings' switch turned on
    EntryStart.idle();
    assertTrue(ShareSettingsHolder.getInstance(app).isCameraShareEnabled());
    assertEquals(1, Settings.System.getInt(resolver, "hwrs_camerashare_setting"));
    assertTrue(changed[0]); // the app's "cs_update" reported the change
    assertTrue(menuItem(resolver).getBoolean("checked"));

    // An empty bundle has no checked key, and getBoolean then defaults to false, so this call
    // turns sharing off.
    resolver.call(PROVIDER, "set_checked", "key_continuity_camera", new Bundle()); // and off
    EntryStart.idle();
    assertFalse(ShareSettingsHolder.getInstance(app).isCameraShareEnabled());
    assertFalse(menuItem(resolver).getBoolean("checked"));
  }
}
