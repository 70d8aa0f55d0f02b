/*
 * Tests how the tablet takes its list of allowed camera apps from a policy provider. At start the
 * tablet registers and stores a token. On each policy-update broadcast it reads the published
 * policy, stores the app names in pref_cs joined with semicolons, and hands the same string to
 * RemoteDeviceManager. The custom application installs the policy package and its provider before
 * the app starts, so the registration at start can find them. The update helper publishes a
 * policy, broadcasts, and returns what was stored. The phone neither registers nor stores
 * anything.
 */
package com.samsung.android.hwresourceshare.receiver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.ProviderInfo;
import app.camera.RemoteDeviceManager;
import app.solreren.AllowedAppList;
import com.samsung.android.hwresourceshare.Launch;
import com.samsung.android.hwresourceshare.EntryStart;
import com.samsung.android.scpm.policy.PolicyProvider;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowContentResolver;

/** The SCPM allow-list of camera apps: registration at the tablet's start, the policy update broadcast. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
@Config(application = ScaReceiverTest.ScpmHost.class)
public class ScaReceiverTest {
  /**
   * The update action ends with the same policy name the helper publishes under.
   */
  private static final String UPDATE = "com.samsung.android.scpm.policy.UPDATE.cameraapps-3e60";

  /** CSApp on a device with the SCPM policy provider (its stand-in), installed before the app starts. */
  public static class ScpmHost extends Launch.HostedApp {
    /**
     * Static so that the update helper can publish to the single provider instance created while
     * the application attached.
     */
    static PolicyProvider scpm;

    @Override
    protected void attachBaseContext(Context base) {
      // attachBaseContext runs before the application's onCreate, so the package and provider
      // already exist when any startup code in onCreate looks for them.
      super.attachBaseContext(base);
      PackageInfo pkg = new PackageInfo();
      pkg.packageName = "com.samsung.android.scpm";
      shadowOf(getPackageManager()).installPackage(pkg);
      ProviderInfo info = new ProviderInfo();
      info.authority = PolicyProvider.AUTHORITY;
      info.packageName = pkg.packageName;
      info.name = PolicyProvider.class.getName();
      shadowOf(getPackageManager()).addOrUpdateProvider(info);
      scpm = new PolicyProvider();
      // attachInfo binds the provider to this context and its ProviderInfo.
      // registerProviderInternal makes the content resolver route the authority to this instance.
      scpm.attachInfo(this, info);
      ShadowContentResolver.registerProviderInternal(PolicyProvider.AUTHORITY, scpm);
    }
  }

  private static String update(Application app, String policy) {
    ScpmHost.scpm.publish("cameraapps-3e60", policy);
    app.sendBroadcast(new Intent(UPDATE));
    EntryStart.idle();
    // Returns null when nothing was stored, which is what the phone test expects.
    return app.getSharedPreferences("pref_cs", 0).getString("cs_app_allowlist", null);
  }

  @Test
  public void theTabletStoresThePolicysAppsAndHandsThemToTheCameraProxy() {
    Application app = EntryStart.start("tablet");
    assertNotNull(app.getSharedPreferences("scpm.token.store", 0).getString("YOUR_APP_ID_token", null));
    // Each stored name is followed by a semicolon, including the last one, giving
    // com.example.meet;com.example.cam;. The newline inside the JSON array does not appear in the
    // result.
    String apps = update(app, "{\"allowedAppList\":[\"com.example.meet\",\n\"com.example.cam\"]}");
    assertEquals("com.example.meet;com.example.cam;", apps);
    assertEquals(apps, RemoteDeviceManager.instance.remoteDeviceIds);
  }

  @Test
  public void anEmptyListGivesTheBuiltInAppsAndAPolicyThatIsNotJsonKeepsTheStoredOnes() {
    Application app = EntryStart.start("tablet");
    String builtIn = AllowedAppList.joinApps(AllowedAppList.ALLOWED_APPS);
    // An empty array is not stored as empty. The built-in ALLOWED_APPS, joined by
    // AllowedAppList.joinApps, is stored instead.
    assertEquals(builtIn, update(app, "{\"allowedAppList\":[]}"));
    update(app, "{\"allowedAppList\":[\"com.example.meet\"]}");
    // A policy that does not parse as JSON leaves the list from the previous update,
    // com.example.meet;, in place.
    assertEquals("com.example.meet;", update(app, "allowedAppList: com.other"));
  }

  @Test
  public void thePhoneNeitherRegistersNorTakesThePolicy() {
    Application app = EntryStart.start("phone");
    assertNull(app.getSharedPreferences("scpm.token.store", 0).getString("YOUR_APP_ID_token", null));
    assertNull(update(app, "{\"allowedAppList\":[\"com.example.meet\"]}"));
  }
}
