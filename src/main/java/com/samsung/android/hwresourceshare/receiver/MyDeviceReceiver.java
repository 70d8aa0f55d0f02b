/*
 * Turns service and My Device broadcasts into camera-share setting changes and connection steps.
 * Service start, availability and loss update ShareSettingsHolder. Settings, device-list and
 * connect requests go through the MyDeviceHandler singleton, which answers with sendRequestResult.
 * A connection request from the continuity service stores the requested device and network policy
 * on the McfController singleton, then starts or restarts its session. Most branches treat phones
 * and tablets differently through SystemUtils.isTablet().
 */
package com.samsung.android.hwresourceshare.receiver;

import app.setting.DelayedSettingTask;

import app.camera.CompatUtils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Pair;

import app.solreren.CsPreferences;
import app.solreren.HwLog;
import app.solreren.SystemUtils;

import java.util.ArrayList;

import app.continuity.AdapterDisconnectListener;
import app.continuity.McfController;

import camera.sharing.SharingDevice;

import app.pelmeria.MyDeviceHandler;
import app.pelmeria.PeerDeviceListManager;
import app.pelmeria.ShareSettingsHolder;

import sdk.ConnectionRequest;
import sdk.NetworkPolicy;

import app.request.ConnectionRequestInfo;

import continuity2.McfPeerStatusListener;

import files.ContinuityFileManager;

import app.rtp.RunnableTask;

public class MyDeviceReceiver extends BroadcastReceiver {
    public static final int DEFAULT_VALUE = 0;

    @Override
    public final void onReceive(Context context, Intent intent) {
        HwLog.info("[HWRS_CS]MyDeviceReceiver", "onReceive() " + intent.getAction());
        if ("com.samsung.android.mcfds.SERVICE_STARTED".equals(intent.getAction())) {
            if (!SystemUtils.isTablet()) {
                boolean isCameraShareEnabled = ShareSettingsHolder.getInstance(context).isCameraShareEnabled();
                // The stored enabled state is read now and applied 100 ms later on the main looper
                // through DelayedSettingTask. Tablets skip this step.
                new Handler(Looper.getMainLooper()).postDelayed(new DelayedSettingTask(context, isCameraShareEnabled, 2), 100L);
            }
        } else if ("com.samsung.android.mcfds.SERVICE_AVAILABLE".equals(intent.getAction())) {
            ArrayList<String> settingsList = intent.getStringArrayListExtra("KEY_SETTINGS_LIST");
            // A missing list extra counts as not containing hwrs_service, so nothing changes. Only
            // phones turn the setting on here.
            if ((settingsList != null && settingsList.contains("hwrs_service")) && !SystemUtils.isTablet()) {
                ShareSettingsHolder.getInstance(context).updateSettingWithUi(true, false);
            }
        } else if ("com.samsung.android.mcfds.SERVICE_NOT_AVAILABLE".equals(intent.getAction())) {
            // Losing the service turns camera sharing off on every device type.
            ShareSettingsHolder.getInstance(context).applyCameraShareState(false);
        } else if ("com.samsung.android.mcfds.mydevice.CHANGE_SETTINGS_REQUEST".equals(intent.getAction())) {
            MyDeviceHandler myDeviceHandler = MyDeviceHandler.getInstance(context);
            Bundle extras = intent.getExtras();
            Context handlerContext = myDeviceHandler.context;
            if (extras == null) {
                // A request without extras is answered with code 2 and an empty device id, while a
                // handled request is answered with code 1 below.
                MyDeviceHandler.sendRequestResult(handlerContext, 2, "", false);
                return;
            }
            boolean z = extras.getBoolean("REQUEST");
            String string = extras.getString("DEVICE_ID");
            // getBoolean returns false when REQUEST is absent, so such a bundle disables the
            // setting. The reply echoes the device id and the applied value.
            ShareSettingsHolder.getInstance(handlerContext).updateSetting(z);
            MyDeviceHandler.sendRequestResult(handlerContext, 1, string, z);
        } else if ("com.samsung.android.mcfds.mydevice.CONNECTED_DEVICES_REQUEST".equals(intent.getAction())) {
            MyDeviceHandler.getInstance(context).sendCurrentDeviceList();
        } else if ("com.samsung.android.mcfds.mydevice.CONNECT_REQUEST".equals(intent.getAction())) {
            MyDeviceHandler myDeviceHandler2 = MyDeviceHandler.getInstance(context);
            Bundle extras2 = intent.getExtras();
            Context handlerContext2 = myDeviceHandler2.context;
            if (extras2 == null) {
                MyDeviceHandler.sendRequestResult(handlerContext2, 2, "", false);
                return;
            }
            boolean z2 = extras2.getBoolean("REQUEST");
            String string2 = extras2.getString("DEVICE_ID");
            // On phones a connect request is dropped with no reply. A disconnect request closes
            // the MCF session for that id and reports code 1 with false.
            if (!SystemUtils.isTablet()) {
                if (z2) {
                    return;
                }
                McfController.getInstance(handlerContext2).disconnectSession(string2);
                MyDeviceHandler.sendRequestResult(handlerContext2, 1, string2, false);
                return;
            }
            SharingDevice localDevice = McfController.getInstance(handlerContext2).getLocalDevice();
            HwLog.info("[HWRS_CS]MyDeviceHandler", "isConnect : " + z2 + ", old : " + localDevice.deviceId + ", new : " + string2);
            // Nothing changes when the request already matches the current state: a connect to the
            // id that is already the local device, or a disconnect from an id that is not.
            // Example: isConnect true with new id equal to old id replies code 1, then sends an
            // empty connected-device list.
            if (z2 ? string2.equals(localDevice.deviceId) : !string2.equals(localDevice.deviceId)) {
                MyDeviceHandler.sendRequestResult(handlerContext2, 1, string2, z2);
                MyDeviceHandler.sendConnectedDevicesChanged(handlerContext2, new ArrayList<>());
                return;
            }
            // Sharing is switched on before the handler records the request, even when the request
            // is a disconnect.
            if (!ShareSettingsHolder.getInstance(handlerContext2).isCameraShareEnabled()) {
                ShareSettingsHolder.getInstance(handlerContext2).updateSetting(true);
            }
            // The handler records the requested id and whether it is a connect before the connect
            // or disconnect is started.
            myDeviceHandler2.setRequestedDevice(string2, z2);
            if (z2) {
                ShareSettingsHolder settingsHolder = ShareSettingsHolder.getInstance(handlerContext2);
                CsPreferences preferences = CsPreferences.getInstance((Context) settingsHolder.primary);
                // The pair holds the preference key in first and its default value in second.
                Pair requestedDeviceKey = CsPreferences.lastConnectedDeviceId;
                // The requested id is stored first. The preference is then read back into
                // lastDeviceId before connecting.
                preferences.prefs.saveStringSetting((String) requestedDeviceKey.first, string2);
                // In this holder, secondary is the PeerDeviceListManager and primary is the
                // Context behind the preferences.
                PeerDeviceListManager peerListManager = (PeerDeviceListManager) settingsHolder.secondary;
                CsPreferences peerPreferences = CsPreferences.getInstance(peerListManager.context);
                String key = (String) requestedDeviceKey.first;
                String value = (String) requestedDeviceKey.second;
                ShareSettingsHolder store = peerPreferences.prefs;
                String prefsName = (String) store.secondary;
                // The preference file name comes from store.secondary, and mode 0 is
                // Context.MODE_PRIVATE.
                SharedPreferences sharedPreferences = ((Context) store.primary).getSharedPreferences(prefsName, 0);
                // Store the default on first use, otherwise read back the saved value
                if (!sharedPreferences.contains(key)) {
                    store.saveStringSetting(key, value);
                } else {
                    value = sharedPreferences.getString(key, value);
                }
                // lastDeviceId gets the value from the preference rather than string2 directly,
                // and it is set before connectDevice runs.
                peerListManager.lastDeviceId = value;
                peerListManager.connectDevice(string2);
            } else {
                // A disconnect goes through ShareSettingsHolder.disconnectDevice, which takes no
                // device id.
                ShareSettingsHolder.getInstance(handlerContext2).disconnectDevice();
            }
        } else if ("ContinuityService.CONNECTION_REQUEST".equals(intent.getAction())) {
            MyDeviceHandler myDeviceHandler3 = MyDeviceHandler.getInstance(context);
            HwLog.info("[HWRS_CS]MyDeviceHandler", "processRegisterMessageIntent");
            McfController mcfController = McfController.getInstance(myDeviceHandler3.context);
            McfPeerStatusListener responseCallback = null;
            // Any request left from an earlier broadcast is cleared first, so a malformed request
            // leaves streamer null when MCF starts.
            mcfController.streamer = null;
            Bundle deviceBundle = intent.getBundleExtra("KEY_NEARBY_MY_DEVICE_BUNDLE");
            ConnectionRequest nearbyDevice;
            if (deviceBundle == null) {
                nearbyDevice = null;
            } else {
                // Each extra bundle is parsed only when present; a missing bundle leaves its value
                // null.
                nearbyDevice = CompatUtils.readBluetoothDevice(deviceBundle);
            }
            Bundle policyBundle = intent.getBundleExtra("KEY_NETWORK_POLICY_BUNDLE");
            NetworkPolicy networkPolicy;
            if (policyBundle == null) {
                networkPolicy = null;
            } else {
                networkPolicy = CompatUtils.readNetworkInfo(policyBundle);
            }
            if (nearbyDevice != null) {
                HwLog.info("[HWRS_CS]McfController", "device Id : " + nearbyDevice.getDeviceId());
            }
            if (networkPolicy != null) {
                HwLog.info("[HWRS_CS]McfController", "Network Policy : " + networkPolicy);
            }
            if (nearbyDevice != null && networkPolicy != null) {
                // When a sharing device already exists and the new device has an id, the new
                // device is answered with code -2 through the session manager, and nothing is
                // stored or started.
                if (!mcfController.hasNoSharingDevice() && nearbyDevice.getDeviceId() != null) {
                    HwLog.info("[HWRS_CS]McfController", "Already connected device Id : "
                            + mcfController.getLocalDevice().deviceId + " device Name : "
                            + mcfController.getLocalDevice().deviceName);
                    ContinuityFileManager sessionManager = mcfController.sessionManager;
                    String deviceId = nearbyDevice.getDeviceId();
                    AdapterDisconnectListener connectionListener = mcfController.disconnectListener;
                    // The status callback is built only when a disconnect listener is set;
                    // otherwise responseConnect receives null.
                    if (connectionListener != null) {
                        responseCallback = new McfPeerStatusListener(sessionManager, connectionListener);
                    }
                    sessionManager.responseConnect(-2, deviceId, networkPolicy, responseCallback);
                    return;
                }
                // A complete request is kept on the controller as streamer for the session start
                // below.
                ConnectionRequestInfo requestInfo = new ConnectionRequestInfo();
                requestInfo.device = nearbyDevice;
                requestInfo.networkPolicy = networkPolicy;
                mcfController.streamer = requestInfo;
            } else {
                // If the device or the policy is missing, the error is logged, and MCF still
                // starts or restarts with streamer null.
                HwLog.error("[HWRS_CS]McfController", "wrong ConnectionRequestInfo");
            }
            // A running controller gets RunnableTask 23 posted to the main looper 200 ms later;
            // otherwise startMcf(1) runs right away.
            if (mcfController.running) {
                HwLog.warn("[HWRS_CS]McfController", "clear Mcf instance");
                new Handler(Looper.getMainLooper()).postDelayed(new RunnableTask(23, mcfController), 200L);
            } else {
                mcfController.startMcf(1);
            }
        }
    }
}
