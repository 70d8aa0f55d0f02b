/*
 * Holds the shared UDP socket for continuity peers and toggles a vendor Wi-Fi multi-control mode
 * through reflection. The socket is opened elsewhere and published in the volatile field.
 * closeDatagramSocket closes it and clears the field. setMcfMultiControlMode is called with true
 * on open and false on close, when topology is 1 and device type is 160 or 224.
 */
package continuity;

import android.content.Context;

import java.lang.reflect.Method;
import java.net.DatagramSocket;

import app.device.DeviceFeatures;
import app.task2.MultiHandler;
import app.net.ContinuityLog;
import app.net.NetworkUtil;

public final class UdpSocketManager {
    public static void setMcfMultiControlMode(boolean z) {
        Context context = NetworkUtil.contextHolder.context;
        if (context == null) {
            ContinuityLog.logWarning("ContinuityUdpSocketManager", "setMcfMultiControlMode", "null context");
            return;
        }
        // read but not used
        int semPlatform = DeviceFeatures.semPlatformInt;
        // Without ACCESS_WIFI_STATE the call is skipped, since checkSelfPermission returns 0 only
        // when the permission is granted.
        if (context.checkSelfPermission("android.permission.ACCESS_WIFI_STATE") != 0) {
            ContinuityLog.logWarning("SemWrapper", "setMcfMultiControlMode", "Need ACCESS_WIFI_STATE permission");
            return;
        }

        // The class and method are looked up by name at runtime, so on devices that lack them the
        // exception is only logged.
        try {
            Class<?> wifi_manager = Class.forName("com.samsung.android.wifi.SemWifiManager");
            Object wifiService = wifi_manager.cast(context.getSystemService("sem_wifi"));
            Method method2 = wifi_manager.getMethod("setMcfMultiControlMode", Boolean.TYPE);
            method2.invoke(wifiService, z);
            ContinuityLog.logInfo("SemWrapper", "setMcfMultiControlMode", String.valueOf(z));
        } catch (Exception e) {
            ContinuityLog.logWarning("SemWrapper", "setMcfMultiControlMode", "Exception : " + e.getMessage());
        }
    }
    public volatile int deviceType;
    public volatile MultiHandler socket;
    public final void closeDatagramSocket(int topology) {
        MultiHandler current = this.socket;
        if (current != null) {
            ContinuityLog.logInfo("ContinuityUdpSocketManager", "closeDatagramSocket", "close " + ((DatagramSocket) current.target).getLocalPort());
            ((DatagramSocket) current.target).close();
            ContinuityLog.logDebugLazy("ContinuityUdpSocketManager", "closeDatagramSocket", new LabelSupplier(this, topology, 1));
            if (topology == 1) {
                int currentDeviceType = this.deviceType;
                if (currentDeviceType == 160 || currentDeviceType == 224) {
                    setMcfMultiControlMode(false);
                }
            }
        }
        // The field is cleared even when nothing was open, so the next connect opens a fresh
        // socket.
        this.socket = null;
    }
}
