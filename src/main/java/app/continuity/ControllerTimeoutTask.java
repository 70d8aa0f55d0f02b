/*
 * TimerTask whose type chooses what happens when the timer fires. Type 0 treats the expiry as a
 * timed-out RTSP pause and asks the peer to disconnect streaming. Every other type sends the
 * battery status with false.
 */
package app.continuity;

import java.util.TimerTask;

import app.solreren.HwLog;

public final class ControllerTimeoutTask extends TimerTask {
    public final GuestStreamHostController controller;
    public final int type;

    public ControllerTimeoutTask(GuestStreamHostController guestStreamHostController, int type) {
        this.type = type;
        this.controller = guestStreamHostController;
    }

    @Override // java.util.TimerTask, java.lang.Runnable
    public final void run() {
        switch (this.type) {
            case 0:
                HwLog.warn("[HWRS_CS]McfControllerImplHost", "RTSP PAUSE Timeout");
                this.controller.sendMessage("disconnectStreamingRTP");
                return;
            default:
                // This default covers all types other than 0.
                this.controller.sendBatteryStatus(false);
                return;
        }
    }
}
