/*
 * Reacts to three state broadcasts from the mcfds continuity service. Service start launches the
 * host service on supported devices. Service availability with hwrs_service in its settings list
 * calls setEnabled(context, false) when the stored switch is off and the user is logged in.
 * Service loss turns the feature off and pushes false into CameraShareManager's switch and status
 * state and into any SettingHostFragment instance. Other actions return right away.
 */
package com.samsung.android.hwresourceshare.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import b3.SettingHostFragment;

import d4.SettingsStore;

import e3.AppLog;

import java.util.ArrayList;

import q2.CameraShareManager;

import z2.CameraShareSettings;

public class CameraShareContinuityReceiver extends BroadcastReceiver {
    @Override // android.content.BroadcastReceiver
    public final void onReceive(Context context, Intent intent) {
        boolean isEnabled;
        AppLog.e(
                "[HWRS]CameraShareContinuityReceiver",
                "onReceive() " + intent.getAction());
        if ("com.samsung.android.mcfds.SERVICE_STARTED".equals(intent.getAction())) {
            if (CameraShareSettings.isSupported()) {
                CameraShareService.startHostService(context);
                return;
            }
            return;
        }
        if ("com.samsung.android.mcfds.SERVICE_AVAILABLE".equals(intent.getAction())) {
            // A missing list is treated like a list without hwrs_service, so isEnabled is false
            // and nothing changes.
            ArrayList<String> settingList = intent.getStringArrayListExtra("KEY_SETTINGS_LIST");
            if (settingList != null) {
                isEnabled = settingList.contains("hwrs_service");
            } else {
                isEnabled = false;
            }
            if (isEnabled
                    && !SettingsStore.getBoolean(
                            context,
                            "cs_switch_btn_on",
                            CameraShareSettings.isSupported())
                    && CameraShareSettings.isLoggedIn(context)) {
                CameraShareSettings.setEnabled(context, false);
                return;
            }
            return;
        }
        if (!"com.samsung.android.mcfds.SERVICE_NOT_AVAILABLE"
                .equals(intent.getAction())) {
            return;
        }
        // Only a switch that currently reads on is turned off; if it already reads off, nothing is
        // updated.
        if (SettingsStore.getBoolean(
                context, "cs_switch_btn_on", CameraShareSettings.isSupported())) {
            CameraShareSettings.disable(context);
            CameraShareManager manager = CameraShareManager.getInstance();
            manager.switchState.h(Boolean.FALSE);
            manager.statusState.h(Boolean.FALSE);
            // The static fragment instance may be null, so the switch is updated only when one
            // exists.
            SettingHostFragment settingHostFragment = SettingHostFragment.instance;
            if (settingHostFragment != null) {
                AppLog.e("[HWRS]SettingHostFragment", "setSwitch() : false");
                settingHostFragment.updateSwitch(false);
            }
        }
    }
}
