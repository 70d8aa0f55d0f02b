/*
 * Runs as a started guest-side service that, for each start with a non-null intent, posts a
 * foreground notification naming the connected device and offering a stop-using-camera action.
 * onCreate caches the application context and the guest manager and notification helper
 * singletons, and onStartCommand reads them; the platform runs onCreate before the first
 * onStartCommand. The action button and the notification's delete intent share one PendingIntent,
 * so both send the same package-local broadcast.
 */
package com.samsung.android.hwresourceshare.service.guest;

import android.app.Notification;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import com.samsung.android.hwresourceshare.R;

import logging.AppLog;

import notification.HostNotificationHelper;

import x.l_2;
import x.m_2;
import x.n_2;

import guest.CameraShareConnectivityGuestManager;

public class CameraShareGuestService extends Service {
    public static boolean running = false;
    public Context context = null;
    public CameraShareConnectivityGuestManager guestManager = null;
    public HostNotificationHelper notificationHelper = null;

    @Override
    public IBinder onBind(Intent intent) {
        throw new UnsupportedOperationException("Not yet implemented");
    }

    @Override
    public void onCreate() {
        super.onCreate();
        AppLog.info("[HWRS]CameraShareGuestService", "onCreate");

        context = getApplicationContext();
        guestManager = CameraShareConnectivityGuestManager.getInstance(context);
        notificationHelper = HostNotificationHelper.getInstance(context);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        AppLog.info("[HWRS]CameraShareGuestService", "OnDestroy Completed");
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Null intents are skipped: no notification is built and startForeground is not called for
        // them.
        if (intent != null) {
            AppLog.info("[HWRS]CameraShareGuestService", "onStartCommand start");

            AppLog.debug("[HWRS]CameraShareNotificationManager", "getNotificationBuilder()");
            notificationHelper.createNotificationChannel();
            // The helper's own context supplies the resources and the PendingIntent owner; this
            // local shadows the service's context field.
            Context context = notificationHelper.context;
            String string = context.getResources().getString(R.string.app_name);
            // The device name is read from the guest manager once, when the notification is built,
            // so the text keeps that name until the notification is built again.
            String format = String.format(context.getString(R.string.notification_guest_description), guestManager.connectedDeviceName);
            String notificationStopUsingCamera = context.getResources().getString(R.string.notification_guest_stop_using_camera);
            // setPackage limits the broadcast to receivers in this app's package.
            Intent intent1 = new Intent("com.samsung.android.hwresourceshare.clicked_stop_using_camera");
            intent1.setPackage(context.getPackageName());
            // FLAG_IMMUTABLE is required for PendingIntents on recent Android versions, and
            // FLAG_UPDATE_CURRENT updates an existing matching PendingIntent with request code 0
            // instead of creating a second one.
            PendingIntent actionIntent = PendingIntent.getBroadcast(context, 0, intent1, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

            n_2 notificationBuilder = new n_2(context);
            notificationBuilder.b.add(new l_2(notificationStopUsingCamera, actionIntent));
            Notification notification = notificationBuilder.m;
            notification.icon = R.drawable.app_icon;
            notificationBuilder.e = n_2.c(string);
            notificationBuilder.f = n_2.c(format);
            notificationBuilder.d();
            m_2 notificationStyle = new m_2();
            notificationStyle.b = n_2.c(format);
            notificationBuilder.e(notificationStyle);
            // Reusing the action intent as deleteIntent means swiping the notification away sends
            // the same broadcast as tapping the stop button.
            notification.deleteIntent = actionIntent;
            // A later startForeground or notify with id 1339 replaces this notification instead of
            // adding a second one.
            this.startForeground(1339, notificationBuilder.a());

        }
        // START_NOT_STICKY means the system does not recreate the service after killing its
        // process; it runs again only on an explicit start.
        return START_NOT_STICKY;
    }


}
