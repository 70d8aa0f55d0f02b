/*
 * Reacts to device fold or flip state changes for one of two targets, chosen by type. Type 0
 * stores the state as the host controller's flipStatus. On fold-type devices it also tells the
 * peer, but only for active states or state 0; for example, state 0 sends "hostDeviceFoldState:0".
 * Every other type hands the state to a HostController task (code 5), run on the SharingActivity
 * UI thread.
 */
package app.continuity;

import com.samsung.android.hwresourceshare.sharing.SharingActivity;

import app.solreren.DeviceStateTracker;
import app.solreren.HwLog;
import app.solreren.SystemUtils;
import app.task.HostController;

public final class DeviceStateCallback {
    public final int type;
    public final Object target;

    public DeviceStateCallback(int type, Object obj) {
        this.type = type;
        this.target = obj;
    }

    public final void onDeviceStateChanged(int state) {
        switch (this.type) {
            case 0:
                GuestStreamHostController guestStreamHostController = (GuestStreamHostController) this.target;
                guestStreamHostController.getClass();
                HwLog.debug("[HWRS_CS]McfControllerImplHost", "onDeviceStateChanged: " + state);
                // flipStatus is updated for every state, even when no message is sent.
                guestStreamHostController.flipStatus = state;
                if (SystemUtils.isFoldType() && (DeviceStateTracker.isActiveState(state) || state == 0)) {
                    guestStreamHostController.sendMessage("hostDeviceFoldState:" + state);
                    return;
                }
                return;
            default:
                SharingActivity sharingActivity = (SharingActivity) this.target;
                sharingActivity.getClass();
                HwLog.debug("[HWRS_CS]LockScreenActivity", "onDeviceStateChanged: " + state);
                sharingActivity.runOnUiThread(new HostController(state, 5, sharingActivity));
                return;
        }
    }
}
