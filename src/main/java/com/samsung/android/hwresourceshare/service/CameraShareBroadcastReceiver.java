/*
 * Runs boot-time setup when the lazy boot complete broadcast arrives. It gives the camera share
 * system setting a first value if none exists, then refreshes the stored remote camera list and
 * notifies observers of RemoteCameraInfoProvider. Any other action is only logged.
 */
package com.samsung.android.hwresourceshare.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.provider.Settings;

import com.samsung.android.hwresourceshare.provider.RemoteCameraInfoDataBase;
import com.samsung.android.hwresourceshare.provider.RemoteCameraInfoProvider;

import e3.AppLog;

import w2.SyncRequest;

import z2.CameraShareSettings;

public class CameraShareBroadcastReceiver extends BroadcastReceiver {
    @Override // android.content.BroadcastReceiver
    public final void onReceive(Context context, Intent intent) {
        AppLog.e(
                "[HWRS]CameraShareBroadcastReceiver", "onReceive() " + intent.getAction());
        if ("com.samsung.intent.action.LAZY_BOOT_COMPLETE".equals(intent.getAction())) {
            AppLog.e(
                    "[HWRS]CameraShareBroadcastReceiver",
                    "wake up by lazy boot completed");
            // The default -1 marks a setting that was never written; any stored value, 0 or 1
            // included, skips the initialization below.
            int setting =
                    Settings.System.getInt(
                            context.getContentResolver(), "hwrs_camerashare_setting", -1);
            if (setting == -1) {
                AppLog.c(
                        "[HWRS]Util",
                        "hwrs_camerashare_setting is not defined");
                // With support and an account present, setEnabled(context, false) is used;
                // otherwise the feature is disabled outright.
                if (CameraShareSettings.isSupported()
                        && CameraShareSettings.getAccount(context) != null) {
                    CameraShareSettings.setEnabled(context, false);
                } else {
                    CameraShareSettings.disable(context);
                }
            }
            // The refresh runs whether or not the setting was just initialized, and the following
            // notifyChange lets content observers reload from the provider URI.
            RemoteCameraInfoDataBase.getInstance(context)
                    .getDao()
                    .refresh(new SyncRequest(false));
            context.getContentResolver()
                    .notifyChange(RemoteCameraInfoProvider.CONTENT_URI, null);
        }
    }
}
