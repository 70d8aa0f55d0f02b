/*
 * Runs one connection step for PeerDeviceListManager, chosen by action. Action 0 handles a connect
 * request: it skips a device that is already connected and records the target as pending. It then
 * does one of three things: refuses while another session change is under way, disconnects the
 * current device first, or starts a session with the target. Any other action shows a toast naming
 * a device; DeviceConnectionHandler posts that case on the main looper and puts the device name in
 * the id field.
 */
package app.pelmeria;

import com.samsung.android.hwresourceshare.R;
import android.content.Context;
import android.widget.Toast;

import app.solreren.HwLog;
import camera.sharing.SharingDevice;

public final class ConnectRequestTask implements Runnable {
    public final int action;
    public final String deviceId;
    public final PeerDeviceListManager manager;

    public ConnectRequestTask(PeerDeviceListManager peerDeviceListManager, String str, int i10) {
        this.action = i10;
        this.manager = peerDeviceListManager;
        this.deviceId = str;
    }

    @Override
    public final void run() {
        switch (this.action) {
            case 0:
                final PeerDeviceListManager peerDeviceListManager = this.manager;
                String str = this.deviceId;
                if (peerDeviceListManager.isConnected(str)) {
                    HwLog.info("[HWRS_CS]PeerDeviceListManager", "Already connected device, do nothing");
                    break;
                }
                // Set before the other checks, so even a request that is turned away becomes the
                // target that onDeviceDisconnected connects next.
                peerDeviceListManager.pendingDeviceId = str;
                // DeviceConnectionHandler clears connecting in both callbacks, and a started
                // connect or disconnect sets it, so only one session change runs at a time.
                if (peerDeviceListManager.connecting) {
                    HwLog.error("[HWRS_CS]PeerDeviceListManager", "connection request is ongoing");
                } else {
                    SharingDevice sharingDevice = peerDeviceListManager.connectedDevice;
                    // A device in state 3, which is set on connect, is disconnected now instead of
                    // connecting the target. With no connected device, or one in another state,
                    // the target is connected directly.
                    if (sharingDevice == null || sharingDevice.state != 3) {
                        SharingDevice sharingDeviceFindDevice = peerDeviceListManager.findDevice(str);
                        if (sharingDeviceFindDevice == null) {
                            HwLog.error("[HWRS_CS]PeerDeviceListManager", "not found device: " + str);
                        } else {
                            HwLog.debug("[HWRS_CS]PeerDeviceListManager", "Click device: " + sharingDeviceFindDevice.deviceName);
                            // The status change, the session start and the connecting flag are set
                            // together under the manager's lock, the same lock setConnectStatus
                            // takes.
                            synchronized (peerDeviceListManager) {
                                peerDeviceListManager.setConnectStatus(sharingDeviceFindDevice, 2);
                                peerDeviceListManager.service.connectSession(sharingDeviceFindDevice.deviceId);
                                peerDeviceListManager.connecting = true;
                            }
                        }
                    } else {
                        HwLog.info("[HWRS_CS]PeerDeviceListManager", "disconnect existing device");
                        peerDeviceListManager.disconnectDevice(peerDeviceListManager.connectedDevice);
                    }
                }
                break;
            default:
                Context context = this.manager.context;
                String strString = context.getString(R.string.already_in_use_by_other_device);
                String str2 = this.deviceId;
                // The same name fills each of the three format arguments; duration 1 is
                // Toast.LENGTH_LONG.
                Toast.makeText(context, String.format(strString, str2, str2, str2), 1).show();
                break;
        }
    }
}
