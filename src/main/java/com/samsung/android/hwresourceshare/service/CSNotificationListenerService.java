package com.samsung.android.hwresourceshare.service;

import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.os.UserHandle;
import android.service.notification.NotificationListenerService;
import android.service.notification.StatusBarNotification;

import app.solreren.HwLog;

public class CSNotificationListenerService extends NotificationListenerService {
    private static final String TAG = "[HWRS_CS]CSNotificationListenerService";
    public NotificationManager notificationManager;    //semBindNotificationListener api 사용을 위한 멤버

    /** 알림 발생시 호출되는 콜백, 모든 app의 Notification 발생시 호출됨 */
    @Override
    public final void onNotificationPosted(StatusBarNotification sbn){
        // The posted and removed callbacks only log the package name and keep no state.
        HwLog.debug(TAG, "onNotificationPosted: " + sbn.getPackageName());
    }

    /** 알림 삭제시 호출되는 콜백, 모든 app의 Notification 삭제시 호출됨 */
    @Override
    public final void onNotificationRemoved(StatusBarNotification sbn){
        HwLog.debug(TAG, "onNotificationRemoved: " + sbn.getPackageName());
    }

    /** 서비스 시작시 호출되는 콜백, bind 방식 */
    @Override
    public final IBinder onBind(Intent intent) {
        HwLog.debug(TAG, "onBind: " + intent);

        return super.onBind(intent);
    }

    /** 서비스 해제되는 콜백 bind 방식 */
    @Override
    public final boolean onUnbind(Intent intent) {
        HwLog.debug(TAG, "onUnbind: " + intent);

        return super.onUnbind(intent);
    }

    /** 서비스 시작시 호출되는 콜백, start 방식 */
    @Override
    public final int onStartCommand(Intent intent, int flags, int startId) {
        HwLog.debug(TAG, "onStartCommand: " + intent + " " + flags + " " + startId);

        return super.onStartCommand(intent, flags, startId);
    }

    /** Notification service 연결시 호출 */
    @Override
    public final void onListenerConnected() {
        HwLog.info(TAG, "onListenerConnected");
    }

    /** Notification service 연결 해제시 호출 */
    @Override
    public final void onListenerDisconnected() {
        HwLog.info(TAG, "onListenerDisconnected");
    }

    /** Notification listener 를 등록 */
    public final void startListener(final Context context) {
        HwLog.debug(TAG, "start NotificationListener");
        // Unbinding first keeps a repeated start from leaving an earlier binding in place. On the
        // first call the manager is still null, so stopListener does nothing.
        stopListener(); //기존 service 해제

        // The manager is kept in a field so stopListener can unbind through it later.
        notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // On a platform build that lacks these sem methods, the call throws NoSuchMethodError. The
        // error is only logged, so the listener stays unbound and no exception escapes.
        try {
            // The component is this class in this app's package, bound for the calling user only.
            notificationManager.semBindNotificationListener(new ComponentName(getPackageName(),
                            CSNotificationListenerService.this.getClass().getCanonicalName()),
                    UserHandle.semGetMyUserId());
        } catch (NoSuchMethodError e) {
            HwLog.error(TAG, e.toString());
        }
    }
    /** Notification listner의 등록을 해제하는 메소드 */
    public final void stopListener() {
        HwLog.debug(TAG, "stop NotificationListener");
        // A null manager means startListener never ran, so there is nothing to unbind.
        if (notificationManager != null) {
            try {
                notificationManager.semUnBindNotificationListener(new ComponentName(getPackageName(),
                                CSNotificationListenerService.this.getClass().getCanonicalName()),
                        UserHandle.semGetMyUserId());
            } catch (NoSuchMethodError e) {
                HwLog.error(TAG, e.toString());
            }
        }
    }
}
