/*
 * Puts the camera-share setting into a starting state through ShareSettingsHolder when the device
 * finishes booting or the package is replaced. On boot it reads the system setting
 * hwrs_camerashare_setting, initializes it when missing and forces it off on tablets. It then
 * tells RemoteCameraInfoDataBase that sharing is off. After a package update it reapplies the
 * current enabled state.
 */
package com.samsung.android.hwresourceshare.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.provider.Settings;

import com.samsung.android.hwresourceshare.provider.RemoteCameraInfoDataBase;

import app.solreren.HwLog;
import app.solreren.SystemUtils;

import app.pelmeria.ShareSettingsHolder;

public class GeneralBroadcastReceiver extends BroadcastReceiver {
    @Override
    public final void onReceive(Context context, Intent intent) {
        HwLog.info("[HWRS_CS]GeneralBroadcastReceiver", "onReceive() " + intent.getAction());
        if ("com.samsung.intent.action.LAZY_BOOT_COMPLETE".equals(intent.getAction())) {
            boolean isTablet = SystemUtils.isTablet();
            // -1 marks a missing setting: getInt throws SettingNotFoundException when the key is
            // absent, which leaves i at -1.
            int i = -1;
            try {
                i = Settings.System.getInt(context.getContentResolver(), "hwrs_camerashare_setting");
            } catch (Settings.SettingNotFoundException e) {
                e.printStackTrace();
            }
            if (i == -1) {
                HwLog.debug("[HWRS_CS]GeneralBroadcastReceiver", "samsung setting : host camera share is not initialized");
                // An uninitialized setting is turned on for phones and off for tablets.
                ShareSettingsHolder.getInstance(context).updateSettingWithUi(!isTablet, false);
            } else if (isTablet) {
                HwLog.debug("[HWRS_CS]GeneralBroadcastReceiver", "samsung setting : guest camera share is always off at startup");
                ShareSettingsHolder.getInstance(context).updateSettingWithUi(false, false);
            }
            RemoteCameraInfoDataBase.getInstance(context).getClass();
            RemoteCameraInfoDataBase.notifySharingChanged(context, false);
        } else if ("android.intent.action.MY_PACKAGE_REPLACED".equals(intent.getAction())) {
            boolean isCameraShareEnabled = ShareSettingsHolder.getInstance(context).isCameraShareEnabled();
            ShareSettingsHolder.getInstance(context).updateSettingWithUi(isCameraShareEnabled, false);
        }
    }
}
