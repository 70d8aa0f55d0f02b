/*
 * Sets up process-wide state when the application starts. It publishes the application object and
 * its context in static fields, makes sure an analytics tracker exists, and queues an update that
 * hands the tracker's store a whitelist of three setting keys. It then takes one of two start-up
 * paths. When CameraShareSettings.isEnabled() is true, the quick panel tile component is enabled
 * and the instance is saved to AppPreferences. Otherwise the tile is disabled and the host service
 * is asked to start.
 */
package com.samsung.android.hwresourceshare;

import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.pm.PackageManager;

import androidx.lifecycle.a0_2;
import androidx.lifecycle.l0_2;

import com.samsung.android.hwresourceshare.service.CameraShareService;

import d4.SettingsStore;

import e3.AppLog;

import java.util.HashMap;

import r4.AppPreferences;
import r4.DeviceUtil;

import w3.AnalyticsConfig;
import w3.AnalyticsTracker;

import x3.CacheStore;
import x3.CacheUpdateTask;

import z2.CameraShareSettings;

public class HWResourceShareApp extends Application {
    /**
     * Both statics are assigned in onCreate before any other work, so they stay null until
     * application start has begun.
     */
    public static Context appContext;
    public static HWResourceShareApp instance;

    /**
     * Sets the enabled state of the quick panel tile component. Callers pass 1 or 2, the
     * PackageManager enabled and disabled state constants, and the flag 1 asks the platform not to
     * kill the app on the change. An IllegalArgumentException, as thrown for a component the
     * package does not declare, is only logged.
     */
    public final void setQuickPanelEnabled(int state) {
        try {
            AppLog.e("[HWRS]HWResourceShareApp", "enableQuickPanel");
            PackageManager pm = getPackageManager();
            ComponentName componentName =
                    new ComponentName(
                            getPackageName(),
                            "com.samsung.android.hwresourceshare.setting.CameraShareSettingTile");
            pm.setComponentEnabledSetting(componentName, state, 1);
        } catch (IllegalArgumentException e) {
            AppLog.d("[HWRS]HWResourceShareApp", "Illegal arg. " + e);
        }
    }

    @Override // android.app.Application
    public final void onCreate() {
        AppLog.e("[HWRS]HWResourceShareApp", "HWResourceShareApp onCreate()");
        super.onCreate();
        // The statics are set right after super.onCreate() so the rest of this method, and
        // anything it starts, can already read them.
        instance = this;
        appContext = getApplicationContext();
        AppLog.e("[HWRS]SamsungAnalytics", "Set Configuration");
        AnalyticsConfig anacon = new AnalyticsConfig();
        anacon.mAppId = "YOUR_TRACKING_ID";
        anacon.mVersion = "0.1";
        anacon.mEnabled = true;
        AnalyticsTracker current = AnalyticsTracker.instance;
        // A tracker counts as initialized only when both it and its store are non-null.
        boolean initialized = current != null && current.store != null;
        // Create the tracker under lock when it is missing; one without a configuration falls back to the stored tracker
        if (!initialized
                || (!DeviceUtil.isReady(getApplicationContext())
                        && AnalyticsTracker.instance.store.config == null)) {
            synchronized (AnalyticsTracker.class) {
                // The tracker is read again under the lock because another thread may have created
                // it between the first check and entering the block.
                AnalyticsTracker locked = AnalyticsTracker.instance;
                if (locked != null
                        && locked.store != null
                        && !DeviceUtil.isReady(getApplicationContext())
                        && AnalyticsTracker.instance.store.config == null) {
                    AnalyticsTracker.instance = AppPreferences.tracker;
                }
                AnalyticsTracker created = AnalyticsTracker.instance;
                if (created == null || created.store == null) {
                    // Both the static slot and AppPreferences.tracker point at the new tracker, so
                    // the fallback assignment above finds it on a later pass.
                    AppPreferences.tracker = AnalyticsTracker.instance = new AnalyticsTracker(this, anacon);
                }
            }
        }
        AnalyticsTracker tracker = AnalyticsTracker.getInstance();
        a0_2 builder = new a0_2(2);
        builder.a("cs_switch_btn_on");
        builder.a("cs_fps");
        builder.a("cs_bit_rate");
        // The builder's map holds the three setting keys added just above; it is logged and then
        // handed to the cache update.
        HashMap whiteList = builder.a;
        SettingsStore.printLog(whiteList.toString());
        // The tracker or its store can still be null here; the NullPointerException from reading
        // the store or queuing the task is logged instead of failing application start.
        try {
            CacheStore store = tracker.store;
            l0_2.f().e(new CacheUpdateTask(store, whiteList, 1));
        } catch (NullPointerException e) {
            SettingsStore.printException(AnalyticsTracker.class, e);
        }

        // The enabled branch returns early, so the host service is started only from the other
        // branch.
        if (CameraShareSettings.isEnabled()) {
            setQuickPanelEnabled(1);
            AppPreferences.saveInstance(instance);
            return;
        }
        setQuickPanelEnabled(2);
        // startHostService checks hwrs_camerashare_setting and the running flag itself, so this
        // call may start nothing.
        CameraShareService.startHostService(appContext);
    }
}
