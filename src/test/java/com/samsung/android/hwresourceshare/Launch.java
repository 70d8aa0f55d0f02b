package com.samsung.android.hwresourceshare;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PermissionGroupInfo;
import android.content.pm.PermissionInfo;
import android.content.pm.ProviderInfo;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.IBinder;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import app.continuity.McfController;
import com.osp.app.signin.SignInActivity;
import com.samsung.android.mcfds.ContinuityService;
import com.samsung.android.mcfds.MyDeviceProvider;
import com.samsung.android.sesl.widget.SeslSwitchBar;
import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSystemProperties;
import org.robolectric.shadows.util.DataSource;

/**
 * The start of the app: plays the Android host under Robolectric. Sets the role (phone or tablet) before
 * Robolectric creates CSApp from the manifest, opens the launcher activity (or the one named), prints what the
 * screen shows, saves a screenshot, and keeps the app's main looper running for the seconds asked.
 * Not matched by Surefire's patterns; run it as
 * {@code mvn -q test -Dtest=Launch -Drole=tablet -Dactivity=.setting.SettingActivity -Daction=... -Dextras=k=v,k2=v2 -Dseconds=0}.
 * The device-continuity service is there too (HostedApp); a phone run and a tablet run at the same time meet through
 * it over loopback port {@code -Dmcfds.port} (default {@value ContinuityService#DEFAULT_PORT}).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@LazyApplication(LazyApplication.LazyLoad.ON)
@Config(application = Launch.HostedApp.class)
public class Launch {
  @Test
  public void launch() throws Exception {
    boolean tablet = "tablet".equals(System.getProperty("role", "phone"));
    ShadowSystemProperties.override("ro.build.characteristics", tablet ? "tablet" : "phone");
    RuntimeEnvironment.setQualifiers(tablet ? "w1280dp-h800dp-land-mdpi" : "w360dp-h760dp-port-xhdpi");
    RuntimeEnvironment.getApplication(); // CSApp.onCreate runs here, in the role set above
    CameraStandIn.install(RuntimeEnvironment.getApplication()); // the phone's cameras
    CodecStandIn.install(); // its H.264 encoder
    DecoderStandIn.install(); // the tablet's H.264 and AAC decoders
    ContinuityService.get().start(RuntimeEnvironment.getApplication()); // its link to the other device, SERVICE_STARTED
    String name = System.getProperty("activity", ".setting.SettingActivity");
    Class<? extends Activity> type =
        Class.forName(name.startsWith(".") ? "com.samsung.android.hwresourceshare" + name : name).asSubclass(Activity.class);
    Intent intent = new Intent(RuntimeEnvironment.getApplication(), type);
    if (System.getProperty("action") != null) intent.setAction(System.getProperty("action"));
    for (String kv : System.getProperty("extras", "").split(",")) {
      if (kv.contains("=")) intent.putExtra(kv.substring(0, kv.indexOf('=')), kv.substring(kv.indexOf('=') + 1));
    }
    if (Boolean.getBoolean("signin")) { // the Samsung account app's sign-in screen answers the app's sign-in intent
      Intent signIn = new Intent(SignInActivity.ACTION_ADD_SAMSUNG_ACCOUNT).addCategory(Intent.CATEGORY_DEFAULT);
      String screen = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(signIn, 0).activityInfo.name;
      Robolectric.buildActivity(Class.forName(screen).asSubclass(Activity.class), signIn).setup();
    }
    if (Boolean.getBoolean("grant")) { // the user allows the runtime permissions the app asks for
      shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(RuntimeEnvironment.getApplication().getPackageManager()
          .getPackageInfo(RuntimeEnvironment.getApplication().getPackageName(), PackageManager.GET_PERMISSIONS).requestedPermissions);
    }
    try (ActivityController<? extends Activity> c = Robolectric.buildActivity(type, intent).setup()) {
      long end = SystemClock.uptimeMillis() + 1000L * Long.getLong("seconds", 0L);
      Steps steps = new Steps(c.get());
      do {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        steps.run();
        Thread.sleep(Math.min(100, Math.max(0, end - SystemClock.uptimeMillis())));
      } while (SystemClock.uptimeMillis() < end);
      View root = c.get().getWindow().getDecorView();
      System.out.println("== " + (tablet ? "tablet" : "phone") + ": " + type.getSimpleName() + " " + root.getWidth() + "x" + root.getHeight());
      print(root, "  ");
      Bitmap bitmap = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()), Bitmap.Config.ARGB_8888);
      root.draw(new Canvas(bitmap));
      File out = new File(System.getProperty("screenshot", "target/screenshot.png")).getAbsoluteFile();
      try (FileOutputStream os = new FileOutputStream(out)) {
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, os);
      }
      System.out.println("screenshot: " + out);
    }
  }

  /**
   * CSApp, with the host's part done as its process starts (before onCreate): the device-continuity service
   * (package com.samsung.android.mcfds; its stand-in is in stubs/com/samsung/android/mcfds) is installed in a
   * version with the features the app asks for and switched on for it (hwrs_service), both its service
   * components bind to the stand-in's binder, and its MyDeviceProvider is there. The Samsung account app's sign-in
   * screen (stand-in) answers the sign-in intent, the default notification sound can be played, and the platform's
   * permission groups are known.
   */
  public static class HostedApp extends CSApp {
    @Override
    protected void attachBaseContext(Context base) {
      super.attachBaseContext(base);
      ShadowSystemProperties.override("SEC_FLOATING_FEATURE_MCF_SUPPORT_CONTINUITY", "15"); // a device with continuity
      PackageInfo mcfds = new PackageInfo();
      mcfds.packageName = ContinuityService.PACKAGE;
      mcfds.setLongVersionCode(ContinuityService.VERSION_CODE);
      shadowOf(getPackageManager()).installPackage(mcfds);
      Settings.System.putInt(getContentResolver(), "hwrs_service", 1);
      IBinder binder = ContinuityService.get().binder();
      shadowOf(this).setComponentNameAndServiceForBindService(new ComponentName(ContinuityService.PACKAGE, ContinuityService.SERVICE), binder);
      shadowOf(this).setComponentNameAndServiceForBindService(new ComponentName(ContinuityService.PACKAGE, ContinuityService.PUBLIC_SERVICE), binder);
      shadowOf(this).setUnbindServiceCallsOnServiceDisconnected(false); // as on Android: a client's own unbind is no disconnect
      ProviderInfo info = new ProviderInfo();
      info.authority = MyDeviceProvider.AUTHORITY;
      info.packageName = ContinuityService.PACKAGE;
      MyDeviceProvider provider = new MyDeviceProvider();
      provider.attachInfo(this, info);
      ShadowContentResolver.registerProviderInternal(MyDeviceProvider.AUTHORITY, provider);
      // The Samsung account app's sign-in screen answers ADD_SAMSUNG_ACCOUNT (stand-in in stubs/com/osp/app/signin).
      ComponentName signIn = new ComponentName(this, SignInActivity.class);
      shadowOf(getPackageManager()).addActivityIfNotPresent(signIn);
      IntentFilter filter = new IntentFilter(SignInActivity.ACTION_ADD_SAMSUNG_ACCOUNT);
      filter.addCategory(Intent.CATEGORY_DEFAULT);
      shadowOf(getPackageManager()).addIntentFilterForActivity(signIn, filter);
      // The device's default notification sound (RingtoneManager's TYPE_NOTIFICATION): half a second of it.
      ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(this, Settings.System.DEFAULT_NOTIFICATION_URI), new ShadowMediaPlayer.MediaInfo(500, 0));
      platformPermissions();
    }

    /**
     * The platform's permission groups the app shows (label and icon from the framework's resources, as the
     * platform declares them) and the runtime permissions it asks for, in no group of their own since Android 10.
     */
    private void platformPermissions() {
      Resources system = Resources.getSystem();
      String[][] groups = {
          {"CAMERA", "permgrouplab_camera", "perm_group_camera"},
          {"MICROPHONE", "permgrouplab_microphone", "perm_group_microphone"},
          {"NEARBY_DEVICES", "permgrouplab_nearby_devices", "perm_group_nearby_devices"},
          {"NOTIFICATIONS", "permgrouplab_notifications", "ic_notifications_alerted"},
          {"UNDEFINED", null, null}};
      for (String[] g : groups) {
        PermissionGroupInfo group = new PermissionGroupInfo();
        group.name = "android.permission-group." + g[0];
        group.packageName = "android";
        if (g[1] != null) {
          group.labelRes = system.getIdentifier(g[1], "string", "android");
          group.nonLocalizedLabel = system.getText(group.labelRes); // the framework's resources, read as the platform does
          group.icon = system.getIdentifier(g[2], "drawable", "android");
          shadowOf(getPackageManager()).addDrawableResolution("android", group.icon, system.getDrawable(group.icon, null));
        }
        shadowOf(getPackageManager()).addPermissionGroupInfo(group);
      }
      for (String name : new String[] {"CAMERA", "RECORD_AUDIO", "BLUETOOTH_CONNECT", "POST_NOTIFICATIONS"}) {
        PermissionInfo permission = new PermissionInfo();
        permission.name = "android.permission." + name;
        permission.packageName = "android";
        permission.group = "android.permission-group.UNDEFINED";
        shadowOf(getPackageManager()).addPermissionInfo(permission);
      }
    }
  }

  /**
   * What a user does on the open screen, each step once and when it can be done: {@code switch=on} taps the
   * sharing switch while it is off; {@code connect=NAME} (tablet) taps the nearby device NAME once it is listed;
   * {@code say=TEXT} sends TEXT to the connected device as the app's controllers send their commands;
   * {@code button=ACTION} presses the notification button ACTION (CSNotificationReceiver's, the app's package
   * prefix may be left out) 3 s after the device connected.
   */
  private static final class Steps {
    private final Activity screen;
    private boolean switched, connected, said, pressed;
    private long connectedAt;

    Steps(Activity screen) {
      this.screen = screen;
    }

    void run() {
      View root = screen.getWindow().getDecorView();
      if (!switched && "on".equals(System.getProperty("switch"))) {
        SeslSwitchBar bar = find(root, SeslSwitchBar.class);
        if (bar != null && !bar.isChecked()) bar.performClick();
        switched = bar != null;
      }
      String name = System.getProperty("connect");
      RecyclerView list = root.findViewById(R.id.peer_device_list_view);
      for (int i = 0; !connected && name != null && list != null && i < list.getChildCount(); i++) {
        TextView device = list.getChildAt(i).findViewById(R.id.device_name);
        if (device != null && name.contentEquals(device.getText())) {
          list.getChildAt(i).performClick();
          connected = true;
        }
      }
      McfController mcf = McfController.controller;
      if (mcf == null || mcf.hasNoSharingDevice()) return;
      if (connectedAt == 0) connectedAt = SystemClock.uptimeMillis();
      if (!said && System.getProperty("say") != null) {
        mcf.sendMessage(System.getProperty("say"));
        said = true;
      }
      String action = System.getProperty("button");
      if (!pressed && action != null && SystemClock.uptimeMillis() - connectedAt >= 3000) {
        screen.sendBroadcast(new Intent(action.contains(".") ? action : screen.getPackageName() + "." + action).setPackage(screen.getPackageName()));
        pressed = true;
      }
    }

    private static <T extends View> T find(View v, Class<T> type) {
      if (type.isInstance(v)) return type.cast(v);
      for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
        T found = find(((ViewGroup) v).getChildAt(i), type);
        if (found != null) return found;
      }
      return null;
    }
  }

  private static void print(View v, String indent) {
    if (!v.isShown()) return;
    if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
      System.out.println(indent + v.getClass().getSimpleName() + ": " + ((TextView) v).getText());
    }
    if (v instanceof ViewGroup) {
      ViewGroup g = (ViewGroup) v;
      for (int i = 0; i < g.getChildCount(); i++) print(g.getChildAt(i), indent);
    }
  }
}
