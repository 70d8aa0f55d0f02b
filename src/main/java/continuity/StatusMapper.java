/*
 * Maps one value to another as a java.util.function.Function, with the mapping chosen by the kind
 * passed to the constructor. The mappings are: a connection's info, a masked id taken from a
 * request's btMac or from a string, unchanged casts for Wi-Fi info, requests and bundles, an
 * ActionState built from bundle keys, or a stream of a network interface's addresses. Input of the
 * wrong type throws ClassCastException.
 */
package continuity;

import android.os.Bundle;
import android.os.Parcelable;

import java.net.NetworkInterface;
import java.util.function.Function;

import sdk.ActionState;
import sdk.ConnectionRequest;
import sdk.WifiInfo;
import app.net.ContinuityLog;

public final class StatusMapper implements Function {
    @Override
    public final Object apply(final Object value) {
        switch (this.kind) {
            case 0:
                return ((ContinuityConnection) value).info;
            case 1:
                return (WifiInfo) value;
            case 2:
                return ContinuityLog.maskId(((ConnectionRequest) value).btMac);
            case 3:
                return ContinuityLog.maskId((String) value);
            case 4:
                return (ConnectionRequest) value;
            case 5:
                return (Bundle) (Parcelable) value;
            case 6: {
                Bundle bundle = (Bundle) value;
                // A missing action id defaults to -1, and missing connectable statuses read as 0
                // through Bundle.getInt.
                return new ActionState(bundle.getInt("KEY_THIS_ACTION_STATE_ACTION_ID", -1),
                        bundle.getStringArrayList("KEY_THIS_ACTION_STATE_CONNECTED_DEVICES"),
                        bundle.getByteArray("KEY_THIS_ACTION_STATE_METADATA"),
                        bundle.getInt("KEY_THIS_ACTION_STATE_HOST_CONNECTABLE_STATUS"),
                        bundle.getInt("KEY_THIS_ACTION_STATE_CLIENT_CONNECTABLE_STATUS"));
            }
            default:
                return ((NetworkInterface) value).getInterfaceAddresses().stream();
        }
    }
    public StatusMapper(int kind) {
        this.kind = kind;
    }
    public final int kind;
}
