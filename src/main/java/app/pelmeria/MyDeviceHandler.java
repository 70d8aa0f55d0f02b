/*
 * Reports connection state to the content provider at providerUri. One shared instance remembers a
 * single requested device id and a request flag. When DeviceConnectionHandler type 0 sees that
 * device connect or disconnect, it sends a result through sendRequestResult and clears the
 * request. Each of those callbacks also sends the current list of local device ids through
 * sendConnectedDevicesChanged.
 */
package app.pelmeria;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;

import app.continuity.McfController;
import app.solreren.HwLog;
import camera.sharing.SharingDevice;

import java.util.ArrayList;

public final class MyDeviceHandler {
    private static final String METHOD_CONNECTED_DEVICES_CHANGED = "METHOD_CONNECTED_DEVICES_CHANGED";
    private static final String METHOD_REQUEST_RESULT = "METHOD_REQUEST_RESULT";
    public static final Uri providerUri = Uri.parse("content://com.samsung.android.mcfds.MyDeviceProvider");
    public final Context context;
    public final DeviceConnectionHandler handler = new DeviceConnectionHandler(0, this);
    /**
     * volatile so that the double-checked locking in getInstance publishes a fully built instance.
     */
    public static volatile MyDeviceHandler instance = null;
    public String deviceId = null;
    public boolean request = false;

    public MyDeviceHandler(Context context) {
        this.context = context;
        this.deviceId = null;
    }

    /**
     * The context passed on the first call is kept; later callers get the same instance whatever
     * context they pass.
     */
    public static MyDeviceHandler getInstance(Context context) {
        if (instance == null) {
            synchronized (MyDeviceHandler.class) {
                if (instance == null) {
                    instance = new MyDeviceHandler(context);
                }
            }
        }
        return instance;
    }

    public static void sendConnectedDevicesChanged(Context context, ArrayList arrayList) {
        HwLog.info("[HWRS_CS]MyDeviceHandler", "sendConnectedDevicesChanged : " + arrayList);
        Bundle bundle = new Bundle();
        bundle.putStringArrayList("DEVICE_LIST", arrayList);
        // Any failure of the provider call is caught and printed, so it never reaches the caller.
        try {
            context.getContentResolver().call(providerUri, METHOD_CONNECTED_DEVICES_CHANGED, (String) null, bundle);
        } catch (Exception e10) {
            e10.printStackTrace();
        }
    }

    public static void sendRequestResult(Context context, int i10, String str, boolean z10) {
        HwLog.info("[HWRS_CS]MyDeviceHandler", "sendRequestResult (" + z10 + ") : " + i10 + ", " + str);
        Bundle bundle = new Bundle();
        bundle.putInt("RESULT", i10);
        bundle.putString("DEVICE_ID", str);
        bundle.putBoolean("REQUEST", z10);
        try {
            context.getContentResolver().call(providerUri, METHOD_REQUEST_RESULT, (String) null, bundle);
        } catch (Exception e10) {
            e10.printStackTrace();
        }
    }

    /**
     * Sends a list of zero or one ids: the local device id, or nothing when hasNoSharingDevice
     * reports none.
     */
    public final void sendCurrentDeviceList() {
        ArrayList arrayList = new ArrayList();
        Context context = this.context;
        SharingDevice localDevice = McfController.getInstance(context).getLocalDevice();
        // getLocalDevice never returns null (a placeholder stands in), so "no local device" is
        // asked of hasNoSharingDevice.
        if (!McfController.getInstance(context).hasNoSharingDevice()) {
            arrayList.add(localDevice.deviceId);
        }
        sendConnectedDevicesChanged(context, arrayList);
    }

    /**
     * Passing null clears the request, after which connect and disconnect callbacks send only the
     * device list.
     */
    public final void setRequestedDevice(String str, boolean z10) {
        HwLog.info("[HWRS_CS]MyDeviceHandler", "requested deviceId : " + str);
        this.deviceId = str;
        this.request = z10;
    }
}
