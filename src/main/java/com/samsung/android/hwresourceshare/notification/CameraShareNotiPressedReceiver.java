/*
 * Handles taps on the action buttons of the camera sharing notifications, each arriving as a
 * broadcast whose action names the button. Host actions go through the shared
 * CameraShareConnectivityManager. Disconnect and pause first send a streaming command and then
 * change local state, while resume clears the paused flag and brings up LockScreenActivity. The
 * guest action stops the current stream session of CameraShareConnectivityGuestManager. Host
 * actions also send an analytics event through SettingsStore, and actions matching none of the
 * four buttons are ignored.
 */
package com.samsung.android.hwresourceshare.notification;

import android.app.SemStatusBarManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.samsung.android.hwresourceshare.ui.LockScreenActivity;

import a3.StreamSession;

import d4.SettingsStore;

import e3.AppLog;

import x2.CameraShareConnectivityManager;

import y2.CameraShareConnectivityGuestManager;

public class CameraShareNotiPressedReceiver extends BroadcastReceiver {
    @Override // android.content.BroadcastReceiver
    public final void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        // An intent without an action cannot match any button, so it is logged and dropped before
        // the string comparisons.
        if (action == null) {
            AppLog.d(
                    "[HWRS]CameraShareNotiPressedReceiver",
                    "onReceive() : getAction is null");
            return;
        }
        AppLog.e(
                "[HWRS]CameraShareNotiPressedReceiver",
                "onReceive() " + intent.getAction());
        if ("com.samsung.android.hwresourceshare.clicked_disconnect".equals(intent.getAction())) {
            AppLog.e(
                    "[HWRS]CameraShareNotiPressedReceiver",
                    "ACTION_NOTIFICATION_PRESSED_DISCONNECT");
            // The stop-streaming command goes out before the local side disconnects, while the
            // connection is still up.
            CameraShareConnectivityManager.get(context).sendCommand("disconnectStreamingRTP");
            CameraShareConnectivityManager.get(context).disconnect();
            SettingsStore.sendLog("0009", "003");
            return;
        }
        if ("com.samsung.android.hwresourceshare.clicked_pause".equals(intent.getAction())) {
            AppLog.e(
                    "[HWRS]CameraShareNotiPressedReceiver", "ACTION_NOTIFICATION_PRESSED_PAUSE");
            CameraShareConnectivityManager.get(context).sendCommand("pauseStreamingRTP");
            // The pause command is sent first, then the paused flag is set locally.
            CameraShareConnectivityManager.get(context).setPaused(true);
            SettingsStore.sendLog("0007", "004");
            return;
        }
        if ("com.samsung.android.hwresourceshare.clicked_resume".equals(intent.getAction())) {
            AppLog.e(
                    "[HWRS]CameraShareNotiPressedReceiver", "ACTION_NOTIFICATION_PRESSED_RESUME");
            CameraShareConnectivityManager.get(context).setPaused(false);
            Intent startLockScreen = new Intent(context, LockScreenActivity.class);
            // 268435456 is Intent.FLAG_ACTIVITY_NEW_TASK, which the platform requires when an
            // activity is started from a non-activity context such as a receiver.
            startLockScreen.setFlags(268435456);
            context.startActivity(startLockScreen);
            SemStatusBarManager manager =
                    (SemStatusBarManager) context.getSystemService("sem_statusbar");
            // The status bar service may not be available, so the panels are collapsed only when
            // the manager is non-null; collapsing keeps the expanded shade from covering the
            // opened activity.
            if (manager != null) {
                manager.collapsePanels();
            }
            SettingsStore.sendLog("0008", "004");
            return;
        }
        if ("com.samsung.android.hwresourceshare.clicked_stop_using_camera".equals(intent.getAction())) {
            AppLog.e(
                    "[HWRS]CameraShareNotiPressedReceiver",
                    "ACTION_NOTIFICATION_GUEST_STOP_USING_CAMERA");
            CameraShareConnectivityGuestManager manager2 =
                    CameraShareConnectivityGuestManager.get(context);
            // Either the guest manager or its session may be null; in that case the tap has no
            // effect.
            if (manager2 != null) {
                StreamSession streamSession = manager2.getStreamSession();
                if (streamSession != null) {
                    streamSession.stop();
                }
            }
        }
    }
}
