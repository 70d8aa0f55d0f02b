package com.samsung.android.hwresourceshare.setting;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import app.continuity.GuestController;
import app.continuity.GuestStreamHostController;
import app.continuity.McfController;
import app.pelmeria.SettingHostFragment;
import app.pelmeria.ShareSettingsHolder;
import app.solreren.CsPreferences;
import java.time.Duration;
import java.util.function.BooleanSupplier;
import org.junit.Assert;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSystemProperties;

/** The app's start in a role, without the singletons an earlier test's app left behind; a bounded wait. */
final class Start {
  static Application app(String role) {
    CsPreferences.instance = null;
    ShareSettingsHolder.instance = null;
    McfController.controller = null;
    GuestStreamHostController.instance3 = null;
    GuestController.instance2 = null;
    SettingHostFragment.instance = null;
    ShadowSystemProperties.override("ro.build.characteristics", role);
    return RuntimeEnvironment.getApplication();
  }

  /** Runs the main looper (and lets the continuity service's threads run) until done, at most 5 s. */
  static void until(BooleanSupplier done) throws InterruptedException {
    for (int i = 0; i < 250 && !done.getAsBoolean(); i++) {
      shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
      Thread.sleep(20);
    }
    Assert.assertTrue(done.getAsBoolean());
  }
}
