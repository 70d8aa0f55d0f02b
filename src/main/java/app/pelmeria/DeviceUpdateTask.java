/*
 * Applies one change to PeerDeviceListManager's device list, chosen by action: 0 removes the
 * device, 1 disconnects it, 2 reports its row as changed, and any other value adds it. Removals
 * and additions refresh all listeners. Action 2, posted by setConnectStatus, tells each listener
 * only the changed index.
 */
package app.pelmeria;

import app.solreren.HwLog;
import camera.sharing.SharingDevice;

import java.util.Iterator;
import java.util.concurrent.CopyOnWriteArrayList;

public final class DeviceUpdateTask implements Runnable {
    public final int action;
    public final SharingDevice device;
    public final PeerDeviceListManager manager;

    public DeviceUpdateTask(PeerDeviceListManager peerDeviceListManager, SharingDevice sharingDevice, int i10) {
        this.action = i10;
        this.manager = peerDeviceListManager;
        this.device = sharingDevice;
    }

    @Override
    public final void run() {
        switch (this.action) {
            case 0:
                final PeerDeviceListManager peerDeviceListManager = this.manager;
                SharingDevice sharingDevice = this.device;
                HwLog.info("[HWRS_CS]PeerDeviceListManager", "removed : " + sharingDevice.deviceName + ", " + sharingDevice.deviceId);
                // remove matches by equals; nothing happens if no entry matches.
                peerDeviceListManager.devices.remove(sharingDevice);
                peerDeviceListManager.notifyDevicesChanged();
                break;
            case 1:
                this.manager.disconnectDevice(this.device);
                break;
            case 2:
                PeerDeviceListManager peerDeviceListManager2 = this.manager;
                CopyOnWriteArrayList copyOnWriteArrayList = peerDeviceListManager2.devices;
                // indexOf returns -1 when the device is no longer in the list, for example if it
                // was removed before this posted task ran. That case is logged and no listener is
                // told.
                final int iIndexOf = copyOnWriteArrayList.indexOf(this.device);
                if (iIndexOf < 0 || iIndexOf >= copyOnWriteArrayList.size()) {
                    HwLog.error("[HWRS_CS]PeerDeviceListManager", "list size : " + copyOnWriteArrayList.size() + ", updated index : " + iIndexOf);
                    return;
                }
                Iterator it = peerDeviceListManager2.listeners.iterator();
                while (it.hasNext()) {
                    ((DispatchTask) it.next()).handleItem(iIndexOf);
                }
                break;
            default:
                PeerDeviceListManager peerDeviceListManager3 = this.manager;
                SharingDevice sharingDevice2 = this.device;
                HwLog.info("[HWRS_CS]PeerDeviceListManager", "added : " + sharingDevice2.deviceName + ", " + sharingDevice2.deviceId);
                // add appends, so a new device becomes the last row; it does not check for an
                // existing entry with the same id.
                peerDeviceListManager3.devices.add(sharingDevice2);
                peerDeviceListManager3.notifyDevicesChanged();
                break;
        }
    }
}
