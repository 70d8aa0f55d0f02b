/*
 * Relays an adapter disconnect to the controller: logs the given reason code, then calls stopMcf,
 * which tears the whole link down.
 */
package app.continuity;

import app.solreren.HwLog;

public final class AdapterDisconnectListener {
    public final McfController controller;

    public AdapterDisconnectListener(McfController controller) {
        this.controller = controller;
    }

    public void onDisconnected(int i3) {
        HwLog.info("[HWRS_CS]McfController", "ContinuityMyDeviceAdapter disconnected: reason - " + i3);
        this.controller.stopMcf();
    }
}
