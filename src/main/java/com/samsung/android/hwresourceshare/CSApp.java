/*
 * Starts the app process: it wires a local permission receiver, creates the shared analytics
 * client, and picks a role by device type. First it registers the receiver, then builds an
 * analytics Configuration and creates AnalyticsClient.instance under a lock, unless a usable
 * client already exists. Next it queues registration of three setting keys on TaskExecutor.
 * Tablets create GuestController, enable the settings tile and register with ConnectUtils. Other
 * devices create GuestStreamHostController, disable the tile and hook MyDeviceHandler's handler
 * into TaskHolder.
 */
package com.samsung.android.hwresourceshare;

import analytics.AnalyticsClient;
import analytics.Configuration;
import analytics.SettingPrefBuilder;
import analyticslog.AnalyticsLogger;
import analyticsutil.AnalyticsState;
import app.continuity.GuestController;
import app.continuity.GuestStreamHostController;
import app.continuity.TaskHolder;
import app.pelmeria.MyDeviceHandler;
import app.pelmeria.ShareSettingsHolder;
import executor.TaskExecutor;
import app.solreren.ConnectUtils;
import app.solreren.CsPreferences;
import app.solreren.HwLog;
import app.solreren.SystemUtils;
import receiver.ShareBroadcastReceiver;
import tracking.RegisterSettingPrefTask;
import tracking.Tracker;

import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.IntentFilter;
import android.os.Trace;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import java.util.HashMap;

public class CSApp extends Application {
    public static int streamTaskId = -1;
    /**
     * Registered in onCreate through LocalBroadcastManager, so only in-process broadcasts of the
     * start_permission action reach it.
     */
    public final ShareBroadcastReceiver permissionReceiver = new ShareBroadcastReceiver(0, this);

    /**
     * The state is passed as a PackageManager enabled state: onCreate sends 1 (enabled) on tablets
     * and 2 (disabled) elsewhere. The trailing 1 is DONT_KILL_APP, so the running process survives
     * the change. An unknown component raises IllegalArgumentException, which is only logged.
     */
    public final void setQuickPanelState(int state) {
        try {
            HwLog.info("[HWRS_CS]CSApp", "setQuickPanelState : " + state);
            getPackageManager().setComponentEnabledSetting(new ComponentName(getPackageName(), "com.samsung.android.hwresourceshare.setting.CameraShareSettingTile"), state, 1);
        } catch (IllegalArgumentException e) {
            HwLog.error("[HWRS_CS]CSApp", "Illegal arg. " + e);
        }
    }

    @Override
    public final void onCreate() {
        HwLog.info("[HWRS_CS]CSApp", "CSApp onCreate()");
        super.onCreate();
        LocalBroadcastManager.getInstance(this).registerReceiver(this.permissionReceiver, new IntentFilter("com.samsung.android.hwresourceshare.start_permission"));
        // Tablets set ConnectUtils.secondaryDisplay to true and other devices set it to false.
        ConnectUtils.secondaryDisplay = SystemUtils.isTablet();
        HwLog.debug("[HWRS_CS]SamsungAnalytics", "Set Configuration");
        Configuration configuration = new Configuration();
        configuration.flags = -1;
        configuration.trackingId = "YOUR_TRACKING_ID";
        configuration.version = "0.1";
        configuration.enabled = true;
        Trace.beginSection("SamsungAnalytics setConfiguration");
        // Double-checked creation of the shared analytics client
        AnalyticsClient current = AnalyticsClient.instance;
        // With no instance, or one without a tracker, needsInit stays true. With a tracked client,
        // the lock is entered only when AnalyticsState reports unavailable and the client has no
        // configuration.
        boolean needsInit = true;
        if (current != null && current.tracker != null) {
            Context applicationContext = getApplicationContext();
            Configuration existing = (Configuration) AnalyticsClient.instance.tracker.configuration;
            needsInit = !AnalyticsState.isAvailable(applicationContext) && existing == null;
        }
        if (needsInit) {
            synchronized (AnalyticsClient.class) {
                AnalyticsClient locked = AnalyticsClient.instance;
                if (locked != null && locked.tracker != null) {
                    Context applicationContext = getApplicationContext();
                    Configuration existing = (Configuration) AnalyticsClient.instance.tracker.configuration;
                    if (!AnalyticsState.isAvailable(applicationContext) && existing == null) {
                        // Under the lock the same test runs again, and the client is swapped for
                        // AnalyticsState.cachedInstance when it holds.
                        AnalyticsClient.instance = AnalyticsState.cachedInstance;
                    }
                }
                AnalyticsClient created = AnalyticsClient.instance;
                // The client is created only if none with a tracker remains, and both the shared
                // instance and the cache then point to it.
                if (created == null || created.tracker == null) {
                    AnalyticsState.cachedInstance = AnalyticsClient.instance = new AnalyticsClient(this, configuration);
                }
            }
        }
        // Closes the section opened before the analytics setup on this same thread, which Trace
        // requires for the pair to match.
        Trace.endSection();
        // The returned object is discarded; the call runs before CsPreferences.switchOn is read
        // below.
        CsPreferences.getInstance(getApplicationContext());
        AnalyticsClient analytics = AnalyticsClient.getInstance();
        SettingPrefBuilder prefBuilder = new SettingPrefBuilder();
        prefBuilder.prefs = new HashMap<>();
        prefBuilder.addKey((String) CsPreferences.switchOn.first);
        prefBuilder.addKey("cs_fps");
        prefBuilder.addKey("cs_bit_rate");
        // The map holds exactly three keys: the switch key, cs_fps and cs_bit_rate.
        HashMap settingPrefs = prefBuilder.prefs;
        AnalyticsLogger.debug(settingPrefs.toString());
        try {
            Tracker tracker = analytics.tracker;
            // The same name and cookie must be passed to endAsyncSection so the two trace calls
            // pair up.
            Trace.beginAsyncSection("Tracker registerSettingPref SingleThreadExecutor", 499562429);
            TaskExecutor.getInstance();
            TaskExecutor.execute(new RegisterSettingPrefTask(tracker, settingPrefs, 4, false));
            // This closes right after the task is queued, so the traced span covers the hand-off
            // and not the registration itself.
            Trace.endAsyncSection("Tracker registerSettingPref SingleThreadExecutor", 499562429);
        } catch (NullPointerException e) {
            // If AnalyticsClient.getInstance returned null, reading its tracker throws here, and
            // the exception is logged without stopping startup.
            AnalyticsLogger.logException(AnalyticsClient.class, e);
        }
        if (SystemUtils.isTablet()) {
            GuestController.getInstance(this);
        } else {
            GuestStreamHostController.getInstance(this);
        }
        if (SystemUtils.isTablet()) {
            setQuickPanelState(1);
            ConnectUtils.registerWithScpm(this);
            if (ShareSettingsHolder.getInstance(this).isCameraShareEnabled()) {
                // Re-applies a saved enabled state at startup only when camera sharing is already
                // on.
                ShareSettingsHolder.getInstance(this).updateSettingWithUi(true, false);
            }
        } else {
            setQuickPanelState(2);
            MyDeviceHandler handler = MyDeviceHandler.getInstance(getApplicationContext());
            // Non-tablets register the device handler's handler as a TaskHolder listener.
            TaskHolder.getInstance().addListener(handler.handler);
        }
    }
}
