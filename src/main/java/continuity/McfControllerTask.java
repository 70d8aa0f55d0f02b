/*
 * Runs controller callbacks on an AdapterDisconnectListener, with the mode picking the work. Every
 * mode except 4 reports a disconnect with a fixed code; mode 4 handles the adapter becoming
 * connected. On connect it gets the session, message, streaming and resource managers from the
 * adapter, which hands them out only in service state 3, stores them on the McfController, and
 * pushes app data to the resource handler. The controller's startMode then decides what follows: 1
 * opens a session, registers listeners and may start the camera share service; 2 and 3 change
 * intent registration and then stop MCF.
 */
package continuity;

import android.content.Context;
import android.os.BaseBundle;
import android.os.Bundle;
import android.os.Message;
import android.os.RemoteException;
import android.provider.Settings;

import app.camera.CompatUtils;
import app.solreren.HwLog;
import app.net.ContinuityLog;
import app.net.ExecutorUtil;
import app.net.JsonHelper;
import app.net.NetworkUtil;
import app.task.DispatchTask;
import app.task2.MultiHandler;
import app.task2.TaskRunner;
import camera.sharing.DeviceInfo;
import continuity2.ContinuityAdapter;
import files.ContinuityFileManager;
import messaging.MessageSender;
import app.continuity.AdapterDisconnectListener;
import app.continuity.McfController;
import app.continuity.SimpleMessageListener;
import service.ServiceBase;
import sdk.IContinuitySdkCommand;
import simple.SimpleMessageManager;

import java.util.Objects;
import java.util.Random;

public final class McfControllerTask implements Runnable {
    /**
     * Chooses the branch in run: 4 is the connected handling, and every other value maps to a
     * disconnect code.
     */
    public final int mode;
    public final AdapterDisconnectListener host;

    public McfControllerTask(AdapterDisconnectListener adapterDisconnectListener, int i) {
        this.mode = i;
        this.host = adapterDisconnectListener;
    }

    @Override // java.lang.Runnable
    public final void run() {
        boolean z;
        switch (this.mode) {
            // Each disconnect mode passes its own code to onDisconnected; mode 7 and any value
            // outside 0 to 7 share code 1502.
            case 0:
                this.host.onDisconnected(1504);
                return;
            case 1:
                this.host.onDisconnected(1505);
                return;
            case 2:
                this.host.onDisconnected(1506);
                return;
            case 3:
                this.host.onDisconnected(1503);
                return;
            case 4:
                AdapterDisconnectListener adapterDisconnectListener = this.host;
                adapterDisconnectListener.getClass();
                HwLog.info("[HWRS_CS]McfController", "ContinuityMyDeviceAdapter connected");
                McfController mcfController = adapterDisconnectListener.controller;
                ContinuityAdapter continuityAdapter = mcfController.adapter;
                String defaultActionName = null;
                // With no adapter, fetching the managers is skipped, but the startMode handling
                // below still runs with whatever managers the controller already holds.
                if (continuityAdapter == null) {
                    HwLog.error("[HWRS_CS]McfController", "ContinuityMyDeviceAdapter is null");
                } else {
                    ContinuityFileManager continuityFileManager2;
                    // The adapter returns each manager only in service state 3; otherwise it logs
                    // a warning and yields null, and requireNonNull then throws, which ends this
                    // run before startMode is read.
                    if (continuityAdapter.serviceState != 3) {
                        ContinuityLog.logWarning("ContinuityAdapterImpl", "ContinuityMyDeviceDiscoveryManager", "invalid state " + continuityAdapter.serviceState);
                        continuityFileManager2 = null;
                    } else {
                        continuityFileManager2 = continuityAdapter.streamingManager;
                    }
                    Objects.requireNonNull(continuityFileManager2);
                    mcfController.pendingSessionManager = continuityFileManager2;
                    // The same file manager becomes the pending session manager and also supplies
                    // the simple message manager used for intent registration below.
                    mcfController.simpleMessageManager = continuityFileManager2.simpleMessageManager;
                    ContinuityAdapter continuityAdapter2 = mcfController.adapter;
                    ContinuityFileManager continuityFileManager3;
                    if (continuityAdapter2.serviceState == 3) {
                        continuityFileManager3 = continuityAdapter2.commandManager;
                    } else {
                        ContinuityLog.logWarning("ContinuityAdapterImpl", "getContinuityMyDeviceSessionManager", "invalid state " + continuityAdapter2.serviceState);
                        continuityFileManager3 = null;
                    }
                    Objects.requireNonNull(continuityFileManager3);
                    mcfController.sessionManager = continuityFileManager3;
                    mcfController.sessionMessageManager = continuityFileManager3.messageManager;
                    // The streaming session manager is kept only when flag 64 is set, and is set
                    // to null otherwise.
                    mcfController.streamSessionManager = NetworkUtil.isFlagSet(64) ? continuityFileManager3.streamingManager : null;
                    ContinuityAdapter continuityAdapter3 = mcfController.adapter;
                    MultiHandler multiHandler;
                    if (continuityAdapter3.serviceState != 3) {
                        ContinuityLog.logWarning("ContinuityAdapterImpl", "getContinuityResourceManager", "invalid state " + continuityAdapter3.serviceState);
                        multiHandler = null;
                    } else if (NetworkUtil.isFlagSet(32)) {
                        multiHandler = continuityAdapter3.eventDispatcher;
                    } else {
                        ContinuityLog.logWarning("ContinuityAdapterImpl", "getContinuityResourceManager", "MCF Core version does not support resource sharing");
                        multiHandler = null;
                    }
                    Objects.requireNonNull(multiHandler);
                    // A failure while setting the app data is printed and swallowed, so the
                    // startMode handling still runs.
                    try {
                        HwLog.info("[HWRS_CS]McfController", "result = " + multiHandler.setAppDataResource(new DeviceInfo(mcfController.context).appData));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                McfController mcfController2 = adapterDisconnectListener.controller;
                int i = mcfController2.startMode;
                // startMode 1 opens a session, registers both message listeners, starts the
                // controller and may then start the camera share service.
                if (1 == i) {
                    // Each step checks its own manager, so a missing manager skips only that
                    // registration.
                    if (mcfController2.sessionManager != null) {
                        HwLog.debug("[HWRS_CS]McfController", "openSession");
                        ContinuityFileManager continuityFileManager4 = mcfController2.sessionManager;
                        continuityFileManager4.getClass();
                        SessionListener sessionListener = new SessionListener(2, mcfController2);
                        ContinuityLog.logInfo("ContinuitySessionManagerImpl", "openSession", String.valueOf(0));
                        TaskRunner taskRunner = new TaskRunner(continuityFileManager4, sessionListener);
                        // The session is opened later on the main executor; this method does not
                        // wait for the result.
                        ExecutorUtil.submitTask(ExecutorUtil.mainExecutor, taskRunner);
                    }
                    CommandSender commandSender = mcfController2.sessionMessageManager;
                    if (commandSender != null) {
                        SessionMessageReceiver sessionMessageReceiver = mcfController2.sessionMessageListener;
                        MessageListenerRegistrar messageListenerRegistrar = new MessageListenerRegistrar(commandSender, sessionMessageReceiver);
                        // Registration is queued on the main executor, so the debug line below
                        // logs when the task is queued, not when it has run.
                        ExecutorUtil.submitTask(ExecutorUtil.mainExecutor, messageListenerRegistrar);
                        HwLog.debug("[HWRS_CS]McfController", "registerSessionMessageListener complete");
                    }
                    SimpleMessageManager cameraSettings = mcfController2.simpleMessageManager;
                    if (cameraSettings != null) {
                        SimpleMessageListener simpleMessageListener = mcfController2.simpleMessageListener;
                        ContinuityLog.logInfo("ContinuitySimpleMessageManagerImpl", "registerMessageListener", "-");
                        DispatchTask dispatchTask = new DispatchTask(cameraSettings, 22, simpleMessageListener);
                        // As above, this registration is queued with code 22; the complete message
                        // only means it was submitted.
                        ExecutorUtil.submitTask(ExecutorUtil.mainExecutor, dispatchTask);
                        HwLog.debug("[HWRS_CS]McfController", "registerSimplerMessageListener complete");
                    }
                    adapterDisconnectListener.controller.onStart();
                    Context context = adapterDisconnectListener.controller.context;
                    boolean z2 = ServiceBase.running;
                    HwLog.debug("[HWRS_CS]CSServiceBase", "begin");
                    try {
                        // The service starts only when the system setting hwrs_camerashare_setting
                        // equals 1; a missing setting counts as off.
                        z = Settings.System.getInt(context.getContentResolver(), "hwrs_camerashare_setting") == 1;
                    } catch (Settings.SettingNotFoundException e2) {
                        e2.printStackTrace();
                        z = false;
                    }
                    if (z) {
                        HwLog.debug("[HWRS_CS]CSServiceBase", "Service running : " + ServiceBase.running);
                        if (!ServiceBase.running) {
                            // The static running flag is set before startService, so a later
                            // connect in the same process sees it and does not start the service
                            // again.
                            ServiceBase.running = true;
                            context.startService(ServiceBase.createStartIntent(context));
                            HwLog.info("[HWRS_CS]CSServiceBase", "CameraShare Service is started");
                        }
                    } else {
                        HwLog.warn("[HWRS_CS]CSServiceBase", "can't start Service");
                    }
                } else {
                    // startMode 2 registers a message intent with the app's package name and a
                    // fixed action, then reads the registered action back and logs it.
                    if (2 == i) {
                        SimpleMessageManager cameraSettings2 = mcfController2.simpleMessageManager;
                        if (cameraSettings2 != null) {
                            String packageName = mcfController2.context.getPackageName();
                            ContinuityLog.logInfo("ContinuitySimpleMessageManagerImpl", "registerMessageIntentListener", "-");
                            MessageSender messageSender = cameraSettings2.sender;
                            messageSender.getClass();
                            ConfigState config = ConfigHolder.config;
                            int clientId = config.mode;
                            // The register message, code 2010, is sent only when
                            // CompatUtils.isLegacyVersion accepts the shared client mode; the
                            // read-back below runs either way.
                            if (CompatUtils.isLegacyVersion(clientId)) {
                                Message message = Message.obtain();
                                message.arg1 = clientId;
                                message.what = 2010;
                                Random random = JsonHelper.random;
                                BaseBundle bundle = new Bundle();
                                message.obj = bundle;
                                bundle.putString("KEY_MESSAGE_INTENT_PACKAGE_NAME", packageName);
                                bundle.putString("KEY_MESSAGE_INTENT_ACTION_NAME", "ContinuityService.CONNECTION_REQUEST");
                                messageSender.send(message);
                            }
                            SimpleMessageManager cameraSettings3 = mcfController2.simpleMessageManager;
                            cameraSettings3.getClass();
                            ContinuityLog.logInfo("ContinuitySimpleMessageManagerImpl", "getMessageIntentAction", "-");
                            MessageSender messageSender2 = cameraSettings3.sender;
                            messageSender2.getClass();
                            int clientId2 = config.mode;
                            Message message2 = Message.obtain();
                            message2.arg1 = clientId2;
                            message2.what = 3001;
                            IContinuitySdkCommand sdkCommand = messageSender2.command;
                            Bundle bundle2;
                            // Reading the action back needs the SDK command. Without one, or after
                            // a RemoteException, the bundle is null and the log shows
                            // defaultActionName, which is null.
                            if (sdkCommand == null) {
                                ContinuityLog.logWarning("ContinuityCommandManager", "getInternalBundle", "null iContinuitySdkCommand");
                                bundle2 = null;
                            } else {
                                Random random2 = JsonHelper.random;
                                bundle2 = new Bundle();
                                try {
                                    // bundle2 is passed as the result holder, and the registered
                                    // action name is read from it after the call.
                                    sdkCommand.sendCommandForResult(message2, bundle2);
                                } catch (RemoteException e) {
                                    ContinuityLog.logWarning("ContinuityCommandManager", "getInternalBundle", "RemoteException : " + e.getMessage());
                                    bundle2 = null;
                                }
                            }
                            HwLog.info("[HWRS_CS]McfController", "registered action name - " + (bundle2 != null ? bundle2.getString("KEY_MESSAGE_INTENT_ACTION_NAME") : defaultActionName));
                        }
                    } else if (3 == i) {
                        // startMode 3 only unregisters the connection intent; any other value
                        // besides 1 and 2 goes straight to stopping.
                        mcfController2.unregisterConnectionIntent();
                    }
                    // Every startMode except 1, including 2 and 3, ends by stopping MCF, so only
                    // mode 1 keeps the connection running.
                    adapterDisconnectListener.controller.stopMcf();
                }
                return;
            case 5:
                this.host.onDisconnected(1501);
                return;
            case 6:
                this.host.onDisconnected(1500);
                return;
            case 7:
                this.host.onDisconnected(1502);
                return;
            default:
                this.host.onDisconnected(1502);
                return;
        }
    }
}
