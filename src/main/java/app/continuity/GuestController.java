/*
 * Guest side of camera sharing, used as a process-wide singleton. onStart and onStop begin and end
 * discovery, with deviceEventHandler receiving results. onDeviceConnected builds a new
 * GuestStreamingManager, switches the camera proxy to the remote source, starts the streaming
 * client and stores the connection request. onSimpleMessage first tries to read each peer message
 * as JSON; a successful MediaConfig response asks the peer to start RTSP streaming. Any message
 * that is not JSON is treated as a plain command to pause, resume, disconnect or update state.
 * onDeviceDisconnected undoes the connection and reports per-app session times; like most methods
 * here, it uses streamingManager and sessionEvent, so a connection must have been set up first.
 */
package app.continuity;

import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.util.Size;

import com.samsung.android.camera.RemoteCharacteristics;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONException;
import org.json.JSONObject;

import app.camera.HalCallback;
import app.pelmeria.MyDeviceHandler;
import app.dispatch.TaskRunnable;
import files.ContinuityFileManager;
import app.message.CommandPayload;
import app.solreren.AllowedAppList;
import app.solreren.CameraSessionTracker;
import app.solreren.ConnectUtils;
import app.solreren.CsPreferences;
import app.solreren.HwLog;
import app.solreren.SessionTime;
import app.solreren.SystemUtils;
import app.net.ContinuityLog;
import app.net.ExecutorUtil;
import app.remotecamera.CameraProxyManager;
import app.remotecamera.CameraResourceHelper;
import sdk.ConnectionRequest;
import app.state.StreamState;
import app.streaming.CommandTask;
import app.streaming.MediaStreamClient;
import app.streaming.StreamingMessageListener;
import app.task.DispatchTask;
import app.task2.MultiHandler;
import camera.sharing.CameraPreset;
import camera.sharing.CameraShareDevice;
import camera.sharing.MediaConfig;
import continuity.CommandSender;
import continuity.MessageTask;

public final class GuestController extends McfController {
    /**
     * Volatile so the double-checked locking in getInstance publishes a fully constructed
     * instance.
     */
    public static volatile GuestController instance;
    /**
     * Set when the peer asks to disconnect while video is still active. stopStreaming consumes it
     * on tablets to end the session, and onDeviceConnected clears it.
     */
    public boolean disconnectRequested;
    /**
     * Installed as the stream listener of the media client in startClientStreaming.
     */
    public final MultiHandler connectionListener;
    public CameraProxyManager cameraProxy;
    /**
     * In handleMediaConfigResponse, 0 selects "front" and any other value selects "rear".
     */
    public int cameraType = 0;
    public final DeviceEventHandler deviceEventHandler;
    public CameraPreset previewSize;
    public GuestStreamingManager streamingManager;
    /**
     * The connection request of the current peer, stored on connect and used for its id, display
     * name and type.
     */
    public ConnectionRequest sessionEvent;

    public GuestController(Context context) {
        super(context);
        GuestCameraHandler guestCameraHandler = new GuestCameraHandler(this);
        this.connectionListener = new MultiHandler(7, this);
        this.deviceEventHandler = new DeviceEventHandler(0, this);
        // Only tablets get a camera proxy, a 1440P preview size, characteristics built from that
        // size, the allowed-app list and a MyDeviceHandler listener in TaskHolder; elsewhere
        // cameraProxy stays null.
        if (SystemUtils.isTablet()) {
            this.previewSize = CameraPreset.fromName("1440P");
            HwLog.debug("[HWRS_CS]McfControllerImplGuest", "init CameraProxyManager");
            this.cameraProxy = new CameraProxyManager(context);
            int width = this.previewSize.width;
            int height = this.previewSize.height;
            HwLog.info("[HWRS_CS]CameraProxyManager", "preview width : " + width + ", height : " + height);
            HalCallback halCallback = this.cameraProxy.featureHelper;
            halCallback.setListener(guestCameraHandler);
            RemoteCharacteristics characteristics = new RemoteCharacteristics.Builder().setPreviewSize(new Size(width, height)).build();
            this.cameraProxy.featureHelper.onCharacteristics(characteristics);
            HwLog.info("[HWRS_CS]CameraProxyManager", "Get App List");
            halCallback.setAppList(AllowedAppList.getAllowedApps(this.cameraProxy.context));
            MyDeviceHandler myDeviceHandler = MyDeviceHandler.getInstance(context);
            myDeviceHandler.getClass();
            TaskHolder.getInstance().addListener(myDeviceHandler.handler);
        }
    }

    /**
     * Double-checked creation: only the first caller's context is used, and later contexts are
     * ignored.
     */
    public static GuestController getInstance(Context context) {
        if (instance == null) {
            synchronized (GuestController.class) {
                if (instance == null) {
                    instance = new GuestController(context);
                }
            }
        }
        return instance;
    }

    public final void startAudioStream() {
        Context context = this.context;
        // This runs only when audio is enabled in preferences and the audio state is not already
        // active; audioState is set to 1 once streaming starts.
        if (CsPreferences.getInstance(context).isAudioEnabled() && !this.streamingManager.audioState.isActive()) {
            String deviceId = this.sessionEvent.getDeviceId();
            ConnectionRequest connectionRequest = this.sessionEvent;
            String deviceName = connectionRequest.displayName;
            int deviceType = connectionRequest.deviceType;
            CameraShareDevice cameraShareDevice = new CameraShareDevice(deviceType, deviceId, deviceName);
            // The guest borrows the host-side controller singleton. It gives it this controller's
            // session managers and a device built from sessionEvent, then starts RTSP streaming
            // from it.
            GuestStreamHostController companion = GuestStreamHostController.getInstance(context);
            ContinuityFileManager continuityFileManager = this.sessionManager;
            ContinuityFileManager continuityFileManager2 = this.streamSessionManager;
            companion.sessionManager = continuityFileManager;
            companion.streamSessionManager = continuityFileManager2;
            companion.localDevice = cameraShareDevice;
            Context hostContext = companion.context;
            companion.streamingServerManager = new HostStreamingManager(hostContext, continuityFileManager2);
            // The retry queue state is set to 1 before any streaming starts.
            companion.streamingServerManager.retryQueue.state = 1;
            MediaConfig mediaConfig = new MediaConfig();
            // Clearing sending (video) and registering a single config under the key "audio"
            // makes the stream audio only.
            companion.getLocalDevice().sending = false;
            mediaConfig.url = "audio";
            CameraShareDevice localDevice = companion.getLocalDevice();
            String configKey = mediaConfig.url;
            localDevice.mediaConfigs.put(configKey, mediaConfig);
            GuestStreamHostController.getInstance(context).startRtspStreaming();
            this.streamingManager.audioState.state = 1;
        }
    }

    @Override
    public final void onDeviceConnected(ConnectionRequest connectionRequest) {
        HwLog.info("[HWRS_CS]McfControllerImplGuest", "create StreamingClientManager");
        ContinuityFileManager continuityFileManager = this.streamSessionManager;
        CameraProxyManager cameraProxyManager = this.cameraProxy;
        // Each connection gets a new streaming manager, replacing any earlier one.
        this.streamingManager = new GuestStreamingManager(this.context, continuityFileManager, cameraProxyManager);
        CameraProxyManager cameraProxyManager2 = this.cameraProxy;
        cameraProxyManager2.getClass();
        HwLog.info("[HWRS_CS]CameraProxyManager", "set camera virtual to INativeCameraProxy");
        HalCallback halCallback = cameraProxyManager2.featureHelper;
        // Connection status 1 with camera status 0 marks the virtual camera; onDeviceDisconnected
        // sets the reverse pair, 0 and 1.
        halCallback.updateConnectionStatus(1);
        halCallback.setCameraStatus(0);
        cameraProxyManager2.registerCameraCallback(true);
        // Client streaming starts before sessionEvent is stored, so code reached from it sees the
        // previous request.
        startClientStreaming();
        this.sessionEvent = connectionRequest;
        // Session timing is cleared so the analytics sent on disconnect cover only this
        // connection.
        CameraSessionTracker.sessions.clear();
        this.disconnectRequested = false;
    }

    @Override
    public final void onDeviceDisconnected(ConnectionRequest connectionRequest) {
        // The audio state is read before teardown, because stopStreaming can set it to 2 on
        // tablets.
        boolean audioActive = this.streamingManager.audioState.isActive();
        CameraProxyManager cameraProxyManager = this.cameraProxy;
        cameraProxyManager.getClass();
        HwLog.info("[HWRS_CS]CameraProxyManager", "set camera local to INativeCameraProxy");
        HalCallback halCallback = cameraProxyManager.featureHelper;
        halCallback.updateConnectionStatus(0);
        halCallback.setCameraStatus(1);
        cameraProxyManager.registerCameraCallback(false);
        HwLog.info("[HWRS_CS]McfControllerImplGuest", "status : " + this.streamingManager.videoState.state);
        GuestStreamingManager guestStreamingManager = this.streamingManager;
        StreamState streamState = guestStreamingManager.videoState;
        int status = streamState.state;
        // Streams are stopped only when video is in neither state 2 nor 0. For example, state 1 is
        // changed to 2 first and then stopStreaming runs.
        if (!(status == 2 || status == 0)) {
            streamState.state = 2;
            stopStreaming(connectionRequest.getDeviceId());
        }
        if (audioActive) {
            GuestStreamHostController.getInstance(this.context).stopPendingTask();
        }
        // The allowed-app string is split on ';' to test each session's client name.
        List allowedApps = Arrays.asList(AllowedAppList.getAllowedApps(this.context).split(";"));
        ArrayList sessions = CameraSessionTracker.sessions;
        HwLog.debug("[HWRS_CS]SamsungAnalytics", "Send app list log");
        // Each session is reported with its name and active time. Allowed clients also report a
        // streaming time equal to active minus pause: active 100 and pause 30 give 70. Allowed
        // clients are sent as event 0030 and all others as 0031.
        Iterator it = CameraSessionTracker.sessions.iterator();
        while (it.hasNext()) {
            SessionTime sessionTime = (SessionTime) it.next();
            HashMap hashMap = new HashMap();
            hashMap.put("AppName", sessionTime.clientName);
            hashMap.put("AppActiveTime", String.valueOf(sessionTime.activeDuration));
            if (allowedApps.contains(sessionTime.clientName)) {
                HwLog.info("[HWRS_CS]SamsungAnalytics", "Valid client used");
                hashMap.put("CameraStreamingTime", String.valueOf(sessionTime.activeDuration - sessionTime.pauseDuration));
                hashMap.put("PausedTime", String.valueOf(sessionTime.pauseDuration));
                ConnectUtils.sendEvent("0030", -1L, "003", hashMap, 1);
            } else {
                HwLog.info("[HWRS_CS]SamsungAnalytics", "Invalid client used");
                ConnectUtils.sendEvent("0031", -1L, "003", hashMap, 1);
            }
        }
        CameraSessionTracker.sessions.clear();
    }

    @Override
    public final void onSimpleMessage(String deviceId, String message) {
        // A parse failure is the normal path for plain commands, not an error.
        try {
            handleMediaConfigResponse(new JSONObject(message));
        } catch (JSONException unused) {
            HwLog.debug("[HWRS_CS]McfControllerImplGuest", "message : " + message);
            CameraResourceHelper cameraResourceHelper = new CameraResourceHelper(message);
            // The command name comes from the helper's secondary value, and its arguments from
            // primary, where element 1 is read.
            String command = (String) cameraResourceHelper.secondary;
            if ("disconnectStreamingRTP".equals(command)) {
                HwLog.debug("[HWRS_CS]McfControllerImplGuest", "status : " + this.streamingManager.videoState.state);
                int status = this.streamingManager.videoState.state;
                // In states 5, 2 or 0, the client is stopped and the session ended immediately.
                // Otherwise disconnectRequested is set so that stopStreaming ends the session
                // later.
                if (status == 5 || status == 2 || status == 0) {
                    HwLog.info("[HWRS_CS]McfControllerImplGuest", "stop client Streaming");
                    ContinuityFileManager continuityFileManager = this.streamSessionManager;
                    if (continuityFileManager == null || this.streamingManager == null) {
                        HwLog.error("[HWRS_CS]McfControllerImplGuest", "StreamingManager is null");
                    } else {
                        ContinuityLog.logInfo("ContinuityStreamingManagerImpl", "stopStreamingClient", "in");
                        continuityFileManager.client.stop();
                    }
                    disconnectSession(deviceId);
                    return;
                }
                HwLog.debug("[HWRS_CS]McfControllerImplGuest", "onStreamServerStopped will be called.");
                this.disconnectRequested = true;
            } else if ("pauseStreamingRTP".equals(command)) {
                GuestStreamingManager guestStreamingManager = this.streamingManager;
                guestStreamingManager.getClass();
                try {
                    // A new latch is installed and the caller blocks for up to 3 seconds waiting
                    // for the last frame. A timeout is only logged, and the pause continues.
                    CountDownLatch countDownLatch = new CountDownLatch(1);
                    guestStreamingManager.latch = countDownLatch;
                    if (!countDownLatch.await(3L, TimeUnit.SECONDS)) {
                        HwLog.warn("[HWRS_CS]GuestStreamingManager", "waiting last frame count down timeout!");
                    }
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                ContinuityFileManager streamSession = guestStreamingManager.fileManager;
                if (streamSession != null) {
                    HwLog.info("[HWRS_CS]GuestStreamingManager", "requestHostPauseRtspServer");
                    ContinuityLog.logInfo("ContinuityStreamingManagerImpl", "pauseStream", "in");
                    MediaStreamClient mediaStreamClient = (MediaStreamClient) streamSession.client;
                    Iterator it = mediaStreamClient.enabledConfigs.iterator();
                    boolean canPause;
                    // Only config values from 1 to 12 are checked. If any of them has a state flag
                    // set to false, it is already paused and no pause command is sent.
                    while (true) {
                        if (it.hasNext()) {
                            int intValue = ((Integer) it.next()).intValue();
                            if (intValue > 0 && intValue <= 12) {
                                AtomicBoolean atomicBoolean = mediaStreamClient.configStates[intValue];
                                if (atomicBoolean != null && !atomicBoolean.get()) {
                                    ContinuityLog.logInfo("ContinuityMediaStreamClient", "pauseStream", "Already Paused for config value - " + intValue);
                                    canPause = false;
                                    break;
                                }
                            }
                        } else {
                            canPause = true;
                            break;
                        }
                    }
                    if (canPause) {
                        ContinuityLog.logInfo("ContinuityMediaStreamClient", "sendPauseCommand", "in");
                        if (mediaStreamClient.rtspClient == null) {
                            return;
                        }
                        // The pause is sent as CommandTask code 1 on the IO executor, and only
                        // when an RTSP client exists.
                        ExecutorUtil.executeOnIO(new CommandTask(mediaStreamClient, deviceId, 1));
                        return;
                    }
                    return;
                }
                return;
            } else if ("playStreamingRTP".equals(command)) {
                // Resuming rebuilds the streams using the current camera and audio preferences.
                this.streamingManager.setupStreams(deviceId, CsPreferences.getInstance(this.context).isCameraEnabled(), CsPreferences.getInstance(this.context).isAudioEnabled());
            } else {
                boolean equals = "hostDeviceOrientation".equals(command);
                String[] params = (String[]) cameraResourceHelper.primary;
                if (equals) {
                    CameraProxyManager cameraProxyManager = this.cameraProxy;
                    // Element 1 must parse as an integer; otherwise parseInt throws out of this
                    // handler.
                    int parseInt = Integer.parseInt(params[1]);
                    cameraProxyManager.getClass();
                    HwLog.debug("[HWRS_CS]CameraProxyManager", "updateRemoteOrientation : " + parseInt);
                    cameraProxyManager.featureHelper.onSessionChanged(parseInt);
                } else if ("unableToStreamRTP".equals(command)) {
                    String reason = params[1];
                    reason.getClass();
                    // "Fold_UDC" and "Flip_Closed" map to readable reasons, and any other value
                    // logs "Unknown".
                    HwLog.debug("[HWRS_CS]McfControllerImplGuest", "unable to stream message reason : ".concat(!reason.equals("Fold_UDC") ? !reason.equals("Flip_Closed") ? "Unknown" : "Camera share is not available when flip is closed" : "Camera share is not available for Under the Display camera"));
                    Context context = this.context;
                    String string = Settings.Global.getString(context.getContentResolver(), "device_name");
                    String deviceName = this.sessionEvent.displayName;
                    // This device's global device_name setting and the peer's display name go to
                    // TaskRunnable code 6 on the main thread.
                    new Handler(Looper.getMainLooper()).post(new TaskRunnable(this, string, deviceName, 6));
                } else if ("hostDeviceFoldState".equals(command)) {
                    HwLog.debug("[HWRS_CS]McfControllerImplGuest", "host device fold state : " + Integer.parseInt(params[1]));
                }
            }
        }
    }

    @Override
    public final void onStart() {
        HwLog.info("[HWRS_CS]McfControllerImplGuest", "start Discovery");
        ContinuityFileManager continuityFileManager = this.pendingSessionManager;
        if (continuityFileManager != null) {
            ContinuityLog.logInfo("ContinuityDiscoveryManagerImpl", "startDiscovery", "-");
            // Discovery starts through DispatchTask code 23 with the mode-0 event handler, and
            // does nothing when pendingSessionManager is null.
            DispatchTask dispatchTask = new DispatchTask(continuityFileManager, 23, this.deviceEventHandler);
            ExecutorUtil.submitTask(ExecutorUtil.mainExecutor, dispatchTask);
        }
    }

    @Override
    public final void onStop() {
        HwLog.info("[HWRS_CS]McfControllerImplGuest", "stop Discovery");
        ContinuityFileManager continuityFileManager = this.pendingSessionManager;
        if (continuityFileManager != null) {
            ContinuityLog.logInfo("ContinuityDiscoveryManagerImpl", "stopDiscovery", "-");
            // MessageTask code 3 stops discovery on the main executor.
            MessageTask messageTask = new MessageTask(3, continuityFileManager);
            ExecutorUtil.submitTask(ExecutorUtil.mainExecutor, messageTask);
        }
    }

    public final void stopStreaming(String deviceId) {
        // Active time is added to the session tracker before the streams are stopped.
        CameraSessionTracker.accumulateActiveTime();
        this.streamingManager.stopStreams(true, true);
        if (SystemUtils.isTablet()) {
            this.cameraProxy.informCameraPhase(5);
            // When audio is active, the host-side server is stopped and audio set to state 2. In
            // that case a pending disconnect is not handled here, and disconnectRequested stays
            // set.
            if (this.streamingManager.audioState.isActive()) {
                GuestStreamHostController.getInstance(this.context).stopStreamingServer();
                this.streamingManager.audioState.state = 2;
            } else if (this.disconnectRequested) {
                HwLog.debug("[HWRS_CS]McfControllerImplGuest", "isDisconnectRequested " + this.disconnectRequested);
                disconnectSession(deviceId);
                this.disconnectRequested = false;
            }
        }
    }

    public final void handleMediaConfigResponse(JSONObject jsonObject) {
        HwLog.debug("[HWRS_CS]McfControllerImplGuest", "json type");
        CommandPayload response = new CommandPayload(jsonObject);
        if ("RESP".equals(response.type) && "MediaConfig".equals(response.target)) {
            JSONObject payload = response.body;
            // The error defaults to 1, so a missing or unreadable field counts as a failure.
            int error = 1;
            try {
                error = payload.getInt("error");
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (error == 0) {
                int type = this.cameraType;
                String model = Build.MODEL;
                String facing = "front";
                if (type != 0) {
                    facing = "rear";
                }
                Context context = this.context;
                boolean isCameraEnabled = CsPreferences.getInstance(context).isCameraEnabled();
                boolean isAudioEnabled = CsPreferences.getInstance(context).isAudioEnabled();
                // With both media enabled the suffix is "audio-video", with audio alone it is
                // "audio", and otherwise there is none. For example, a rear camera with both
                // enabled sends "startStreamingRTP:<model>:rear:audio-video".
                String mediaType = isCameraEnabled && isAudioEnabled ? "audio-video" : isAudioEnabled ? "audio" : "";
                sendMessage(mediaType.isEmpty() ? "startStreamingRTP:" + model + ":" + facing : "startStreamingRTP:" + model + ":" + facing + ":" + mediaType);
                // The pending connect is cancelled only after a successful MediaConfig response.
                cancelPendingConnect();
            }
        }
    }

    public final void startClientStreaming() {
        HwLog.info("[HWRS_CS]McfControllerImplGuest", "start client Streaming");
        ContinuityFileManager continuityFileManager = this.streamSessionManager;
        // Both streamSessionManager and streamingManager must exist; otherwise the start is only
        // logged as an error.
        if (continuityFileManager == null || this.streamingManager == null) {
            HwLog.error("[HWRS_CS]McfControllerImplGuest", "StreamingManager is null");
        } else {
            ContinuityLog.logInfo("ContinuityStreamingManagerImpl", "startStreamingClient", "in");
            MultiHandler listener = this.connectionListener;
            MediaStreamClient mediaStreamClient = (MediaStreamClient) continuityFileManager.client;
            // The listener and the session are attached to the client before the message listener
            // is registered.
            mediaStreamClient.streamListener = listener;
            ContinuityFileManager session = continuityFileManager.sessionManager;
            if (session != null) {
                mediaStreamClient.session = session;
                ContinuityLog.logInfo("ContinuityStreamingManagerImpl", "setContinuitySession", "in");
            }
            CommandSender commandSender = continuityFileManager.streamingCommandManager;
            commandSender.getClass();
            ContinuityLog.logInfo("ContinuityRtpStreamingCommandManagerImpl", "registerMessageListener", "-");
            // DispatchTask code 18 registers the file manager's listener with the command sender
            // on the main executor.
            DispatchTask dispatchTask = new DispatchTask(commandSender, 18, continuityFileManager.listener);
            ExecutorUtil.submitTask(ExecutorUtil.mainExecutor, dispatchTask);
        }
    }
}
