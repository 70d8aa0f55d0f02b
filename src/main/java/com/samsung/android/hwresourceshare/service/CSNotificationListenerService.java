package com.samsung.android.hwresourceshare.service;

import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.os.UserHandle;
import android.service.notification.NotificationListenerService;
import android.service.notification.StatusBarNotification;

import app.camera.CompatUtils;
import app.solreren.HwLog;

import java.lang.reflect.Method;

public class CSNotificationListenerService extends NotificationListenerService {
    private static final String TAG = "[HWRS_CS]CSNotificationListenerService";
    public NotificationManager notificationManager;    //semBindNotificationListener api 사용을 위한 멤버
    /** This listener's component, named from the caller's context in startListener. */
    public ComponentName listenerComponent;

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
        // This instance is created with new and never attached, so the package comes from the
        // caller's context, not from this service.
        listenerComponent = new ComponentName(context.getPackageName(),
                CSNotificationListenerService.this.getClass().getCanonicalName());
        // The sem methods are Samsung-only. Where the platform lacks them, the failure is only
        // logged, so the listener stays unbound and no exception escapes.
        // The component is this class in this app's package, bound for the calling user only.
        callSemListenerMethod("semBindNotificationListener");
    }
    /** Notification listner의 등록을 해제하는 메소드 */
    public final void stopListener() {
        HwLog.debug(TAG, "stop NotificationListener");
        // A null manager means startListener never ran, so there is nothing to unbind.
        if (notificationManager != null) {
            callSemListenerMethod("semUnBindNotificationListener");
        }
    }

    /** Calls NotificationManager.name(listenerComponent, userId) through reflection. */
    private void callSemListenerMethod(final String name) {
        Method method = CompatUtils.findMethod(NotificationManager.class, name, ComponentName.class, int.class);
        if (method == null) {
            HwLog.error(TAG, "no " + name);
            return;
        }
        CompatUtils.invokeMethod(notificationManager, method, listenerComponent, myUserId());
    }

    /** UserHandle.semGetMyUserId where the platform has it, else the platform's own user id. */
    private static int myUserId() {
        Method method = CompatUtils.findMethod(UserHandle.class, "semGetMyUserId");
        if (method != null) {
            Object userId = CompatUtils.invokeMethod(null, method);
            if (userId instanceof Integer) {
                return (Integer) userId;
            }
        }
        return UserHandle.myUserId();
    }
}
