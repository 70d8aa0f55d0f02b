/*
 * Runnable whose type chooses one action on a GuestStreamHostController. Type 0 calls stopMcf.
 * Type 1 finishes a camera switch by sending playStreamingRTP, after CameraCallbackRelay has
 * already sent a pause and saved the camera id. Any other type shows a toast reporting that Wi-Fi
 * was turned on.
 */
package app.continuity;

import com.samsung.android.hwresourceshare.R;
import android.content.Context;
import android.widget.Toast;

import app.solreren.HwLog;

public final class ControllerTask implements Runnable {
    public final GuestStreamHostController controller;
    public final int type;

    public ControllerTask(GuestStreamHostController guestStreamHostController, int type) {
        this.type = type;
        this.controller = guestStreamHostController;
    }

    @Override // java.lang.Runnable
    public final void run() {
        switch (this.type) {
            case 0:
                this.controller.stopMcf();
                return;
            case 1:
                GuestStreamHostController guestStreamHostController = this.controller;
                // savedCameraId is only logged here; the resume message itself carries no camera
                // id.
                HwLog.debug("[HWRS_CS]McfControllerImplHost", "Switching camera type : " + guestStreamHostController.savedCameraId);
                guestStreamHostController.sendMessage("playStreamingRTP");
                return;
            default:
                McfController mcfController = this.controller;
                mcfController.getClass();
                HwLog.debug("[HWRS_CS]McfControllerImplHost", "showWifiToast");
                Context context = mcfController.context;
                // Duration 1 is Toast.LENGTH_LONG. The controller's context is used both for the
                // string lookup and to show the toast.
                Toast.makeText(context, context.getString(R.string.share_wifi_turned_on), 1).show();
                return;
        }
    }
}
