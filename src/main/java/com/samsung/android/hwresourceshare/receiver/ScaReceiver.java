/*
 * Refreshes the allowed camera-app list from a policy broadcast and hands it to the camera proxy,
 * on tablets only. An update action fetches a configuration result through TaskHolder and reads
 * its file descriptor as UTF-8 text. It parses the allowed apps from the JSON, stores them as one
 * joined string in CsPreferences, closes the descriptor, then pushes AllowedAppList.getAllowedApps
 * to CameraProxyManager. A clear-data action schedules DelayedInstallTask after 60 seconds. On
 * phones the action is only logged.
 */
package com.samsung.android.hwresourceshare.receiver;

import app.media.DebugLog;

import app.scpm.ConfigurationResult;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.ParcelFileDescriptor;
import android.util.Log;

import app.delay.DelayedInstallTask;

import app.remotecamera.CameraProxyManager;

import app.solreren.AllowedAppList;
import app.solreren.CsPreferences;
import app.solreren.HwLog;
import app.solreren.SystemUtils;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import app.continuity.TaskHolder;

import org.json.JSONArray;
import org.json.JSONObject;

public class ScaReceiver extends BroadcastReceiver {
    public static final int DEFAULT_VALUE = 0;

    @Override
    public final void onReceive(Context context, Intent intent) {
        HwLog.info("[HWRS_CS]ScaReceiver", "Action : " + intent.getAction());
        if (SystemUtils.isTablet()) {
            if ("com.samsung.android.scpm.policy.UPDATE.cameraapps-3e60".equals(intent.getAction())) {
                TaskHolder taskHolder = new TaskHolder(context);
                Log.i("[SCPMSDK][1.0.0802][Configuration]", "getConfiguration : cameraapps-3e60");
                ConfigurationResult result;
                try {
                    ParcelFileDescriptor openTokenFile = taskHolder.openTokenFile();
                    Bundle bundle = new Bundle();
                    // Without a token file, the provider's last error is fetched and logged, and
                    // the result is built with a null descriptor.
                    if (openTokenFile == null) {
                        Bundle callProvider = taskHolder.callProvider("getLastError", context.getPackageName(), bundle);
                        DebugLog.logError("[SCPMSDK][1.0.0802][Configuration]", "cannot get new policy : " + callProvider.getInt("rcode") + ", " + callProvider.getString("rmsg"));
                        result = ConfigurationResult.of(callProvider, null);
                    } else {
                        result = ConfigurationResult.of(taskHolder.callProvider("getStatus", context.getPackageName(), bundle), openTokenFile);
                    }
                } catch (Exception e) {
                    DebugLog.logError("[SCPMSDK][1.0.0802][Configuration]", "cannot get new policy : " + e.getMessage());
                    // Any failure while fetching becomes an error result, so the steps below still
                    // run.
                    result = ConfigurationResult.ofError(e);
                }
                ParcelFileDescriptor parcelFileDescriptor = result.fileDescriptor;
                if (parcelFileDescriptor != null) {
                    StringBuilder sb = new StringBuilder();
                    try {
                        FileInputStream fileInputStream = new FileInputStream(parcelFileDescriptor.getFileDescriptor());
                        try {
                            BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(fileInputStream, StandardCharsets.UTF_8));
                            try {
                                // Lines are appended without separators, so the JSON text is the
                                // file with its line breaks removed. Each line is also logged.
                                for (String readLine = bufferedReader.readLine(); readLine != null; readLine = bufferedReader.readLine()) {
                                    sb.append(readLine);
                                    HwLog.info("[HWRS_CS]ScaManager", readLine);
                                }
                                bufferedReader.close();
                                fileInputStream.close();
                            } catch (Throwable th) {
                                try {
                                    bufferedReader.close();
                                } catch (Throwable th2) {
                                    th.addSuppressed(th2);
                                }
                                throw th;
                            }
                        } catch (Throwable th3) {
                            try {
                                fileInputStream.close();
                            } catch (Throwable th4) {
                                th3.addSuppressed(th4);
                            }
                            throw th3;
                        }
                    } catch (IOException e3) {
                        HwLog.error("[HWRS_CS]ScaManager", e3.getMessage());
                    }
                    HwLog.info("[HWRS_CS]ScaManager", sb.toString());
                    String policy = sb.toString();
                    try {
                        // A JSON failure here, including an empty or partial read, is caught below
                        // and leaves the stored allowlist unchanged.
                        JSONArray array = AllowedAppList.parseAllowedApps(new JSONObject(policy));
                        CsPreferences preferences = CsPreferences.getInstance(context);
                        // The built-in ALLOWED_APPS list is the fallback. It is saved when the
                        // policy has no array, an empty array, or an entry that can't be read,
                        // since parsedList replaces it only after the whole loop succeeds.
                        ArrayList appList = AllowedAppList.ALLOWED_APPS;
                        if (array == null) {
                            HwLog.info("[HWRS_CS]AllowedAppList", "no list");
                        } else {
                            int length = array.length();
                            if (length != 0) {
                                ArrayList parsedList = new ArrayList<>();
                                try {
                                    for (int i = 0; i < length; i++) {
                                        parsedList.add(array.getString(i));
                                    }
                                    appList = parsedList;
                                } catch (Exception e) {
                                    // Keep the default list if an entry can't be read
                                    HwLog.error("[HWRS_CS]AllowedAppList", e.getMessage());
                                }
                            } else {
                                HwLog.info("[HWRS_CS]AllowedAppList", "no list");
                            }
                        }
                        // Example: a policy array of two package names replaces the default, and
                        // both are joined into the single string saved under the appAllowlist key.
                        String appListJson = AllowedAppList.joinApps(appList);
                        String key = (String) CsPreferences.appAllowlist.first;
                        preferences.prefs.saveStringSetting(key, appListJson);
                    } catch (Exception e) {
                        HwLog.error("[HWRS_CS]AllowedAppList", e.getMessage());
                    }
                } else {
                    HwLog.error("[HWRS_CS]ScaManager", "Dataset File Descriptor is null");
                }
                // The descriptor is closed after parsing, whether or not the JSON was valid.
                if (parcelFileDescriptor != null) {
                    try {
                        parcelFileDescriptor.close();
                    } catch (IOException e4) {
                        HwLog.error("[HWRS_CS]ScaManager", e4.getMessage());
                    }
                }
                // This step runs on every update broadcast, including failed fetches, and passes
                // the list read back through AllowedAppList.getAllowedApps.
                CameraProxyManager cameraProxyManager = new CameraProxyManager(context);
                HwLog.debug("[HWRS_CS]CameraProxyManager", "Update App List");
                HwLog.info("[HWRS_CS]CameraProxyManager", "Get App List");
                String appList = AllowedAppList.getAllowedApps(cameraProxyManager.context);
                cameraProxyManager.featureHelper.setAppList(appList);
            } else if ("com.samsung.android.scpm.policy.CLEAR_DATA".equals(intent.getAction())) {
                // A new single-thread scheduler runs DelayedInstallTask with argument 3 after 60
                // seconds, and the receiver returns without waiting.
                Executors.newSingleThreadScheduledExecutor().schedule(new DelayedInstallTask(context, 3), 60L, TimeUnit.SECONDS);
            }
        }
    }
}
