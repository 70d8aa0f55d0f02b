package com.samsung.android.hwresourceshare;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Service;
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
import android.hardware.camera2.CameraCharacteristics;
import android.media.AudioRecord;
import android.os.IBinder;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.Settings;
import android.util.Size;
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
import java.nio.ByteBuffer;
import java.time.Duration;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runners.model.InitializationError;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowAudioRecord;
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
@RunWith(Launch.Runner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
@Config(application = Launch.HostedApp.class)
public class Launch {
  @Test
  public void launch() throws Exception {
    // Any value other than "tablet", including no property at all, selects the phone role.
    boolean tablet = "tablet".equals(System.getProperty("role", "phone"));
    ShadowSystemProperties.override("ro.build.characteristics", tablet ? "tablet" : "phone");
    // Tablet gets a landscape 1280x800 dp mdpi screen, phone a portrait 360x760 dp xhdpi one.
    // These and the override above must be set before the next line, because LazyApplication
    // defers creating the application until it is first asked for.
    RuntimeEnvironment.setQualifiers(tablet ? "w1280dp-h800dp-land-mdpi" : "w360dp-h760dp-port-xhdpi");
    RuntimeEnvironment.getApplication(); // CSApp.onCreate runs here, in the role set above
    CameraStandIn.install(RuntimeEnvironment.getApplication()); // the phone's cameras
    CodecStandIn.install(); // its H.264 encoder
    CodecStandIn.deflate = true; // units of a size loopback UDP carries, as a real encoder's are
    DecoderStandIn.install(); // the tablet's H.264 and AAC decoders
    ContinuityService.get().start(RuntimeEnvironment.getApplication()); // its link to the other device, SERVICE_STARTED
    // The microphone gives its (silent) samples in real time, not as fast as they are read.
    ShadowAudioRecord.setSourceProvider(record -> new ShadowAudioRecord.AudioRecordSource() {
      @Override
      public int readInByteArray(byte[] data, int offset, int size, boolean blocking) {
        // The default source's byte count is returned unchanged, but only after inRealTime has
        // held the reading thread for the time those bytes represent.
        return inRealTime(record, ShadowAudioRecord.AudioRecordSource.super.readInByteArray(data, offset, size, blocking));
      }

      @Override
      public int readInDirectBuffer(ByteBuffer buffer, int size, boolean blocking) {
        return inRealTime(record, ShadowAudioRecord.AudioRecordSource.super.readInDirectBuffer(buffer, size, blocking));
      }
    });
    String name = System.getProperty("activity", ".setting.SettingActivity");
    // A leading dot is resolved against the app package, so ".setting.SettingActivity" becomes
    // com.samsung.android.hwresourceshare.setting.SettingActivity; any other name is used as given
    // and must name an Activity subclass.
    Class<? extends Activity> type =
        Class.forName(name.startsWith(".") ? "com.samsung.android.hwresourceshare" + name : name).asSubclass(Activity.class);
    Intent intent = new Intent(RuntimeEnvironment.getApplication(), type);
    if (System.getProperty("action") != null) intent.setAction(System.getProperty("action"));
    // Each comma-separated entry is split at its first '=', so "k=a=b" gives key k the string
    // value "a=b". Entries without '=' are skipped, including the single empty entry produced when
    // the property is absent; values can't contain commas.
    for (String kv : System.getProperty("extras", "").split(",")) {
      if (kv.contains("=")) intent.putExtra(kv.substring(0, kv.indexOf('=')), kv.substring(kv.indexOf('=') + 1));
    }
    if (Boolean.getBoolean("signin")) { // the Samsung account app's sign-in screen answers the app's sign-in intent
      Intent signIn = new Intent(SignInActivity.ACTION_ADD_SAMSUNG_ACCOUNT).addCategory(Intent.CATEGORY_DEFAULT);
      // The lookup depends on the intent filter that HostedApp.attachBaseContext registered for
      // SignInActivity.
      String screen = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(signIn, 0).activityInfo.name;
      Robolectric.buildActivity(Class.forName(screen).asSubclass(Activity.class), signIn).setup();
    }
    if (Boolean.getBoolean("grant")) { // the user allows the runtime permissions the app asks for
      // Every permission the manifest requests is granted at once, before the activity below is
      // created, so the app finds them already granted.
      shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(RuntimeEnvironment.getApplication().getPackageManager()
          .getPackageInfo(RuntimeEnvironment.getApplication().getPackageName(), PackageManager.GET_PERMISSIONS).requestedPermissions);
    }
    try (ActivityController<? extends Activity> c = Robolectric.buildActivity(type, intent).setup()) {
      // With seconds=0, end equals the current time and the do-while runs exactly once: one 100 ms
      // idle, one Steps pass and no sleep.
      long end = SystemClock.uptimeMillis() + 1000L * Long.getLong("seconds", 0L);
      Steps steps = new Steps(c.get());
      do {
        // Running the looper before each Steps pass lets posted work such as list updates and
        // started intents happen first, so the pass sees their results.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        steps.run();
        // The wait is capped at 100 ms and at the time left; Math.max keeps it from going negative
        // once end has passed.
        Thread.sleep(Math.min(100, Math.max(0, end - SystemClock.uptimeMillis())));
      } while (SystemClock.uptimeMillis() < end);
      View root = c.get().getWindow().getDecorView();
      System.out.println("== " + (tablet ? "tablet" : "phone") + ": " + type.getSimpleName() + " " + root.getWidth() + "x" + root.getHeight());
      print(root, "  ");
      // Math.max(1, ...) keeps the bitmap at least 1x1, because createBitmap rejects a zero width
      // or height, for example when the decor view was never laid out.
      Bitmap bitmap = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()), Bitmap.Config.ARGB_8888);
      root.draw(new Canvas(bitmap));
      // A relative path is resolved against the working directory and printed in absolute form.
      File out = new File(System.getProperty("screenshot", "target/screenshot.png")).getAbsoluteFile();
      try (FileOutputStream os = new FileOutputStream(out)) {
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, os);
      }
      System.out.println("screenshot: " + out);
    }
  }

  /**
   * Robolectric's runner with real drawing (graphics mode NATIVE, for the screenshot) unless
   * {@code -Drobolectric.graphicsMode} names another: the stand-ins of the camera, the decoders and the camera
   * service put their frames into ImageReaders of the LEGACY mode, which a share needs.
   */
  public static final class Runner extends RobolectricTestRunner {
    public Runner(Class<?> type) throws InitializationError {
      // Robolectric reads its settings from the bound Properties rather than directly from the
      // system properties.
      super(type, defaultInjector().bind(Properties.class, properties()).build());
    }

    private static Properties properties() {
      Properties properties = new Properties();
      properties.putAll(System.getProperties());
      // putIfAbsent lets a -Drobolectric.graphicsMode given on the command line win over NATIVE.
      properties.putIfAbsent("robolectric.graphicsMode", "NATIVE");
      return properties;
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
      // attachBaseContext runs before onCreate, so everything set up below is already present when
      // CSApp.onCreate looks for it.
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
      // attachInfo gives the provider its context and authority; registerProviderInternal then
      // routes resolver calls for that authority to this instance.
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
      // Each row holds the group suffix, the framework string name for its label and the drawable
      // name for its icon; UNDEFINED has neither, so it gets only a name and package.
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
          // Registers the framework drawable under package "android" and the icon id, so the
          // package manager can return it when the group's icon is loaded.
          shadowOf(getPackageManager()).addDrawableResolution("android", group.icon, system.getDrawable(group.icon, null));
        }
        shadowOf(getPackageManager()).addPermissionGroupInfo(group);
      }
      // All four runtime permissions are placed in the UNDEFINED group registered above.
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
   * prefix may be left out) 3 s after the device connected; {@code open=rear|front[:N]} (tablet): a client app opens
   * the virtual camera once the device is connected, takes its frames (a line per 30, with the luma of the frame's top
   * and bottom) and closes it after N frames.
   * The host starts the app's own activities and services the app starts (the permission prompt, the sharing screen).
   */
  private static final class Steps {
    private final Activity screen;
    /**
     * Keyed by service class name, so a repeated start of a running service reuses its controller
     * and only delivers another onStartCommand.
     */
    private final Map<String, ServiceController<? extends Service>> services = new HashMap<>();
    /**
     * Once-only flags that persist across loop turns; each is set when its step has been done.
     */
    private boolean switched, connected, said, pressed, opened;
    /**
     * Incremented before each startCommand, so start ids are 1, 2, 3 and so on across all
     * services.
     */
    private int startId;
    /**
     * Zero means no sharing device has been seen yet. It is set once and never reset, even if the
     * device later disconnects.
     */
    private long connectedAt;

    Steps(Activity screen) {
      this.screen = screen;
    }

    void run() {
      View root = screen.getWindow().getDecorView();
      if (!switched && "on".equals(System.getProperty("switch"))) {
        SeslSwitchBar bar = find(root, SeslSwitchBar.class);
        if (bar != null && !bar.isChecked()) bar.performClick();
        // The flag is set only when a switch bar exists, so a screen without one is searched again
        // on the next pass; a bar that is already on counts as done without a tap.
        switched = bar != null;
      }
      String name = System.getProperty("connect");
      RecyclerView list = root.findViewById(R.id.peer_device_list_view);
      // Only the rows the RecyclerView currently has as children are compared, and the displayed
      // name must match exactly; the loop stops after the first tap.
      for (int i = 0; !connected && name != null && list != null && i < list.getChildCount(); i++) {
        TextView device = list.getChildAt(i).findViewById(R.id.device_name);
        if (device != null && name.contentEquals(device.getText())) {
          list.getChildAt(i).performClick();
          connected = true;
        }
      }
      // Runs before the connection check, so activities and services started by the taps above are
      // hosted even while nothing is connected.
      host();
      McfController mcf = McfController.controller;
      // The steps below wait for the static controller to exist and report a sharing device; until
      // then every pass returns here.
      if (mcf == null || mcf.hasNoSharingDevice()) return;
      if (connectedAt == 0) connectedAt = SystemClock.uptimeMillis();
      if (!said && System.getProperty("say") != null) {
        mcf.sendMessage(System.getProperty("say"));
        said = true;
      }
      if (!opened && System.getProperty("open") != null) {
        // Runs on a daemon thread because client blocks while waiting for injection and frames,
        // which would stall the looper loop, and because a daemon thread doesn't keep the JVM
        // alive.
        Thread client = new Thread(() -> client(System.getProperty("open")), "ClientApp");
        client.setDaemon(true);
        client.start();
        opened = true;
      }
      String action = System.getProperty("button");
      // The button is pressed on the first pass at least 3000 ms after connectedAt was recorded.
      if (!pressed && action != null && SystemClock.uptimeMillis() - connectedAt >= 3000) {
        // A name without a dot gets the package prefix, so "STOP" becomes the package name plus
        // ".STOP". setPackage keeps the broadcast within the app.
        screen.sendBroadcast(new Intent(action.contains(".") ? action : screen.getPackageName() + "." + action).setPackage(screen.getPackageName()));
        pressed = true;
      }
    }

    /** The host starts what the app starts: its own activities (the permission prompt, the sharing screen) and services. */
    private void host() {
      ShadowApplication app = shadowOf(screen.getApplication());
      // Drains every queued start. Only explicit intents for the app's own package are built; all
      // others are discarded.
      for (Intent next; (next = app.getNextStartedActivity()) != null; ) {
        if (own(next)) Robolectric.buildActivity(type(next, Activity.class), next).setup();
      }
      for (Intent next; (next = app.getNextStartedService()) != null; ) {
        if (own(next)) {
          Intent start = next;
          // The service is created only on its first start; start is an effectively final copy of
          // next, which the loop reassigns.
          services.computeIfAbsent(next.getComponent().getClassName(), k -> Robolectric.buildService(type(start, Service.class), start).create())
              .startCommand(0, ++startId);
        }
      }
      for (Intent next; (next = app.getNextStoppedService()) != null; ) {
        // Removing the controller before destroying means a later start creates a fresh service.
        // Stop intents without a component are skipped.
        ServiceController<?> service = next.getComponent() == null ? null : services.remove(next.getComponent().getClassName());
        if (service != null) service.destroy();
      }
    }

    private boolean own(Intent intent) {
      // An implicit intent (no component) never counts as the app's own.
      return intent.getComponent() != null && screen.getPackageName().equals(intent.getComponent().getPackageName());
    }

    private static <T> Class<? extends T> type(Intent intent, Class<T> kind) {
      try {
        // A missing class is rethrown unchecked so the helper can be used inside the hosting
        // loops.
        return Class.forName(intent.getComponent().getClassName()).asSubclass(kind);
      } catch (ClassNotFoundException e) {
        throw new IllegalStateException(e);
      }
    }

    /** The client app: the camera service (stand-in) opens the injected camera for it; it streams at its size. */
    private static void client(String open) {
      // "rear:90" splits into ["rear", "90"]. Any first part other than "front" selects the rear
      // camera, and without a count the camera streams until frames stop.
      String[] how = open.split(":");
      boolean front = "front".equals(how[0]);
      try {
        CameraServiceStandIn camera = CameraServiceStandIn.awaitInjection(10000);
        // Null means no camera was injected within the 10000 wait.
        if (camera == null) {
          System.out.println("virtual camera: none injected");
          return;
        }
        // The front camera uses id "1" with front facing; otherwise id "0" with back facing.
        String name = camera.open(front ? "1" : "0", front ? CameraCharacteristics.LENS_FACING_FRONT : CameraCharacteristics.LENS_FACING_BACK);
        Size size = camera.streamingSizes.get(0);
        System.out.println("virtual camera: " + name + " opened (" + how[0] + "), streaming " + size);
        int id = camera.createStream(size);
        camera.submit(true, id);
        int n = 0;
        // The frame limit is checked before each take, so exactly N frames are read when N is
        // given. Otherwise the loop ends when takeFrame returns null after its 10000 wait.
        for (byte[] frame; (how.length < 2 || n < Integer.parseInt(how[1])) && (frame = camera.takeFrame(id, 10000)) != null; ) {
          if (++n % 30 == 0) {
            // Byte 0 is the first luma sample; frame.length*2/3-1 is the last byte of the first
            // two thirds. For a 4:2:0 1280x720 frame of 1382400 bytes, that is byte 921599, the
            // last of the 921600 luma bytes.
            System.out.println("virtual camera: frame " + n + " " + size + ", luma top " + (frame[0] & 0xFF) + " bottom " + (frame[frame.length * 2 / 3 - 1] & 0xFF));
          }
        }
        camera.close();
        System.out.println("virtual camera: closed after " + n + " frames");
      } catch (InterruptedException e) {
        // Restores the interrupt flag and ends the client without closing the camera.
        Thread.currentThread().interrupt();
      }
    }

    private static <T extends View> T find(View v, Class<T> type) {
      // Depth-first and pre-order: the view itself is tested first, and the first match in child
      // order is returned.
      if (type.isInstance(v)) return type.cast(v);
      for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
        T found = find(((ViewGroup) v).getChildAt(i), type);
        if (found != null) return found;
      }
      return null;
    }
  }

  private static int inRealTime(AudioRecord record, int bytes) {
    try {
      // Bytes per second is sampleRate x channels x 2 for 16-bit samples; 1000L makes the product
      // long. For example, 8820 bytes at 44100 Hz mono is 8820*1000/88200 = 100 ms.
      Thread.sleep(bytes * 1000L / (record.getSampleRate() * record.getChannelCount() * 2));
    } catch (InterruptedException e) {
      Thread.currentThread().interrupt();
    }
    return bytes;
  }

  private static void print(View v, String indent) {
    // isShown is false when the view or any ancestor is hidden, so whole hidden subtrees are
    // skipped.
    if (!v.isShown()) return;
    if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
      System.out.println(indent + v.getClass().getSimpleName() + ": " + ((TextView) v).getText());
    }
    if (v instanceof ViewGroup) {
      ViewGroup g = (ViewGroup) v;
      // The indent is passed on unchanged, so the printed text list stays flat whatever the
      // nesting.
      for (int i = 0; i < g.getChildCount(); i++) print(g.getChildAt(i), indent);
    }
  }
}
