/*
 * Runs one list-wide step on PeerDeviceListManager, chosen by action. Action 0 calls stopTask on
 * every listener and 2 calls startTask. Action 1 disconnects the current device, and any other
 * value empties the device list and refreshes the listeners.
 */
package app.pelmeria;

import app.solreren.HwLog;

import java.util.Iterator;

public final class ListUpdateTask implements Runnable {
    public final int action;
    public final PeerDeviceListManager manager;

    public ListUpdateTask(PeerDeviceListManager peerDeviceListManager, int i10) {
        this.action = i10;
        this.manager = peerDeviceListManager;
    }

    @Override
    public final void run() {
        switch (this.action) {
            case 0:
                Iterator it = this.manager.listeners.iterator();
                while (it.hasNext()) {
                    ((DispatchTask) it.next()).stopTask();
                }
                break;
            case 1:
                PeerDeviceListManager peerDeviceListManager = this.manager;
                // disconnectDevice has no effect when no device is connected or the device is not
                // in state 3.
                peerDeviceListManager.disconnectDevice(peerDeviceListManager.connectedDevice);
                break;
            case 2:
                Iterator it2 = this.manager.listeners.iterator();
                while (it2.hasNext()) {
                    ((DispatchTask) it2.next()).startTask();
                }
                break;
            default:
                PeerDeviceListManager peerDeviceListManager2 = this.manager;
                HwLog.info("[HWRS_CS]PeerDeviceListManager", "clear device");
                // Clearing leaves connectedDevice and pendingDeviceId unchanged.
                peerDeviceListManager2.devices.clear();
                peerDeviceListManager2.notifyDevicesChanged();
                break;
        }
    }
}
