/*
 * Runs the host side of a camera and microphone sharing session: it accepts a guest's connection,
 * starts an RTSP streaming server, and answers guest commands that arrive either as JSON requests
 * or as legacy text commands. One shared instance holds the stream managers, the camera codec
 * manager, a session wake lock and two timer holders. A connection is accepted in onStart and set
 * up in onDeviceConnected. Guest messages in onSimpleMessage then lead to startStreamingServer or
 * to URL stream setup, while server events enter through the static start and stop helpers and
 * onStreamServerStarted. updateKeepAliveTimers runs after stream start and stop events and
 * switches between a periodic battery monitor, an RTSP disconnect timeout and a Wi-Fi disconnect
 * alarm. onDeviceDisconnected tears these down and reports the connected time in buckets.
 */
package app.continuity;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiManager;
import android.os.BatteryManager;
import android.os.Handler;
import android.os.Looper;
import android.os.PowerManager;
import android.os.SystemClock;
import android.util.Pair;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InterfaceAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.net.UnknownHostException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.stream.Collectors;

import app.effect.EffectTypeMapper;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import continuity.CommandSender;
import continuity.StatusMapper;

import app.state.StreamState;
import files.ContinuityFileManager;
import rtsp.server.RtspServerHolder;
import rtsp.server.RtspRequestListener;
import app.dispatch.CameraEffectNames;
import app.dispatch.TaskRunnable;
import app.task.DispatchTask;
import app.task2.MultiHandler;
import app.net.ContinuityLog;
import app.net.ExecutorUtil;
import app.net.JsonHelper;
import app.solreren.HwLog;
import app.solreren.DeviceStateTracker;
import app.solreren.ConnectUtils;
import app.solreren.SystemUtils;
import app.remotecamera.CameraCodecManager;
import app.remotecamera.CameraResourceHelper;
import app.stream.session.StreamSessionBuilderHolder;
import app.stream.session.StreamSessionBuilder;
import app.stream.session.ClientHolder;
import camera.sharing.MediaConfig;
import camera.sharing.CameraShareDevice;
import app.streaming.MediaStreamServer;
import app.streaming.StreamCallbackTask;
import app.streaming.StreamingMessageListener;
import app.streaming.ErrorCallback;
import app.streaming.UrlStreamSender;
import app.streaming.StreamingJsonHelper;
import app.streaming.ClientCapability;
import broadcast.LocalBroadcastHelper;
import app.message.CommandPayload;
import sdk.NetworkPolicy;
import sdk.ActionStatePredicate;
import sdk.ConnectionRequest;

/**
 * Relies on inherited members it does not declare, such as context, streamSessionManager,
 * sessionManager, streamer, getLocalDevice, hasNoSharingDevice, sendMessage, cancelPendingConnect
 * and startPendingTask.
 */
public final class GuestStreamHostController extends McfController {

    /**
     * Volatile, so the double-checked locking in getInstance hands other threads a fully
     * constructed controller.
     */
    public static volatile GuestStreamHostController instance;  // 서비스(service) 인스턴스
    /**
     * Acquired without a timeout in onStreamServerStarted, and released in stopPendingTask only
     * while it is still held.
     */
    public PowerManager.WakeLock sessionLock;


    public CameraCodecManager cameraCodecManager;
    /**
     * Stays null until onDeviceConnected creates it; getStreamState and most stream helpers go
     * through it.
     */
    public HostStreamingManager streamingServerManager;  // 호스트 스트리밍 세션 총괄


    public boolean pendingStart;
    /**
     * Copied back into the local device's cameraType by restoreCameraFacing, but only when
     * resumePending is set.
     */
    public String savedCameraId;
    public boolean resumePending;
    public final PowerManager powerManager;
    /**
     * Registered with DeviceStateTracker on foldable devices in onDeviceConnected and removed in
     * onDeviceDisconnected.
     */
    public final DeviceStateCallback connectivityListener = new DeviceStateCallback(0, this);
    /**
     * Starts at 3. updateCameraFacing and the CameraEffectApply check pass it to
     * DeviceStateTracker.isActiveState, and startStreamingServer treats 0 on a flip device as the
     * closed state.
     */
    public int flipStatus = 3;
    public final MultiHandler streamingCallback;
    public final CameraCallbackRelay cameraEventCallback;
    public final ControllerHolder mediaEventCallback;
    /**
     * True only while a requested front camera is replaced by the rear one on a fold device; it
     * also selects toast type 2 in onStreamServerStarted.
     */
    public boolean useRearInUnfold;
    /**
     * The facing named in the last legacy startStreamingRTP command, or "rear" when the command
     * gave none.
     */
    public String cameraFacing;
    public int hostState;
    /**
     * Each TaskHolder keeps its name in primary, the TimerTask in secondary and the Timer in
     * auxiliary; updateKeepAliveTimers reads and replaces the last two.
     */
    public final TaskHolder rtspDisconnectTimer;
    public final TaskHolder batteryMonitorTimer;
    /**
     * Holds -1 until the first battery report; sendBatteryStatus skips an unforced report whose
     * level equals this value.
     */
    public int lastBatteryLevel;
    /**
     * Set only in onDeviceConnected in this class, and sent along with every battery report.
     */
    public boolean charging;


    /**
     * Only the first caller's context builds the controller; later calls return the same instance
     * and ignore their argument. The outer null check avoids locking once the instance exists, and
     * the inner check stops two threads that both saw null from each building a controller.
     */
    public static GuestStreamHostController getInstance(Context context) {
        if (GuestStreamHostController.instance == null) {
            synchronized (GuestStreamHostController.class) {
                if (GuestStreamHostController.instance == null) {
                    GuestStreamHostController.instance = new GuestStreamHostController(context);
                }
            }
        }
        return GuestStreamHostController.instance;
    }

    /**
     * Builds the callback relays with this controller as owner before any session exists; the
     * stream managers stay null until a device connects.
     */
    public GuestStreamHostController(final Context context) {
        super(context);
        this.flipStatus = 3;
        this.streamingCallback = new MultiHandler(8, this);
        this.cameraEventCallback = new CameraCallbackRelay(0, this);
        this.mediaEventCallback = new ControllerHolder(this);
        this.useRearInUnfold = false;
        this.cameraFacing = "rear";
        this.hostState= 0;
        this.rtspDisconnectTimer = new TaskHolder("RTSPDisconnectTimer");
        this.batteryMonitorTimer = new TaskHolder("BatteryMonitorTimer");
        this.lastBatteryLevel = -1;
        this.charging = false;
        // Both the session lock and the short connection-setup lock are made from this
        // PowerManager.
        this.powerManager = (PowerManager)context.getSystemService("power");
    }

    /*******************************************************************************************
     * 미디어 설정에 따라 비디오/오디오 스트리밍 시작
     *
     *******************************************************************************************/
    public static void startMediaStreaming(final GuestStreamHostController controller, final int message) {
        // message picks what starts. With 0, video starts if the local device is sending and audio
        // starts if it is receiving; a value accepted by MediaConfig.isValidBitDepth starts only
        // video; any other value starts only audio. The camera manager is ensured only on the two
        // paths that may start video. Example: message 0 with sending true and receiving false
        // starts video alone.
        controller.cancelPendingConnect();
        controller.updateKeepAliveTimers();
        controller.pendingStart = false;
        if (message == 0 || MediaConfig.isValidBitDepth(message)) {
            controller.ensureCameraManager();
        }
        // The local device is stored as the stream config before the branch, so every start call
        // below reads its media configs from that same object.
        controller.streamingServerManager.streamConfig = controller.getLocalDevice();
        if (message == 0) {
            if (((CameraShareDevice)controller.streamingServerManager.streamConfig).sending) {
                controller.streamingServerManager.startVideoStreaming(((CameraShareDevice)controller.streamingServerManager.streamConfig).getMediaConfig("video"));
            }
            if (((CameraShareDevice)controller.streamingServerManager.streamConfig).receiving) {
                controller.streamingServerManager.startAudioStreamingThrottled(((CameraShareDevice)controller.streamingServerManager.streamConfig).getMediaConfig("audio"));
            }
        }
        else if (MediaConfig.isValidBitDepth(message)) {
            controller.streamingServerManager.startVideoStreaming(((CameraShareDevice)controller.streamingServerManager.streamConfig).getMediaConfig("video"));
        }
        else {
            controller.streamingServerManager.startAudioStreamingThrottled(((CameraShareDevice)controller.streamingServerManager.streamConfig).getMediaConfig("audio"));
        }
        // On a phone whose local device uses codec type 2 and is receiving, the host also starts
        // the guest controller's streaming, using the host's stream session and a MediaConfig with
        // no video config. retryQueue.state is then set to 1, and onDeviceDisconnected checks
        // retryQueue.isActive to decide whether to stop that guest stream.
        if (!SystemUtils.isTablet() && controller.getLocalDevice().codecType == 2 && controller.getLocalDevice().receiving && !controller.streamingServerManager.retryQueue.isActive()) {
            final Context context = controller.context;
            final GuestController guest = GuestController.getInstance(context);
            guest.streamSessionManager = controller.streamSessionManager;
            guest.streamingManager = new GuestStreamingManager(guest.context, guest.streamSessionManager, guest.cameraProxy);
            final MediaConfig mediaConfig = new MediaConfig();
            final GuestStreamingManager streamingManager = guest.streamingManager;
            HwLog.debug("[HWRS_CS]GuestStreamingManager", "set MediaConfig : video, audio, resolution");
            streamingManager.videoMediaConfig = null;
            streamingManager.audioMediaConfig = mediaConfig;
            streamingManager.preset = guest.previewSize;
            guest.streamingManager.audioState.state = 1;
            // The guest controller is looked up again here, but getInstance is expected to hand
            // back the same guest whose streaming manager was just configured.
            GuestController.getInstance(context).onStart();
            controller.streamingServerManager.retryQueue.state = 1;
        }
    }

    /*******************************************************************************************
     * 비디오 스트리밍 중지 및 각종 타이머 스케줄링을 수행(stopStreaming)
     *
     *******************************************************************************************/
    public static void stopMediaStreaming(final GuestStreamHostController controller, final int message) {
        // Follows the same message rule as startMediaStreaming. 0 stops video; a value accepted by
        // isValidBitDepth stops the streaming manager's camera and drops its reference; any other
        // value posts MediaSaveTask kind 2 to the main looper.
        controller.startPendingTask();
        controller.updateKeepAliveTimers();
        if (message == 0) {
            controller.streamingServerManager.stopVideoStreaming();
        }
        else {
            final HostStreamingManager streamingServerManager = controller.streamingServerManager;
            if (MediaConfig.isValidBitDepth(message)) {
                if (streamingServerManager.cameraCodecManager != null) {
                    // Only the streaming manager's reference is cleared. This controller's own
                    // cameraCodecManager field stays set, so ensureCameraManager does not fetch
                    // the manager again.
                    streamingServerManager.cameraCodecManager.stopCamera();
                    streamingServerManager.cameraCodecManager = null;
                }
            }
            else {
                // getClass() throws NullPointerException here when the manager is null, before
                // anything is posted.
                streamingServerManager.getClass();
                new Handler(Looper.getMainLooper()).post((Runnable)new MediaSaveTask(streamingServerManager, 2));
            }
        }
        // On phones, a camera type saved before a facing switch is put back if a restore is
        // pending.
        if (!SystemUtils.isTablet()) {
            controller.restoreCameraFacing();
        }
    }

    /**
     * Handles the event that the RTSP server has started. A tablet only takes the session lock,
     * marks the device with sharing state 1 and publishes stream info. A phone also sets the
     * stream state to 1, publishes the server state, may play the default ringtone, refreshes the
     * keep-alive timers, broadcasts the start_lockscreen intent and tells the guest the server is
     * up.
     */
    public static void onStreamServerStarted(final GuestStreamHostController controller) {
        controller.getClass();
        HwLog.info("[HWRS_CS]McfControllerImplHost", "streamServerStartedDone");
        final boolean tablet = SystemUtils.isTablet();
        final Context context = controller.context;
        if (tablet) {
            (controller.sessionLock = controller.powerManager.newWakeLock(268435457, "HWResourceShare::SessionLock")).acquire();
            HwLog.info("[HWRS_CS]McfControllerImplHost", "call sdk : requestSpeakerStreamingConnection");
            controller.getLocalDevice().updateSharingState(context, 1);
            controller.streamingServerManager.shareStreamInfo(controller.getLocalDevice());
            return;
        }
        controller.streamingServerManager.streamState.state = 1;
        TaskHolder.getInstance().publishServerState(true);
        HwLog.debug("[HWRS_CS]McfControllerImplHost", "handle StreamServerStarted");
        (controller.sessionLock = controller.powerManager.newWakeLock(268435457, "HWResourceShare::SessionLock")).acquire();
        controller.cancelPendingConnect();
        // The ringtone plays unless the device only receives. Sending and receiving plays it and
        // also records lastStartTime; not receiving plays it; receiving without sending stays
        // silent.
        if (controller.getLocalDevice().sending && controller.getLocalDevice().receiving) {
            final HostStreamingManager streamingServerManager = controller.streamingServerManager;
            streamingServerManager.getClass();
            streamingServerManager.lastStartTime = SystemClock.elapsedRealtime();
            SystemUtils.playDefaultRingtone(context);
        }
        else if (!controller.getLocalDevice().receiving) {
            SystemUtils.playDefaultRingtone(context);
        }
        controller.updateKeepAliveTimers();
        // TOAST_TYPE is 2 when updateCameraFacing forced the rear camera, and 0 otherwise.
        final int message = controller.useRearInUnfold ? 2 : 0;
        final LocalBroadcastHelper instance = LocalBroadcastHelper.getInstance(context);
        final Intent intent = new Intent("com.samsung.android.hwresourceshare.start_lockscreen");
        intent.putExtra("TOAST_TYPE", message);
        instance.sendBroadcast(intent);
        // Cleared so that a later restoreCameraFacing does not put back an old camera type.
        controller.resumePending = false;
        final CommandPayload commandPayload = new CommandPayload("INFO", "server_status");
        commandPayload.setValue(Boolean.TRUE);
        // The guest receives an INFO server_status message with the value true.
        controller.sendMessage(commandPayload.build());
    }

    /**
     * The rear override is reset on every call, so a non-fold device, an inactive flip state or a
     * rear request always leaves paused false. Example: on a fold device in an active flip state
     * with cameraFacing "front", cameraType becomes "rear", and useRearInUnfold and paused both
     * become true.
     */
    public final void updateCameraFacing() {
        // 1️⃣ 카메라 방향 기본값 초기화
        this.useRearInUnfold = false;

        // 2️⃣ 폼팩터별 조건 검사
        if (SystemUtils.isFoldType() && DeviceStateTracker.isActiveState(this.flipStatus) && "front".equals(this.cameraFacing)) {
            HwLog.warn("[HWRS_CS]McfControllerImplHost", "use rear camera in unfolding state");
            this.getLocalDevice().cameraType = "rear";
            this.useRearInUnfold = true;
        }
        this.getLocalDevice().paused = this.useRearInUnfold;
    }

    /***************************************************************************************************************************************
     * RTSP 스트리밍 서버 시작(startStreamingRTP)
     *
     * RTSP 스트리밍 서버 시작(startStreamingRTP)도 수행 -> startRtspStreaming() 함수로 이동
     ***************************************************************************************************************************************/
    public final void startStreamingServer() {

        // 1️⃣ 스트리밍 서버 기동 요청 로그
        HwLog.info("[HWRS_CS]McfControllerImplHost", "call sdk : startStreamingServer");
        // Flip(폴드/클램셸) 상태일 때 닫힌 상태면 스트리밍 중단
        if (SystemUtils.isFlipType() && flipStatus == 0) {
            // The guest is sent the reason first and then the disconnect command, and no server is
            // started.
            HwLog.error("[HWRS_CS]McfControllerImplHost", "flip device closed, disconnect");
            sendMessage("unableToStreamRTP:" + "Flip_Closed"); // 에러 메시지 송신
            sendMessage("disconnectStreamingRTP");             // 스트리밍 종료 명령 송신
            return; // 폴드 닫힘 상태면 이후 처리 안 함
        }

        // 2️⃣ 카메라 및 오디오 권한 체크
        if (!ConnectUtils.hasPermissions(this.context, ConnectUtils.audioCameraPermissions)) {
            LocalBroadcastHelper.getInstance(this.context).sendBroadcast(
                    new Intent("com.samsung.android.hwresourceshare.start_permission").putExtra("RequestCode", 2));

            return; // 권한 없으면 이후 처리 안 함
        }

        // 3️⃣ RTSP 스트리밍 시작
        this.startRtspStreaming();
    }


    /**
     * Wires the session's MediaStreamServer to this controller's streaming callback, to the
     * session manager and to the shared RtspServerHolder instance, then starts the RTSP request
     * listener unless it is already running. Both managers must exist, which means
     * onDeviceConnected must have run first.
     */
    public final void startRtspStreaming() {
        // [HWRS_CS]McfControllerImplHost I start Streaming
        HwLog.info("[HWRS_CS]McfControllerImplHost", "start Streaming");
        if (this.streamSessionManager == null || this.streamingServerManager == null) {
            // [HWRS_CS]McfControllerImplHost E StreamManagers is null
            HwLog.error("[HWRS_CS]McfControllerImplHost", "StreamManagers is null");
            return;
        }
        final ContinuityFileManager backupSessionManager = this.streamSessionManager;
        final MultiHandler streamingCallback = this.streamingCallback;
        ContinuityLog.logInfo("ContinuityStreamingManagerImpl", "startStreamingServer", "in");
        (backupSessionManager.server).listener = streamingCallback;
        (backupSessionManager.server).session = backupSessionManager.sessionManager;
        (backupSessionManager.server).rtspServer = RtspServerHolder.instance;
        (backupSessionManager.server).rtspServer.streamServer = backupSessionManager.server;
        // pendingServer is the server that receives the started callback once the listener has
        // been submitted.
        RtspServerHolder.instance.pendingServer = backupSessionManager.server;
        ContinuityLog.logInfo("RtspServer", "startRtspServer", "in");
        // A second start does not restart the listener; the server gets error 1007 instead.
        if (RtspServerHolder.instance.started) {
            ContinuityLog.logWarning("RtspServer", "startRtspServer", "RTSP Server already started");
            if (RtspServerHolder.instance.streamServer != null) {
                RtspServerHolder.instance.streamServer.onRtspServerError(1007, "RTSP Server already started.");
            }
        }
        else {
            // A pool of one thread, so RTSP requests are taken by a single listener task.
            RtspServerHolder.instance.executor = ExecutorUtil.newThreadPool(1, "RtspRequestListener", true);
            if (RtspServerHolder.instance.requestListener == null) {
                try {
                    // The RtspRequestListener constructor can throw IOException. On failure the
                    // listener and executor are both cleared, so a later call creates them again.
                    RtspServerHolder.instance.requestListener = new RtspRequestListener(RtspServerHolder.instance);
                    ExecutorUtil.submitTask(RtspServerHolder.instance.executor, RtspServerHolder.instance.requestListener);
                    if (RtspServerHolder.instance.pendingServer != null) {
                        ContinuityLog.logInfo("ContinuityMediaStreamServer", "onRtspServerStarted", "in");
                        // StreamCallbackTask kind 1 is the callback that is logged as
                        // onRtspServerStarted for pendingServer.
                        ExecutorUtil.executeOnCallback(new StreamCallbackTask(RtspServerHolder.instance.pendingServer, 1));
                    }
                }
                catch (IOException ex) {
                    ContinuityLog.logError("RtspServer", "start", "RTSP Server start failed. Error msg : " + ex.getMessage());
                    RtspServerHolder.instance.requestListener = null;
                    ExecutorUtil.shutdownAndLog(RtspServerHolder.instance.executor);
                    RtspServerHolder.instance.executor = null;
                }
            }
        }
        // The streaming message listener is registered on the main executor through DispatchTask
        // kind 18, whether or not the server started above.
        final CommandSender commandSender = backupSessionManager.streamingCommandManager;
        final StreamingMessageListener streamingMessageListener = backupSessionManager.listener;
        commandSender.getClass();
        ContinuityLog.logInfo("ContinuityRtpStreamingCommandManagerImpl", "registerMessageListener", "-");
        ExecutorUtil.submitTask(ExecutorUtil.mainExecutor, new DispatchTask(commandSender, 18, streamingMessageListener));
    }

    /**
     * The alarm fires 120000 ms (two minutes) after the wall-clock time of the call, exactly and
     * even in idle mode. For example, a call at 1,000,000 ms fires at 1,120,000 ms. The intent is
     * limited to this package, and its action with request code 1 is what the cancel calls in
     * updateKeepAliveTimers and onDeviceDisconnected match.
     */
    public final void scheduleWifiDisconnectAlarm() {
        HwLog.debug("[HWRS_CS]AlarmUtils", "set alarm : WifiDisconnect ");
        final Context context = this.context;
        final AlarmManager alarmManager = (AlarmManager)context.getSystemService("alarm");
        final long n = 120000L + System.currentTimeMillis();
        final Intent intent = new Intent("com.samsung.android.hwresourceshare.WifiDisconnect");
        intent.setPackage(context.getPackageName());
        alarmManager.setExactAndAllowWhileIdle(0, n, PendingIntent.getBroadcast(context, 1, intent, 201326592));
    }

    /**
     * Does nothing in states 0 and 2, so a repeated stop request in those states returns at once.
     * Timers and the wake lock are not touched here; the stop goes through the session manager.
     */
    public final void stopStreamingServer() {
        HwLog.info("[HWRS_CS]McfControllerImplHost", "call sdk : stopStreamingServer");
        final int state = this.getStreamState().state;
        if (state == 2 || state == 0) {
            return;
        }
        HwLog.info("[HWRS_CS]McfControllerImplHost", "stop Streaming");
        if (this.streamSessionManager == null) {
            HwLog.error("[HWRS_CS]McfControllerImplHost", "ContinuitySessionStreamManager is null");
            return;
        }
        this.streamSessionManager.stop();
    }

    /**
     * Tablets keep no timers. While playing, a battery monitor task runs at once and then every
     * 30000 ms, and both the RTSP disconnect timer and the Wi-Fi alarm are cancelled. In states 0,
     * 2 and 5, both timers stop and the two-minute Wi-Fi alarm is armed. In any other state that
     * isPending reports, the RTSP disconnect task runs once after 180000 ms. All remaining states
     * change nothing.
     */
    public final void updateKeepAliveTimers() {
        if (SystemUtils.isTablet()) {
            return;
        }
        final boolean playing = this.getStreamState().isPlaying();
        final TaskHolder rtspDisconnectTimer = this.rtspDisconnectTimer;
        final TaskHolder batteryMonitorTimer = this.batteryMonitorTimer;
        if (playing) {
            // 재생 중: 배터리 모니터 타이머 시작, RTSP 해제 타이머와 Wi-Fi 해제 알람 취소
            final ControllerTimeoutTask batteryMonitorTask = new ControllerTimeoutTask(this, 1);
            final Timer timer = new Timer();
            HwLog.debug("[HWRS_CS]TimerUtils", "start Timer : " + (String) batteryMonitorTimer.primary);
            // The old timer is stopped before it is replaced, so each holder owns at most one
            // running Timer.
            if ((TimerTask) batteryMonitorTimer.secondary != null || (Timer) batteryMonitorTimer.auxiliary != null) {
                batteryMonitorTimer.stopTimer();
            }
            batteryMonitorTimer.secondary = batteryMonitorTask;
            batteryMonitorTimer.auxiliary = timer;
            // Delay 0 and period 30000 ms: in the first 100 seconds of play the task runs at 0,
            // 30, 60 and 90 s.
            timer.schedule(batteryMonitorTask, 0, 30000);
            rtspDisconnectTimer.stopTimer();
            HwLog.debug("[HWRS_CS]AlarmUtils", "cancel alarm : WifiDisconnect ");
            final Context context = this.context;
            final AlarmManager alarmManager = (AlarmManager)context.getSystemService("alarm");
            final Intent intent = new Intent("com.samsung.android.hwresourceshare.WifiDisconnect");
            intent.setPackage(context.getPackageName());
            // This PendingIntent has the same action, package and request code 1 as the one in
            // scheduleWifiDisconnectAlarm, so it matches and cancels that alarm.
            alarmManager.cancel(PendingIntent.getBroadcast(context, 1, intent, 201326592));
        }
        else {
            final int state = this.getStreamState().state;
            if (state != 5 && state != 2 && state != 0) {
                // 대기 중: 일정 시간 후 RTSP 연결 해제 타이머 시작
                if (this.getStreamState().isPending()) {
                    // ControllerTimeoutTask kind 0 goes into the RTSP disconnect holder, and kind
                    // 1 into the battery monitor holder.
                    final ControllerTimeoutTask rtspDisconnectTask = new ControllerTimeoutTask(this, 0);
                    final Timer timer = new Timer();
                    HwLog.debug("[HWRS_CS]TimerUtils", "start Timer : " + (String) rtspDisconnectTimer.primary);
                    if ((TimerTask) rtspDisconnectTimer.secondary != null || (Timer) rtspDisconnectTimer.auxiliary != null) {
                        rtspDisconnectTimer.stopTimer();
                    }
                    rtspDisconnectTimer.secondary = rtspDisconnectTask;
                    rtspDisconnectTimer.auxiliary = timer;
                    // One-shot with no period, so the task runs once after 180000 ms unless
                    // stopTimer is called first.
                    timer.schedule(rtspDisconnectTask, 180000);
                }
            }
            else {
                batteryMonitorTimer.stopTimer();
                rtspDisconnectTimer.stopTimer();
                // The Wi-Fi disconnect alarm is armed again for two minutes ahead.
                this.scheduleWifiDisconnectAlarm();
            }
        }
    }

    /**
     * Runs once the guest's session is connected. It creates the host streaming manager on the
     * session's stream manager, listens for fold state on foldable devices, and arms the Wi-Fi
     * alarm, which stays armed until updateKeepAliveTimers sees the stream playing. It then sends
     * a forced battery report and stores analytics start data.
     */
    @Override
    public final void onDeviceConnected(ConnectionRequest request) {

        HwLog.info("[HWRS_CS]McfControllerImplHost", "create StreamingServerManager");
        this.streamingServerManager = new HostStreamingManager(this.context, this.streamSessionManager);
        if (SystemUtils.isFoldable()) {
            DeviceStateTracker.getInstance(this.context).addListener(this.connectivityListener);
        }

        this.scheduleWifiDisconnectAlarm();

        boolean chargingFlag = false;
        // Without a BatteryManager the charging flag stays false.
        final BatteryManager batteryMgr = (BatteryManager) this.context.getSystemService("batterymanager");
        if (batteryMgr != null) {
            if (2 == batteryMgr.getIntProperty(6)) chargingFlag = true;
        }
        this.charging = chargingFlag;

        this.sendBatteryStatus(true);

        // ConnectUtils.lastTime holds the start time in ms, lastStatus is reset to 0 so it can sum
        // the connected time, and lastError keeps the guest's deviceType for the disconnect
        // report.
        int deviceType = request.deviceType;
        ConnectUtils.lastTime = System.currentTimeMillis();
        HwLog.debug("[HWRS_CS]SamsungAnalytics", "This is start time : " + ConnectUtils.lastTime);
        ConnectUtils.lastStatus = 0;
        ConnectUtils.lastError = deviceType;
    }

    /**
     * Stops streaming and also stops the guest stream if the retry queue is active. It then
     * removes the fold listener, cancels the Wi-Fi alarm, reports the connected time as an
     * analytics event, and posts ControllerTask kind 0 to the main looper after 200 ms.
     */
    @Override
    public final void onDeviceDisconnected(ConnectionRequest request) {

        final Context context = this.context;
        this.stopStreamingServer();
        if (this.streamingServerManager != null && this.streamingServerManager.retryQueue != null && this.streamingServerManager.retryQueue.isActive()) {
            this.streamingServerManager.retryQueue.state = 2;
            // Stops the guest controller's stream for the local device id; startMediaStreaming
            // started that stream on phones using codec type 2.
            GuestController.getInstance(context).stopStreaming(this.getLocalDevice().deviceId);
        }

        // Matches the foldable-only registration made in onDeviceConnected.
        if (SystemUtils.isFoldable()) {
            ((CopyOnWriteArrayList) DeviceStateTracker.getInstance(context).listeners).remove(this.connectivityListener);
        }
        HwLog.debug("[HWRS_CS]AlarmUtils", "cancel alarm : WifiDisconnect ");
        Object systemService = context.getSystemService(Context.ALARM_SERVICE);  // "alarm"
        final AlarmManager alarmManager = (AlarmManager)systemService;
        final Intent intent = new Intent("com.samsung.android.hwresourceshare.WifiDisconnect");
        intent.setPackage(context.getPackageName());
        final Context context2 = context;
        // Built with the same action, package, request code and flags as in
        // scheduleWifiDisconnectAlarm, so cancel finds the pending alarm.
        final PendingIntent broadcast = PendingIntent.getBroadcast(context2, 1, intent, 201326592);
        alarmManager.cancel(broadcast);

        final long currentTimeMillis = System.currentTimeMillis();
        final long mConnectionStartTime = ConnectUtils.lastStatus;
        // Connected time in ms is the current time minus the start time, plus whatever lastStatus
        // held (0 after onDeviceConnected). Example: start 1,000,000 and end 1,090,000 give 90,000
        // ms. The int cast keeps at most about 24.8 days.
        ConnectUtils.lastStatus = (int) (currentTimeMillis - ConnectUtils.lastTime + mConnectionStartTime);
        HwLog.debug("[HWRS_CS]SamsungAnalytics", "This is end time : " + currentTimeMillis);
        HwLog.debug("[HWRS_CS]SamsungAnalytics", "This is final peer connected time : " + ConnectUtils.lastStatus);

        final HashMap<String, String> extras = new HashMap<String, String>();
        extras.put("ConnectedDevice", String.valueOf(ConnectUtils.lastError));
        // Example: 90,000 ms becomes 90 seconds.
        final int seconds = (int)(ConnectUtils.lastStatus / 1000L);
        HwLog.debug("[HWRS_CS]SamsungAnalytics", "This is converted time in seconds : " + seconds);

        // 연결 시간을 구간 인덱스로 변환
        int timeBucket;
        // Zero or negative time gives bucket -1. Otherwise the bucket counts how many limits the
        // time exceeds: 5 s gives 0, 90 s gives 2 (past 5 and 60), 1500 s gives 4, and anything
        // over 10800 s gives 7.
        if (seconds <= 0) {
            timeBucket = -1;
        }
        else {
            final int[] array = { 5, 60, 300, 1200, 3600, 7200, 10800 };
            timeBucket = 0;
            for (int j = 0; j < 7 && seconds > array[j]; ++j) {
                ++timeBucket;
            }
        }
        extras.put("ConnectedTime", String.valueOf(timeBucket));
        // Exact seconds are added only for bucket 6, which covers 7201 to 10800 s; for example,
        // 9000 s also sends ActualTime "9000".
        if (timeBucket == 6) {
            extras.put("ActualTime", String.valueOf(ConnectUtils.lastStatus / 1000));
        }
        ConnectUtils.sendEvent("0032", 0xFFFFFFFFFFFFFFFFL, "003", extras, 1);
        new Handler(Looper.getMainLooper()).postDelayed(new ControllerTask(this, 0), 200L);
    }

    @Override
    public final void onSimpleMessage(String deviceId, String message) {
        if (this.hasNoSharingDevice()) {
            HwLog.error("[HWRS_CS]McfControllerImplHost",  "no CameraShareDevice");
        } else {
            // The local device's id must be non-null here, because equals is called on it.
            final String currentDeviceId = this.getLocalDevice().deviceId;
            // 1️⃣ 기기 ID가 일치하면 메시지 처리
            if (currentDeviceId.equals(deviceId)) {
                // The text is tried as JSON first. If parsing fails, or handleJsonRequest itself
                // throws JSONException, the same text is handled as a legacy command.
                try {
                    handleJsonRequest(new JSONObject(message));
                } catch (JSONException legacyCtx) {
                    // 2️⃣ JSON 형식이 아니므로 legacy 명령 처리
                    HwLog.debug("[HWRS_CS]McfControllerImplHost", "legacy type");

                    // The helper built from the text gives the command name in secondary and a
                    // String array in primary. lensFacing is compared as the part count, so part k
                    // is read only when lensFacing is greater than k.
                    CameraResourceHelper legacyCmd = new CameraResourceHelper(message);
                    String action = (String) legacyCmd.secondary;

                    String string;

                    // 2-1) 스트리밍 시작(RTP/URL)
                    if ("startStreamingRTP".equals(action)) {
                        // 2-1-1) 기기 이름 설정(없을 경우 fallback)
                        if (this.getLocalDevice().deviceName == null) {
                            // Part 1 becomes the device name only if no name is set yet. Example:
                            // parts {x, "Tab", "FRONT", "audio-video"} with a count of 4 give name
                            // "Tab", type "front" and sharing state 3.
                            HwLog.info("[HWRS_CS]McfControllerImplHost", "fallback : set device name with message");
                            this.getLocalDevice().deviceName = (legacyCmd.lensFacing > 1 ? (String)((String[])legacyCmd.primary)[1] : "");
                        }

                        // 2-1-2) 로컬 카메라 타입 설정
                        CameraShareDevice local2 = this.getLocalDevice();
                        // Part 2, lowercased, becomes the camera type; for example, "FRONT" gives
                        // "front". With fewer than three parts the type is "rear".
                        if (legacyCmd.lensFacing > 2) {
                            string = ((String[])legacyCmd.primary)[2].toLowerCase();
                        } else {
                            string = "rear";
                        }
                        local2.cameraType = string;

                        // 2-1-3) 스트리밍 종류에 따라 SharingState 결정
                        local2 = this.getLocalDevice();
                        Context context = this.context;
                        // Part 3 chooses the sharing state: "audio" gives 1, "audio-video" gives
                        // 3, and any other text, or no part 3, gives 2.
                        if (legacyCmd.lensFacing > 3) {
                            local2.updateSharingState(context,
                                    ((String[])legacyCmd.primary)[3].equals("audio") ? 1 :
                                            (((String[])legacyCmd.primary)[3].equals("audio-video") ? 3 : 2));
                        } else {
                            local2.updateSharingState(context, 2);
                        }

                        // 2-1-4) 호스트 카메라 방향(front/rear) 설정
                        this.cameraFacing = (legacyCmd.lensFacing > 2 ? ((String[])legacyCmd.primary)[2].toLowerCase() : "rear");
                        // cameraFacing gets the same part 2 value, so updateCameraFacing can
                        // switch a front request to rear on a fold device before the server
                        // starts.
                        this.updateCameraFacing();

                        // 스트리밍 서버 시작
                        this.startStreamingServer();

                    } else if ("startStreamingURL".equals(action)) {
                        // 2-2) URL 기반 스트리밍 시작
                        String url = (legacyCmd.lensFacing > 1 ? ((String[])legacyCmd.primary)[1] : "");
                        // url is part 1. It also serves as the media config key, and the legacy
                        // reply later echoes it.
                        HwLog.info("[HWRS_CS]McfControllerImplHost", "call sdk : requestRTSPConnectionUrl url : " + url);

                        // Goes on only if a MediaConfig is stored under this url, which a
                        // MediaConfig request with that URL does.
                        if (url != null && getLocalDevice().getMediaConfig(url) != null) {
                            HostStreamingManager streamMgr = this.streamingServerManager;
                            CameraShareDevice device = this.getLocalDevice();
                            ContinuityFileManager streamSession = streamMgr.streamingHost;
                            streamSession.getClass();

                            String clientId = device.deviceId;

                            // enableOption is 1 when hasStreamConfig(url, true) holds and 2
                            // otherwise; it selects configureAudio (1) or configureVideo (2)
                            // below.
                            int enableOption = device.hasStreamConfig(url, true) ? 1 : 2;

                            // config & codec 설정
                            ArrayList<Integer> configOptions = new ArrayList<>();
                            ArrayList<String> codecOptions = new ArrayList<>();

                            // At most one option pair is collected. A video config gives its
                            // resolution code and its session codec name (or ""); otherwise an
                            // audio config gives its quality score and audioConfig.keys. A config
                            // with neither leaves both lists empty.
                            if (device.getMediaConfig(url).videoConfig != null) {
                                MediaConfig mc = device.getMediaConfig(url);
                                configOptions.add(mc.getResolutionCode());

                                String codecName = "";
                                if (device.getMediaConfig(url).sessionInfo != null) {
                                    codecName = (String)device.getMediaConfig(url).sessionInfo.codecName;
                                }
                                codecOptions.add(codecName);

                            } else if (device.getMediaConfig(url).audioConfig != null) {
                                MediaConfig mc = device.getMediaConfig(url);
                                configOptions.add(mc.getQualityScore());

                                String codecName = (String)device.getMediaConfig(url).audioConfig.keys;
                                codecOptions.add(codecName);
                            }

                            ContinuityLog.logInfo("ContinuityStreamingManagerImpl", "requestRTSPConnectionUrl", "in. EnableOption: " + enableOption + " , Config Size : " + configOptions.size() + ", Codec Size : " + codecOptions.size());

                            MediaStreamServer currentServer = streamSession.server;
                            // The server must already be wired by startRtspStreaming; otherwise
                            // only an error is logged, but the url status and the reply below
                            // still happen.
                            if (currentServer.listener != null && currentServer.session != null && currentServer.rtspServer != null) {
                                // Error 1002 is reported if this client already has a different
                                // streaming mode in progress.
                                if (currentServer.isEnableOptionChanged(3, clientId)) {
                                    // [HWRS_CS]ContinuityMediaStreamServer E A different streaming mode already in progress for the same client.
                                    ContinuityLog.logError("ContinuityMediaStreamServer", "shareUrlStreamServerInfo",
                                            "A different streaming mode already in progress for the same client.");
                                    MultiHandler currentListener = currentServer.listener;
                                    currentListener.logHostError(1002);

                                } else {
                                    boolean clientCapOk = true;
                                    ClientCapability cap;

                                    // Capability check: kind 2 needs the bit value 4 set, kind 1
                                    // needs capabilities of at least 3, and other kinds pass.
                                    // Examples: kind 2 with 6 passes (6 & 4 = 4), kind 2 with 3
                                    // fails (3 & 4 = 0), and kind 1 with 2 fails. A missing or
                                    // null entry also passes.
                                    if (currentServer.clientInfoMap.containsKey(clientId)) {
                                        // [HWRS_CS]ContinuityMediaStreamServer D Client capability map contains Client ID.
                                        ContinuityLog.logDebug("ContinuityMediaStreamServer", "shareUrlStreamServerInfo",
                                                "Client capability map contains Client ID.");
                                        cap = (ClientCapability)currentServer.clientInfoMap.get(clientId);

                                        if (cap != null) {
                                            int deviceType = cap.kind;
                                            int capVal = cap.capabilities;
                                            boolean supportsMultiStream = false;

                                            if (deviceType == 2) {
                                                supportsMultiStream = (capVal & 4) != 0;
                                                if (!supportsMultiStream) {
                                                    // [HWRS_CS]ContinuityMediaStreamServer E Client doesn't support Multi Stream
                                                    ContinuityLog.logError("ContinuityMediaStreamServer", "shareUrlStreamServerInfo",
                                                            "Client doesn't support Multi Stream");
                                                    clientCapOk = false;
                                                }
                                            } else if (deviceType == 1) {
                                                supportsMultiStream = capVal >= 3;
                                                if (!supportsMultiStream) {
                                                    // [HWRS_CS]ContinuityMediaStreamServer E Client doesn't support Multi Stream
                                                    ContinuityLog.logError("ContinuityMediaStreamServer", "shareUrlStreamServerInfo",
                                                            "Client doesn't support Multi Stream");
                                                    clientCapOk = false;
                                                }
                                            }
                                        }

                                    } else {
                                        // [HWRS_CS]ContinuityMediaStreamServer W No entry in Client Capability Map. Send msg anyways.
                                        ContinuityLog.logWarning("ContinuityMediaStreamServer", "shareUrlStreamServerInfo",
                                                "No entry in Client Capability Map. Send msg anyways.");
                                    }

                                    if (!clientCapOk) {
                                        MultiHandler listenerFail = currentServer.listener;
                                        listenerFail.logHostError(1002);

                                    } else {
                                        // UrlContinuityMediaStreamServer 생성
                                        if (currentServer.helper == null) {
                                            // Created once and reused by later URL requests on
                                            // this server.
                                            currentServer.helper = new UrlStreamSender(
                                                    currentServer.listener,
                                                    currentServer.session,
                                                    currentServer.transport,
                                                    currentServer.rtspServer);
                                        }

                                        // enableOption 업데이트
                                        currentServer.enableOptionMap.put(clientId, 3);

                                        // From here the request runs through the URL sender's own
                                        // listener, client IP lookup and client map.
                                        ErrorCallback urlServer = currentServer.helper;
                                        MultiHandler connector = urlServer.listener;

                                        // Without a client IP the request ends here with only a
                                        // log, and no error goes to the listener.
                                        String ipAddress = urlServer.getClientIp(clientId);
                                        if (ipAddress == null) {
                                            ContinuityLog.logError("UrlContinuityMediaStreamServer", "shareUrlStreamServerInfo", "Client IP is null");
                                        } else {
                                            // The client key is the IP text followed directly by
                                            // the url, with no separator, so one client IP can
                                            // hold several url streams.
                                            String clientKey = ipAddress.concat(url);
                                            ClientHolder client = urlServer.getOrCreateClient(clientKey);
                                            client.server = urlServer;

                                            // n, the option count (0 or 1 here), is stored as this
                                            // client's size on success.
                                            int n = configOptions.size();
                                            int humanReadableStatus;

                                            // Lists of different length end the request with only
                                            // a log.
                                            if (configOptions.size() != codecOptions.size()) {
                                                ContinuityLog.logError("UrlContinuityMediaStreamServer", "shareUrlStreamServerInfo", "configureOption and codecOption size doesn't match");

                                            } else {
                                                // The predicates split the same option lists into
                                                // auto lists, used by configureAudio, and manual
                                                // lists, used by configureVideo.
                                                List configureAuto = (List) configOptions.stream()
                                                        .filter(new ActionStatePredicate(1))
                                                        .collect(Collectors.toList());
                                                List codecAuto = (List) codecOptions.stream()
                                                        .filter(new ActionStatePredicate(2))
                                                        .collect(Collectors.toList());
                                                List configureManual = (List) configOptions.stream()
                                                        .filter(new ActionStatePredicate(3))
                                                        .collect(Collectors.toList());
                                                List codecManual = (List) codecOptions.stream()
                                                        .filter(new ActionStatePredicate(4))
                                                        .collect(Collectors.toList());

                                                // Status 1000 means success; case 3 configures video
                                                // only after audio has succeeded.
                                                switch (enableOption) {
                                                    case 1:
                                                        humanReadableStatus = ErrorCallback.configureAudio(client, configureAuto, codecAuto);
                                                        break;
                                                    case 2:
                                                        humanReadableStatus = ErrorCallback.configureVideo(client, configureManual, codecManual);
                                                        break;
                                                    case 3:
                                                        humanReadableStatus = ErrorCallback.configureAudio(client, configureAuto, codecAuto);
                                                        if (humanReadableStatus == 1000) {
                                                            humanReadableStatus = ErrorCallback.configureVideo(client, configureManual, codecManual);
                                                        }
                                                        break;
                                                    default:
                                                        ContinuityLog.logError("UrlContinuityMediaStreamServer", "shareUrlStreamServerInfo", "Not Supported");
                                                        humanReadableStatus = 1003;
                                                        break;
                                                }

                                                int clientPort;
                                                // Success takes the URL server's configured port.
                                                // Any failure gives -1, which also forces status
                                                // 1002.
                                                if (humanReadableStatus == 1000) {
                                                    clientPort = urlServer.serverConfig.port;
                                                } else {
                                                    clientPort = -1;
                                                }

                                                int serverPort = clientPort;
                                                if (clientPort == -1) {
                                                    humanReadableStatus = 1002;
                                                }

                                                // 클라이언트와 같은 서브넷의 호스트 IP 가져오기
                                                byte[] hostIpAddr;
                                                try {
                                                    // 클라이언트 IP로부터 InetAddress 생성
                                                    InetAddress clientInetAddr = InetAddress.getByName(ipAddress);
                                                    byte[] clientIpAddr = clientInetAddr.getAddress();
                                                    Enumeration<NetworkInterface> networkInterfaces = NetworkInterface.getNetworkInterfaces();
                                                    hostIpAddr = null;

                                                    if (networkInterfaces != null) {
                                                        // List<NetworkInterface>로 변환
                                                        List<NetworkInterface> networkInterfaceList = Collections.list(networkInterfaces);

                                                        List networkInterfaceResult = (List) networkInterfaceList.stream()
                                                                .filter(new ActionStatePredicate(5))
                                                                .flatMap(new StatusMapper(7))
                                                                .filter(new ActionStatePredicate(6))
                                                                .collect(Collectors.toList());

                                                        for (Object info : networkInterfaceResult) {
                                                            InterfaceAddress interfaceAddress = (InterfaceAddress) info;
                                                            InetAddress clientAddress = interfaceAddress.getAddress();
                                                            if (clientAddress != null) {
                                                                String clientAddressStr = clientAddress.getHostAddress();
                                                                byte[] addr = clientAddress.getAddress();

                                                                if (clientAddressStr != null && addr != null && UrlStreamSender.isSameSubnet(addr, clientIpAddr, interfaceAddress.getNetworkPrefixLength())) {
                                                                    hostIpAddr = addr;
                                                                    break;
                                                                }

                                                            }
                                                        }
                                                    } else {
                                                        ContinuityLog.logError("UrlContinuityMediaStreamServer", "getMyIpInSameSubnetWithClientIp", "Network Interfaces is null");
                                                    }
                                                } catch (UnknownHostException | SocketException networkError) {
                                                    ContinuityLog.logError("UrlContinuityMediaStreamServer", "getMyIpInSameSubnetWithClientIp", "exception - " + networkError.getMessage());
                                                    hostIpAddr = null;
                                                }

                                                // If no local address matched, hostIp stays empty
                                                // and the status is left as it was.
                                                String hostIp = "";
                                                if (hostIpAddr != null) {
                                                    try {
                                                        hostIp = InetAddress.getByAddress(hostIpAddr).getHostAddress();
                                                    } catch (UnknownHostException e) {
                                                        ContinuityLog.logError("UrlContinuityMediaStreamServer", "shareUrlStreamServerInfo", "Exception : " + e.getMessage());
                                                        // A failed conversion turns a successful status into
                                                        // 1001.
                                                        humanReadableStatus = 1001;
                                                    }
                                                }

                                                // Any status other than 1000 goes to the listener's
                                                // logHostError, and nothing is sent to the guest.
                                                if (humanReadableStatus != 1000) {
                                                    connector.logHostError(humanReadableStatus);

                                                } else {
                                                    // Success registers the client under its key in the
                                                    // URL server's maps and points the shared
                                                    // StreamSessionBuilder at that client map.
                                                    client.streaming = true;
                                                    StreamSessionBuilder streamSessionInfo = StreamSessionBuilderHolder.builder;
                                                    urlServer.clientSizes.put(clientKey, n);
                                                    ConcurrentHashMap holders = urlServer.clientMap;
                                                    holders.put(clientKey, client);
                                                    streamSessionInfo.holders = holders;

                                                    String url2 = "rtsp://" + hostIp + ":" + serverPort + "/" + url;

                                                    List configureOptions = client.configureOptions;
                                                    List codecOptions2 = client.codecOptions;
                                                    List resolutionOpts = client.tracks;
                                                    List configureOptionsUrl = client.pendingTracks;

                                                    ArrayList audioCodecs = new ArrayList<>();
                                                    ArrayList audioEncodings = new ArrayList<>();
                                                    ArrayList videoCodecs = new ArrayList<>();
                                                    ArrayList videoEncodings = new ArrayList<>();
                                                    ArrayList audioSamplingRates = new ArrayList<>();
                                                    ArrayList audioChannels = new ArrayList<>();
                                                    ArrayList videoResolutions = new ArrayList<>();

                                                    // Each client list is mapped into parallel lists:
                                                    // audio codecs with encodings, video codecs with
                                                    // encodings, audio sampling rates with channels, and
                                                    // video resolutions.
                                                    if (configureOptions != null) {
                                                        StreamingJsonHelper.mapAudioCodecs(configureOptions, audioCodecs, audioEncodings);
                                                    }
                                                    if (codecOptions2 != null) {
                                                        StreamingJsonHelper.mapVideoCodecs(codecOptions2, videoCodecs, videoEncodings);
                                                    }
                                                    if (resolutionOpts != null) {
                                                        StreamingJsonHelper.mapAudioConfigs(resolutionOpts, audioSamplingRates, audioChannels);
                                                    }
                                                    if (configureOptionsUrl != null) {
                                                        StreamingJsonHelper.mapVideoResolutions(configureOptionsUrl, videoResolutions);
                                                    }

                                                    Random audioRandom = JsonHelper.random;
                                                    JSONObject streamInfoUrl = new JSONObject();
                                                    try {
                                                        streamInfoUrl.put("TYPE", 9);
                                                        streamInfoUrl.put("ENABLE_OPTION", enableOption);
                                                        streamInfoUrl.put("URL", url2);

                                                        //[Json] AUDIO_CONFIGURE_OPTION 배열 생성
                                                        JSONArray audioOptionsArray = new JSONArray();
                                                        // The audio array's length follows audioCodecs.
                                                        // Sampling rates, encodings and channels are read at
                                                        // the same index, so those lists must be at least as
                                                        // long. Null entries become "".
                                                        int audioSize = audioCodecs.size();
                                                        for (int i = 0; i < audioSize; i++) {
                                                            JSONObject audioOption = new JSONObject();
                                                            audioOption.put("AC", audioCodecs.get(i) != null ? audioCodecs.get(i) : "");
                                                            audioOption.put("AS", audioSamplingRates.get(i) != null ? audioSamplingRates.get(i) : "");
                                                            audioOption.put("AE", audioEncodings.get(i) != null ? audioEncodings.get(i) : "");
                                                            audioOption.put("CH", audioChannels.get(i) != null ? audioChannels.get(i) : "");
                                                            audioOptionsArray.put(audioOption);
                                                        }
                                                        streamInfoUrl.put("AUDIO_CONFIGURE_OPTION", audioOptionsArray);

                                                        //[Json] VIDEO_CONFIGURE_OPTION 배열 생성
                                                        Random videoRandom = JsonHelper.random;
                                                        JSONArray videoOptionsArray = new JSONArray();
                                                        // Video works the same way: resolutions and
                                                        // encodings are read by index up to the video codec
                                                        // count.
                                                        int videoSize = videoCodecs.size();
                                                        for (int i = 0; i < videoSize; i++) {
                                                            JSONObject videoOption = new JSONObject();
                                                            videoOption.put("VC", videoCodecs.get(i) != null ? videoCodecs.get(i) : "");
                                                            videoOption.put("VR", videoResolutions.get(i) != null ? videoResolutions.get(i) : "");
                                                            videoOption.put("VE", videoEncodings.get(i) != null ? videoEncodings.get(i) : "");
                                                            videoOptionsArray.put(videoOption);
                                                        }
                                                        streamInfoUrl.put("VIDEO_CONFIGURE_OPTION", videoOptionsArray);
                                                    } catch (JSONException jsonError) {
                                                        ContinuityLog.logWarning("ContinuityStreamingJSONHelper", "createJSONObjectStreamInfoUrl", jsonError.getMessage());
                                                        // A JSON error drops the whole message, and the
                                                        // request ends with the log below.
                                                        streamInfoUrl = null;
                                                    }

                                                    if (streamInfoUrl == null) {
                                                        ContinuityLog.logError("UrlContinuityMediaStreamServer", "sendStreamInfoUrlMessage", "JSON Object null");
                                                    } else {

                                                    //[Json] JSONObject를 byte 배열로 변환
                                                    String urljson = streamInfoUrl.toString();
                                                    byte[] byteParams = urljson.getBytes(StandardCharsets.UTF_8);
                                                        // The JSON text is sent as UTF-8 bytes to the
                                                        // client's id, with MessageSentCallback kind 6 for
                                                        // the send result.
                                                        urlServer.transport.sendCommand(clientId, byteParams, new MessageSentCallback(6));
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            } else {
                                // [HWRS_CS]ContinuityMediaStreamServer E Listener or SessionManager or RtspServer is NULL
                                ContinuityLog.logError("ContinuityMediaStreamServer", "shareUrlStreamServerInfo",
                                        "Listener or SessionManager or RtspServer is NULL");
                            }

                            // 기기 상태 업데이트 및 상태 전송
                            device.urlStatuses.put(url, 1);
                            // Whatever happened above, the url gets status 1, and 200 ms later the
                            // guest receives INFO server_status carrying the url (part 1).
                            CommandPayload commandPayload = new CommandPayload("INFO", "server_status");
                            commandPayload.setValue(legacyCmd.lensFacing > 1 ? (String)((String[])legacyCmd.primary)[1] : "");
                            new Handler(Looper.getMainLooper()).postDelayed(new DispatchTask(this, 10, commandPayload), 200L);

                        } else {
                            // MediaConfig 또는 URL 미설정
                            HwLog.error("[HWRS_CS]McfControllerImplHost", " MediaConfig is nul ");
                        }

                    } else if ("stopStreaming".equals(action)) {
                        // 2-3) 스트리밍 종료
                        LocalBroadcastHelper.getInstance(this.context).sendBroadcast(
                                new Intent("com.samsung.android.hwresourceshare.stop_streaming_from_guest"));
                        // The broadcast goes out before the stop; stopStreamingServer itself
                        // ignores states 0 and 2.
                        this.stopStreamingServer();

                    } else {
                        // 2-4) 알 수 없는 명령
                        HwLog.error("[HWRS_CS]McfControllerImplHost", "Unknown command");
                    }
                }
                // Ends handling for a matching device, so only a mismatched or missing device
                // reaches the InvalidDevice log below.
                return;
            }
            // 기기 ID가 일치하지 않으면 메시지 무시
            HwLog.info("[HWRS_CS]McfControllerImplHost", "Message coming from different device. Current DeviceID: "
                            + currentDeviceId + ", Incoming DeviceID: " + deviceId);
        }
        HwLog.debug("[HWRS_CS]McfControllerImplHost", "InvalidDevice message : ".concat(message));
    }


    /**
     * Accepts a pending connection from this.streamer. A 30 s wake lock covers the setup and times
     * out without an explicit release. When Wi-Fi is off, it is enabled, ControllerTask kind 2 is
     * posted, and the connect task (TaskRunnable kind 7 with the device id and network policy)
     * waits 100 ms; otherwise the connect task is posted with no delay. Without a session manager
     * or a device id, no connect is posted.
     */
    @Override
    public final void onStart() {

        if (this.streamer == null) {
            return;
        }
        ConnectionRequest request = this.streamer.device;
        NetworkPolicy params = this.streamer.networkPolicy;

        HwLog.info("[HWRS_CS]McfControllerImplHost", "handleConnectionRequest");

        this.powerManager.newWakeLock(268435457, "HWResourceShare::SessionEstablishmentLock").acquire(30000L);

        HwLog.debug("[HWRS_CS]McfControllerImplHost", "acceptSessionConnect");
        if (this.sessionManager != null) {
            String deviceId = request.getDeviceId();
            if (deviceId != null) {
                final Context context = this.context;
                final WifiManager wifiManager = (WifiManager)context.getSystemService("wifi");
                boolean wifiEnabled;
                if (wifiManager == null) {
                    HwLog.error("[HWRS_CS]ConnController", "WifiManager is null");
                    wifiEnabled = false;
                } else {
                    wifiEnabled = wifiManager.isWifiEnabled();
                }
                long delay;
                // Wi-Fi가 꺼져 있으면 켠 뒤 잠시 후 연결
                if (!wifiEnabled) {
                    ConnectUtils.enableWifi(context);
                    new Handler(Looper.getMainLooper()).post((Runnable)new ControllerTask(this, 2));
                    delay = 100L;
                } else {
                    delay = 0L;
                }
                new Handler(Looper.getMainLooper()).postDelayed(new TaskRunnable(this, deviceId, params, 7), delay);
            } else {
                HwLog.error("[HWRS_CS]McfControllerImplHost",  "Device ID is null, cannot connect to the session");
            }
        }
    }

    /**
     * Only the lock-screen UI is stopped here; streams and timers are not touched.
     */
    @Override
    public final void onStop() {
        final Context context = this.context;
        LocalBroadcastHelper.getInstance(context).sendBroadcast(new Intent("com.samsung.android.hwresourceshare.stop_lockscreen"));
    }

    /**
     * Never returns null. Before onDeviceConnected a new StreamState is returned on every call, so
     * changes made to it are lost.
     */
    public final StreamState getStreamState() {
        HostStreamingManager streamServer = this.streamingServerManager;
        if (streamServer != null) {
            return streamServer.streamState;
        } else {
            return new StreamState();
        }
    }


    /**
     * Handles the server-stopped event. It releases the session lock if held, resets camera
     * effects to (0, 0) and stops video; phones also run startPendingTask, refresh the keep-alive
     * timers and end the lock-screen UI. sessionLock must have been created by
     * onStreamServerStarted before this runs.
     */
    public final void stopPendingTask() {
        HwLog.debug("[HWRS_CS]McfControllerImplHost", "handle StreamServerStopped");
        if (this.sessionLock.isHeld()) {
            this.sessionLock.release();
            HwLog.debug("[HWRS_CS]McfControllerImplHost", "SessionLock released");
        }
        if (this.cameraCodecManager != null) {
            HwLog.info("[HWRS_CS]McfControllerImplHost", "reset camera effects");
            // Effects go back to (0, 0) while the manager exists, before video is stopped.
            this.cameraCodecManager.setEffectState(0, 0);
        }

        if (SystemUtils.isTablet()) {
            this.streamingServerManager.stopVideoStreaming();
            return;
        }
        this.startPendingTask();
        this.updateKeepAliveTimers();
        this.streamingServerManager.stopVideoStreaming();
        LocalBroadcastHelper.getInstance(this.context).sendBroadcast(new Intent("com.samsung.android.hwresourceshare.stop_lockscreen"));
    }

    /**
     * Handles only REQ messages; other types and unknown targets are ignored. A JSONException from
     * the body propagates to onSimpleMessage, which then handles the text as a legacy command.
     */
    public final void handleJsonRequest(JSONObject json) throws JSONException {
        HwLog.debug("[HWRS_CS]McfControllerImplHost", "json type");
        CommandPayload message = new CommandPayload(json);
        if ("REQ".equals(message.type)) {
            if ("MediaConfig".equals(message.target)) {
                // Each parsed entry is keyed by its url, or by its media type when the url is
                // empty.
                MediaConfig[] configs = MediaConfig.parseMediaConfigs(message.body);
                for (MediaConfig config : configs) {
                    HwLog.info("[HWRS_CS]McfControllerImplHost", config.toString());

                    String mediaType = config.mediaType;
                    if ("video".equals(mediaType)) {
                        // A video entry's videoConfig.keys becomes the local camera type.
                        getLocalDevice().cameraType = (String) config.videoConfig.keys;
                    }

                    // An entry with no URL is stored under its media type, such as "video"; an
                    // entry with a URL is stored under that URL with url status 2. closed reflects
                    // only the last entry: [video with "", audio with "u"] stores the keys "video"
                    // and "u" and ends with closed true.
                    if (config.url.isEmpty()) {
                        getLocalDevice().closed = false;
                        config.url = mediaType;
                    } else {
                        getLocalDevice().closed = true;
                        getLocalDevice().urlStatuses.put(config.url, 2);
                    }

                    getLocalDevice().mediaConfigs.put(config.url, config);
                }

                // The reply names the MediaConfig target, which the guest checks, and always reports error 0.
                CommandPayload commandPayload = new CommandPayload("RESP", "MediaConfig");
                JSONObject object = new JSONObject();
                try {
                    object.put("error", 0);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                commandPayload.body = object;
                sendMessage(commandPayload.build());

            } else if ("ChangeMedia".equals(message.target)) {
                MediaConfig[] configs = MediaConfig.parseMediaConfigs(message.body);
                for (MediaConfig config : configs) {
                    HwLog.info("[HWRS_CS]McfControllerImplHost", config.toString());
                    // Only the first video entry is applied, because of the break below. Non-video
                    // entries are skipped, and with no camera manager the video entry is too.
                    if (!"video".equals(config.mediaType)) {
                        continue;
                    }

                    CameraCodecManager manager = cameraCodecManager;
                    if (manager == null) {
                        HwLog.warn("[HWRS_CS]McfControllerImplHost", "mCameraCodecManager is null");
                        break;
                    }
                    String url = config.url;
                    // reason is multiplied by 1,000,000: reason 4 gives 4,000,000, which is stored
                    // back as 4.0 in packetLossRate. A reason above 2147 goes past the int range.
                    int bitRate = config.videoConfig.reason * 1000000;
                    // The publisher is updated, and event 7 dispatched, only when updateBitrate
                    // reports success.
                    if (manager.encoder.updateBitrate(bitRate, 0, url)) {
                        manager.eventPublisher.packetLossRate = bitRate / 1E06;
                        manager.eventPublisher.packetLossCount = 0;
                        manager.eventPublisher.dispatchControllerEvent(7);
                    }

                    break;
                }

                // The reply always reports error 0, even when setBitrate returned false or no
                // video entry was applied.
                CommandPayload commandPayload = new CommandPayload("RESP", "ChangeMedia");
                JSONObject object = new JSONObject();
                try {
                    object.put("error", 0);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                commandPayload.body = object;
                sendMessage(commandPayload.build());

            } else if ("CameraEffectList".equals(message.target)) {
                CameraCodecManager manager = this.cameraCodecManager;
                if (manager == null) {
                    HwLog.warn("[HWRS_CS]McfControllerImplHost", "mCameraCodecManager is null");
                    return;
                }

                // The available modes are boxed into a list so that contains can test each
                // effect's mode.
                List<Integer> modes = Arrays.stream(manager.getAvailableModes())
                        .boxed()
                        .collect(Collectors.toList());
                CommandPayload response = new CommandPayload("RESP", "CameraEffectList");
                int[] types = EffectTypeMapper.getEffectTypes(5);
                List<Pair<String, String>> pairs = new ArrayList<>();
                // cameraType is always reported as "1": once here, and again when the loop reaches
                // it, whether or not its mode is available.
                pairs.add(new Pair<>("cameraType", "1"));
                // Every other effect type from EffectTypeMapper kind 5 is reported as "1" if its
                // mode is available and "0" if not.
                for (int type : types) {
                    boolean result = modes.contains(CameraEffectNames.modeOf(type));
                    String name = CameraEffectNames.getEffectName(type);
                    if (result) {
                        pairs.add(new Pair<>(name, "1"));
                    } else if ("cameraType".equals(name)) {
                        pairs.add(new Pair<>("cameraType", "1"));
                    } else {
                        pairs.add(new Pair<>(name, "0"));
                    }
                }
                // The pairs go out in list order, with cameraType first.
                response.setPairs((Pair[])pairs.toArray(new Pair[pairs.size()]));
                sendMessage(response.build());

            } else if ("CameraEffectApply".equals(message.target)) {
                // A missing cameraEffects object throws JSONException here.
                JSONObject cameraEffects = (message.body).getJSONObject("cameraEffects");
                Iterator<String> keys = cameraEffects.keys();
                Pair effectInfo = null;
                // -1이 아닌 첫 번째 효과 값을 적용 대상으로 선택
                while (keys.hasNext()) {
                    // Values are parsed with Integer.parseInt. Its NumberFormatException is not a
                    // JSONException, so onSimpleMessage does not catch it. If every value is -1 or
                    // there are no keys, the pair ("", -1) is used.
                    String key = keys.next();
                    int value = Integer.parseInt(cameraEffects.getString(key));
                    if (value != -1) {
                        effectInfo = new Pair<>(key, value);
                        break;
                    }
                }

                if (effectInfo == null) {
                    effectInfo = new Pair<>("", -1);
                }

                // A camera switch is refused with error 1 on a fold device in an active flip
                // state; after that, any effect is refused with error 1 when the stream is not
                // playing. Both replies are built with only the RESP type.
                if (
                        SystemUtils.isFoldType() &&
                        DeviceStateTracker.isActiveState(flipStatus) &&
                        "cameraType".equals(effectInfo.first)
                ) {
                    HwLog.warn("[HWRS_CS]McfControllerImplHost",  "Fold don't support UDC. So, ignore Switch request");

                    CommandPayload response = new CommandPayload("RESP");
                    JSONObject object = new JSONObject();
                    try {
                        object.put("error", 1);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    response.body = object;
                    sendMessage(response.build());
                    return;
                }

                if (!getStreamState().isPlaying()) {
                    HwLog.warn("[HWRS_CS]McfControllerImplHost",  "do not support camera effects when not playing");

                    CommandPayload response = new CommandPayload("RESP");
                    JSONObject object = new JSONObject();
                    try {
                        object.put("error", 1);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    response.body = object;
                    sendMessage(response.build());
                    return;
                }

                CameraCodecManager manager = cameraCodecManager;
                // With no camera manager (an audio-only stream) the request is dropped with no reply.
                if (manager == null) {
                    HwLog.warn("[HWRS_CS]McfControllerImplHost", "mCameraCodecManager is null");
                    return;
                }
                String name = (String) effectInfo.first;
                int value = 0;
                // Names map to effect ids 1 to 5. Any other name, including the "" fallback, keeps
                // 0 and is rejected below with no reply. Example: {"hdr":"2"} applies effect 4
                // with value 2.
                switch (name) {
                    case "backgroundBlur":
                        value = 1;
                        break;

                    case "face":
                        value = 2;
                        break;

                    case "autoFraming":
                        value = 3;
                        break;

                    case "hdr":
                        value = 4;
                        break;

                    case "cameraType":
                        value = 5;
                        break;
                }

                int effectValue = (int) effectInfo.second;
                HwLog.debug("[HWRS_CS]CameraCodecManager", "apply CameraEffect from guest");
                if (value == 0) {
                    HwLog.error("[HWRS_CS]CameraCodecManager", "effect is invalid");
                    return;
                }
                // setEffect stores the value as the effect state before it is applied, and the
                // guest ("PC") is logged as its source.
                manager.setEffect(value, effectValue);
                manager.logEffect(value, effectValue, false);

            } else if ("ResetCameraEffects".equals(message.target)) {
                CameraCodecManager manager = this.cameraCodecManager;
                if (manager == null) {
                    HwLog.warn("[HWRS_CS]McfControllerImplHost",  "mCameraCodecManager is null");
                    return;
                }
                HwLog.debug("[HWRS_CS]CameraCodecManager", "reset CameraEffect");
                // The reply reports error 0 once resetAllEffects has run.
                manager.resetAllEffects();

                CommandPayload commandPayload = new CommandPayload("RESP", "ResetCameraEffects");
                JSONObject object = new JSONObject();
                try {
                    object.put("error", 0);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                commandPayload.body = object;
                sendMessage(commandPayload.build());
            }
        }
    }

    /**
     * Acts only when resumePending is set, and clears it so the saved camera type is restored
     * once; ControllerTask kind 1 follows after 200 ms.
     */
    public final void restoreCameraFacing() {
        if (this.resumePending) {
            this.resumePending = false;
            this.getLocalDevice().cameraType = this.savedCameraId;
            new Handler(Looper.getMainLooper()).postDelayed((Runnable)new ControllerTask(this, 1), 200L);
        }
    }


    /**
     * force sends even when the level has not changed; otherwise only a change from
     * lastBatteryLevel is sent. Example: last 80 and a new reading of 80, unforced, sends nothing;
     * a reading of 79 sends 79 and stores it.
     */
    public final void sendBatteryStatus(boolean force) {
        if (this.hasNoSharingDevice()) {
            HwLog.error("[HWRS_CS]McfControllerImplHost", "no device");
            return;
        }

        // The level is read fresh on each call, while the charging flag comes from the field
        // rather than a new reading.
        final int intProperty = ((BatteryManager)this.context.getSystemService("batterymanager")).getIntProperty(4);
        if (!force && intProperty == this.lastBatteryLevel) {
            return;
        }
        this.lastBatteryLevel = intProperty;

        final CommandPayload commandPayload = new CommandPayload("INFO", "PhoneBatteryStatus");
        final boolean charging = this.charging;
        final JSONObject object = new JSONObject();
        try {
            object.put("PhoneBatteryStatus", intProperty);
            object.put("isCharging", charging);
        } catch (Exception e) {
            e.printStackTrace();
        }
        commandPayload.body = object;
        this.sendMessage(commandPayload.build());
    }

    /**
     * Gets the shared CameraCodecManager once and hooks up both callbacks; addIfAbsent keeps
     * mediaEventCallback from being added twice to the controller listener list. Later calls do
     * nothing while the field is set.
     */
    public final void ensureCameraManager() {
        if (this.cameraCodecManager == null) {
            this.cameraCodecManager = CameraCodecManager.getInstance(this.context);
            this.cameraCodecManager.addMediaEventCallback(this.cameraEventCallback);
            final CopyOnWriteArrayList controllerListeners = this.cameraCodecManager.eventPublisher.controllerListeners;
            controllerListeners.addIfAbsent(this.mediaEventCallback);
            HwLog.debug("[HWRS_CS]McfEventPublisher", "add MediaEventCallback : " + controllerListeners.size());
        }
    }
}
