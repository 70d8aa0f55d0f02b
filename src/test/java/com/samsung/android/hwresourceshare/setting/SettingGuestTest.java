package com.samsung.android.hwresourceshare.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.graphics.drawable.ColorDrawable;
import android.provider.Settings;
import android.view.View;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import app.continuity.GuestController;
import app.continuity.McfController;
import app.pelmeria.PeerDeviceListManager;
import app.pelmeria.ShareSettingsHolder;
import camera.sharing.SharingDevice;
import com.samsung.android.hwresourceshare.EntryStart;
import com.samsung.android.hwresourceshare.Launch;
import com.samsung.android.hwresourceshare.R;
import continuity2.McfPeerStatusListener;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.experimental.LazyApplication;
import sdk.ConnectionRequest;

/** Tablet: the settings screen's nearby phones (found, connecting, connected) and its allowed-apps list. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
@Config(application = Launch.HostedApp.class)
public class SettingGuestTest {
  private static final ConnectionRequest PHONE =
      new ConnectionRequest("02:00:00:00:00:01", "Phone", 1, "SM-S911", "127.0.0.1", 0, new byte[16], "SM-S911");
  private static final ConnectionRequest PHONE2 =
      new ConnectionRequest("02:00:00:00:00:03", "Phone 2", 1, "SM-A556", "127.0.0.1", 0, new byte[16], "SM-A556");

  private Application app;
  private SettingActivity screen;

  /**
   * The tablet, signed in, its settings screen open and its switch turned on; serviceOn: whether the continuity
   * service serves the app (its hwrs_service switch), else the app's requests stay with the app.
   */
  private void openAndSwitchOn(boolean serviceOn) {
    app = EntryStart.start("tablet");
    Settings.System.putInt(app.getContentResolver(), "hwrs_service", serviceOn ? 1 : 0);
    EntryStart.signIn(app);
    shadowOf(app).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT);
    screen = Robolectric.buildActivity(SettingActivity.class).setup().get();
    screen.findViewById(R.id.guest_switch_bar).performClick();
    EntryStart.idle();
  }

  /** A phone nearby, as the continuity SDK's discovery callback reports it. */
  private static void found(ConnectionRequest phone) {
    GuestController.instance.deviceEventHandler.onDiscovered(100, phone);
    EntryStart.idle();
  }

  private RecyclerView peers() {
    return screen.findViewById(R.id.peer_device_list_view);
  }

  private View row(int i) {
    return peers().getChildAt(i);
  }

  private static String text(View row, int id) {
    TextView view = row.findViewById(id);
    return view.getVisibility() == View.VISIBLE ? view.getText().toString() : "";
  }

  private PeerDeviceListManager manager() {
    return ShareSettingsHolder.getInstance(app).getPeerDeviceListManager();
  }

  @Test
  public void aFoundPhoneIsListedAndATapConnectsIt() {
    openAndSwitchOn(false);
    assertEquals(View.VISIBLE, screen.findViewById(R.id.find_peer_layout).getVisibility());
    found(PHONE);
    found(PHONE); // found again: still one row
    assertEquals(1, peers().getChildCount());
    assertEquals("Phone", text(row(0), R.id.device_name));
    assertEquals("", text(row(0), R.id.device_state));

    row(0).performClick();
    EntryStart.idle();
    assertEquals(app.getString(R.string.status_connecting), text(row(0), R.id.device_state));
    assertTrue(manager().connecting);

    // the peer link is up: the SDK reports peer status 20 (1016) to the listener that connectSession hands it
    // (here the request itself stayed with the app, the continuity service not serving it)
    McfController mcf = McfController.controller;
    new McfPeerStatusListener(mcf.sessionManager, mcf.disconnectListener).onPeerStatus(20, PHONE, 1016);
    EntryStart.idle();
    assertEquals(app.getString(R.string.status_connected), text(row(0), R.id.device_state));
    assertFalse(manager().connecting);
    assertEquals(PHONE.getDeviceId(), app.getSharedPreferences("pref_cs", 0).getString("cs_last_connected_device_id", null));

    // another phone picked while one is connected: the connected one is let go first, the other waits
    found(PHONE2);
    row(1).performClick();
    EntryStart.idle();
    assertEquals(app.getString(R.string.status_disconnecting), text(row(0), R.id.device_state));
    assertEquals(PHONE2.getDeviceId(), manager().pendingDeviceId);

    screen.findViewById(R.id.guest_switch_bar).performClick(); // off: the list is emptied and hidden
    EntryStart.idle();
    assertEquals(View.GONE, screen.findViewById(R.id.find_peer_layout).getVisibility());
    assertEquals(0, peers().getAdapter().getItemCount());
  }

  /** A tap on the phone already connected changes nothing: its later disconnect still ends the share. */
  @Test
  public void theConnectedPhoneTappedAgainDisconnectsNormally() throws InterruptedException {
    openAndSwitchOn(true);
    EntryStart.until(5, () -> McfController.controller.sessionManager != null && McfController.controller.sessionManager.session.connected);
    found(PHONE);
    McfController mcf = McfController.controller;
    new McfPeerStatusListener(mcf.sessionManager, mcf.disconnectListener).onPeerStatus(20, PHONE, 1016);
    EntryStart.idle();
    row(0).performClick();
    EntryStart.idle();
    new McfPeerStatusListener(mcf.sessionManager, mcf.disconnectListener).onPeerStatus(21, PHONE, 0);
    EntryStart.idle();
    assertEquals(null, manager().connectedDevice);
    assertFalse(ShareSettingsHolder.getInstance(app).isCameraShareEnabled()); // nothing left to connect: setting off
  }

  @Test
  public void aRequestTheContinuityServiceRefusesPutsTheRowBack() throws InterruptedException {
    openAndSwitchOn(true);
    EntryStart.until(5, () -> McfController.controller.sessionManager != null && McfController.controller.sessionManager.session.connected);
    found(PHONE); // the SDK's own report, but the service itself has no link to this phone
    row(0).performClick();
    // requestConnect (2013) goes to the service, which refuses a device it does not know: peer status 21
    EntryStart.until(5, () -> !manager().connecting && "".equals(text(row(0), R.id.device_state)));
    assertEquals(1, ((SharingDevice) manager().devices.get(0)).state);
  }

  @Test
  public void theAllowedAppsListShowsTheInstalledAllowedAppsInListOrder() {
    app = EntryStart.start("tablet");
    EntryStart.signIn(app);
    // the allow-list as the SCPM policy stored it; one of its apps is not installed, one installed app is not on it
    app.getSharedPreferences("pref_cs", 0).edit()
        .putString("cs_app_allowlist", "us.zoom.videomeetings;com.not.installed;com.whatsapp;us.zoom.videomeetings;").commit();
    install("com.whatsapp", "WhatsApp");
    install("com.example.notes", "Notes");
    install("us.zoom.videomeetings", "Zoom");
    screen = Robolectric.buildActivity(SettingActivity.class).setup().get();
    RecyclerView apps = screen.findViewById(R.id.user_app_list_view);
    assertEquals(2, apps.getChildCount());
    assertEquals("Zoom", text(apps.getChildAt(0), R.id.package_label));
    assertEquals("WhatsApp", text(apps.getChildAt(1), R.id.package_label));

    apps.getChildAt(1).findViewById(R.id.row_view).performClick(); // opens the app
    assertEquals(new ComponentName("com.whatsapp", "com.whatsapp.Main"), shadowOf(app).getNextStartedActivity().getComponent());
  }

  /** An installed app with its launcher activity, its label and its icon. */
  private void install(String packageName, String label) {
    PackageInfo info = new PackageInfo();
    info.packageName = packageName;
    info.applicationInfo = new ApplicationInfo();
    info.applicationInfo.packageName = packageName;
    info.applicationInfo.nonLocalizedLabel = label;
    shadowOf(app.getPackageManager()).installPackage(info);
    shadowOf(app.getPackageManager()).setApplicationIcon(packageName, new ColorDrawable(0xff3366cc));
    ComponentName main = new ComponentName(packageName, packageName + ".Main");
    shadowOf(app.getPackageManager()).addActivityIfNotPresent(main);
    IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
    launcher.addCategory(Intent.CATEGORY_LAUNCHER);
    shadowOf(app.getPackageManager()).addIntentFilterForActivity(main, launcher);
  }
}
