/*
 * One callback object whose mode selects both the target's type and the reaction. Mode 0 drives a
 * CSSettingsProvider, 1 a CameraShareSettingTile, 2 a DeviceListAdapter, and any other mode a
 * SettingGuestFragment. Callers invoke handleItem with a list position, refresh, startTask and
 * stopTask. Each method casts target to the type its mode implies, so pairing a mode with the
 * wrong target throws ClassCastException. SettingGuestFragment registers a mode-3 instance with
 * its PeerDeviceListManager; for that instance only startTask and stopTask react, turning the
 * guest switch UI on or off.
 */
package app.pelmeria;

import android.content.Context;

import com.samsung.android.hwresourceshare.setting.CSSettingsProvider;
import com.samsung.android.hwresourceshare.setting.CameraShareSettingTile;

import app.dispatch.CameraEffectNames;
import app.solreren.HwLog;
import app.solreren.SystemUtils;
import camera.sharing.SharingDevice;

public final class DispatchTask {

    private static final String TAG = "[HWRS_CS]CSSettingTile";

    public final int mode;
    public final Object target;

    public DispatchTask(int mode, Object target) {
        this.mode = mode;
        this.target = target;
    }

    private final void onItemChanged(int position) {
        // No-op
    }

    /**
     * position indexes the tile's device list in mode 1 and the adapter's rows in mode 2, so it
     * must be in range there; in modes 0 and 3 it is ignored.
     */
    public final void handleItem(int position) {
        int mode = this.mode;
        Object target = this.target;
        switch (mode) {
            case 0: {
                CSSettingsProvider provider = (CSSettingsProvider) target;
                Context context = provider.getContext();
                // Reads the current enabled state fresh rather than relying on a passed value,
                // then pushes it and reports a change for the camera key; startTask and stopTask
                // repeat this for mode 0.
                boolean newValue = ShareSettingsHolder.getInstance(context).isCameraShareEnabled();
                int defaultValue = CSSettingsProvider.DEFAULT_VALUE;
                provider.updateMenuData(newValue);
                provider.reportDataChange("key_continuity_camera");
                return;
            }
            case 1: {
                int defaultValue = CameraShareSettingTile.DEFAULT_VALUE;
                CameraShareSettingTile tile = (CameraShareSettingTile) target;
                tile.refreshTile();
                
                // Per-device status tracking happens only on tablets; elsewhere refreshing the
                // tile is the whole reaction.
                if (SystemUtils.isTablet()) {
                    SharingDevice device = (SharingDevice) tile.connector.devices.get(position);
                    int state = device.state;
                    
                    // A device in state 3 clears any pending connection and resets the tile to
                    // state 1, whichever device it is.
                    if (3 == state) {
                        tile.connecting = false;
                        tile.pendingDeviceId = "";
                        tile.tileState = 1;
                    } else {
                        String id = tile.pendingDeviceId;
                        // Other states matter only for the device whose id is pending; updates
                        // from any other device are ignored.
                        if (device.deviceId.equals(id)) {
                            int prevState = tile.tileState;
                            if (prevState != 1) {
                                // connecting becomes true only on a move from 2 to 1: previous 2
                                // and new 1 gives true, previous 0 and new 1 gives false, and
                                // previous 1 leaves it unchanged.
                                tile.connecting = prevState == 2 && state == 1;
                            }
                            
                            HwLog.debug(TAG, "mSelectedDeviceStatus: ".concat(CameraEffectNames.connectStatusName(prevState)));
                            HwLog.debug(TAG, "currentConnectionStatus: ".concat(CameraEffectNames.connectStatusName(state)));
                            HwLog.debug(TAG, "device connect fail status: " + tile.connecting);
                            
                            // Stored after the logs, so the log lines show the old and new state
                            // side by side.
                            tile.tileState = state;
                        }
                    }
                }
                return;
            }
            case 2:
                ((DeviceListAdapter) target).notifyItemChanged(position);
                return;
            default:
                return;
        }
    }

    private final void onStart() {
        // No-op
    }

    private final void onStop() {
        // No-op
    }

    public final void refresh() {
        int mode = this.mode;
        Object target = this.target;
        switch (mode) {
            // Mode 0 has no refresh reaction.
            case 0:
                break;
            case 1: {
                int defaultValue = CameraShareSettingTile.DEFAULT_VALUE;
                CameraShareSettingTile tile = (CameraShareSettingTile) target;
                tile.refreshTile();
                break;
            }
            case 2:
                ((DeviceListAdapter) target).notifyDataSetChanged();
                return;
            default:
                return;
        }
    }

    public final void startTask() {
        int mode = this.mode;
        Object target = this.target;
        switch (mode) {
            case 0: {
                CSSettingsProvider provider = (CSSettingsProvider) target;
                Context context = provider.getContext();
                boolean newValue = ShareSettingsHolder.getInstance(context).isCameraShareEnabled();
                int defaultValue = CSSettingsProvider.DEFAULT_VALUE;
                provider.updateMenuData(newValue);
                provider.reportDataChange("key_continuity_camera");
                return;
            }
            case 1: {
                int defaultValue = CameraShareSettingTile.DEFAULT_VALUE;
                CameraShareSettingTile tile = (CameraShareSettingTile) target;
                tile.refreshTile();
                return;
            }
            case 2:
                ((DeviceListAdapter) target).notifyDataSetChanged();
                return;
            default:
                ((SettingGuestFragment) target).updateSwitchUI(true);
                return;
        }
    }

    public final void stopTask() {
        int mode = this.mode;
        Object target = this.target;
        switch (mode) {
            case 0: {
                CSSettingsProvider provider = (CSSettingsProvider) target;
                Context context = provider.getContext();
                boolean newValue = ShareSettingsHolder.getInstance(context).isCameraShareEnabled();
                int defaultValue = CSSettingsProvider.DEFAULT_VALUE;
                provider.updateMenuData(newValue);
                provider.reportDataChange("key_continuity_camera");
                return;
            }
            case 1: {
                int defaultValue = CameraShareSettingTile.DEFAULT_VALUE;
                CameraShareSettingTile tile = (CameraShareSettingTile) target;
                tile.refreshTile();
                return;
            }
            case 2:
                ((DeviceListAdapter) target).notifyDataSetChanged();
                return;
            default:
                ((SettingGuestFragment) target).updateSwitchUI(false);
                return;
        }
    }
}
