/*
 * Click handler for device list rows that asks the peer device list manager to connect the device
 * whose id is stored as the clicked row's tag.
 */
package listeners;

import android.view.View;

import app.pelmeria.DeviceListAdapter;
import app.solreren.HwLog;

/**
 * Click on a row of a list. Kind 7 is a row of the guest's peer device list: the row's tag is
 * the device id, and the click asks the peer list to connect that device.
 */
public final class ItemClickListener implements View.OnClickListener {
    public final int kind;
    public final Object target;

    public ItemClickListener(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public void onClick(View v) {
        // The switch has only a default branch, so every kind, not only 7, casts target to
        // DeviceListAdapter.
        switch (kind) {
            default: {
                // The row's tag must be a String device id; a row without a tag passes null to
                // connectDevice.
                String deviceId = (String) v.getTag();
                HwLog.debug("[HWRS_CS]PeerDeviceListManager", "onClick device");
                ((DeviceListAdapter) target).manager.connectDevice(deviceId);
                return;
            }
        }
    }
}
