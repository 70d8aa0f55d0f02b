/*
 * Prepares the app for a test that creates it lazily. start must run before anything calls
 * getApplication, because the system properties it sets are read while the app is created. It
 * clears the static singletons so that the next getInstance builds them against the new app, then
 * sets the properties and creates the app. signIn, idle and until are helpers the tests call
 * afterwards.
 */
package com.samsung.android.hwresourceshare;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Application;
import android.os.Looper;
import java.time.Duration;
import java.util.function.BooleanSupplier;
import broadcast.LocalBroadcastHelper;
import app.continuity.GuestController;
import app.continuity.GuestStreamHostController;
import app.continuity.McfController;
import app.continuity.TaskHolder;
import app.pelmeria.MyDeviceHandler;
import app.pelmeria.SettingHostFragment;
import app.pelmeria.ShareSettingsHolder;
import app.solreren.CsNotificationManager;
import app.solreren.CsPreferences;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import com.samsung.android.hwresourceshare.provider.RemoteCameraInfoDataBase;
import org.junit.Assert;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowSystemProperties;
import org.robolectric.util.ReflectionHelpers;

/**
 * The app's start for the entry-point tests (classes with {@code @LazyApplication(ON)}): the app's singletons
 * left by an earlier test of the class are dropped, the role is set, and CSApp is created from the manifest.
 */
public final class EntryStart {
  private EntryStart() {}

  public static Application start(String role) {
    // Setting these to null forces each getInstance to build a fresh object with this test's
    // context.
    CsPreferences.instance = null;
    CsNotificationManager.instance = null;
    ShareSettingsHolder.instance = null;
    MyDeviceHandler.instance = null;
    SettingHostFragment.instance = null;
    TaskHolder.instance = null;
    McfController.controller = null;
    GuestController.instance = null;
    GuestStreamHostController.instance = null;
    // Set by reflection because the fields are private to their classes.
    ReflectionHelpers.setStaticField(LocalBroadcastManager.class, "mInstance", null); // both keep their first context
    ReflectionHelpers.setStaticField(LocalBroadcastHelper.class, "instance", null);
    // The open database is closed before its reference is dropped, so its handle does not carry
    // into the next test.
    if (RemoteCameraInfoDataBase.instance != null) {
      RemoteCameraInfoDataBase.instance.close();
      RemoteCameraInfoDataBase.instance = null;
    }
    // The role string, such as "tablet", must be in place before the app reads it at creation.
    ShadowSystemProperties.override("ro.build.characteristics", role);
    // a device with continuity, as HostedApp sets it: the SDK keeps the first value it reads (ThreadLimits) for the
    // whole run, so every test must give the same one
    ShadowSystemProperties.override("SEC_FLOATING_FEATURE_MCF_SUPPORT_CONTINUITY", "15");
    return RuntimeEnvironment.getApplication();
  }

  /** Signs in to the Samsung account (the app's account gate reads AccountManager). */
  public static void signIn(Application app) {
    // Adds one account of the type the app's gate looks for.
    Shadows.shadowOf(AccountManager.get(app)).addAccount(new Account("user@example.com", "com.osp.app.signin"));
  }

  public static void idle() {
    Shadows.shadowOf(Looper.getMainLooper()).idle();
  }

  /** Runs the main looper, and lets the SDK's and the continuity service's threads run, until done (at most the seconds given). */
  public static void until(int seconds, BooleanSupplier done) throws InterruptedException {
    // Fifty 20 ms rounds per second, so until(3, …) tries up to 150 times. idleFor advances the
    // looper's clock, while sleep gives the real background threads wall-clock time. The assertion
    // afterwards fails if the condition is still false.
    for (int i = 0; i < seconds * 50 && !done.getAsBoolean(); i++) {
      Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
      Thread.sleep(20);
    }
    Assert.assertTrue(done.getAsBoolean());
  }
}
