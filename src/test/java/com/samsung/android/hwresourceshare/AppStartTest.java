/*
 * Creates the application once per test after setting the device role, then checks which
 * controller singleton it created and whether the settings tile component is enabled. The phone
 * role expects the host controller and a disabled tile; the tablet role expects the guest
 * controller and an enabled tile.
 */
package com.samsung.android.hwresourceshare;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.ComponentName;
import android.content.pm.PackageManager;
import app.continuity.GuestController;
import app.continuity.GuestStreamHostController;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowSystemProperties;

/** The app's start in each role: CSApp as Robolectric creates it from the manifest. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class AppStartTest {
  private static Application start(String role) {
    // With lazy application loading the app is created on the first getApplication call, so the
    // role must be set before that call for the app's start to see it.
    ShadowSystemProperties.override("ro.build.characteristics", role);
    return RuntimeEnvironment.getApplication();
  }

  private static int tileState(Application app) {
    return app.getPackageManager().getComponentEnabledSetting(
        new ComponentName(app, "com.samsung.android.hwresourceshare.setting.CameraShareSettingTile"));
  }

  @Test
  public void phoneStartsTheHostControllerAndDisablesTheTile() {
    Application app = start("phone");
    assertTrue(app instanceof CSApp);
    assertNotNull(GuestStreamHostController.instance);
    assertEquals(PackageManager.COMPONENT_ENABLED_STATE_DISABLED, tileState(app));
  }

  @Test
  public void tabletStartsTheGuestControllerAndEnablesTheTile() {
    Application app = start("tablet");
    assertTrue(app instanceof CSApp);
    assertNotNull(GuestController.instance);
    assertEquals(PackageManager.COMPONENT_ENABLED_STATE_ENABLED, tileState(app));
  }
}
