/*
 * Takes the continuity service's side: it broadcasts My Device requests, availability changes and
 * a connection request. It then checks the answers the app writes into MyDeviceProvider and the
 * state the app leaves in ShareSettingsHolder, PeerDeviceListManager and McfController. The shared
 * start helper signs in, grants the Bluetooth-connect permission and creates the provider under
 * the service's authority and package before any broadcast, because results are read back from
 * that provider through its static accessors. Each broadcast is followed by EntryStart.idle, so
 * the assertions see the handling after it has finished.
 */
package com.samsung.android.hwresourceshare.receiver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ProviderInfo;
import android.os.Bundle;
import android.os.Looper;
import android.provider.Settings;
import app.continuity.GuestController;
import app.continuity.McfController;
import app.pelmeria.PeerDeviceListManager;
import app.pelmeria.ShareSettingsHolder;
import camera.sharing.SharingDevice;
import com.samsung.android.hwresourceshare.EntryStart;
import com.samsung.android.mcfds.ContinuityService;
import com.samsung.android.mcfds.MyDeviceProvider;
import java.time.Duration;
import java.util.ArrayList;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;
import sdk.ConnectionRequest;

/** The continuity service's broadcasts and My Device requests, answered through its MyDeviceProvider. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class MyDeviceReceiverTest {
  /**
   * The prefix of every service action. My Device requests add "mydevice." and the request name
   * after it.
   */
  private static final String MCF = "com.samsung.android.mcfds.";

  private static Application start(String role) {
    Application app = EntryStart.start(role);
    EntryStart.signIn(app);
    shadowOf(app).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT);
    ProviderInfo info = new ProviderInfo();
    info.authority = MyDeviceProvider.AUTHORITY;
    info.packageName = ContinuityService.PACKAGE;
    // The provider is created with an explicit ProviderInfo, so it is registered under
    // MyDeviceProvider.AUTHORITY and owned by the continuity service's package.
    Robolectric.buildContentProvider(MyDeviceProvider.class).create(info);
    return app;
  }

  private static void send(Application app, Intent intent) {
    app.sendBroadcast(intent);
    EntryStart.idle();
  }

  /**
   * Builds a request that carries a boolean REQUEST extra and a DEVICE_ID extra. The bare intents
   * used in the tests leave out both.
   */
  private static Intent request(String action, boolean on, String deviceId) {
    return new Intent(MCF + "mydevice." + action).putExtra("REQUEST", on).putExtra("DEVICE_ID", deviceId);
  }

  /**
   * Reads the last result the app reported to the provider and checks three things together: the
   * result code, the echoed device id and the echoed request flag.
   */
  private static void assertResult(int result, String deviceId, boolean request) {
    Bundle b = MyDeviceProvider.lastRequestResult();
    assertEquals(result, b.getInt("RESULT"));
    assertEquals(deviceId, b.getString("DEVICE_ID"));
    assertEquals(request, b.getBoolean("REQUEST"));
  }

  @Test
  public void thePhoneAnswersMyDeviceRequests() {
    Application app = start("phone");
    send(app, request("CHANGE_SETTINGS_REQUEST", true, "tab-1"));
    assertTrue(ShareSettingsHolder.getInstance(app).isCameraShareEnabled());
    assertResult(1, "tab-1", true);
    // A change-settings request without extras is answered with result 2, an empty device id and
    // false, unlike the 1 returned for a well-formed request.
    send(app, new Intent(MCF + "mydevice.CHANGE_SETTINGS_REQUEST"));
    assertResult(2, "", false);
    send(app, new Intent(MCF + "mydevice.CONNECTED_DEVICES_REQUEST"));
    assertEquals(new ArrayList<String>(), MyDeviceProvider.connectedDevices()); // nothing is connected
    // On the phone, a connect request with REQUEST set to false is answered with 1, and the id is
    // echoed back.
    send(app, request("CONNECT_REQUEST", false, "tab-1"));
    assertResult(1, "tab-1", false);
    send(app, request("CHANGE_SETTINGS_REQUEST", false, "tab-1"));
    assertFalse(ShareSettingsHolder.getInstance(app).isCameraShareEnabled());
  }

  @Test
  public void thePhoneFollowsTheContinuityServicesAvailability() throws Exception {
    Application app = start("phone");
    ArrayList<String> settings = new ArrayList<>();
    // The list names the setting keys the service reports as available. With hwrs_service in it,
    // the phone's sharing comes on.
    settings.add("hwrs_service");
    send(app, new Intent(MCF + "SERVICE_AVAILABLE").putStringArrayListExtra("KEY_SETTINGS_LIST", settings));
    assertTrue(ShareSettingsHolder.getInstance(app).isCameraShareEnabled());
    Settings.System.putInt(app.getContentResolver(), "hwrs_camerashare_setting", 0);
    send(app, new Intent(MCF + "SERVICE_STARTED")); // the setting is applied again once the service runs
    // The main looper is advanced 100 ms beyond the plain idle. This lets delayed work posted by
    // the service-started handling run before the value is read.
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    assertEquals(1, Settings.System.getInt(app.getContentResolver(), "hwrs_camerashare_setting"));
    send(app, new Intent(MCF + "SERVICE_NOT_AVAILABLE"));
    assertFalse(ShareSettingsHolder.getInstance(app).isCameraShareEnabled());
  }

  @Test
  public void aConnectRequestOnTheTabletTurnsSharingOnAndConnectsThatPhone() {
    Application app = start("tablet");
    // A discovery callback on the guest controller adds one phone to the peer list. The arguments
    // follow ConnectionRequest's constructor order, and only the deviceId the list derives from
    // them is used later.
    GuestController.instance.deviceEventHandler.onDiscovered(100,
        new ConnectionRequest("02:00:00:00:00:01", "Phone", 1, "SM-S911", "127.0.0.1", 0, new byte[16], "SM-S911"));
    EntryStart.idle();
    PeerDeviceListManager peers = ShareSettingsHolder.getInstance(app).getPeerDeviceListManager();
    SharingDevice phone = (SharingDevice) peers.devices.get(0);
    // The connect request names the phone by the id the peer list gave it. In response the tablet
    // turns sharing on, saves that id in pref_cs as the last connected device, marks it pending
    // and moves the phone's state to 2.
    send(app, request("CONNECT_REQUEST", true, phone.deviceId));
    assertTrue(ShareSettingsHolder.getInstance(app).isCameraShareEnabled());
    assertEquals(phone.deviceId, app.getSharedPreferences("pref_cs", 0).getString("cs_last_connected_device_id", null));
    assertEquals(phone.deviceId, peers.pendingDeviceId);
    assertEquals(2, phone.state); // connecting
  }

  @Test
  public void theServicesConnectionRequestIsKeptOnlyWhenItParses() {
    Application app = start("phone");
    Bundle device = new Bundle();
    device.putString("KEY_BT_MAC", "02:00:00:00:00:02");
    device.putString("KEY_DISPLAY_NAME", "Tab");
    Bundle policy = new Bundle();
    policy.putInt("KEY_NETWORK_TYPE", 12);
    policy.putInt("KEY_NETWORK_TOPOLOGY", 21);
    Intent intent = new Intent("ContinuityService.CONNECTION_REQUEST").putExtra("KEY_NEARBY_MY_DEVICE_BUNDLE", device);
    send(app, new Intent(intent).putExtra("KEY_NETWORK_POLICY_BUNDLE", policy));
    McfController mcf = McfController.getInstance(app);
    // The expected id is built by ConnectionRequest itself from only the MAC and the display name,
    // so the assertion holds whatever format getDeviceId uses.
    String expected = new ConnectionRequest("02:00:00:00:00:02", "Tab", 0, null, null, -1, null, null).getDeviceId();
    assertEquals(expected, mcf.streamer.device.getDeviceId());
    assertEquals(12, mcf.streamer.networkPolicy.networkType);
    // The same intent without the network-policy bundle fails to parse. The streamer kept from the
    // previous request is then cleared rather than left in place.
    send(app, intent); // no network policy
    assertNull(mcf.streamer);
  }
}
