/*
 * Scheduled for a delayed run. When it fires, it clears the controller's pending-task slot and
 * then calls updateConnection on the session manager with true. If there is no session manager, it
 * logs a warning and stops there.
 */
package tasks;

import java.util.Optional;

import app.continuity.McfController;
import app.solreren.HwLog;

/**
 * Runs one second after streaming stopped (McfController.startPendingTask) unless a new start
 * cancelled it first: the peer link is then marked idle in the session manager.
 */
public final class ConnectTimeoutTask implements Runnable {
    public final McfController controller;

    public ConnectTimeoutTask(McfController controller) {
        this.controller = controller;
    }

    @Override
    public final void run() {
        McfController mcfController = this.controller;
        // The timeout has fired, so there is nothing left for cancelPendingConnect to remove.
        mcfController.pendingRunnable = Optional.empty();
        // Checked only after the slot is cleared, so a missing session manager still ends the
        // pending state.
        if (mcfController.sessionManager == null) {
            HwLog.warn("[HWRS_CS]McfController", "connect timeout : no session manager");
            return;
        }
        HwLog.debug("[HWRS_CS]McfController", "connect timeout");
        mcfController.sessionManager.updateConnection(mcfController.context, true);
    }
}
