/*
 * Feeds discovery events into peer device lists or forwards them on, depending on mode. In mode 0,
 * event 102 (lost) and event 100 (found) update each PeerDeviceListManager held by the
 * ManagerHolders in TaskHolder's primary list. All list changes are posted to that manager's
 * handler as DeviceUpdateTask codes rather than applied inline. Other event codes are logged and
 * otherwise ignored. connectionRequest must be non-null, because its device id is read before any
 * branch.
 */
package app.continuity;

import android.content.Context;
import android.os.Handler;

import java.util.concurrent.CopyOnWriteArrayList;

import app.pelmeria.DeviceUpdateTask;
import app.pelmeria.ManagerHolder;
import app.pelmeria.PeerDeviceListManager;
import continuity.DiscoveryListener;
import app.solreren.HwLog;
import app.net.ExecutorUtil;
import sdk.ConnectionRequest;
import app.task2.TaskRunner;
import camera.sharing.SharingDevice;

/**
 * Listener whose behaviour depends on mode. Mode 0 fans discovery events out to every registered
 * ManagerHolder for a GuestController target. Any other mode forwards the event to the target,
 * which must be a DiscoveryListener, on the callback executor.
 */
public final class DeviceEventHandler implements DiscoveryListener {
    /**
     * Mode 0 requires the target to be a GuestController; any other mode requires a
     * DiscoveryListener.
     */
    public final int mode;
    public final Object target;

    public DeviceEventHandler(int mode, Object obj) {
        this.mode = mode;
        this.target = obj;
    }

    @Override
    public final void onDiscovered(int event, ConnectionRequest connectionRequest) {
        switch (this.mode) {
            case 0:
                HwLog.debug("[HWRS_CS]McfControllerImplGuest", "event : " + event + ", device : " + connectionRequest.displayName + ", " + connectionRequest.getDeviceId());
                Context context = ((GuestController) this.target).context;
                // The holders come from the shared TaskHolder singleton. If that list is null or
                // empty, the event is logged and dropped.
                CopyOnWriteArrayList listeners = (CopyOnWriteArrayList) TaskHolder.getInstance().primary;
                if (listeners != null && listeners.size() > 0) {
                    // This label lets the duplicate check in the found branch skip straight to the
                    // next holder.
                    listenerLoop:
                    for (ManagerHolder managerHolder : (CopyOnWriteArrayList<ManagerHolder>) listeners) {
                        if (managerHolder != null) {
                            HwLog.debug("[HWRS_CS]McfEventPublisher", "publish event, deviceId = " + connectionRequest.getDeviceId());
                            PeerDeviceListManager peerDeviceListManager = managerHolder.manager;
                            if (event == 102) {
                                HwLog.info("[HWRS_CS]PeerDeviceListManager", "device lost");
                                String lostDeviceId = connectionRequest.getDeviceId();
                                // A lost event for a connected device is ignored, because a
                                // connected device stops broadcasting and would otherwise be
                                // removed by mistake.
                                if (peerDeviceListManager.isConnected(lostDeviceId)) {
                                    HwLog.warn("[HWRS_CS]PeerDeviceListManager", "connected device won't broadcast, don't move from list");
                                } else {
                                    // The device counts as pending only when pendingDeviceId is
                                    // non-null and equals the lost id.
                                    boolean isPending = (peerDeviceListManager.pendingDeviceId == null || !peerDeviceListManager.pendingDeviceId.equals(lostDeviceId)) ? false : true;
                                    Handler handler = peerDeviceListManager.handler;
                                    if (isPending) {
                                        SharingDevice pendingDevice = peerDeviceListManager.findDevice(lostDeviceId);
                                        HwLog.info("[HWRS_CS]PeerDeviceListManager", "disconnect Device");
                                        // A disconnect (code 1) is posted before the removal (code
                                        // 0). Both go to the same handler, so they run in that
                                        // order.
                                        handler.post(new DeviceUpdateTask(peerDeviceListManager, pendingDevice, 1));
                                    }
                                    SharingDevice lostDevice = peerDeviceListManager.findDevice(lostDeviceId);
                                    if (lostDevice != null) {
                                        handler.post(new DeviceUpdateTask(peerDeviceListManager, lostDevice, 0));
                                    } else {
                                        // A lost id that is not in the list only produces a
                                        // warning.
                                        HwLog.warn("[HWRS_CS]PeerDeviceListManager", "no device");
                                    }
                                }
                            } else if (event == 100) {
                                HwLog.info("[HWRS_CS]PeerDeviceListManager", "device found");
                                String foundDeviceId = connectionRequest.getDeviceId();
                                // A device id already in this manager's list is skipped, so a
                                // repeated found event adds no duplicate.
                                for (SharingDevice sharingDevice : (CopyOnWriteArrayList<SharingDevice>) peerDeviceListManager.devices) {
                                    if (sharingDevice.deviceId.equals(foundDeviceId)) {
                                        HwLog.info("[HWRS_CS]PeerDeviceListManager", "Same Device");
                                        continue listenerLoop;
                                    }
                                }
                                String newDeviceId = connectionRequest.getDeviceId();
                                SharingDevice newDevice = new SharingDevice(connectionRequest.deviceType, newDeviceId, connectionRequest.displayName);
                                // Code 3 adds the new device on the handler thread.
                                peerDeviceListManager.handler.post(new DeviceUpdateTask(peerDeviceListManager, newDevice, 3));
                                if (newDeviceId.equals(peerDeviceListManager.lastDeviceId)) {
                                    HwLog.info("[HWRS_CS]PeerDeviceListManager", "found last connected device : " + newDevice.deviceName);
                                    // Auto-reconnect to the last connected device happens once;
                                    // clearing lastDeviceId stops later found events from
                                    // reconnecting again.
                                    peerDeviceListManager.connectDevice(peerDeviceListManager.lastDeviceId);
                                    peerDeviceListManager.lastDeviceId = null;
                                }
                            }
                        }
                    }
                }
                return;
            default:
                // Non-zero modes hand the event to the target on the callback executor through
                // TaskRunner code 4 and do no list handling.
                ExecutorUtil.executeOnCallback(new TaskRunner((DiscoveryListener) this.target, event, connectionRequest, 4));
                return;
        }
    }
}
