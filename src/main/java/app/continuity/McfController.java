/*
 * Abstract base for the device-continuity controller, kept as a lazily built singleton whose
 * concrete type is GuestController on tablets and GuestStreamHostController otherwise. startMcf
 * checks the service setting and version, derives a feature mask and binds the adapter;
 * connectSession, disconnectSession and sendMessage then act through the session and message
 * managers, skipping their work while the manager they need is null. startPendingTask and
 * cancelPendingConnect keep a single delayed ConnectTimeoutTask on the main-looper handler through
 * pendingRunnable. stopMcf clears state, calls the subclass's onStop, then queues the session
 * close, listener removal and adapter release.
 */
package app.continuity;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Objects;
import java.util.Optional;

import camera.sharing.CameraShareDevice;
import camera.sharing.SharingDevice;
import continuity.AdapterShutdownTask;
import continuity.ConfigHolder;
import continuity.ConnectionManager;
import continuity.MessageTask;
import continuity.CommandSender;
import continuity.SessionMessageReceiver;
import continuity2.McfPeerStatusListener;
import continuity2.ContinuityAdapter;
import continuity2.ContinuityAdapterHolder;
import device.WifiInterfaces;
import sdk.ConnectionRequest;
import sdk.MessageCache;
import sdk.NetworkPolicy;
import app.request.ConnectionRequestInfo;
import messaging.MessageSender;
import service.ServiceBase;
import files.ContinuityFileManager;
import simple.SimpleMessageManager;
import app.camera.CompatUtils;
import app.task2.TaskRunner;
import tasks.ConnectTimeoutTask;
import app.net.ContinuityLog;
import app.net.ExecutorUtil;
import app.net.ThreadLimits;
import app.net.NetworkUtil;
import app.solreren.HwLog;
import app.solreren.SystemUtils;
import app.rtp.ContinuitySession;
import app.rtp.RunnableTask;
import app.task.DispatchTask;
import app.dispatch.LogMessageSupplier;
import app.dispatch.TaskRunnable;

public abstract class McfController {
    private static final String TAG = "[HWRS_CS]McfController";
    /**
     * Volatile so that the double-checked locking in getInstance publishes a fully constructed
     * controller to other threads.
     */
    public static volatile McfController controller;
    /**
     * Null means no device is sharing: sendMessage refuses to send and getLocalDevice substitutes
     * a placeholder; stopMcf clears it.
     */
    public CameraShareDevice localDevice;
    public ContinuityAdapter adapter = null;
    /**
     * Set only once the adapter bind task is accepted in startMcf and cleared by stopMcf; it makes
     * a repeated startMcf return early.
     */
    public boolean running = false;
    /**
     * Records the mode of the last startMcf call that got past the running check, even when
     * initialization then fails.
     */
    public int startMode = 1;
    public ContinuityFileManager streamSessionManager = null;
    public SimpleMessageManager simpleMessageManager = null;
    public ContinuityFileManager sessionManager = null;
    public CommandSender sessionMessageManager = null;
    public ContinuityFileManager pendingSessionManager = null;
    public ConnectionRequestInfo streamer = null;
    /**
     * Given to the adapter bind task in startMcf; disconnectListener below is a second instance
     * handed to connectSession's peer status listener, and both call stopMcf when notified.
     */
    public final AdapterDisconnectListener adapterListener = new AdapterDisconnectListener(this);
    public final SimpleMessageListener simpleMessageListener = new SimpleMessageListener();
    public final SessionMessageReceiver sessionMessageListener = new SessionMessageReceiver(3, this);
    public final AdapterDisconnectListener disconnectListener = new AdapterDisconnectListener(this);
    /**
     * One callback shared by every TCP send in sendMessage; type 0 makes its reportSent log
     * nothing.
     */
    public final MessageSentCallback messageSentCallback = new MessageSentCallback(0);
    public final Context context;
    public final Handler mainHandler;
    /**
     * Holds the single queued ConnectTimeoutTask, or empty; the old task is removed from
     * mainHandler before this is replaced.
     */
    public Optional pendingRunnable;

    public McfController(Context context) {
        this.context = context;
        this.mainHandler = new Handler(Looper.getMainLooper());
        this.pendingRunnable = Optional.empty();
    }

    /**
     * The unsynchronized read skips the lock once built; the second check inside the lock stops
     * two threads that both saw null from creating two controllers. Only the first caller's
     * Context is used, and later contexts are ignored.
     */
    public static McfController getInstance(Context context) {
        if (controller == null) {
            synchronized (McfController.class) {
                if (controller == null) {
                    if (SystemUtils.isTablet()) {
                        controller = GuestController.getInstance(context);
                    } else {
                        controller = GuestStreamHostController.getInstance(context);
                    }
                }
            }
        }
        return controller;
    }

    /**
     * Asks the session manager to connect to the given device over Wi-Fi; does nothing while
     * sessionManager is null.
     */
    public final void connectSession(String str) {
        if (this.sessionManager != null) {
            HwLog.info(TAG, "connect session");
            NetworkPolicy params;
            try {
                // Wi-Fi (network type 12), one-to-one (topology 21), any available interface.
                params = new NetworkPolicy(12, 21, (List) WifiInterfaces.ALL, NetworkPolicy.DEFAULT, 0, false, null, false, 0, 1200);
            } catch (IllegalArgumentException e3) {
                // If building the policy throws IllegalArgumentException, the message is logged
                // and no connect is requested.
                HwLog.error(TAG, e3.getMessage());
                return;
            }
            ContinuityFileManager manager = this.sessionManager;
            manager.requestConnect(str, params, new McfPeerStatusListener(manager, this.disconnectListener));
            HwLog.debug(TAG, "requestConnect completed");
        }
    }

    /**
     * The device id is translated to a peer id through MessageCache; an unknown id is only logged,
     * while a known one queues a DispatchTask with code 15 on ExecutorUtil.mainExecutor.
     */
    public final void disconnectSession(String str) {
        if (this.sessionManager != null) {
            HwLog.info(TAG, "disconnect session");
            ContinuityFileManager manager = this.sessionManager;
            String peerId = (String) MessageCache.instance.deviceIds.get(str);
            if (peerId == null) {
                ContinuityLog.logInfo("ContinuitySessionManagerImpl", "disconnect", "unknown deviceId : " + ContinuityLog.maskId(str));
            } else {
                ContinuityLog.logDebug("ContinuitySessionManagerImpl", "disconnect", ContinuityLog.maskId(str) + ", " + ContinuityLog.maskMacAddress(peerId));
                DispatchTask task = new DispatchTask(manager, 15, peerId);
                ExecutorUtil.submitTask(ExecutorUtil.mainExecutor, task);
            }
        }
    }

    /**
     * Never returns null: with no sharing device it builds a new placeholder CameraShareDevice
     * named Guest on each call.
     */
    public final CameraShareDevice getLocalDevice() {
        CameraShareDevice device = this.localDevice;
        return device == null ? new CameraShareDevice(0, "", "Guest") : device;
    }

    public abstract void onDeviceConnected(ConnectionRequest device);

    public abstract void onDeviceDisconnected(ConnectionRequest device);

    public abstract void onSimpleMessage(String str, String str2);

    public final boolean hasNoSharingDevice() {
        return this.localDevice == null;
    }

    /**
     * Sends UTF-8 text to the current sharing device. Each precondition fails with only a log
     * line: a sharing device, a message manager, a known peer id, and network type 12 with a
     * topology other than 20; type 11 is refused as a Bluetooth session.
     */
    public final void sendMessage(String str) {
        if (hasNoSharingDevice()) {
            HwLog.error(TAG, "no sharing device");
            return;
        }
        String str2 = getLocalDevice().deviceId;
        Charset charset = StandardCharsets.UTF_8;
        byte[] bytes = str.getBytes(charset);
        if (this.sessionMessageManager == null) {
            HwLog.error(TAG, "ContinuitySessionMessageManager is null");
        } else {
            HwLog.info(TAG, "Message to send -> ".concat(new String(bytes, charset)));
            CommandSender messageManager = this.sessionMessageManager;
            String peerId = (String) MessageCache.instance.deviceIds.get(str2);
            if (peerId == null) {
                ContinuityLog.logInfo("ContinuitySessionMessageManagerImpl", "sendMessage", "unknown deviceId : " + ContinuityLog.maskId(str2));
            } else {
                // The message manager's nested session object is the ConnectionManager that owns
                // the TCP links.
                ConnectionManager connectionManager = (ConnectionManager) messageManager.session.session;
                int networkType = connectionManager.getNetworkType();
                if (networkType != 11) {
                    if (networkType != 12) {
                        ContinuityLog.logInfo("ContinuityConnectionManager", "sendMessage", "not supported networkType : " + networkType);
                    } else {
                        int networkTopology = connectionManager.getNetworkTopology();
                        if (networkTopology == 20) {
                            ContinuityLog.logInfo("ContinuityConnectionManager", "sendWifiMessage", "invalid networkTopology");
                        } else {
                            MessageSentCallback callback = this.messageSentCallback;
                            // The main connection manager is tried first and the guest manager
                            // only when it returns false, with the same arguments; if both fail it
                            // is only logged.
                            if (!connectionManager.sendTcpMessage(peerId, bytes, 11, networkTopology, callback)
                                    && !connectionManager.guestManager.sendTcpMessage(peerId, bytes, 11, networkTopology, callback)) {
                                ContinuityLog.logInfo("ContinuityConnectionManager", "sendWifiMessage", "fail to sendTcpMessage " + ContinuityLog.maskMacAddress(peerId));
                            }
                        }
                    }
                } else {
                    ContinuityLog.logInfo("ContinuityConnectionManager", "sendBtMessage", "BT session cannot support traffic type (1102) : " + ContinuityLog.maskMacAddress(peerId));
                }
            }
        }
    }

    /**
     * Removes any queued timeout from mainHandler, empties pendingRunnable, then passes false to
     * the session manager's updateConnection. With no session manager nothing happens, so a queued
     * timeout stays posted.
     */
    public final void cancelPendingConnect() {
        if (this.sessionManager != null) {
            Optional optional = this.pendingRunnable;
            Handler handler = this.mainHandler;
            Objects.requireNonNull(handler);
            optional.ifPresent(new DispatchConsumer(0, handler));
            this.pendingRunnable = Optional.empty();
            this.sessionManager.updateConnection(this.context, false);
        }
    }

    /**
     * Restarts the connect timeout: the old task is removed from mainHandler before the new
     * ConnectTimeoutTask is created and posted one second out, so repeated calls never leave two
     * queued. Does nothing without a session manager.
     */
    public final void startPendingTask() {
        if (this.sessionManager != null) {
            Optional optional = this.pendingRunnable;
            Handler handler = this.mainHandler;
            Objects.requireNonNull(handler);
            optional.ifPresent(new DispatchConsumer(0, handler));
            this.pendingRunnable = Optional.of(new ConnectTimeoutTask(this));
            this.pendingRunnable.ifPresent(new DelayedPoster(this));
        }
    }

    public abstract void onStart();

    /**
     * While running, a repeat call only acts for mode 3, which disconnects the current sharing
     * device and unregisters the connection-request intent. Otherwise initialization yields a
     * code: 901 when MAX_THREADS is not positive, 902 when the service setting is off, 903 when
     * isFlagSet(2) fails, and 900 on success; only 900 leads to the bind.
     */
    public final void startMcf(int i3) {
        HwLog.info(TAG, "start Mcf");
        if (this.running) {
            HwLog.warn(TAG, "Mcf is already running");
            if (3 == i3) {
                SharingDevice device = this.localDevice;
                if (device != null) {
                    disconnectSession(device.deviceId);
                }
                unregisterConnectionIntent();
            }
            return;
        }
        this.startMode = i3;
        HwLog.info(TAG, "init ContinuityMyDeviceAdapter");
        // The adapter is stored before initialization and stays set when init fails, so a later
        // stopMcf still releases it.
        ContinuityAdapter newAdapter = ContinuityAdapterHolder.adapter;
        this.adapter = newAdapter;
        int enabledLevel = ThreadLimits.MAX_THREADS;
        Context ctx = this.context;
        int initialize;
        if (enabledLevel > 0) {
            if (!NetworkUtil.isSettingEnabled(ctx, "hwrs_service")) {
                ContinuityLog.logInfo("ContinuityAdapterImpl", "initialize", "INIT_FAIL_SETTING_NOT_ENABLED");
                initialize = 902;
            } else {
                long versionCode = NetworkUtil.getServiceVersionCode(ctx);
                // The mask is zeroed first, so when the version code is -1 no features from an
                // earlier call carry over.
                NetworkUtil.capabilityMask = 0;
                if (versionCode != -1L) {
                    // Integer division truncates: a code of 121500000 gives version 1215. Each
                    // isAtLeast threshold below ORs in bits; 0x4 is never set, and 1213, 1215 and
                    // 1223 each add two bits, with 0x800 joining for 1223 in the final assignment.
                    int version = (int) (versionCode / 100000L);
                    ContinuityLog.logDebugLazy("VersionUtil", "getSupportFeature", new LogMessageSupplier(version, 5));
                    int features = NetworkUtil.isAtLeast(version, 1100) ? 1 : 0;
                    if (NetworkUtil.isAtLeast(version, 1200)) {
                        features |= 2;
                    }
                    if (NetworkUtil.isAtLeast(version, 1201)) {
                        features |= 8;
                    }
                    if (NetworkUtil.isAtLeast(version, 1209)) {
                        features |= 0x10;
                    }
                    if (NetworkUtil.isAtLeast(version, 1213)) {
                        features |= 0x20;
                    }
                    if (NetworkUtil.isAtLeast(version, 1213)) {
                        features |= 0x40;
                    }
                    if (NetworkUtil.isAtLeast(version, 1215)) {
                        features |= 0x80;
                    }
                    if (NetworkUtil.isAtLeast(version, 1215)) {
                        features |= 0x100;
                    }
                    if (NetworkUtil.isAtLeast(version, 1223)) {
                        features |= 0x200;
                    }
                    if (NetworkUtil.isAtLeast(version, 1223)) {
                        features |= 0x400;
                    }
                    NetworkUtil.capabilityMask = NetworkUtil.isAtLeast(version, 1223) ? features | 0x800 : features;
                    ContinuityLog.logDebug("VersionUtil", "initSupportFeatures",
                            "serviceVersionCode - " + versionCode + ", mSupportFeatures - " + NetworkUtil.capabilityMask);
                }
                // isFlagSet(2) gates the rest of initialization; when it fails the result is 903
                // and no adapter task is queued.
                if (!NetworkUtil.isFlagSet(2)) {
                    ContinuityLog.logInfo("ContinuityAdapterImpl", "initialize", "INIT_FAIL_APP_ID_NOT_SUPPORTED");
                    initialize = 903;
                } else {
                    // TaskRunner is handed to executeOnMain and the result is set to 900 without
                    // waiting for it.
                    ExecutorUtil.executeOnMain(new TaskRunner(newAdapter, ctx));
                    initialize = 900;
                }
            }
        } else {
            ContinuityLog.logInfo("ContinuityAdapterImpl", "initialize", "INIT_FAIL_FEATURE_NOT_ENABLED");
            initialize = 901;
        }
        if (initialize == 900) {
            ContinuityAdapter currentAdapter = this.adapter;
            Context applicationContext = ctx.getApplicationContext();
            TaskRunnable task = new TaskRunnable(currentAdapter, this.adapterListener, applicationContext, 9);
            // running becomes true only when submitTask reports the bind task accepted; on false
            // the controller stays stopped and a later startMcf can retry.
            boolean bound = ExecutorUtil.submitTask(ExecutorUtil.mainExecutor, task);
            if (bound) {
                this.running = true;
            }
            HwLog.info(TAG, "Mcf service bind result : " + bound);
        } else {
            HwLog.error(TAG, "ContinuityMyDeviceAdapter initialization fail : " + initialize);
        }
    }

    public abstract void onStop();

    /**
     * running and localDevice are cleared before any teardown step, so sendMessage refuses to send
     * and startMcf can start again right after this returns. onStop runs before the managers are
     * torn down.
     */
    public final void stopMcf() {
        HwLog.info(TAG, "stop Mcf");
        this.running = false;
        this.localDevice = null;
        onStop();
        if (this.sessionManager != null) {
            HwLog.debug(TAG, "closeSession complete");
            ContinuityFileManager manager = this.sessionManager;
            ContinuityLog.logDebug("ContinuitySessionManagerImpl", "closeSession", "-");
            ContinuitySession session = manager.session;
            Objects.requireNonNull(session);
            // RunnableTask code 28 carries the session close onto the main executor;
            // requireNonNull throws at once if the manager has no session.
            RunnableTask task = new RunnableTask(28, session);
            ExecutorUtil.submitTask(ExecutorUtil.mainExecutor, task);
        }
        CommandSender messageManager = this.sessionMessageManager;
        if (messageManager != null) {
            ExecutorUtil.executeOnMain(new MessageTask(1, messageManager));
            HwLog.debug(TAG, "unregisterSessionMessageListener complete");
        }
        SimpleMessageManager simpleManager = this.simpleMessageManager;
        if (simpleManager != null) {
            ContinuityLog.logDebug("ContinuitySimpleMessageManagerImpl", "unregisterMessageListener", "-");
            ExecutorUtil.executeOnMain(new MessageTask(2, simpleManager));
            HwLog.debug(TAG, "unregisterSimplerMessageListener complete");
        }
        HwLog.info(TAG, "release ContinuityMyDeviceAdapter");
        ContinuityAdapter currentAdapter = this.adapter;
        Context ctx = this.context;
        if (currentAdapter == null) {
            HwLog.error(TAG, "adapter is null");
        } else {
            // Both shutdown tasks get the same adapter, mode 1 queued before mode 0, and only then
            // is the field set to null.
            ExecutorUtil.executeOnMain(new AdapterShutdownTask(currentAdapter, ctx, 1));
            ContinuityAdapter releasedAdapter = this.adapter;
            ExecutorUtil.executeOnMain(new AdapterShutdownTask(releasedAdapter, ctx, 0));
            this.adapter = null;
        }
        // ServiceBase.release runs on every stop, including when no adapter was set.
        ServiceBase.release(ctx);
    }

    /**
     * Only when CompatUtils.isLegacyVersion holds for the configured mode does it send a message
     * with what 2011 and that mode in arg1 through the simple manager's sender; otherwise only the
     * log line is written. Does nothing without a simple message manager.
     */
    public final void unregisterConnectionIntent() {
        SimpleMessageManager simpleManager = this.simpleMessageManager;
        if (simpleManager != null) {
            ContinuityLog.logDebug("ContinuitySimpleMessageManagerImpl", "unregisterMessageIntentListener", "-");
            MessageSender sender = simpleManager.sender;
            int appId = ConfigHolder.config.mode;
            if (CompatUtils.isLegacyVersion(appId)) {
                Message message = Message.obtain();
                message.arg1 = appId;
                message.what = 2011;
                sender.send(message);
            }
            HwLog.info(TAG, "unregister CONNECTION_REQUEST intent");
        }
    }
}
