/*
 * Starts the host and guest camera-share services the way ServiceBase.createStartIntent picks them
 * for a role, and starts the notification listener the way the sharing screen does. The host
 * refuses to run on a tablet. On a phone it forwards power-connected and power-disconnected
 * broadcasts to GuestStreamHostController.instance.charging until it is destroyed. The guest
 * service puts the connected phone's name into its foreground notification after a local
 * device_connected broadcast.
 */
package com.samsung.android.hwresourceshare.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.content.ComponentName;
import android.content.Intent;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import app.continuity.GuestStreamHostController;
import com.samsung.android.hwresourceshare.EntryStart;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.experimental.LazyApplication;
import service.ServiceBase;

/** The camera-share services, started as the continuity controller starts them, and the notification listener. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class CSServiceTest {
  /**
   * Sends a power broadcast and drains the loopers, so the service's receiver has run before the
   * charging flag is read.
   */
  private static void power(Application app, String action) {
    app.sendBroadcast(new Intent(action));
    EntryStart.idle();
  }

  @Test
  public void theHostServiceRefusesToRunOnTheTablet() {
    Application app = EntryStart.start("tablet");
    // Only create is called. On a tablet the host has already stopped itself after create, and
    // createStartIntent for this role names the guest service instead.
    ServiceController<CSServiceHost> host = Robolectric.buildService(CSServiceHost.class).create();
    assertTrue(shadowOf(host.get()).isStoppedBySelf());
    assertEquals(CSServiceGuest.class.getName(), ServiceBase.createStartIntent(app).getComponent().getClassName());
  }

  @Test
  public void theHostServiceHandsThePowerStateToTheHostController() {
    Application app = EntryStart.start("phone");
    ServiceController<CSServiceHost> host =
        Robolectric.buildService(CSServiceHost.class, ServiceBase.createStartIntent(app)).create().startCommand(0, 1);
    assertFalse(shadowOf(host.get()).isStoppedBySelf());
    power(app, Intent.ACTION_POWER_CONNECTED);
    assertTrue(GuestStreamHostController.instance.charging);
    power(app, Intent.ACTION_POWER_DISCONNECTED);
    assertFalse(GuestStreamHostController.instance.charging);
    // After destroy, the next power-connected broadcast must leave charging false, as it was after
    // the disconnect.
    host.destroy();
    power(app, Intent.ACTION_POWER_CONNECTED); // no longer listened to
    assertFalse(GuestStreamHostController.instance.charging);
  }

  @Test
  public void theGuestServiceShowsTheConnectedPhone() {
    Application app = EntryStart.start("tablet");
    ServiceController<CSServiceGuest> guest =
        Robolectric.buildService(CSServiceGuest.class, ServiceBase.createStartIntent(app)).create().startCommand(0, 1);
    // The connection is announced through LocalBroadcastManager, not as a system broadcast, so
    // only receivers registered with that manager in this process see it.
    LocalBroadcastManager.getInstance(app).sendBroadcast(
        new Intent("com.samsung.android.hwresourceshare.device_connected").putExtra("deviceName", "Galaxy S24"));
    EntryStart.idle();
    Notification n = shadowOf(guest.get()).getLastForegroundNotification();
    assertNotNull(n);
    assertTrue(n.extras.getCharSequence(Notification.EXTRA_TEXT).toString().contains("Galaxy S24"));
    // The notification's first action must carry the stop-using-camera broadcast, which is read
    // back from the saved intent of its PendingIntent.
    assertEquals("com.samsung.android.hwresourceshare.clicked_stop_using_camera",
        shadowOf(n.actions[0].actionIntent).getSavedIntent().getAction());
  }

  @Test
  public void theNotificationListenerIsBoundAndUnboundAsTheSharingScreenDoes() {
    Application app = EntryStart.start("phone");
    CSNotificationListenerService listener = new CSNotificationListenerService(); // as SharingActivity makes it
    listener.startListener(app);
    assertEquals(new ComponentName(app, CSNotificationListenerService.class), listener.listenerComponent);
    // After stopListener, a separately built listener service must still return a binder for the
    // notification-listener action.
    listener.stopListener();
    assertNotNull(Robolectric.buildService(CSNotificationListenerService.class).create().get()
        .onBind(new Intent("android.service.notification.NotificationListenerService")));
  }
}
