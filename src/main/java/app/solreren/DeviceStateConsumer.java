/*
 * Calls onDeviceStateChanged with one captured state number on each DeviceStateCallback it is
 * applied to, so DeviceStateHandler can reach every listener through forEach.
 */
package app.solreren;

import app.continuity.DeviceStateCallback;

import java.util.function.Consumer;

public final class DeviceStateConsumer implements Consumer {
    public final int value;

    public DeviceStateConsumer(int i) {
        this.value = i;
    }

    @Override
    public final void accept(Object callback) {
        ((DeviceStateCallback) callback).onDeviceStateChanged(this.value);
    }
}
