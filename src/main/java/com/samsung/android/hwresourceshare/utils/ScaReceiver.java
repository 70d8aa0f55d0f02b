/*
 * Reacts to policy broadcasts for camera sharing, but only while camera sharing is enabled. On a
 * policy update it opens the policy descriptor, reads its text, and takes the allowed package
 * names from the JSON. It stores them as a string in the "cs_app_allowlist" setting, falling back
 * to the default list. It then reads that setting back and pushes it into the guest manager's app
 * list. On a clear-data broadcast it schedules one delayed task on a new single-thread executor.
 */
package com.samsung.android.hwresourceshare.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.ParcelFileDescriptor;
import android.util.Log;

import applog.AppLog;

import java.io.BufferedReader;
import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import settings.SettingsStore;

import scpm.PolicyBase;

import scpmlog.LogTags;

import policy.PolicyClient;
import policy.PolicyResult;

import sharing.CameraShareDevice;
import sharing.ConnectivityGuestManager;

import org.json.JSONArray;
import org.json.JSONObject;

import allowlist.AllowedAppListUtil;

import guestconnectivity.CameraShareConnectivityGuestManager;

import camerashare.CameraShareSettings;

public class ScaReceiver extends BroadcastReceiver {
    public static final int DEFAULT_STATE = 0;
    @Override
    public final void onReceive(Context context, Intent intent) {
        // The enabled check comes before everything else, so while sharing is off no action is
        // logged or handled.
        if (!CameraShareSettings.isEnabled()) return;

        // The null check must come before the equals calls below, which are made on the action
        // itself.
        if (intent.getAction() == null) {
            AppLog.error("[HWRS]ScaReceiver", "onReceive() : getAction is null");
            return;
        }
        AppLog.info("[HWRS]ScaReceiver", "Action : " + intent.getAction());

        if (intent.getAction().equals("com.samsung.android.scpm.policy.UPDATE.cameraapps-3e60")) {

            StringBuilder sb = new StringBuilder();
            PolicyBase policyClient = new PolicyClient(context);

            ParcelFileDescriptor pfd = null;

            String tag = (String) policyClient.tag;
            int logMode = LogTags.mode;
            Log.i(tag, "getConfiguration : cameraapps-3e60");
            PolicyResult result;
            try {
                // A null descriptor sends a "getLastError" call, whose "rcode" and "rmsg" are
                // logged, and the result has no descriptor. Otherwise a "getStatus" call wraps the
                // descriptor. Any exception gives a result built from it. After this block,
                // result.descriptor is the only source of the descriptor.
                ParcelFileDescriptor pfd2 = policyClient.openPolicyDescriptor();
                Bundle params2 = new Bundle();
                if (pfd2 == null) {
                    Bundle bundle = policyClient.call("getLastError", ((Context) policyClient.context).getPackageName(), params2);
                    LogTags.print((String) policyClient.tag, "cannot get new policy : " + bundle.getInt("rcode") + ", " + bundle.getString("rmsg"));
                    result = PolicyResult.fromBundle(bundle, null);
                } else {
                    Bundle bundle2 = policyClient.call("getStatus", ((Context) policyClient.context).getPackageName(), params2);
                    result = PolicyResult.fromBundle(bundle2, pfd2);
                }
            } catch (Exception e) {
                LogTags.print((String) policyClient.tag, "cannot get new policy : " + e.getMessage());
                result = PolicyResult.fromException(e);
            }
            pfd = result.descriptor;
            if (pfd != null) {
                FileDescriptor fd = pfd.getFileDescriptor();

                // Lines are appended without separators, so the JSON is parsed from the text
                // joined end to end. The try-with-resources closes only the stream; the descriptor
                // itself is closed further down.
                try (FileInputStream fileInputStream = new FileInputStream(fd)) {
                    BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(fileInputStream));
                    while (true) {
                        String wholeLine = bufferedReader.readLine();
                        if (wholeLine == null) break;
                        sb.append(wholeLine);
                        AppLog.info("[HWRS]ScaManager", wholeLine);
                    }
                } catch (IOException e) {
                    AppLog.error("[HWRS]ScaManager", e.getMessage());
                }
                AppLog.info("[HWRS]ScaManager", sb.toString());

                String configurationString = sb.toString();
                CameraShareDevice cameraShareAllowedAppList = AllowedAppListUtil.cameraShareDevice;
                String TAG = "[HWRS]AllowedAppList";

                // If the text is not valid JSON, or anything else in this block throws, nothing is
                // written and the stored allowlist keeps its earlier value.
                try {
                    JSONArray appJsonArray = AllowedAppListUtil.getAppArray(new JSONObject(configurationString));
                    // Starts as the shared default list, so a missing or empty array, or a failed
                    // entry, stores the default list.
                    ArrayList<String> appList = AllowedAppListUtil.defaultAppList;

                    if (appJsonArray == null) {
                        AppLog.info(TAG, "no list");
                    } else {
                        int jsonArrayLength = appJsonArray.length();
                        if (jsonArrayLength == 0) {
                            AppLog.info(TAG, "no list");
                        } else {
                            // The parsed list replaces the default only if every entry could be read
                            ArrayList<String> parsedList = new ArrayList();
                            // A read error on one entry leaves appList at the default. For
                            // example, with ["a", "b", 3], the first two reads succeed, but if the
                            // third throws, none of the entries is kept.
                            try {
                                for (int i = 0; i < jsonArrayLength; i++) {
                                    String packageName = appJsonArray.getString(i);
                                    parsedList.add(packageName);
                                }
                                appList = parsedList;
                            } catch (Exception e2) {
                                AppLog.error(TAG, e2.getMessage());
                            }
                        }
                    }
                    String stringCameraAppList = AllowedAppListUtil.listToString(appList);
                    SettingsStore.putString(context, "cs_app_allowlist", stringCameraAppList);

                } catch (Exception e4) {
                    AppLog.error(TAG, e4.getMessage());
                }
            } else {
                AppLog.error("[HWRS]ScaManager", "Dataset File Descriptor is null");
            }

            // The descriptor is closed whether or not parsing worked. This is done once, after
            // reading, because the stream above was built on its file descriptor.
            if (pfd != null) {
                try {
                    pfd.close();
                } catch (IOException e5) {
                    AppLog.error("[HWRS]ScaManager", e5.getMessage());
                }
            }

            // Read the allowed app list and update the Connectivity Guest Manager with it
            CameraShareConnectivityGuestManager cameraShareConnectivityGuestManager = CameraShareConnectivityGuestManager.getInstance(context);
            AppLog.debug("[HWRS]CameraShareConnectivityGuestManager", "Update App List");
            ConnectivityGuestManager connectivityGuestManager = cameraShareConnectivityGuestManager.guestManager;
            AppLog.info("[HWRS]CameraShareConnectivityGuestManager", "Get App List");
            String stringCameraAppList2 = AllowedAppListUtil.listToString(AllowedAppListUtil.defaultAppList);
            String saAppList = SettingsStore.getString(cameraShareConnectivityGuestManager.context, "cs_app_allowlist", stringCameraAppList2);
            connectivityGuestManager.updateAppList(saAppList);

        } else if (intent.getAction().equals("com.samsung.android.scpm.policy.CLEAR_DATA")) {
            // Each clear-data broadcast creates its own executor, which runs the task once, 60
            // seconds later, rather than inside onReceive.
            ScheduledExecutorService executor = Executors.newSingleThreadScheduledExecutor();
            executor.schedule(new androidx.activity.b_2(15, context), 60L, TimeUnit.SECONDS);
        }
    }
}
