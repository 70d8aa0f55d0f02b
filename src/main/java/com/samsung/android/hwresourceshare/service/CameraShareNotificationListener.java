/*
 * A notification listener service whose binding is managed explicitly through the sem-prefixed
 * NotificationManager methods for the current user. bindNotificationListener stores the
 * NotificationManager, drops any earlier binding and then binds this class's component.
 * unbindNotificationListener reverses that, and does anything only after a bind has stored the
 * manager. The platform callbacks just log what they receive, and the lifecycle overrides log and
 * then defer to NotificationListenerService.
 */
package com.samsung.android.hwresourceshare.service;

import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.os.UserHandle;
import android.service.notification.NotificationListenerService;
import android.service.notification.StatusBarNotification;

import e3.AppLog;

public class CameraShareNotificationListener extends NotificationListenerService {
    /**
     * Set by bindNotificationListener; while it is still null, unbindNotificationListener does
     * nothing.
     */
    public NotificationManager notificationManager;

    public final void unbindNotificationListener() {
        AppLog.c(
                "[HWRS]CameraShareNotificationListener",
                "deInitNotificationListener");
        // Without a stored manager there is nothing to unbind, so the call is skipped.
        if (this.notificationManager != null) {
            try {
                // The component is built from the fixed package name and this class's canonical
                // name, the same pair that bindNotificationListener binds.
                this.notificationManager.semUnBindNotificationListener(
                        new ComponentName(
                                "com.samsung.android.hwresourceshare",
                                CameraShareNotificationListener.class.getCanonicalName()),
                        UserHandle.semGetMyUserId());
            } catch (NoSuchMethodError e) {
                // NoSuchMethodError is raised when the running platform lacks the sem method; it
                // is logged so the caller carries on.
                AppLog.d("[HWRS]CameraShareNotificationListener", e.toString());
            }
        }
    }

    public final void bindNotificationListener(Context context) {
        AppLog.c(
                "[HWRS]CameraShareNotificationListener",
                "initNotificationListener");
        this.notificationManager =
                (NotificationManager) context.getSystemService("notification");
        // Any earlier binding is dropped before binding again, so repeated calls start from an
        // unbound state.
        unbindNotificationListener();
        try {
            // Binding uses the same component and user id as the unbind step.
            this.notificationManager.semBindNotificationListener(
                    new ComponentName(
                            "com.samsung.android.hwresourceshare",
                            CameraShareNotificationListener.class.getCanonicalName()),
                    UserHandle.semGetMyUserId());
        } catch (NoSuchMethodError e) {
            AppLog.d("[HWRS]CameraShareNotificationListener", e.toString());
        }
    }

    @Override // android.app.Service, android.service.notification.NotificationListenerService
    public final IBinder onBind(Intent intent) {
        AppLog.c(
                "[HWRS]CameraShareNotificationListener",
                "onBind: " + intent);
        // The superclass binder is returned unchanged so the platform's listener connection still
        // works; this override only adds logging.
        return super.onBind(intent);
    }

    @Override // android.service.notification.NotificationListenerService
    public final void onListenerConnected() {
        AppLog.e(
                "[HWRS]CameraShareNotificationListener", "onListenerConnected");
    }

    @Override // android.service.notification.NotificationListenerService
    public final void onListenerDisconnected() {
        AppLog.e(
                "[HWRS]CameraShareNotificationListener",
                "onListenerDisconnected");
    }

    @Override // android.service.notification.NotificationListenerService
    public final void onNotificationPosted(StatusBarNotification sbn) {
        // Only the posting package is read and logged; the notification itself is not inspected or
        // acted on.
        String packageName = sbn.getPackageName();
        AppLog.c(
                "[HWRS]CameraShareNotificationListener",
                "onNotificationPosted: " + packageName);
    }

    @Override // android.service.notification.NotificationListenerService
    public final void onNotificationRemoved(StatusBarNotification sbn) {
        // As with posting, removal is only logged by package name.
        String packageName = sbn.getPackageName();
        AppLog.c(
                "[HWRS]CameraShareNotificationListener",
                "onNotificationRemoved: " + packageName);
    }

    @Override // android.app.Service, android.service.notification.NotificationListenerService
    public final int onStartCommand(Intent intent, int flags, int startId) {
        AppLog.c(
                "[HWRS]CameraShareNotificationListener",
                "onStartCommand: " + intent + " " + flags + " " + startId);
        // The superclass result is returned unchanged, so restart behaviour is whatever
        // NotificationListenerService defines.
        return super.onStartCommand(intent, flags, startId);
    }

    @Override // android.service.notification.NotificationListenerService
    public final boolean onUnbind(Intent intent) {
        AppLog.c(
                "[HWRS]CameraShareNotificationListener",
                "onUnbind: " + intent);
        // The superclass result decides whether onRebind is called later.
        return super.onUnbind(intent);
    }
}
