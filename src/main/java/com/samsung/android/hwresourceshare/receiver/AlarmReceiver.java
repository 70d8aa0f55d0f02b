/*
 * Logs every received action, and when the Wi-Fi disconnect action arrives, tells the
 * McfController singleton to send the disconnect-streaming message. All other actions are ignored
 * after logging.
 */
package com.samsung.android.hwresourceshare.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import app.solreren.HwLog;

import app.continuity.McfController;

public class AlarmReceiver extends BroadcastReceiver {
    @Override
    public final void onReceive(Context context, Intent intent) {
        HwLog.info("[HWRS_CS]AlarmReceiver", "action - " + intent.getAction());
        if ("com.samsung.android.hwresourceshare.WifiDisconnect".equals(intent.getAction())) {
            McfController.getInstance(context).sendMessage("disconnectStreamingRTP");
        }
    }
}
