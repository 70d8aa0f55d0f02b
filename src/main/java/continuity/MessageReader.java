/*
 * Static accessors that pull typed values out of the Bundle in a service callback Message's obj.
 * Each accessor first checks obj through bundleOf and returns its default when obj is missing or
 * not a Bundle. The Bundle getters return that same default when the key is absent, so callers
 * cannot tell a missing key from a missing Bundle.
 */
package continuity;

import android.os.Bundle;
import android.os.Message;

import app.camera.CompatUtils;
import sdk.ConnectionRequest;

/**
 * Reads the values of a service callback Message. obj is a Bundle; the device of a callback is
 * written into that Bundle itself (KEY_BT_MAC, KEY_DISPLAY_NAME, ...). A Message without a Bundle
 * gives the defaults.
 */
public abstract class MessageReader {

    private static Bundle bundleOf(Message message) {
        // instanceof is false for null, so a Message with no obj also gives null here.
        return message.obj instanceof Bundle ? (Bundle) message.obj : null;
    }

    public static String readDeviceId(Message message) {
        Bundle bundle = bundleOf(message);
        return bundle == null ? null : bundle.getString("KEY_BT_MAC");
    }

    public static byte readInfoId(Message message) {
        Bundle bundle = bundleOf(message);
        // The info id defaults to 0, whereas the int readers default to -1 and the string and
        // array readers to null.
        return bundle == null ? 0 : bundle.getByte("KEY_INFO_ID", (byte) 0);
    }

    public static int readStatus(Message message) {
        Bundle bundle = bundleOf(message);
        return bundle == null ? -1 : bundle.getInt("KEY_STATUS", -1);
    }

    public static int readDiscoveryId(Message message) {
        Bundle bundle = bundleOf(message);
        return bundle == null ? -1 : bundle.getInt("KEY_DISCOVERY_ID", -1);
    }

    public static byte[] readData(Message message) {
        Bundle bundle = bundleOf(message);
        return bundle == null ? null : bundle.getByteArray("KEY_DATA");
    }

    public static int readCommandId(Message message) {
        Bundle bundle = bundleOf(message);
        return bundle == null ? -1 : bundle.getInt("KEY_COMMAND_ID", -1);
    }

    /**
     * Null without a Bundle or without KEY_BT_MAC.
     */
    public static ConnectionRequest readConnectionRequest(Message message) {
        Bundle bundle = bundleOf(message);
        return bundle == null ? null : CompatUtils.readBluetoothDevice(bundle);
    }

    /**
     * The result of a for-result reply (sync cloud 5000); 0 is OK, a missing value counts as a
     * failure.
     */
    public static int getResultCode(Message message) {
        Bundle bundle = bundleOf(message);
        return bundle == null ? -1 : bundle.getInt("KEY_RESULT_CODE", -1);
    }
}
