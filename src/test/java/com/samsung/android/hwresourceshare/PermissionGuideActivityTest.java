/*
 * Checks the permission guide for each role. After EntryStart.start selects tablet or phone, the
 * freshly built PermissionGuideActivity must hide or show its three camera rows, while the
 * nearby-device, microphone and notification rows stay visible for both roles. HostedApp supplies
 * the platform permission groups the guide reads.
 */
package com.samsung.android.hwresourceshare;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.View;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.experimental.LazyApplication;

/** The permission guide lists the groups of the role: a tablet lends no camera, so it has no camera rows. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
@Config(application = Launch.HostedApp.class)
public class PermissionGuideActivityTest {
  /**
   * camera is the expected visibility constant, View.GONE or View.VISIBLE, and is applied to all
   * three camera rows; the other rows must be VISIBLE in either case.
   */
  private static void assertRows(Activity guide, int camera) {
    assertEquals(camera, guide.findViewById(R.id.camera_permission).getVisibility());
    assertEquals(camera, guide.findViewById(R.id.camera_permission_desc).getVisibility());
    assertEquals(camera, guide.findViewById(R.id.setting_camera_back_effect).getVisibility());
    for (int id : new int[] {R.id.nerby_device_permission, R.id.mic_permission, R.id.noti_permission}) {
      assertEquals(View.VISIBLE, guide.findViewById(id).getVisibility());
    }
  }

  @Test
  public void tabletHidesTheCameraRows() {
    // The role is chosen before the activity is built so that the guide is created in that role.
    EntryStart.start("tablet");
    Activity guide = Robolectric.buildActivity(PermissionGuideActivity.class).setup().get();
    assertRows(guide, View.GONE);
    assertEquals("Permissions", guide.getTitle().toString());
  }

  @Test
  public void phoneShowsTheCameraRows() {
    EntryStart.start("phone");
    assertRows(Robolectric.buildActivity(PermissionGuideActivity.class).setup().get(), View.VISIBLE);
  }
}
