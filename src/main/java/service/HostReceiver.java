/*
 * Maps the two power broadcasts to a boolean and ignores any other action. The value is stored on
 * the process's host controller, and a battery report is pushed at once.
 */
package service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import app.continuity.GuestStreamHostController;
import app.solreren.HwLog;

/**
 * Registered by the host service for ACTION_POWER_CONNECTED and ACTION_POWER_DISCONNECTED. The
 * charging state goes to the host controller, which reports the battery state to the guest.
 */
public final class HostReceiver extends BroadcastReceiver {
    private static final String TAG = "[HWRS_CS]CSServiceHost";

    @Override
    public final void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        HwLog.info(TAG, "onReceive() " + action);
        boolean charging;
        if (Intent.ACTION_POWER_CONNECTED.equals(action)) {
            charging = true;
        } else if (Intent.ACTION_POWER_DISCONNECTED.equals(action)) {
            charging = false;
        } else {
            // Other actions return before the controller is fetched, so its charging state stays
            // as it was.
            return;
        }
        GuestStreamHostController controller = GuestStreamHostController.getInstance(context);
        // Set before sendBatteryStatus, so the report carries the new state.
        controller.charging = charging;
        // Forced, so the new charging state goes out even when the level has not changed.
        controller.sendBatteryStatus(true);
    }
}
