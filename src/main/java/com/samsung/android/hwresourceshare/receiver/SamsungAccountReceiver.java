/*
 * Follows account sign-in and sign-out broadcasts and applies the camera-share state through
 * ShareSettingsHolder. Sign-in turns sharing on, but only on phones. Sign-out turns it off on
 * every device type. Other actions are only logged.
 */
package com.samsung.android.hwresourceshare.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import app.solreren.HwLog;
import app.solreren.SystemUtils;

import app.pelmeria.ShareSettingsHolder;

public class SamsungAccountReceiver extends BroadcastReceiver {
    @Override
    public final void onReceive(Context context, Intent intent) {
        HwLog.info("[HWRS_CS]SamsungAccountReceiver", "onReceive() " + intent.getAction());
        if ("com.samsung.account.SAMSUNGACCOUNT_SIGNIN_COMPLETED".equals(intent.getAction())) {
            // Tablets ignore sign-in, so only a sign-out changes their camera-share state here.
            if (!SystemUtils.isTablet()) {
                ShareSettingsHolder.getInstance(context).applyCameraShareState(true);
            }
        } else if ("com.samsung.account.SAMSUNGACCOUNT_SIGNOUT_COMPLETED".equals(intent.getAction())) {
            ShareSettingsHolder.getInstance(context).applyCameraShareState(false);
        }
    }
}
