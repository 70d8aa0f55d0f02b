/*
 * Receives session connect and disconnect callbacks and routes them by type to one owner: type 0
 * to MyDeviceHandler, type 1 to PeerDeviceListManager, any other type to SharingActivity. For
 * MyDeviceHandler it republishes the local device list and answers the stored request when the
 * callback names the requested device. For PeerDeviceListManager it clears connecting, then
 * records the connection, reports a failed attempt, or finishes a disconnect and starts the
 * pending connection. For SharingActivity it only sets lockState to 1 on connect or 2 on
 * disconnect.
 */
package app.pelmeria;

import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import app.solreren.ConnectUtils;
import app.solreren.CsPreferences;
import app.solreren.HwLog;
import camera.sharing.SharingDevice;
import com.samsung.android.hwresourceshare.sharing.SharingActivity;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

public final class DeviceConnectionHandler {
    public final Object owner;
    public final int type;

    /**
     * type picks the branch in both callbacks, and owner must be of the matching class because
     * each branch casts it.
     */
    public DeviceConnectionHandler(int i10, Object obj) {
        this.type = i10;
        this.owner = obj;
    }

    public final void onDeviceConnected(String str) {
        switch (this.type) {
            case 0:
                HwLog.debug("[HWRS_CS]MyDeviceHandler", "device connected: " + str);
                MyDeviceHandler myDeviceHandler = (MyDeviceHandler) this.owner;
                myDeviceHandler.sendCurrentDeviceList();
                // deviceId is null when no request is stored, so a connect is then reported only
                // through the device list.
                boolean bEquals = false;
                if (myDeviceHandler.deviceId != null) {
                    bEquals = myDeviceHandler.deviceId.equals(str);
                }
                if (bEquals) {
                    // After result 1 with REQUEST true is sent, the request is cleared so a later
                    // callback for the same id is not answered again.
                    MyDeviceHandler.sendRequestResult(myDeviceHandler.context, 1, str, true);
                    myDeviceHandler.setRequestedDevice(null, false);
                    return;
                }
                return;
            case 1:
                PeerDeviceListManager peerDeviceListManager = (PeerDeviceListManager) this.owner;
                // Cleared before the lookup, so even a callback for an unknown device lets new
                // requests through.
                peerDeviceListManager.connecting = false;
                SharingDevice sharingDeviceFindDevice = peerDeviceListManager.findDevice(str);
                if (sharingDeviceFindDevice == null) {
                    HwLog.error("[HWRS_CS]PeerDeviceListManager", "Connect unknown device: " + str);
                    return;
                }
                HwLog.debug("[HWRS_CS]PeerDeviceListManager", "device connected: " + sharingDeviceFindDevice.deviceName);
                String str2 = sharingDeviceFindDevice.deviceName;
                LocalBroadcastManager localBroadcast = LocalBroadcastManager.getInstance(peerDeviceListManager.context);
                Intent intent = new Intent("com.samsung.android.hwresourceshare.device_connected");
                intent.putExtra("deviceName", str2);
                localBroadcast.sendBroadcast(intent);
                // The connected id is saved under the key held in
                // CsPreferences.lastConnectedDeviceId.
                CsPreferences csPreferences = CsPreferences.getInstance(peerDeviceListManager.context);
                String key = (String) CsPreferences.lastConnectedDeviceId.first;
                csPreferences.prefs.saveStringSetting(key, str);
                // Clearing pending matters: otherwise a later disconnect of this device would
                // match pendingDeviceId and take the failed-request branch.
                peerDeviceListManager.pendingDeviceId = null;
                peerDeviceListManager.connectedDevice = sharingDeviceFindDevice;
                peerDeviceListManager.setConnectStatus(sharingDeviceFindDevice, 3);
                ConnectUtils.sendEvent("0101", -1L, "005", null, 1);
                return;
            default:
                HwLog.info("[HWRS_CS]LockScreenActivity", "connected");
                ((SharingActivity) this.owner).lockState = 1;
                return;
        }
    }

    public final void onDeviceDisconnected(int i10, String str) {
        switch (this.type) {
            case 0:
                HwLog.debug("[HWRS_CS]MyDeviceHandler", "device disconnected: " + str);
                MyDeviceHandler myDeviceHandler = (MyDeviceHandler) this.owner;
                myDeviceHandler.sendCurrentDeviceList();
                // On a match the reply depends on request: result 2 with REQUEST true if it is
                // set, otherwise result 1 with REQUEST false.
                boolean bEquals = myDeviceHandler.deviceId != null ? myDeviceHandler.deviceId.equals(str) : false;
                if (bEquals) {
                    if (myDeviceHandler.request) {
                        MyDeviceHandler.sendRequestResult(myDeviceHandler.context, 2, str, true);
                    } else {
                        MyDeviceHandler.sendRequestResult(myDeviceHandler.context, 1, str, false);
                    }
                    myDeviceHandler.setRequestedDevice(null, false);
                    return;
                }
                return;
            case 1:
                PeerDeviceListManager peerDeviceListManager = (PeerDeviceListManager) this.owner;
                peerDeviceListManager.connecting = false;
                SharingDevice sharingDeviceFindDevice = peerDeviceListManager.findDevice(str);
                if (sharingDeviceFindDevice == null) {
                    HwLog.error("[HWRS_CS]PeerDeviceListManager", "Connect unknown device: " + str);
                    return;
                }
                // A disconnect for the device that is still pending means the connect attempt
                // failed, because onDeviceConnected clears pendingDeviceId on success. The row
                // goes back to status 1 and connectedDevice is left alone.
                if (peerDeviceListManager.pendingDeviceId != null && peerDeviceListManager.pendingDeviceId.equals(str)) {
                    HwLog.error("[HWRS_CS]PeerDeviceListManager", "failed to connection request");
                    // Only reason 1015 with a known name shows the toast. It is posted to the main
                    // looper because a Toast needs a looper thread, and ConnectRequestTask action
                    // 1 reads the name from its id field.
                    if (1015 == i10 && sharingDeviceFindDevice.deviceName != null) {
                        HwLog.error("[HWRS_CS]PeerDeviceListManager", "fail reason peer other connection.");
                        String str2 = sharingDeviceFindDevice.deviceName;
                        new Handler(Looper.getMainLooper()).post(new ConnectRequestTask(peerDeviceListManager, str2, 1));
                    }
                    peerDeviceListManager.setConnectStatus(sharingDeviceFindDevice, 1);
                    return;
                }
                // A disconnect for a device that is neither pending nor connected changes nothing.
                if (!peerDeviceListManager.isConnected(str)) {
                    HwLog.error("[HWRS_CS]PeerDeviceListManager", "Not connected device!");
                    return;
                }
                HwLog.debug("[HWRS_CS]PeerDeviceListManager", "current device is disconnected");
                peerDeviceListManager.setConnectStatus(peerDeviceListManager.connectedDevice, 1);
                peerDeviceListManager.connectedDevice = null;
                ConnectUtils.sendEvent("0102", -1L, "005", null, 1);
                // Example: A is connected and B is picked. ConnectRequestTask sets pending to B
                // and disconnects A. This callback for A finds pending B, so connectDevice(B)
                // starts that session, and onDeviceConnected(B) later clears pending and marks B
                // state 3. With nothing pending, sharing is switched off instead.
                if (peerDeviceListManager.pendingDeviceId != null) {
                    HwLog.debug("[HWRS_CS]PeerDeviceListManager", "connect pending device");
                    peerDeviceListManager.connectDevice(peerDeviceListManager.pendingDeviceId);
                    return;
                } else {
                    HwLog.debug("[HWRS_CS]PeerDeviceListManager", "turn off when disconnect device and no pending device");
                    ShareSettingsHolder.getInstance(peerDeviceListManager.context).updateSetting(false);
                    return;
                }
            default:
                HwLog.info("[HWRS_CS]LockScreenActivity", "disconnected");
                ((SharingActivity) this.owner).lockState = 2;
                return;
        }
    }
}
