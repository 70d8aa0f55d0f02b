/*
 * Holds the peer device list and the single connection state shared by the connect tasks and
 * callbacks: connectedDevice, pendingDeviceId and the connecting flag. Requests go out through
 * connectDevice, which posts a ConnectRequestTask to handler, and through disconnectDevice. Their
 * outcomes arrive through DeviceConnectionHandler. Every status change goes through
 * setConnectStatus, which writes the state at once and posts the row update to handler, where the
 * registered DispatchTask listeners are told.
 */
package app.pelmeria;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;

import app.continuity.McfController;
import app.dispatch.CameraEffectNames;
import app.solreren.HwLog;
import camera.sharing.SharingDevice;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import java.util.Iterator;
import java.util.concurrent.CopyOnWriteArrayList;

public final class PeerDeviceListManager {
    public Context context;
    public SharingDevice connectedDevice;
    public boolean connecting;
    public CopyOnWriteArrayList devices;
    public Handler handler;
    public CopyOnWriteArrayList listeners;
    public String lastDeviceId;
    public String pendingDeviceId;
    public McfController service;

    public final void disconnectDevice(SharingDevice sharingDevice) {
        // Only a device in state 3 is disconnected; null or any other state is ignored, so a
        // second call during a disconnect does nothing.
        if (sharingDevice == null || sharingDevice.state != 3) {
            return;
        }
        HwLog.info("[HWRS_CS]PeerDeviceListManager", "call MCF to disconnect device");
        setConnectStatus(sharingDevice, 4);
        this.service.disconnectSession(sharingDevice.deviceId);
        // connecting is set so that a connect request made before the disconnect callback is
        // refused and waits as pendingDeviceId.
        this.connecting = true;
        LocalBroadcastManager.getInstance(this.context).sendBroadcast(new Intent("com.samsung.android.hwresourceshare.stop_lockscreen"));
    }

    public final void connectDevice(String str) {
        HwLog.info("[HWRS_CS]PeerDeviceListManager", "connect Device");
        // The request runs later on handler's thread, in order with the status updates posted
        // there.
        this.handler.post(new ConnectRequestTask(this, str, 0));
    }

    public final String getConnectedDeviceName() {
        SharingDevice sharingDevice = this.connectedDevice;
        // Returns an empty string, not null, when nothing is connected.
        return sharingDevice != null ? sharingDevice.deviceName : "";
    }

    public final SharingDevice findDevice(String str) {
        // A null id matches nothing; otherwise the first device with an equal id is returned.
        if (str == null) {
            return null;
        }
        Iterator it = this.devices.iterator();
        while (it.hasNext()) {
            SharingDevice sharingDevice = (SharingDevice) it.next();
            if (str.equals(sharingDevice.deviceId)) {
                return sharingDevice;
            }
        }
        return null;
    }

    public final boolean isConnected(String str) {
        SharingDevice sharingDevice = this.connectedDevice;
        // False for a null id or when nothing is connected.
        return sharingDevice != null && sharingDevice.deviceId.equals(str);
    }

    public final void notifyDevicesChanged() {
        Iterator it = this.listeners.iterator();
        while (it.hasNext()) {
            DispatchTask dispatchTask = (DispatchTask) it.next();
            this.devices.isEmpty();
            dispatchTask.refresh();
        }
    }

    public final void addListener(DispatchTask dispatchTask) {
        this.listeners.add(dispatchTask);
    }

    public final void removeListener(DispatchTask dispatchTask) {
        this.listeners.remove(dispatchTask);
    }

    public final synchronized void setConnectStatus(SharingDevice sharingDevice, int i10) {
        HwLog.debug("[HWRS_CS]PeerDeviceListManager", "ConnectStatus: ".concat(CameraEffectNames.connectStatusName(i10)));
        if (sharingDevice == null) {
            HwLog.error("[HWRS_CS]PeerDeviceListManager", "device is null");
            return;
        }
        sharingDevice.state = i10;
        // The state is written at once, but listeners learn of it only when the posted
        // DeviceUpdateTask runs and finds the device's index.
        this.handler.post(new DeviceUpdateTask(this, sharingDevice, 2));
    }
}
