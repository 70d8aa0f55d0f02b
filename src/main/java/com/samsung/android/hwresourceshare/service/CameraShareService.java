/*
 * Runs the host side of camera sharing as a service that can be both started and bound.
 * startHostService and stopHostService use a static running flag, and startHostService also checks
 * hwrs_camerashare_setting. onCreate collects the shared connectivity manager and notification
 * helper, registers for three local broadcasts and asks the platform to treat the process as
 * important. onStartCommand then initializes the device adapter and binds the continuity service,
 * or stops the host service if initialization fails. onDestroy removes the local receiver, shuts
 * MCF down when it is running and cancels the notification.
 */
package com.samsung.android.hwresourceshare.service;

import android.app.ActivityManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Binder;
import android.os.IBinder;
import android.os.Messenger;
import android.os.Process;
import android.provider.Settings;

import androidx.activity.b_2;
import androidx.emoji2.text.l_2;

import e.AdapterTask;
import e.BroadcastHandler;

import e3.AppLog;

import g3.ContinuityExecutor;
import g3.ContinuityLog;

import h3.SessionListener;
import h3.SessionManager;

import i3.AdapterHolder;
import i3.MyDeviceAdapter;
import i3.SessionTask;

import java.util.ArrayList;

import m4.SimpleMessageManager;

import p2.ConnectivityHelper;

import t2.HostNotificationHelper;

import v2.SessionClient;

import x0.HostMessageHandler;
import x0.LocalBroadcastManager;
import x0.ReceiverRecord;

import x2.CameraShareConnectivityManager;

public class CameraShareService extends Service {
    /**
     * Static so the start and stop helpers can read it without an instance. It is set before
     * startService and cleared before stopService, so repeated starts while it is true do nothing.
     */
    public static boolean running;
    public Context context = null;
    /**
     * connectivityManager and notificationHelper are set in onCreate and set back to null in
     * onDestroy after their shutdown steps.
     */
    public CameraShareConnectivityManager connectivityManager = null;
    public HostNotificationHelper notificationHelper = null;
    /**
     * This object is registered with the local broadcast manager in onCreate and serves as the
     * lookup key when onDestroy removes it.
     */
    public final BroadcastHandler broadcastListener = new BroadcastHandler(1, this);

    public static void startHostService(Context context) {
        AppLog.e("[HWRS]CameraShareService", "start CameraShare Host Service");
        // A missing setting throws SettingNotFoundException and leaves the value at 0, so only a
        // stored 1 starts the service. For example, a stored 0 or 2 returns without logging the
        // running state.
        int setting = 0;
        try {
            setting = Settings.System.getInt(context.getContentResolver(), "hwrs_camerashare_setting");
        } catch (Settings.SettingNotFoundException e) {
        }
        if (setting == 1) {
            AppLog.c(
                    "[HWRS]CameraShareService",
                    "Host Service running : :" + running);
            if (!running) {
                // running is set before startService, so a second call made before the service is
                // created still sees true and does not start it again.
                running = true;
                context.startService(new Intent(context, CameraShareService.class));
            }
        }
    }

    public static void stopHostService(Context context) {
        AppLog.c(
                "[HWRS]CameraShareService", "Host Service running : :" + running);
        // A stop without a matching start finds running false and does not call stopService.
        if (running) {
            running = false;
            boolean result =
                    context.stopService(new Intent(context, CameraShareService.class));
            AppLog.b("[HWRS]CameraShareService", "stopService result: " + result);
        }
    }

    @Override // android.app.Service
    public final IBinder onBind(Intent intent) {
        AppLog.e("[HWRS]CameraShareService", "onBind start");
        // Each bind wraps a new HostMessageHandler for this service in a fresh Messenger; clients
        // send their messages through the returned binder.
        Messenger messenger = new Messenger(new HostMessageHandler(this));
        return messenger.getBinder();
    }

    @Override // android.app.Service
    public final void onCreate() {
        super.onCreate();
        AppLog.e("[HWRS]CameraShareService", "onCreate");
        Context applicationContext = getApplicationContext();
        // The application context is kept and feeds both singletons and the broadcast
        // registration.
        this.context = applicationContext;
        this.connectivityManager = CameraShareConnectivityManager.get(applicationContext);
        this.notificationHelper = HostNotificationHelper.get(this.context);
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.samsung.android.hwresourceshare.start_lockscreen");
        intentFilter.addAction("com.samsung.android.hwresourceshare.stop_lockscreen");
        intentFilter.addAction("com.samsung.android.hwresourceshare.update_notification_ui");
        LocalBroadcastManager manager = LocalBroadcastManager.getInstance(this.context);
        BroadcastHandler receiver = this.broadcastListener;
        // The registration mirrors LocalBroadcastManager.registerReceiver while holding the
        // mReceivers lock. It creates one record per receiver and filter, stored under the
        // receiver in mReceivers and under each action in mActions.
        synchronized (manager.mReceivers) {
            ReceiverRecord registration = new ReceiverRecord(receiver, intentFilter);
            ArrayList<ReceiverRecord> filters = manager.mReceivers.get(receiver);
            // Lists are created with capacity 1 the first time a receiver or action is seen.
            if (filters == null) {
                filters = new ArrayList<>(1);
                manager.mReceivers.put(receiver, filters);
            }
            filters.add(registration);
            // The filter here has three actions, so the same record is added to three action
            // lists.
            for (int i = 0; i < intentFilter.countActions(); i++) {
                String action = intentFilter.getAction(i);
                ArrayList<ReceiverRecord> entries = manager.mActions.get(action);
                if (entries == null) {
                    entries = new ArrayList<>(1);
                    manager.mActions.put(action, entries);
                }
                entries.add(registration);
            }
        }
        ActivityManager am =
                (ActivityManager) this.context.getSystemService("activity");
        if (am != null) {
            try {
                AppLog.e(
                        "[HWRS]CameraShareService",
                        "setProcessImportant set - " + true);
                // A new Binder serves as the token for the call; any Exception it throws is only
                // logged, so service creation continues.
                am.semSetProcessImportant(new Binder(), Process.myPid(), true);
            } catch (Exception e) {
                AppLog.d("[HWRS]CameraShareService", "setProcessImportant - " + e);
            }
        }
    }

    @Override // android.app.Service
    public final void onDestroy() {
        super.onDestroy();
        Context context = this.context;
        // context is set by onCreate; receiver removal is skipped while it is still null.
        if (context != null) {
            LocalBroadcastManager manager = LocalBroadcastManager.getInstance(context);
            BroadcastHandler receiver = this.broadcastListener;
            synchronized (manager.mReceivers) {
                ArrayList<ReceiverRecord> registrations2 = manager.mReceivers.remove(receiver);
                if (registrations2 != null) {
                    // Records and entries are walked from the end because entries are removed by
                    // index inside the loop, and a forward walk would skip the element shifted
                    // into the removed slot.
                    for (int i = registrations2.size() - 1; i >= 0; i--) {
                        ReceiverRecord registration = registrations2.get(i);
                        // Each record is flagged dead as well as removed from the maps.
                        registration.dead = true;
                        for (int j = 0; j < registration.filter.countActions(); j++) {
                            String action = registration.filter.getAction(j);
                            ArrayList<ReceiverRecord> entries =
                                    manager.mActions.get(action);
                            if (entries != null) {
                                for (int k = entries.size() - 1; k >= 0; k--) {
                                    ReceiverRecord entry = entries.get(k);
                                    // Only entries belonging to this receiver are removed; other
                                    // receivers' records for the same action stay.
                                    if (entry.receiver == receiver) {
                                        entry.dead = true;
                                        entries.remove(k);
                                    }
                                }
                                // An action with no remaining receivers is removed from mActions
                                // entirely.
                                if (entries.size() <= 0) {
                                    manager.mActions.remove(action);
                                }
                            }
                        }
                    }
                }
            }
        }
        CameraShareConnectivityManager cameraShareConnectivityManager = this.connectivityManager;
        if (cameraShareConnectivityManager != null) {
            AppLog.e("[HWRS]CameraShareConnectivityManager", "stopMCF");
            // The teardown runs only while mcfRunning is true; otherwise only the log line is
            // written.
            if (!cameraShareConnectivityManager.mcfRunning) {
                AppLog.c("[HWRS]CameraShareConnectivityManager", "MCF is not running");
            } else {
                // Both flags are cleared before any teardown call.
                cameraShareConnectivityManager.serviceBound = false;
                cameraShareConnectivityManager.mcfRunning = false;
                Context managerContext = cameraShareConnectivityManager.context;
                ConnectivityHelper.get(managerContext).reset();
                // State 0 is passed to updateState before the connected device is cleared and the
                // link disconnected.
                cameraShareConnectivityManager.updateState(0);
                AppLog.c("[HWRS]CameraShareConnectivityManager", "clearConnectedDevice");
                cameraShareConnectivityManager.connectedDevice = null;
                cameraShareConnectivityManager.disconnect();
                cameraShareConnectivityManager.releaseResources();
                // The session is closed with SessionTask mode 0 on ContinuityExecutor; the same
                // client later gets mode 1 to remove the peer connection request listener.
                if (cameraShareConnectivityManager.sessionClient != null) {
                    AppLog.c("[HWRS]CameraShareConnectivityManager", "closeSession complete");
                    SessionClient sessionClient = cameraShareConnectivityManager.sessionClient;
                    ContinuityLog.d("ContinuitySessionManagerImpl", "closeSession", "-");
                    SessionManager sessionManager = (SessionManager) sessionClient.sessionManager;
                    ContinuityExecutor.execute(new SessionTask(sessionManager, 0));
                }
                SessionListener sessionMessageListener =
                        cameraShareConnectivityManager.sessionMessageListener;
                if (sessionMessageListener != null) {
                    sessionMessageListener.unregister();
                    AppLog.c(
                            "[HWRS]CameraShareConnectivityManager",
                            "unregisterSessionMessageListener complete");
                }
                SimpleMessageManager simpleMessageManager =
                        cameraShareConnectivityManager.simpleMessageManager;
                if (simpleMessageManager != null) {
                    ContinuityLog.d(
                            "ContinuitySimpleMessageManagerImpl", "unregisterMessageListener", "-");
                    // The simple message listener is removed through a task submitted to
                    // ContinuityExecutor.
                    ContinuityExecutor.execute(new b_2(18, simpleMessageManager));
                    AppLog.c(
                            "[HWRS]CameraShareConnectivityManager",
                            "unregisterSimplerMessageListener complete");
                }
                SessionClient client = cameraShareConnectivityManager.sessionClient;
                if (client != null) {
                    ContinuityLog.d(
                            "ContinuitySessionManagerImpl",
                            "unregisterPeerConnectionRequestListener",
                            "-");
                    SessionManager sessionManager = (SessionManager) client.sessionManager;
                    ContinuityExecutor.execute(new SessionTask(sessionManager, 1));
                    AppLog.c(
                            "[HWRS]CameraShareConnectivityManager",
                            "unregisterPeerConnectionRequestListener complete");
                }
                AppLog.c("[HWRS]CameraShareConnectivityManager", "releaseAdapter");
                // The adapter is released last, using the context taken from the manager at the
                // start of the teardown.
                MyDeviceAdapter adapter = cameraShareConnectivityManager.adapter;
                if (adapter != null) {
                    ContinuityExecutor.execute(new AdapterTask(adapter, 16, managerContext));
                }
            }
            // The manager reference is dropped whether or not MCF was running.
            this.connectivityManager = null;
        }
        HostNotificationHelper hostNotificationHelper = this.notificationHelper;
        if (hostNotificationHelper != null) {
            // Notification id 1339 is cancelled through the helper's manager before the helper
            // reference is dropped.
            hostNotificationHelper.manager.cancel(1339);
            this.notificationHelper = null;
        }
        AppLog.e("[HWRS]CameraShareService", "OnDestroy Completed");
    }

    @Override // android.app.Service
    public final int onStartCommand(Intent intent, int flags, int startId) {
        AppLog.e("[HWRS]CameraShareService", "onStartCommand start");
        // connectivityManager was set in onCreate, which the platform runs before onStartCommand.
        CameraShareConnectivityManager cameraShareConnectivityManager = this.connectivityManager;
        AppLog.c("[HWRS]CameraShareConnectivityManager", "startMCF");
        if (cameraShareConnectivityManager.mcfRunning) {
            AppLog.f("[HWRS]CameraShareConnectivityManager", "MCF is already running");
        } else {
            // The shared adapter from AdapterHolder is stored on the manager first, so onDestroy
            // later releases the same object.
            MyDeviceAdapter adapter = cameraShareConnectivityManager.adapter = AdapterHolder.adapter;
            Context managerContext = cameraShareConnectivityManager.context;
            int result = adapter.initialize(managerContext);
            // Only a result of 900 counts as success. Any other value is logged and the host
            // service is stopped, which also clears the running flag.
            if (result == 900) {
                AppLog.e(
                        "[HWRS]CameraShareConnectivityManager",
                        "ContinuityMyDeviceAdapter initialization success");
                MyDeviceAdapter initializedAdapter = cameraShareConnectivityManager.adapter;
                // The bind task gets the initialized adapter, the manager's mcfListener and its
                // context, and the value returned by the executor is logged as the bind result.
                AppLog.e(
                        "[HWRS]CameraShareConnectivityManager",
                        "MCF service bind result : "
                                + ContinuityExecutor.execute(
                                        new l_2(
                                                initializedAdapter,
                                                cameraShareConnectivityManager.mcfListener,
                                                managerContext,
                                                4)));
            } else {
                AppLog.d(
                        "[HWRS]CameraShareConnectivityManager",
                        "ContinuityMyDeviceAdapter initialization fail : " + result);
                stopHostService(managerContext);
            }
        }
        // 2 is START_NOT_STICKY, so the platform does not recreate the service after its process
        // is killed until it is started again.
        return 2;
    }

    @Override // android.app.Service
    public final boolean onUnbind(Intent intent) {
        AppLog.e("[HWRS]CameraShareService", "onUnbind");
        // Returning false tells the platform not to call onRebind when clients bind again.
        return false;
    }
}
