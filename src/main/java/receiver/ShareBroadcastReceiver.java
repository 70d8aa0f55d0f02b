/*
 * Dispatches each broadcast on the kind fixed at construction and casts the owner only inside the
 * branch that uses it. For the app owner, a permission action opens PermissionRequestActivity. For
 * the service, actions start foreground with a host or guest ongoing notification under id 1339,
 * drop that notification, stop the service, or set a stop flag. In the default branch, a remote
 * device click records the device id on the setting tile and asks its connector to connect. Every
 * kind other than 0 and 2 reaches the default branch, and unmatched actions return with no effect.
 */
package receiver;

import com.samsung.android.hwresourceshare.R;
import app.ui.NotificationAction;

import app.solreren.CsNotificationManager;
import app.solreren.CsPreferences;
import app.solreren.HwLog;

import app.rtcp.DebugStringSupplier;

import service.ServiceBase;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import androidx.core.app.NotificationCompat;

import com.samsung.android.hwresourceshare.CSApp;
import com.samsung.android.hwresourceshare.setting.CameraShareSettingTile;
import com.samsung.android.hwresourceshare.setting.PermissionRequestActivity;
import com.samsung.android.hwresourceshare.sharing.SharingActivity;

import java.util.Optional;

/**
 * Kind decides both the branch and the owner type: 0 needs a CSApp, 2 a ServiceBase, 3 and above a
 * CameraShareSettingTile. A wrong owner throws ClassCastException at the cast. (Kind 1, a fragment
 * library case with no creator, is not kept.)
 */
public final class ShareBroadcastReceiver extends BroadcastReceiver {
    public final int kind;
    /**
     * The owner is held as Object and cast per branch, so a mismatched owner fails only when a
     * branch that casts it runs.
     */
    public final Object owner;

    public ShareBroadcastReceiver(int i, Object obj) {
        this.kind = i;
        this.owner = obj;
    }

    @Override // android.content.BroadcastReceiver
    public final void onReceive(Context context, Intent intent) {
        Object obj = this.owner;
        switch (this.kind) {
            case 0:
                HwLog.info("[HWRS_CS]CSApp", "onReceive() " + intent.getAction());
                if ("com.samsung.android.hwresourceshare.start_permission".equals(intent.getAction())) {
                    HwLog.warn("[HWRS_CS]CSApp", "launch permission ui");
                    // A missing RequestCode extra defaults to 1, and the value is passed on
                    // unchanged to the permission activity.
                    int requestCode = intent.getIntExtra("RequestCode", 1);
                    int state = CSApp.streamTaskId;
                    ((CSApp) obj).getClass();
                    // Any exception from building or starting the activity is printed and
                    // swallowed, so the receiver still returns normally.
                    try {
                        Intent permissionIntent = new Intent(context.getApplicationContext(), PermissionRequestActivity.class);
                        permissionIntent.setFlags(268435456);
                        permissionIntent.putExtra("RequestCode", requestCode);
                        context.startActivity(permissionIntent);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    return;
                }
                return;
            case 2:
                // Only this branch logs a null action. The other branches call equals on a
                // literal, which returns false for null.
                if (intent.getAction() == null) {
                    HwLog.error("[HWRS_CS]CSServiceBase", "onReceive() : getAction is null");
                    return;
                }
                HwLog.debug("[HWRS_CS]CSServiceBase", "onReceive() " + intent.getAction());
                // Actions are tested in order and the first match wins. An unknown action falls
                // through to a plain return.
                boolean equals = "com.samsung.android.hwresourceshare.start_lockscreen".equals(intent.getAction());
                ServiceBase serviceBase = (ServiceBase) obj;
                if (equals) {
                    HwLog.warn("[HWRS_CS]CSServiceBase", "start Foreground - show host ui");
                    // On the host path, createChannel runs before the builder that uses
                    // CHANNEL_ID, and a tap on the content sends the clicked_setting broadcast to
                    // this package only.
                    CsNotificationManager hostNotificationManager = serviceBase.notificationManager;
                    hostNotificationManager.getClass();
                    HwLog.debug("[HWRS_CS]CSNotificationManager", "create notification - Device is connected");
                    hostNotificationManager.createChannel();
                    Context hostContext = (Context) hostNotificationManager.context;
                    String hostPackageName = hostContext.getPackageName();
                    Intent settingIntent = new Intent("com.samsung.android.hwresourceshare.clicked_setting");
                    settingIntent.setPackage(hostPackageName);
                    PendingIntent settingPendingIntent = hostNotificationManager.createPendingIntent(settingIntent);
                    // ofNullable(null) is always empty, so orElseGet always calls the supplier and
                    // the text always comes from it.
                    String hostText = (String) Optional.ofNullable(null).orElseGet(new DebugStringSupplier(1, hostNotificationManager));
                    // The channel is the one createChannel made; the text is cut to the
                    // notification length limit.
                    NotificationCompat.Builder hostBuilder = new NotificationCompat.Builder(hostContext, CsNotificationManager.CHANNEL_ID);
                    hostBuilder.setSmallIcon(R.drawable.app_icon);
                    hostBuilder.setContentIntent(settingPendingIntent);
                    hostBuilder.setContentText(hostText);
                    hostBuilder.setShowWhen(false);
                    hostBuilder.setOngoing(true);
                    // Id 1339 is shared with the guest notification, so each start replaces the
                    // other, and the stop branch cancels that same id.
                    serviceBase.startForeground(1339, hostBuilder.build(), 192);
                    // TOAST_TYPE defaults to 0 when absent and is forwarded as it is to
                    // SharingActivity, which is started from the service's application context.
                    int toastType = intent.getIntExtra("TOAST_TYPE", 0);
                    Intent sharingIntent = new Intent(context, SharingActivity.class);
                    sharingIntent.putExtra("TOAST_TYPE", toastType);
                    sharingIntent.setFlags(268435456);
                    serviceBase.getApplicationContext().startActivity(sharingIntent);
                    return;
                } else if ("com.samsung.android.hwresourceshare.stop_lockscreen".equals(intent.getAction())) {
                    HwLog.warn("[HWRS_CS]CSServiceBase", "stop Foreground");
                    // stopForeground(true) removes the notification tied to the service. The
                    // cancel of id 1339 that follows also goes through the platform
                    // NotificationManager.
                    serviceBase.stopForeground(true);
                    CsNotificationManager csNotificationManager = serviceBase.notificationManager;
                    ((NotificationManager) csNotificationManager.manager).cancel(1339);
                    return;
                } else if ("com.samsung.android.hwresourceshare.device_connected".equals(intent.getAction())) {
                    // A missing deviceName extra gives null, which is still logged and passed to
                    // String.format.
                    String stringExtra = intent.getStringExtra("deviceName");
                    HwLog.warn("[HWRS_CS]CSServiceBase", "start Foreground - show guest ui : " + stringExtra);
                    CsNotificationManager csNotificationManager2 = serviceBase.notificationManager;
                    Context context2 = (Context) csNotificationManager2.context;
                    // The audio preference picks which description resource gets formatted with
                    // the device name.
                    boolean audioEnabled = CsPreferences.getInstance(context2).isAudioEnabled();
                    HwLog.debug("[HWRS_CS]CSNotificationManager", "create notification - Device is connected, Audio Enable? : " + audioEnabled);
                    csNotificationManager2.createChannel();
                    String string = String.format(context2.getString(audioEnabled ? R.string.notification_guest_description_with_audio : R.string.notification_guest_description), stringExtra);
                    String string3 = context2.getResources().getString(R.string.notification_guest_stop_using_camera);
                    String packageName = context2.getPackageName();
                    // The stop broadcast is limited to this app's package before
                    // createPendingIntent wraps it.
                    Intent intent2 = new Intent("com.samsung.android.hwresourceshare.clicked_stop_using_camera");
                    intent2.setPackage(packageName);
                    PendingIntent createPendingIntent = csNotificationManager2.createPendingIntent(intent2);
                    NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(context2, CsNotificationManager.CHANNEL_ID);
                    notificationBuilder.addAction(new NotificationAction(string3, createPendingIntent));
                    notificationBuilder.setSmallIcon(R.drawable.app_icon);
                    notificationBuilder.setContentText(string);
                    notificationBuilder.setShowWhen(false);
                    notificationBuilder.setOngoing(true);
                    // Swiping the notification away sends the same stop broadcast as its button.
                    notificationBuilder.setDeleteIntent(createPendingIntent);
                    serviceBase.startForeground(1339, notificationBuilder.build(), 16);
                    return;
                } else if ("com.samsung.android.hwresourceshare.stop_service".equals(intent.getAction())) {
                    HwLog.warn("[HWRS_CS]CSServiceBase", "stop service");
                    // The service is stopped through the static ServiceBase.stopService with the
                    // receiver's context, not through this owner.
                    ServiceBase.stopService(context);
                    return;
                } else if ("com.samsung.android.hwresourceshare.stop_streaming_from_guest".equals(intent.getAction())) {
                    HwLog.warn("[HWRS_CS]CSServiceBase", "stop streaming from guest");
                    // Only the flag is set. Nothing in this branch stops streaming itself.
                    serviceBase.streamingStopRequested = true;
                    return;
                } else {
                    return;
                }
            default:
                // Only REMOTE_CLICK_DEVICE acts here. A null action only shows up in the log,
                // since equals on the literal returns false.
                String action = intent.getAction();
                HwLog.debug("[HWRS_CS]CSSettingTile", "action = " + action);
                if ("com.samsung.android.hwresourceshare.setting.REMOTE_CLICK_DEVICE".equals(action)) {
                    CameraShareSettingTile cameraShareSettingTile = (CameraShareSettingTile) obj;
                    // Connection state is reset before the new device is taken. A missing deviceID
                    // extra leaves pendingDeviceId null, and connectDevice receives null.
                    cameraShareSettingTile.connecting = false;
                    cameraShareSettingTile.pendingDeviceId = "";
                    cameraShareSettingTile.tileState = 1;
                    String stringExtra2 = intent.getStringExtra("deviceID");
                    cameraShareSettingTile.pendingDeviceId = stringExtra2;
                    // pendingDeviceId holds the extra before connectDevice is called with the same
                    // value, so the tile already has the id when the connector runs.
                    cameraShareSettingTile.connector.connectDevice(stringExtra2);
                    return;
                }
                return;
        }
    }
}
