/*
 * Follows account sign-in and sign-out broadcasts. After sign-in, setEnabled(context, false) is
 * called if the user is logged in and the feature is supported. After sign-out the feature is
 * disabled unconditionally.
 */
package com.samsung.android.hwresourceshare.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import e3.AppLog;

import z2.CameraShareSettings;

public class CameraShareSAReceiver extends BroadcastReceiver {
    @Override // android.content.BroadcastReceiver
    public final void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        // getAction() is checked for null once because the comparisons below call equals on it
        // directly.
        if (action == null) {
            AppLog.d(
                    "[HWRS]CameraShareSAReceiver", "onReceive() : getAction is null");
            return;
        }
        AppLog.e(
                "[HWRS]CameraShareSAReceiver", "onReceive() " + intent.getAction());
        if (intent.getAction().equals("com.samsung.account.SAMSUNGACCOUNT_SIGNIN_COMPLETED")) {
            if (CameraShareSettings.isLoggedIn(context)
                    && CameraShareSettings.isSupported()) {
                CameraShareSettings.setEnabled(context, false);
                return;
            }
            return;
        }
        if (intent.getAction().equals("com.samsung.account.SAMSUNGACCOUNT_SIGNOUT_COMPLETED")) {
            CameraShareSettings.disable(context);
        }
    }
}
