/*
 * Static helpers for the connection service. They check runtime permissions, build analytics
 * records and hand them to `LogSender`, and report or switch the Bluetooth and Wi‑Fi radios. They
 * also register the package with a policy content provider and show a toast without duplicates.
 * The shared state is `secondaryDisplay`, which `sendScreenEvent` reads to pick a screen code, and
 * the cached `toast` and `lastToastText`, which `showToast` uses together.
 */
package app.solreren;

import com.samsung.android.hwresourceshare.R;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Process;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import app.analytics.AnalyticsConfig;
import app.continuity.TaskHolder;
import app.logsender.LogSender;
import app.media.AvcEncoderConfig;
import app.media.DebugLog;

import java.util.ArrayList;
import java.util.HashMap;

public abstract class ConnectUtils {

    /**
     * Read only by `sendScreenEvent`: when true, screen code "001" becomes "005", otherwise "002".
     */
    public static boolean secondaryDisplay = false;

    /**
     * Kept together with `lastToastText` so that repeated calls with the same text reuse one
     * `Toast` instead of stacking new ones.
     */
    public static Toast toast;

    public static String lastToastText = "";

    public static long lastTime;

    public static int lastStatus;

    public static int lastError;

    public static final String[] audioCameraPermissions = {"android.permission.RECORD_AUDIO", "android.permission.CAMERA"};

    public static final String[] bluetoothPermissions = {"android.permission.BLUETOOTH_CONNECT"};

    public static final String[] recordAudioPermission = {"android.permission.RECORD_AUDIO"};

    public static boolean hasRecordAudioPermission(Context context) {
        return hasPermissions(context, recordAudioPermission);
    }

    /**
     * Checks every name and collects the denied ones, returning true only when none were denied.
     * An empty array therefore gives true. The value -1 is `PackageManager.PERMISSION_DENIED`. A
     * null entry throws after the entries before it have been checked and logged.
     */
    public static boolean hasPermissions(Context context, String[] strArr) {
        ArrayList arrayList = new ArrayList();
        for (String str2 : strArr) {
            HwLog.debug("[HWRS_CS]PermissionManager", "permission - " + str2);
            if (str2 == null) {
                throw new NullPointerException("permission must be non-null");
            } else if (context.checkPermission(str2, Process.myPid(), Process.myUid()) == -1) {
                HwLog.info("[HWRS_CS]PermissionManager", "permission denied - " + str2);
                arrayList.add(str2);
            }
        }
        return arrayList.isEmpty();
    }

    /**
     * Builds a flat event record keyed by short codes: "en" the event id, "pn" the optional page,
     * "et" the type, "ev" the value (left out when `j` is -1), "cd" the custom map joined into one
     * delimited string, "t" the record kind and "ts" the send time. The `logFailure` calls only
     * log; the record is still sent.
     */
    public static void sendEvent(String str, long j, String str2, HashMap hashMap, int i) {
        HashMap hashMap2 = new HashMap();
        if (TextUtils.isEmpty(str)) {
            AnalyticsConfig.logFailure("Failure to build Log : Event id cannot be null");
        }
        hashMap2.put("en", str);
        if (!TextUtils.isEmpty(str2)) {
            hashMap2.put("pn", str2);
        }
        hashMap2.put("et", String.valueOf(i));
        if (j != -1) {
            hashMap2.put("ev", String.valueOf(j));
        }
        if (hashMap != null && !hashMap.isEmpty()) {
            hashMap2.put("cd", AnalyticsConfig.toDelimitedString(AnalyticsConfig.toStringMap(hashMap), 2));
        }
        if (!hashMap2.containsKey("en")) {
            AnalyticsConfig.logFailure("Failure to build Log : Event name cannot be null");
        }
        hashMap2.put("t", "ev");
        hashMap2.put("ts", String.valueOf(System.currentTimeMillis()));
        HwLog.debug("[HWRS_CS]SamsungAnalytics", "Send Event Log : " + hashMap2.toString());
        LogSender.getInstance().send(hashMap2);
    }

    public static boolean isBluetoothEnabled(Context context) {
        // Returns false both when the service is missing and when the device has no adapter, so
        // false does not necessarily mean the radio is off.
        BluetoothManager bluetoothManager = (BluetoothManager) context.getSystemService("bluetooth");
        if (bluetoothManager == null || bluetoothManager.getAdapter() == null) {
            HwLog.error("[HWRS_CS]ConnController", "BluetoothManager is null");
            return false;
        }
        return bluetoothManager.getAdapter().isEnabled();
    }

    public static void registerWithScpm(Context context) {
        TaskHolder taskHolder = new TaskHolder(context);
        // Work is done only when the provider authority resolves; otherwise the missing service is
        // just logged.
        if (context.getPackageManager().resolveContentProvider("com.samsung.android.scpm.policy", 0) != null) {
            Log.i("[SCPMSDK][1.0.0802][Configuration]", "register : YOUR_APP_ID");
            AvcEncoderConfig avcEncoderConfig;
            try {
                Bundle bundle = new Bundle();
                bundle.putString("packageName", context.getPackageName());
                new Bundle();
                // A null result bundle makes `getString` throw, and the catch below turns that
                // into an error result.
                Bundle callProvider = taskHolder.callProvider("register", "", bundle);
                String string = callProvider.getString("token");
                Log.d("[SCPMSDK][1.0.0802][Configuration]", "register token : " + (string == null ? "null" : "<hidden>"));
                // A null token removes the key, because SharedPreferences treats putString(key,
                // null) as remove. apply() writes asynchronously.
                // Stored under the key callProvider and openTokenFile read: the holder's app id plus "_token".
                context.getSharedPreferences("scpm.token.store", 0).edit().putString(((String) taskHolder.auxiliary) + "_token", string).apply();
                avcEncoderConfig = AvcEncoderConfig.fromBundle(callProvider);
            } catch (Exception e) {
                Log.e("[SCPMSDK][1.0.0802][Configuration]", "cannot register package : " + e.getMessage());
                // An error result carries profile 2, so the initialize step below is skipped after
                // any registration exception.
                avcEncoderConfig = new AvcEncoderConfig(2, 90000000, "There is an exception, please check  { " + e.getMessage() + "}");
            }
            // Profile 1 from the register reply is the only case that goes on to call "initialize"
            // with this package as receiver.
            if (avcEncoderConfig.profile == 1) {
                String str2 = context.getPackageName();
                String str3 = "initialize : " + ((String) taskHolder.auxiliary);
                int logLevel = DebugLog.LOG_LEVEL;
                if (str3 != null) {
                    Log.i("[SCPMSDK][1.0.0802][Configuration]", str3);
                }
                try {
                    Bundle bundle2 = new Bundle();
                    bundle2.putString("receiverPackageName", str2);
                    // Both the result and any exception become a result object, so nothing
                    // propagates to the caller.
                    AvcEncoderConfig.fromBundle(taskHolder.callProvider("initialize", ((Context) taskHolder.secondary).getPackageName(), bundle2));
                } catch (Exception e2) {
                    DebugLog.logError("[SCPMSDK][1.0.0802][Configuration]", "cannot register package : " + e2.getMessage());
                    new AvcEncoderConfig(2, 90000000, "There is an exception, please check  { " + e2.getMessage() + "}");
                }
            }
        } else {
            HwLog.error("[HWRS_CS]ScaManager", "Sca not available");
        }
    }

    /**
     * Sends a page-view record for screen "003" with kind "pv" and a timestamp through the same
     * `LogSender` as `sendEvent`.
     */
    public static void sendScreenView() {
        HashMap hashMap = new HashMap();
        if (TextUtils.isEmpty("003")) {
            AnalyticsConfig.logFailure("Failure to set Screen View : Screen name cannot be null.");
        } else {
            hashMap.put("pn", "003");
        }
        if (TextUtils.isEmpty((CharSequence) hashMap.get("pn"))) {
            AnalyticsConfig.logFailure("Failure to build Log : Screen name cannot be null");
        } else {
            hashMap.put("t", "pv");
        }
        hashMap.put("ts", String.valueOf(System.currentTimeMillis()));
        LogSender.getInstance().send(hashMap);
    }

    public static void sendScreenEvent(String str, String str2) {
        // Only "001" is remapped; other screen codes pass through. The value -1 keeps "ev" out of
        // the record, and the type is 0.
        if ("001".equals(str2)) {
            str2 = secondaryDisplay ? "005" : "002";
        }
        sendEvent(str, -1, str2, null, 0);
    }

    public static void showToast(Context context) {
        // toast message string resource
        String string = context.getResources().getString(R.string.supported_apps_only);
        if (!TextUtils.isEmpty(string)) {
            // When the text changes, the previous toast is cancelled before a new one is built.
            // The application context keeps the cached toast from holding the caller's context.
            // Duration 0 is `Toast.LENGTH_SHORT`. An empty string shows nothing.
            if (!lastToastText.equals(string)) {
                Toast toast2 = toast;
                if (toast2 != null) {
                    toast2.cancel();
                }
                lastToastText = string;
                toast = Toast.makeText(context.getApplicationContext(), string, 0);
            }
            Toast toast3 = toast;
            if (toast3 != null) {
                toast3.show();
            }
        }
    }

    /**
     * Returns true when Wi‑Fi is already on or the enable request is accepted. It returns false
     * when the manager is missing, the request is refused or it throws.
     */
    public static boolean enableWifi(Context context) {
        WifiManager wifiManager = (WifiManager) context.getSystemService("wifi");
        if (wifiManager == null) {
            HwLog.error("[HWRS_CS]ConnController", "WifiManager is null");
            return false;
        } else if (wifiManager.isWifiEnabled()) {
            return true;
        } else {
            WifiManager wifiManager2 = (WifiManager) context.getSystemService("wifi");
            try {
                if (wifiManager2.setWifiEnabled(true)) {
                    HwLog.info("[HWRS_CS]ConnController", "Transfer WiFi " + "on");
                    return true;
                }
                HwLog.debug("[HWRS_CS]ConnController", "Transfer Connection failed : Can not turn " + "on");
                return false;
            } catch (Exception e) {
                e.printStackTrace();
            }
            return false;
        }
    }
}
