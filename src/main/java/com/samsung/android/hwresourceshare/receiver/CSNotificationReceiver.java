/*
 * Sends notification button actions to streaming and UI code. Disconnect, pause and resume drive
 * the GuestStreamHostController singleton. Show and setting open an activity through
 * launchActivity, and stop-using-camera hands off to ShareSettingsHolder. Disconnect, pause and
 * resume also report a screen event through ConnectUtils, and unknown actions do nothing.
 */
package com.samsung.android.hwresourceshare.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.samsung.android.hwresourceshare.setting.SettingActivity;
import com.samsung.android.hwresourceshare.sharing.SharingActivity;

import app.solreren.HwLog;
import app.solreren.ConnectUtils;
import app.solreren.SystemUtils;

import app.continuity.GuestStreamHostController;

import app.pelmeria.ShareSettingsHolder;

public class CSNotificationReceiver extends BroadcastReceiver {
    public static void launchActivity(Context context, Class cls) {
        Intent intent = new Intent(context, cls);
        // 268435456 is Intent.FLAG_ACTIVITY_NEW_TASK (0x10000000), which startActivity needs when
        // it is called from a non-activity context such as a receiver.
        intent.setFlags(268435456);
        context.startActivity(intent);
        SystemUtils.collapsePanels(context);
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        HwLog.info("[HWRS_CS]CSNotificationReceiver", "onReceive() " + intent.getAction());
        if ("com.samsung.android.hwresourceshare.clicked_disconnect".equals(intent.getAction())) {
            // Disconnect first sends the RTP disconnect message and then stops the streaming
            // server, whereas pause only sends a message and leaves the server running.
            GuestStreamHostController.getInstance(context).sendMessage("disconnectStreamingRTP");
            GuestStreamHostController.getInstance(context).stopStreamingServer();
            ConnectUtils.sendScreenEvent("0009", "004");
        } else if ("com.samsung.android.hwresourceshare.clicked_pause".equals(intent.getAction())) {
            GuestStreamHostController.getInstance(context).sendMessage("pauseStreamingRTP");
            // pendingStart is set true here and back to false by the resume branch.
            GuestStreamHostController.getInstance(context).pendingStart = true;
            GuestStreamHostController.getInstance(context).getClass();
            ConnectUtils.sendScreenEvent("0007", "004");
        } else if ("com.samsung.android.hwresourceshare.clicked_resume".equals(intent.getAction())) {
            // Resume sends no message to the controller; it only clears pendingStart and reopens
            // SharingActivity.
            GuestStreamHostController.getInstance(context).pendingStart = false;
            GuestStreamHostController.getInstance(context).getClass();
            launchActivity(context, SharingActivity.class);
            ConnectUtils.sendScreenEvent("0008", "004");
        } else if ("com.samsung.android.hwresourceshare.clicked_show".equals(intent.getAction())) {
            launchActivity(context, SharingActivity.class);
        } else if ("com.samsung.android.hwresourceshare.clicked_setting".equals(intent.getAction())) {
            launchActivity(context, SettingActivity.class);
        } else if ("com.samsung.android.hwresourceshare.clicked_stop_using_camera".equals(intent.getAction())) {
            ShareSettingsHolder.getInstance(context).disconnectDevice();
        }
    }
}
