/*
 * Shows a full-screen activity over the keyguard while a camera stream is shared with a connected
 * peer, and drives that stream from its lifecycle. onCreate sets up the buttons, the optional
 * preview and bitrate views, the view model and an optional device-state listener. onStart
 * refreshes the connected device and asks for a connection when the manager state is 0. For hwType
 * 6 devices it then picks a resolution and an H.264 encoder, validates them and sends a JSON
 * stream description to the peer. onResume, onStop and pauseOrResumeStreaming share lockState, the
 * manager's wakelockHeld flag and its lockSemaphore to decide when to pause, resume or release the
 * lock, and pause/resume requests are throttled to one per second. finishLockScreen broadcasts a
 * stop action and removes the task, and onDestroy undoes the registrations made in onCreate and
 * onStart.
 */
package com.samsung.android.hwresourceshare.ui;

import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.content.res.Configuration;
import android.media.MediaCodecInfo;
import android.media.MediaCodecList;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.PersistableBundle;
import android.os.PowerManager;
import android.os.SystemClock;
import android.view.SemBlurInfo;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowInsets;
import android.view.WindowInsetsController;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextClock;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.result.d_2;
import androidx.appcompat.widget.d0_2;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.samsung.android.hwresourceshare.R;
import com.samsung.android.hwresourceshare.service.CameraShareNotificationListener;

import d3.AppViewModel;
import d3.LockScreenLayoutHelper;
import d3.UiRunnable;
import d3.ButtonClickListener;
import d3.WindowFocusListener;

import e.BaseActivity;
import e.CameraPreviewController;

import g3.ContinuityLog;
import g3.StreamingJsonHelper;

import h2.AudioConfig;
import h3.MessageSender;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.Semaphore;

import k0.ImageTintHelper;

import m3.SendCallback;
import m3.StreamingManagerImpl;

import org.json.JSONException;
import org.json.JSONObject;

import p2.ConnectivityHelper;

import q2.CameraShareDevice;

import r3.MediaStreamServer;
import r3.StreamingState;

import s3.Resolution;

import t.ConstraintEditor;

import t1.StreamingCallback;

import v3.ServerEndpoint;

import x2.CameraShareConnectivityManager;
import x2.DeviceStateListener;
import x2.ConnectivityErrors;

import z2.CameraShareSettings;

import j0.StateListener;
import d4.SettingsStore;
import e3.AppLog;
import x0.BroadcastHelper;

/**
 * Most state lives in public mutable fields that start as null, -1 or DEFAULT_VALUE and are filled
 * in onCreate and onResume. pauseOrResumeStreaming checks the view model and pause button for null
 * before it touches them.
 */
public class LockScreenActivity extends BaseActivity {

    /**
     * Zero is the starting value of both lockState and lastActionTime, so the first throttling
     * check in pauseOrResumeStreaming measures from time zero.
     */
    public static final int DEFAULT_VALUE = 0;
    public TextView descriptionHelpView = null;
    public Button pauseButton = null;
    public Button disconnectButton = null;
    public Button previewButton = null;
    public ImageButton cameraEffectsButton = null;
    public ImageButton cameraSwitchButton = null;
    /**
     * Points at the shared LockScreenLayoutHelper.instance taken in onResume, and is cleared
     * together with that instance in onDestroy.
     */
    public LockScreenLayoutHelper layoutHelper = null;
    /**
     * Created only when the cs_preview_screen setting is on, so it stays null otherwise; every use
     * checks it for null first.
     */
    public CameraPreviewController previewController = null;
    /**
     * Read by pauseOrResumeStreaming: when false, that method sends the pause command and records
     * the wakelock flag; when true, it sends the play command. This class never assigns it.
     */
    public boolean resumed = false;
    public ImageView appIconView = null;
    public TextClock clockView = null;
    public TextView dateView = null;
    public AppViewModel appViewModel = null;
    public View decorView = null;
    /**
     * Compared with 1, 3 and 4 in onStart, onResume and onStop; the value 1 makes the activity
     * finish itself. This class never assigns it.
     */
    public int lockState = DEFAULT_VALUE;
    /**
     * elapsedRealtime of the last pause/resume request that pauseOrResumeStreaming accepted; the
     * one-second throttle is measured from this value.
     */
    public long lastActionTime = DEFAULT_VALUE;
    public TextView bitrateView = null;
    public TextView packetLossView = null;
    /**
     * A value of -1 means no orientation was saved, and onResume then skips its rotation check.
     * Otherwise it holds a Configuration orientation restored from the saved state.
     */
    public int previousOrientation = -1;
    public CameraShareNotificationListener notificationListener = null;
    /**
     * Created only when device state is enabled; it is added to the manager's notifier in onCreate
     * and removed again in onDestroy under the same setting.
     */
    public DeviceStateListener deviceStateListener;
    // holds at most one deferred pause/resume request
    public final LinkedBlockingQueue<Object> pauseQueue = new LinkedBlockingQueue<>(1);

    /**
     * Handed to ConnectivityHelper when onStart requests a connection, and cleared from the helper
     * in onDestroy.
     */
    public final StreamingCallback configListener = new StreamingCallback(14, this);

    @Override
    public final void onCreate(Bundle bundle) {
        AppLog.debug("[HWRS]LockScreenActivity", "onCreate()");
        super.onCreate(bundle);
        setContentView(R.layout.activity_lock_screen);
        // Lets the activity appear above the keyguard and turn the screen on when it starts.
        setShowWhenLocked(true);
        setTurnScreenOn(true);

        // A true WIFI extra only adds a long toast that names the app; the rest of the setup is
        // the same either way.
        final boolean isWifiConnectionInProgress = getIntent().getBooleanExtra("WIFI", false);
        if (isWifiConnectionInProgress) {
            AppLog.debug("[HWRS]LockScreenActivity", "wifi toast popup");
            Toast.makeText(this, getString(R.string.set_wifi_enable_description,
                    getString(R.string.app_name)), Toast.LENGTH_LONG).show();
        }

        getWindow().getDecorView().getViewTreeObserver()
                .addOnWindowFocusChangeListener(new WindowFocusListener());
        // Short-edges cutout mode together with FLAG_LAYOUT_NO_LIMITS lets the window draw under
        // the cutout and the system bars, so the blur set in applyLockScreenStyle covers the whole
        // screen.
        getWindow().getAttributes().layoutInDisplayCutoutMode =
                WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS,
                WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);

        // Registered here and unregistered in onDestroy; these two calls must stay paired.
        notificationListener = new CameraShareNotificationListener();
        notificationListener.register(this);

        // Restores the orientation saved by onSaveInstanceState so that onResume can tell a
        // rotation apart from a fresh start.
        if (bundle != null) {
            previousOrientation = bundle.getInt("mPreviousOrientation");
        }

        decorView = getWindow().getDecorView();
        clockView = findViewById(R.id.clock);
        dateView = findViewById(R.id.date);
        descriptionHelpView = findViewById(R.id.description_help);
        appIconView = findViewById(R.id.app_icon);

        pauseButton = findViewById(R.id.pause_btn);
        // The integer given to ButtonClickListener picks the handler: 1 for pause, 0 for
        // disconnect, 4 for effects, 2 for camera switch and 3 for preview.
        pauseButton.setOnClickListener(new ButtonClickListener(this, 1));

        disconnectButton = findViewById(R.id.disconnect_btn);
        disconnectButton.setOnClickListener(new ButtonClickListener(this, 0));

        cameraEffectsButton = findViewById(R.id.camera_effects_btn);

        final CameraShareDevice connectedDevice =
                CameraShareConnectivityManager.getInstance(this).connectedDevice;
        // When a device is connected and its deviceType is 2, the effects button is hidden but
        // keeps its space (INVISIBLE) and gets no listener. With no connected device the button
        // stays active.
        final boolean isWifiOnlyDevice = connectedDevice != null
                && connectedDevice.deviceType == 2
                ? true : false;
        if (isWifiOnlyDevice) {
            cameraEffectsButton.setVisibility(View.INVISIBLE);
        } else {
            cameraEffectsButton.setOnClickListener(new ButtonClickListener(this, 4));
        }

        cameraSwitchButton = findViewById(R.id.camera_switch_btn);

        final CameraShareDevice currentDevice =
                CameraShareConnectivityManager.getInstance(this).connectedDevice;
        // The same deviceType 2 test, read again from the manager, decides whether the camera
        // switch button is hidden.
        final boolean hideCameraSwitch = currentDevice != null
                && currentDevice.deviceType == 2
                ? true : false;
        if (hideCameraSwitch) {
            cameraSwitchButton.setVisibility(View.INVISIBLE);
        } else {
            cameraSwitchButton.setOnClickListener(new ButtonClickListener(this, 2));
        }

        previewButton = findViewById(R.id.preview_btn);
        // The preview button and its controller exist only when cs_preview_screen is set;
        // otherwise the button keeps its layout visibility and has no click listener.
        final boolean isPreviewEnabled =
                SettingsStore.getBoolean(this,
                        "cs_preview_screen", false);
        if (isPreviewEnabled) {
            previewController = new CameraPreviewController(this);
            previewButton.setVisibility(View.VISIBLE);
            previewButton.setOnClickListener(new ButtonClickListener(this, 3));
        }

        bitrateView = findViewById(R.id.current_bitrate_text);
        packetLossView = findViewById(R.id.packet_loss_text);

        // The bitrate and packet-loss text views are made visible only when cs_show_bitrate is
        // set.
        final boolean isBitrateShow =
                SettingsStore.getBoolean(this,
                        "cs_show_bitrate", false);
        if (isBitrateShow) {
            bitrateView.setVisibility(View.VISIBLE);
            packetLossView.setVisibility(View.VISIBLE);
        }

        appViewModel = (AppViewModel) new d_2(this).c(AppViewModel.class);
        // Changes to uiState go to a StateListener bound to this activity, which is passed as the
        // lifecycle owner.
        appViewModel.uiState.observe(this,
                new StateListener(3, this));

        // The listener is added at most once, so repeated registration cannot cause duplicate
        // callbacks. It is also given the notifier's current value straight away, so the UI starts
        // from the present device state instead of waiting for the next change.
        if (CameraShareSettings.isDeviceStateEnabled()) {
            deviceStateListener = new DeviceStateListener(1, this);
            final d0_2 stateNotifier = CameraShareConnectivityManager.getInstance(this).deviceStateNotifier;
            if (stateNotifier != null) {
                final DeviceStateListener listener = deviceStateListener;
                if (listener != null && !((List) stateNotifier.e).contains(listener)) {
                    ((List) stateNotifier.e).add(listener);
                    listener.onStateChanged(stateNotifier.a);
                }
            }
        }
    }

    @Override
    public final void onResume() {
        super.onResume();
        AppLog.info("[HWRS]LockScreenActivity", "onResume()");

        // lockState 1 finishes the activity before any other resume work is done.
        if (lockState == 1) {
            finishLockScreen();
            return;
        }

        AppLog.info("[HWRS]LockScreenActivity", "setUnlockedMode");
        // runOnUiThread runs the runnable at once when called on the main thread, as lifecycle
        // callbacks are.
        runOnUiThread(new UiRunnable(this, 1));

        // An open preview is refreshed with false when the manager state is 2 and with true
        // otherwise.
        if (previewController != null && previewController.showing) {
            final boolean shouldResume =
                    CameraShareConnectivityManager.getInstance(this).state != 2;
            previewController.update(shouldResume);
        }

        final ViewGroup mainLayout = findViewById(R.id.lock_screen_layout);

        // Double-checked creation of the shared layout helper, bound to this activity's root
        // layout. onDestroy nulls the instance, so a recreated activity gets a fresh helper for
        // its new layout.
        if (LockScreenLayoutHelper.instance == null) {
            synchronized (LockScreenLayoutHelper.class) {
                if (LockScreenLayoutHelper.instance == null) {
                    LockScreenLayoutHelper.instance =
                            new LockScreenLayoutHelper(this, mainLayout);
                }
            }
        }
        layoutHelper = LockScreenLayoutHelper.instance;

        boolean isOrientationChanged = false;

        // Example: state saved in portrait restores previousOrientation 1. Resuming in landscape
        // (2) flags a rotation, stores 2 and returns, which skips the pause check, the semaphore
        // drain and the event log for that resume. With -1 the whole check is skipped.
        if (previousOrientation != -1 && previousOrientation
                != getResources().getConfiguration().orientation) {
            AppLog.info("[HWRS]LockScreenActivity", "Orientation has been changed");
            isOrientationChanged = true;
            previousOrientation = getResources().getConfiguration().orientation;
        }

        if (isOrientationChanged) {
            return;
        }

        // With lockState 4 and no wakelock recorded by an earlier pause, resuming calls
        // pauseOrResumeStreaming(false).
        if (lockState == 4) {
            final boolean wakelockHeld =
                    CameraShareConnectivityManager.
                            getInstance(this).wakelockHeld;
            if (!wakelockHeld) {
                pauseOrResumeStreaming(false);
            }
        }

        // Any permits left on the manager's lock semaphore are thrown away, so its count is zero
        // while the activity is in front.
        final Semaphore n =
                CameraShareConnectivityManager.getInstance(this).lockSemaphore;
        if (n.availablePermits() != 0) {
            n.drainPermits();
        }

        // This event is logged only when onResume runs to its end, not on the finish or rotation
        // returns above.
        SettingsStore.sendEventLog("0008", "004");
    }

    @Override
    public final void onStart() {
        super.onStart();
        AppLog.debug("[HWRS]LockScreenActivity", "onStart");

        // The manager's connected device is copied into the share manager's connectedDevice before
        // the lockState check, so this refresh also happens when the activity finishes right
        // afterwards.
        final AppViewModel viewModel = appViewModel;
        AppLog.info("[HWRS]AppViewModel", "initUIStates");
        final CameraShareConnectivityManager viewModelManager = viewModel.connectivityManager;
        AppLog.debug("[HWRS]CameraShareConnectivityManager", "loadConnectedDevice");
        final CameraShareDevice loadedDevice = viewModelManager.connectedDevice;
        if (loadedDevice != null) {
            final q2.CameraShareManager shareManager = viewModelManager.cameraShareManager;
            if (shareManager != null) {
                shareManager.connectedDevice.update(loadedDevice);
            }
        }

        if (lockState == 1) {
            finishLockScreen();
            return;
        }

        AppLog.debug("[HWRS]LockScreenActivity", "request RTSP connection");

        final CameraShareDevice device = CameraShareConnectivityManager.getInstance(this).connectedDevice;
        // With no connected device there is nothing to stream, so the activity finishes; the
        // status log below still runs.
        if (device == null) {
            AppLog.warn("[HWRS]LockScreenActivity", "no device");
            finishLockScreen();
        } else {
            // When the manager state is 0, a connection is requested for the device id and
            // configListener is attached to the helper for that connection.
            if (CameraShareConnectivityManager.
                    getInstance(this).state == 0) {
                final ConnectivityHelper connectivityHelper =
                        ConnectivityHelper.getInstance(this);
                connectivityHelper.connect(device.deviceId);
                connectivityHelper.configListener = configListener;
            }

            // Only hwType 6 devices get a stream configuration sent from here; for all other
            // devices onStart stops after the connection request.
            if (device.hwType == 6) {
                final CameraShareConnectivityManager manager = CameraShareConnectivityManager.getInstance(this);
                final ArrayList videoConfigs = new ArrayList<>();
                final String resolutionType =
                        SettingsStore.getString(manager.context, "cs_video_res_type", "1080P");
                // map the configured resolution to a stream video configuration id
                int videoConfig;
                // Example: "720P" gives 9, which later becomes a 1280x720 resolution named 720p.
                // Any unlisted string, including the default 1080P, gives 8.
                switch (resolutionType) {
                    case "2K":
                        videoConfig = 10;
                        break;
                    case "4K":
                        videoConfig = 12;
                        break;
                    case "720P":
                        videoConfig = 9;
                        break;
                    case "1440P":
                        videoConfig = 11;
                        break;
                    default:
                        videoConfig = 8;
                        break;
                }
                videoConfigs.add(Integer.valueOf(videoConfig));

                final ArrayList encoderNames = new ArrayList<>();
                final Context context = manager.context;
                final boolean useSwEncoder = SettingsStore.getBoolean(context, "cs_sw_encoder", false);
                String encoderName;
                // The labelled block yields one encoder name: a hardware AVC encoder that lists
                // profile 8, or else the software encoder name. Only the hardware success path and
                // the software test-mode path write the encoder settings. A hardware search that
                // finds no suitable encoder falls through without writing them.
                selectEncoder:
                {
                    if (!useSwEncoder) {
                        final MediaCodecInfo[] codecInfos =
                                new MediaCodecList(MediaCodecList.REGULAR_CODECS).getCodecInfos();
                        MediaCodecInfo avcEncoder = null;
                        findEncoder:
                        for (MediaCodecInfo codecInfo : codecInfos) {
                            if (codecInfo.isEncoder()) {
                                for (String type : codecInfo.getSupportedTypes()) {
                                    if (type.equalsIgnoreCase("video/avc")) {
                                        AppLog.debug("[HWRS]Util", "video/avc - " + codecInfo.getName());
                                        avcEncoder = codecInfo;
                                        break findEncoder;
                                    }
                                }
                            }
                        }
                        if (avcEncoder != null && avcEncoder.getName() != null) {
                            final MediaCodecInfo.CodecCapabilities capabilities =
                                    avcEncoder.getCapabilitiesForType("video/avc");
                            if (capabilities != null) {
                                // Walks the chosen encoder's profile/level pairs. The first pair
                                // that matches wins, and its profile and level are stored as the
                                // encoder settings.
                                for (MediaCodecInfo.CodecProfileLevel level : capabilities.profileLevels) {
                                    AppLog.debug("[HWRS]Util",
                                            "profile: " + level.profile + " , level : " + level.level);
                                    // 8 = AVC High profile
                                    if (8 == level.profile) {
                                        AppLog.info("[HWRS]Util", "codec - " + avcEncoder.getName());
                                        final String codecName = avcEncoder.getName();
                                        final int profile = level.profile;
                                        final int profileLevel = level.level;
                                        SettingsStore.putString(context, "cs_encoder_type", codecName);
                                        SettingsStore.putInt(profile, context, "cs_encoder_profile");
                                        SettingsStore.putInt(profileLevel, context, "cs_encoder_level");
                                        encoderName = avcEncoder.getName();
                                        break selectEncoder;
                                    }
                                }
                            }
                        }
                    } else {
                        // Test mode forces the software encoder name and writes fixed profile and
                        // level values.
                        AppLog.warn("[HWRS]Util", "Set TestMode (SW Encoder) - OMX.google.h264.encoder");
                        SettingsStore.putString(context, "cs_encoder_type", "OMX.google.h264.encoder");
                        SettingsStore.putInt(1, context, "cs_encoder_profile");
                        SettingsStore.putInt(16384, context, "cs_encoder_level");
                    }
                    // Reached both by the software test-mode path and by a hardware search that
                    // found no match.
                    encoderName = "OMX.google.h264.encoder";
                }
                encoderNames.add(encoderName);

                // The manager's rtspListener becomes the helper's connection listener before the
                // server information is shared.
                manager.connectivityHelper = ConnectivityHelper.getInstance(manager.context);
                manager.connectivityHelper.connectionListener = manager.rtspListener;
                AppLog.info("[HWRS]CameraShareConnectivityManager", "call sdk : requestRTSPConnection");
                final d_2 streamingClient = manager.streamingClient;
                final String peerId = manager.connectedDevice.peerId;
                ContinuityLog.debug("ContinuityStreamingManagerImpl", "shareStreamServerInfo",
                        "in. enableOption : 2, configure size : " + videoConfigs.size());
                final StreamingManagerImpl streamingManager = (StreamingManagerImpl) streamingClient.c;
                // Nothing is configured or sent while the streaming manager has no service.
                if (streamingManager.service != null) {
                    final StreamingCallback callback = StreamingState.callback;
                    streamingManager.mediaStreamServer.manager = streamingManager;
                    final int configCount = videoConfigs.size();
                    final int encoderCount = encoderNames.size();
                    int result;
                    // Exactly one configuration with exactly one encoder is the only case that can
                    // succeed. Two of each is rejected as 1003, and any other pair of counts as
                    // 1002. Only a result of 1000 leads to the stream info being sent.
                    if (configCount == 1 && encoderCount == 1) {
                        final MediaStreamServer server = streamingManager.mediaStreamServer;
                        final int videoConf = (Integer) videoConfigs.get(0);
                        final String encoder = (String) encoderNames.get(0);
                        if (videoConf >= 8 && videoConf <= 12) {
                            ContinuityLog.debug("ContinuityMediaStreamServer", "setVideoEncoder", "in");
                            boolean encoderSupported;
                            // Only the three listed names map to a server encoder id: 3, 1 and 2.
                            // Any other name, such as a different hardware AVC encoder found
                            // above, gives 1003 and nothing is sent.
                            switch (encoder) {
                                case "c2.exynos.h264.encoder":
                                    server.videoEncoder = 3;
                                    encoderSupported = true;
                                    break;
                                case "OMX.google.h264.encoder":
                                    server.videoEncoder = 1;
                                    encoderSupported = true;
                                    break;
                                case "c2.qti.avc.encoder":
                                    server.videoEncoder = 2;
                                    encoderSupported = true;
                                    break;
                                default:
                                    ContinuityLog.error("ContinuityMediaStreamServer", "setVideoEncoder",
                                            "Not Supported");
                                    encoderSupported = false;
                                    break;
                            }
                            if (encoderSupported) {
                                ContinuityLog.debug("ContinuityMediaStreamServer", "setVideoConf",
                                        "in. videoConf : " + videoConf);
                                // Configuration ids 8 to 12 map to 1920x1080, 1280x720, 2560x1440,
                                // 1920x1440 and 3840x2160 in that order.
                                if (videoConf == 8) {
                                    server.videoResolution = new Resolution(1920, 1080);
                                } else if (videoConf == 9) {
                                    server.videoResolution = new Resolution(1280, 720);
                                } else if (videoConf == 10) {
                                    server.videoResolution = new Resolution(2560, 1440);
                                } else if (videoConf == 11) {
                                    server.videoResolution = new Resolution(1920, 1440);
                                } else if (videoConf != 12) {
                                    ContinuityLog.error("ContinuityMediaStreamServer", "setVideoConf",
                                            "Video Configuration Not Supported");
                                } else {
                                    server.videoResolution = new Resolution(3840, 2160);
                                }
                                result = 1000;
                            } else {
                                result = 1003;
                            }
                        } else {
                            result = 1003;
                        }
                    } else if (configCount != 2 || encoderCount != 2) {
                        result = 1002;
                    } else {
                        ContinuityLog.warn("ContinuityMediaStreamServer", "configureMultiStream", "Not Supported");
                        result = 1003;
                    }

                    ServerEndpoint endpoint;
                    int port;
                    // The port is read only on success. With no server endpoint it stays -1 and
                    // turns the result into 1002, so a final 1000 always comes with a real port.
                    if (result == 1000 && (endpoint = streamingManager.serverEndpoint) != null) {
                        port = endpoint.port;
                    } else {
                        port = -1;
                    }
                    if (port == -1) {
                        result = 1002;
                    }
                    // A failure is reported by its code and ends the flow. On success the chosen
                    // configuration is stored on the streaming manager and the JSON message is
                    // built.
                    if (result != 1000) {
                        ConnectivityErrors.report(result);
                    } else {
                        final MediaStreamServer server = streamingManager.mediaStreamServer;
                        callback.mediaStreamServer = server;
                        streamingManager.enableOption = 2;
                        streamingManager.videoConfigs = videoConfigs;
                        streamingManager.encoderNames = encoderNames;
                        // Each server field is turned back into a name; unknown values become
                        // null, and later an empty string in the JSON.
                        final int audioCodec = server.audioCodec;
                        final int videoEncoder = server.videoEncoder;
                        final AudioConfig audioConfig = server.audioConfig;
                        final Resolution resolution = server.videoResolution;

                        String audioCodecName;
                        String audioEncoderName;
                        if (audioCodec == 1) {
                            audioCodecName = "AAC";
                            audioEncoderName = "mp4a-latm";
                        } else if (audioCodec == 2) {
                            audioCodecName = "MULAW";
                            audioEncoderName = "g711-mlaw";
                        } else {
                            audioCodecName = null;
                            audioEncoderName = null;
                        }

                        String videoEncoderName = "OMX.google.h264.encoder";
                        String videoCodecName;
                        // Ids 1 to 3 all mean H264. Example: id 2 gives codec H264 and encoder
                        // c2.qti.avc.encoder, while 0 or 4 give null for both names.
                        if (videoEncoder > 0 && videoEncoder <= 3) {
                            videoCodecName = "H264";
                            if (videoEncoder != 1) {
                                if (videoEncoder == 2) {
                                    videoEncoderName = "c2.qti.avc.encoder";
                                } else {
                                    videoEncoderName = "c2.exynos.h264.encoder";
                                }
                            }
                        } else {
                            videoEncoderName = null;
                            videoCodecName = null;
                        }

                        String sampleRateName;
                        if (audioConfig != null) {
                            final int sampleRate = audioConfig.sampleRate;
                            // Only 8000 and 48000 get a name; for example 44100 leaves AS empty in
                            // the message.
                            if (sampleRate == 8000) {
                                sampleRateName = "8kHz";
                            } else if (sampleRate == 48000) {
                                sampleRateName = "48kHz";
                            } else {
                                sampleRateName = null;
                            }
                        } else {
                            sampleRateName = null;
                        }

                        String resolutionName;
                        // Example: 2560x1440 yields Q2560p and 1920x1440 yields Q1920p. Height
                        // 1440 with any other width, or any unlisted height, yields null.
                        if (resolution != null) {
                            final int height = resolution.height;
                            if (height == 1080) {
                                resolutionName = "1080p";
                            } else if (height == 720) {
                                resolutionName = "720p";
                            } else if (height == 1440) {
                                final int width = resolution.width;
                                if (width == 2560) {
                                    resolutionName = "Q2560p";
                                } else if (width == 1920) {
                                    resolutionName = "Q1920p";
                                } else {
                                    resolutionName = null;
                                }
                            } else if (height == 2160) {
                                resolutionName = "U3840p";
                            } else {
                                resolutionName = null;
                            }
                        } else {
                            resolutionName = null;
                        }

                        // streamInfo stays null if any put call throws, and in that case nothing
                        // is sent.
                        JSONObject streamInfo = null;
                        final Random random = StreamingJsonHelper.random;
                        // The message carries TYPE 1, PORT, ENABLE_OPTION 2, CONFIGURE_OPTION with
                        // the AC, AS, VC and VR names, and CODEC_OPTION with the AE and VE encoder
                        // names.
                        final JSONObject streamInfoObject = new JSONObject();
                        try {
                            streamInfoObject.put("TYPE", 1);
                            streamInfoObject.put("PORT", port);
                            streamInfoObject.put("ENABLE_OPTION", 2);
                            final JSONObject configureOption = new JSONObject();
                            configureOption.put("AC", audioCodecName == null ? "" : audioCodecName);
                            configureOption.put("AS", sampleRateName == null ? "" : sampleRateName);
                            configureOption.put("VC", videoCodecName == null ? "" : videoCodecName);
                            configureOption.put("VR", resolutionName == null ? "" : resolutionName);
                            streamInfoObject.put("CONFIGURE_OPTION", configureOption);
                            final JSONObject codecOption = new JSONObject();
                            codecOption.put("AE", audioEncoderName == null ? "" : audioEncoderName);
                            codecOption.put("VE", videoEncoderName == null ? "" : videoEncoderName);
                            streamInfoObject.put("CODEC_OPTION", codecOption);
                            streamInfo = streamInfoObject;
                        } catch (JSONException e) {
                            ContinuityLog.error("ContinuityStreamingJSONHelper", "createJSONObjectStreamInfo",
                                    e.getMessage());
                        }
                        if (streamInfo == null) {
                            ContinuityLog.warn("ContinuityMediaStreamServer", "sendStreamInfoMessage",
                                    "JSON Object null");
                        } else {
                            // The JSON text is encoded as UTF-8 bytes and sent to the connected
                            // device's peerId.
                            final byte[] bytes = streamInfo.toString().getBytes(StandardCharsets.UTF_8);
                            final SendCallback sendCallback = new SendCallback(1);
                            ((MessageSender) streamingManager.messageSender).send(peerId, bytes, sendCallback);
                        }
                    }
                }
            }
        }

        // Sent on every start except the lockState 1 early return, including the path where no
        // device is found.
        SettingsStore.sendStatusLog("006");
    }

    @Override
    public final void onStop() {
        super.onStop();
        AppLog.info("[HWRS]LockScreenActivity", "onStop()");
        // Rotation and other configuration changes stop and restart the activity, so returning
        // here keeps such a change from pausing the stream or releasing the lock.
        if (isChangingConfigurations()) {
            AppLog.info("[HWRS]LockScreenActivity", "ChangingConfigurations - skip onStop()");
            return;
        }
        boolean shouldPause = false;
        // lockState 3 with a non-zero manager state: if the screen is still on, the stream is
        // paused. If the screen is off, only the lock semaphore is released and the stream keeps
        // running. lockState 4 with the screen off also releases the lock, and with the screen on
        // nothing happens.
        if (lockState == 3 && CameraShareConnectivityManager.getInstance(this).state != 0) {
            PowerManager powerManager =
                    (PowerManager) getApplicationContext().getSystemService(Context.POWER_SERVICE);
            if (powerManager.isInteractive()) {
                shouldPause = true;
            } else {
                Semaphore n = CameraShareConnectivityManager.getInstance(this).lockSemaphore;
                CameraShareConnectivityManager.releaseLock(n);
                AppLog.info("[HWRS]LockScreenActivity", "do not pause when screen is off !!!");
            }
        } else if (lockState == 4) {
            boolean isScreenOn =
                    ((PowerManager) getApplicationContext().
                            getSystemService(Context.POWER_SERVICE)).isInteractive();
            if (!isScreenOn) {
                Semaphore n = CameraShareConnectivityManager.getInstance(this).lockSemaphore;
                CameraShareConnectivityManager.releaseLock(n);
                AppLog.info("[HWRS]LockScreenActivity", "release lock when pause and screen off !!!");
            }
        }
        if (shouldPause) {
            pauseOrResumeStreaming(false);
        }
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        AppLog.debug("[HWRS]LockScreenActivity",
                "onDestroy");
        // Clears the callbacks and shared references set in onCreate and onStart, and releases the
        // lock semaphore, so the long-lived helpers keep no link to this destroyed activity.
        ConnectivityHelper.getInstance(this).uiCallback =
                null;
        // Nulling the shared helper makes the next onResume create a new one for the new layout.
        LockScreenLayoutHelper.instance =
                null;
        notificationListener.unregister();
        CameraShareConnectivityManager.releaseLock(CameraShareConnectivityManager.getInstance(this).
                lockSemaphore);
        ConnectivityHelper.getInstance(this).configListener = null;
        // This removal mirrors the add in onCreate and is guarded by the same setting.
        if (CameraShareSettings.isDeviceStateEnabled()) {
            final d0_2 stateNotifier = CameraShareConnectivityManager.getInstance(this).deviceStateNotifier;
            if (stateNotifier != null) {
                final DeviceStateListener listener = deviceStateListener;
                ((List) stateNotifier.e).remove(listener);
            }
        }
        layoutHelper = null;
        previewController = null;
    }

    @Override
    public final void onTrimMemory(int i) {
        super.onTrimMemory(i);
        AppLog.info("[HWRS]LockScreenActivity", "onTrimMemory");
    }

    @Override
    public final void onPause() {
        super.onPause();
        AppLog.info("[HWRS]LockScreenActivity", "onPause()");
    }

    @Override
    public final void onBackPressed() {
        // Back closes an open preview, using the same update(state != 2) call as onResume, instead
        // of leaving the activity.
        boolean isPreviewOn = false;
        if (previewController != null && previewController.showing) {
            isPreviewOn = true;
        }
        if (isPreviewOn) {
            final int state = CameraShareConnectivityManager.
                    getInstance(this).state;
            final boolean shouldResume = state != 2;
            previewController.update(shouldResume);
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Sends the stop_lockscreen broadcast before finishAndRemoveTask, so receivers are told even
     * though the task is also removed from recents.
     */
    public final void finishLockScreen() {
        AppLog.info("[HWRS]LockScreenActivity", "terminate lock activity");
        final Intent intent = new Intent("com.samsung.android.hwresourceshare.stop_lockscreen");
        final BroadcastHelper broadcastHelper =
                BroadcastHelper.getInstance(this);
        broadcastHelper.sendBroadcast(intent);
        finishAndRemoveTask();
    }

    /**
     * Saves the current orientation under mPreviousOrientation; onCreate restores it and onResume
     * compares it with the new configuration.
     */
    @Override
    public final void onSaveInstanceState(Bundle bundle, PersistableBundle persistableBundle) {
        super.onSaveInstanceState(bundle, persistableBundle);
        previousOrientation = getResources().getConfiguration().orientation;
        bundle.putInt("mPreviousOrientation", previousOrientation);
    }

    /**
     * Allows at most one accepted request per second. A call within 1000 ms of the last accepted
     * one puts a token in the one-slot pauseQueue and schedules a UiRunnable on the main looper
     * for the remaining time; if a token is already waiting, the call is dropped.
     */
    public final void pauseOrResumeStreaming(boolean wakelockHeld) {
        // Returns early when called before onCreate has set the view model and the pause button.
        if (appViewModel == null || pauseButton == null) {
            AppLog.warn("[HWRS]LockScreenActivity",
                    "not initialized");
            return;
        }

        // Example: last accepted at 10000 ms and a call at 10400 ms gives an elapsed time of 400,
        // so the token is offered and the runnable is posted 600 ms later. A third call at 10500
        // ms finds the queue full and returns.
        final long actionTimeElapsed = SystemClock.elapsedRealtime() - lastActionTime;
        if (actionTimeElapsed < 1000) {
            if (pauseQueue.offer(new Object())) {
                final long delay = 1000L - (SystemClock.elapsedRealtime() - lastActionTime);
                new Handler(Looper.getMainLooper()).
                        postDelayed(new UiRunnable(this, 0), delay);
            }
            return;
        }

        // The timestamp is updated before any command is sent, so throttling also applies when no
        // device is connected.
        lastActionTime = SystemClock.elapsedRealtime();

        final AppViewModel viewModel = appViewModel;
        final boolean isPaused = !resumed;
        // With no device, the share manager's connectedDevice is set to null and no command is
        // sent.
        if (viewModel.connectivityManager.connectedDevice == null) {
            AppLog.warn("[HWRS]AppViewModel", "no device");
            viewModel.shareManager.connectedDevice.update(null);
        } else if (isPaused) {
            AppLog.info("[HWRS]AppViewModel", "CameraShare Pause");
            viewModel.connectivityManager.sendCommand("pauseStreamingRTP");
            SettingsStore.sendStatusLog("007");
        } else {
            AppLog.info("[HWRS]AppViewModel", "CameraShare Resume");
            viewModel.connectivityManager.sendCommand("playStreamingRTP");
        }

        // The wakelock flag is stored only when resumed is false; onResume reads it to decide
        // whether lockState 4 should call this method.
        if (!resumed) {
            CameraShareConnectivityManager.getInstance(this).wakelockHeld = wakelockHeld;
        }
    }

    /**
     * Needs onCreate to have run, because it uses the found views and decorView without null
     * checks.
     */
    public static void applyLockScreenStyle(LockScreenActivity instance) {
        final int iconColor = instance.getResources().
                getColor(R.color.blur_mode_icon_color);
        final ColorStateList iconTint = ColorStateList.valueOf(iconColor);
        ImageTintHelper.setImageTintList(instance.appIconView, iconTint);
        final int textColor =
                instance.getResources().getColor(R.color.lock_screen_camera_share_text_color);
        instance.descriptionHelpView.setTextColor(textColor);

        // Hides the clock and date and shows the pause and disconnect buttons and the app icon in
        // their place.
        instance.clockView.setVisibility(View.GONE);
        instance.dateView.setVisibility(View.GONE);
        instance.pauseButton.setVisibility(View.VISIBLE);
        instance.disconnectButton.setVisibility(View.VISIBLE);
        instance.appIconView.setVisibility(View.VISIBLE);

        int orientation = instance.getResources().getConfiguration().orientation;

        // Portrait anchors the app icon to the layout with a 300 dp margin and ties the help text
        // to the icon with 4 dp. Landscape uses 87 dp, adds two more zero-margin anchors on the
        // icon and ties the help text with 0 dp. Other orientations keep the constraints from the
        // layout file.
        if (orientation == Configuration.ORIENTATION_PORTRAIT) {
            ConstraintLayout mainLayout = instance.findViewById(R.id.lock_screen_layout);
            ConstraintEditor set = new ConstraintEditor();
            set.cloneFrom(mainLayout);

            set.connect(R.id.app_icon, 3, 0, 3,
                    CameraShareSettings.dpToPx(instance, 300.0f));
            set.applyTo(mainLayout);
            set.connect(R.id.description_help, 3, R.id.app_icon, 4,
                    CameraShareSettings.dpToPx(instance, 4.0f));
            set.applyTo(mainLayout);
        } else if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            ConstraintLayout mainLayout = instance.findViewById(R.id.lock_screen_layout);
            ConstraintEditor set = new ConstraintEditor();
            set.cloneFrom(mainLayout);

            set.connect(R.id.app_icon, 3, 0, 3,
                    CameraShareSettings.dpToPx(instance, 87.0f));
            set.connect(R.id.app_icon, 7, 0, 7, 0);
            set.connect(R.id.app_icon, 6, 0, 6, 0);
            set.connect(R.id.description_help, 3, R.id.app_icon, 4,
                    CameraShareSettings.dpToPx(instance, 0.0f));
            set.applyTo(mainLayout);
        }

        // The blur, with radius 128 and color curve preset 16, is applied to the whole window
        // through its decor view.
        final int blurRadius = 128;
        AppLog.debug("[HWRS]LockScreenActivity", "blurWindow - " + blurRadius);
        SemBlurInfo.Builder builder = new SemBlurInfo.Builder(0);

        int colorMode = 16;

        builder.setColorCurvePreset(colorMode);
        builder.setRadius(blurRadius);
        SemBlurInfo blurInfo = builder.build();
        instance.decorView.semSetBlurInfo(blurInfo);

        // The insets controller can be null, so it is checked first. Status and navigation bars
        // are shown explicitly because the window draws under them with FLAG_LAYOUT_NO_LIMITS.
        WindowInsetsController controller = instance.getWindow().getInsetsController();
        if (controller != null) {
            controller.show(WindowInsets.Type.statusBars());
            controller.show(WindowInsets.Type.navigationBars());
        }
    }
}
