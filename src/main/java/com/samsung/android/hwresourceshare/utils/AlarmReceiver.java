/*
 * Logs every incoming broadcast action and, only for "WifiDisconnect", sends the
 * "disconnectStreamingRTP" command through the shared connectivity manager instance.
 */
package com.samsung.android.hwresourceshare.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import applog.AppLog;

import connectivity.CameraShareConnectivityManager;

/**
 * Receives alarm broadcasts and stops RTP streaming on the Wi-Fi disconnect action.
 */
public class AlarmReceiver extends BroadcastReceiver {

    @Override
    public final void onReceive (Context context, Intent intent) {
        AppLog.info("[HWRS]AlarmReceiver", "action - " + intent.getAction());
        // Calling equals on the literal means a null action is logged and ignored instead of
        // throwing.
        if("WifiDisconnect".equals(intent.getAction())){
            CameraShareConnectivityManager.getInstance(context).sendCommand("disconnectStreamingRTP");
        }
    }
}
