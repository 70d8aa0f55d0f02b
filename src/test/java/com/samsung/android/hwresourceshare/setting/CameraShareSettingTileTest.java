/*
 * Binds the tablet's quick-settings tile as the system UI does and drives it through clicks and
 * its detail view. bindTile puts a do-nothing IQSService and a token in the bind intent, keeps the
 * returned IQSTileService in a static field and starts listening, so click may only be called
 * after bindTile. Without an account, a click opens the settings screen. With an account, a click
 * toggles sharing and the tile state. The detail view lists discovered phones, connects the one
 * that is clicked, and hides the connected-device panel once sharing is off.
 */
package com.samsung.android.hwresourceshare.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.PendingIntent;
import android.content.Intent;
import android.graphics.drawable.Icon;
import android.os.Binder;
import android.os.IBinder;
import android.os.RemoteException;
import android.service.quicksettings.IQSService;
import android.service.quicksettings.IQSTileService;
import android.service.quicksettings.Tile;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;
import app.continuity.GuestController;
import app.pelmeria.PeerDeviceListManager;
import app.pelmeria.ShareSettingsHolder;
import camera.sharing.SharingDevice;
import com.samsung.android.hwresourceshare.EntryStart;
import com.samsung.android.hwresourceshare.R;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;
import sdk.ConnectionRequest;

/** The quick-panel tile on the tablet, bound and listened to as the system UI does. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class CameraShareSettingTileTest {
  /** Binds the tile as the system UI does (its IQSService and token in the intent) and starts listening. */
  private static CameraShareSettingTile bindTile() throws RemoteException {
    // TileService's onBind reads the system's IQSService and the tile token from these extras. The
    // same intent is therefore used both to create the service and for onBind.
    Intent bind = new Intent().putExtra("service", new QsHost()).putExtra("token", new Binder());
    CameraShareSettingTile tile = Robolectric.buildService(CameraShareSettingTile.class, bind).create().get();
    // The returned binder is wrapped as an IQSTileService, so the test reaches the tile through
    // the same interface the system UI uses.
    qs = IQSTileService.Stub.asInterface(tile.onBind(bind));
    qs.onStartListening();
    EntryStart.idle();
    return tile;
  }

  /**
   * Shared by bindTile and click. It is static and replaced on every bind, so each test has to
   * bind before it clicks.
   */
  private static IQSTileService qs;

  private static void click() throws RemoteException {
    // A new Binder is passed as the click token. The tile's work is then drained before the caller
    // checks any state.
    qs.onClick(new Binder());
    EntryStart.idle();
  }

  /** The system UI's side of the tile binding. */
  private static final class QsHost extends IQSService.Stub {
    /**
     * Every call is accepted and ignored. getTile returns a new, empty Tile for the service to
     * fill in, and isLocked and isSecure report an unlocked, non-secure device.
     */
    @Override public Tile getTile(IBinder token) { return new Tile(); }
    @Override public void updateQsTile(Tile tile, IBinder token) {}
    @Override public void updateStatusIcon(IBinder token, Icon icon, String description) {}
    @Override public void onShowDialog(IBinder token) {}
    @Override public void onStartActivity(IBinder token) {}
    @Override public void startActivity(IBinder token, PendingIntent intent) {}
    @Override public boolean isLocked() { return false; }
    @Override public boolean isSecure() { return false; }
    @Override public void startUnlockAndRun(IBinder token) {}
    @Override public void onDialogHidden(IBinder token) {}
    @Override public void onStartSuccessful(IBinder token) {}
  }

  @Test
  public void withoutAnAccountAClickOpensSettingsAndLeavesSharingOff() throws Exception {
    Application app = EntryStart.start("tablet");
    CameraShareSettingTile tile = bindTile();
    click();
    // Without an account, the click starts SettingActivity, and the tile stays inactive because
    // sharing stays off.
    Intent started = shadowOf(app).getNextStartedActivity();
    assertEquals(SettingActivity.class.getName(), started.getComponent().getClassName());
    assertFalse(ShareSettingsHolder.getInstance(app).isCameraShareEnabled());
    assertEquals(Tile.STATE_INACTIVE, tile.getQsTile().getState());
  }

  @Test
  public void clickTogglesSharingAndTheDetailViewConnectsTheClickedDevice() throws Exception {
    Application app = EntryStart.start("tablet");
    EntryStart.signIn(app);
    shadowOf(app).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT);
    CameraShareSettingTile tile = bindTile();
    assertEquals(Tile.STATE_INACTIVE, tile.getQsTile().getState());

    // With an account and Bluetooth-connect granted, the click turns sharing on and the tile
    // becomes active.
    click();
    assertTrue(ShareSettingsHolder.getInstance(app).isCameraShareEnabled());
    assertEquals(Tile.STATE_ACTIVE, tile.getQsTile().getState());

    // a phone nearby, as the continuity SDK's discovery callback reports it
    GuestController.instance.deviceEventHandler.onDiscovered(100,
        new ConnectionRequest("02:00:00:00:00:01", "Phone", 1, "SM-S911", "127.0.0.1", 0, new byte[16], "SM-S911"));
    EntryStart.idle();
    // semGetDetailView builds the detail view anew on each call, so it reflects the peer list at
    // that moment. Here it shows the one discovered phone by name.
    ViewGroup list = detailList(tile, app);
    assertEquals(1, list.getChildCount());
    assertEquals("Phone", ((TextView) list.getChildAt(0).findViewById(R.id.cs_device_name)).getText().toString());

    // Clicking the row's main layout connects that phone: its id becomes the pending one and its
    // state becomes 2. A freshly built row then shows the connecting text.
    list.getChildAt(0).findViewById(R.id.cs_test_network_main_layout).performClick();
    EntryStart.idle();
    PeerDeviceListManager peers = ShareSettingsHolder.getInstance(app).getPeerDeviceListManager();
    SharingDevice phone = (SharingDevice) peers.devices.get(0);
    assertEquals(phone.deviceId, peers.pendingDeviceId);
    assertEquals(2, phone.state);
    TextView state = detailList(tile, app).getChildAt(0).findViewById(R.id.cs_network_connection_state);
    assertEquals(app.getString(R.string.connecting), state.getText().toString());

    // A second click turns sharing off, and in a newly built detail view the connected-device
    // panel is GONE.
    click();
    assertFalse(ShareSettingsHolder.getInstance(app).isCameraShareEnabled());
    assertEquals(Tile.STATE_INACTIVE, tile.getQsTile().getState());
    assertEquals(View.GONE, tile.semGetDetailView().apply(app, new FrameLayout(app))
        .findViewById(R.id.cs_connected_device_main_layout).getVisibility());
  }

  /**
   * Builds the detail view into a throwaway FrameLayout and returns its list of network devices.
   */
  private static ViewGroup detailList(CameraShareSettingTile tile, Application app) {
    return tile.semGetDetailView().apply(app, new FrameLayout(app)).findViewById(R.id.cs_network_devices_list);
  }
}
