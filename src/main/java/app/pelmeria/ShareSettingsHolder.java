package app.pelmeria;

import app.solreren.CsPreferences;
import app.solreren.HwLog;
import app.solreren.ConnectUtils;
import app.solreren.SystemUtils;
import app.continuity.HostStreamingManager;
import app.continuity.McfController;
import app.continuity.TaskHolder;
import animation.AnimationConsumer;
import animation.ViewScaleAnimator;
import app.stream.MediaFeeder;

import android.animation.ValueAnimator;
import android.bluetooth.BluetoothManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.wifi.WifiManager;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.service.quicksettings.TileService;
import android.util.Pair;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.samsung.android.hwresourceshare.setting.CameraShareSettingTile;
import com.samsung.android.hwresourceshare.setting.DummyViewActivity;

import java.net.Socket;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Consumer;
import java.util.regex.Matcher;

import continuity.ContinuityTcpSocketManager;
import continuity.ContinuityConnection;
import continuity.AuthCallback;
import app.delay.DelayedInstallTask;
import app.rtp.RunnableTask;
import broadcast.LocalBroadcastHelper;
import analytics.AnalyticsUtil;
import app.net.NetworkUtil;
import app.net.ContinuityLog;
import files.ContinuityFileManager;
import app.streaming.MediaStreamServer;
import app.streaming.StreamServer;
import app.streaming.UrlStreamSender;
import camera.sharing.MediaConfig;
import app.dispatch.CameraEffectNames;
import app.task2.MultiHandler;

public final class ShareSettingsHolder implements AuthCallback {
    public final int kind;
    public Object primary;
    public Object secondary;

    public ShareSettingsHolder(int kind) {
        this.kind = kind;
    }

    public ShareSettingsHolder(Object second, int kind, Object first) {
        this.kind = kind;
        secondary = second;
        primary = first;
    }

    public ShareSettingsHolder(Object messageHandler, Object listener, int connectionType, boolean isServerSocket) {
        kind = connectionType;
        this.primary = messageHandler;
        secondary = listener;
    }

    public ShareSettingsHolder(Matcher matcher, String text) {
        kind = 2;
        primary = matcher;
    }

    public ShareSettingsHolder(ArrayList colors, ArrayList positions) {
        kind = 1;
        int size = colors.size();
        primary = new int[size];
        secondary = new float[size];
        for (int i = 0; i < size; i++) {
            ((int[]) primary)[i] = ((Integer) colors.get(i)).intValue();
            ((float[]) secondary)[i] = ((Float) positions.get(i)).floatValue();
        }
    }

    public ShareSettingsHolder(int start, int end) {
        kind = 1;
        primary = new int[]{start, end};
        secondary = new float[]{0.0f, 1.0f};
    }

    public ShareSettingsHolder(int start, int center, int end) {
        kind = 1;
        primary = new int[]{start, center, end};
        secondary = new float[]{0.0f, 0.5f, 1.0f};
    }

    public ShareSettingsHolder(Object owner) {
        kind = 16;
        primary = owner;
        secondary = Thread.currentThread();
    }

    public ShareSettingsHolder(LinearLayout rippleContainer) {
        kind = 4;
        secondary = new LinkedList();
        primary = rippleContainer;
    }

    public ShareSettingsHolder(Context context, int kind) {
        this.kind = kind;
        switch (kind) {
            case 9:
                secondary = new ArrayList<>();
                primary = context;
                return;
            default:
                primary = context;
                if (SystemUtils.isTablet()) {
                    McfController mcfController = McfController.getInstance(context);
                    PeerDeviceListManager peerDeviceListManager = new PeerDeviceListManager();
                    peerDeviceListManager.handler = new Handler(Looper.getMainLooper());
                    peerDeviceListManager.devices = new CopyOnWriteArrayList<>();
                    peerDeviceListManager.listeners = new CopyOnWriteArrayList<>();
                    peerDeviceListManager.connectedDevice = null;
                    peerDeviceListManager.connecting = false;
                    ManagerHolder mcfEventListener = new ManagerHolder(peerDeviceListManager);
                    DeviceConnectionHandler connectionHandler = new DeviceConnectionHandler(1, peerDeviceListManager);
                    peerDeviceListManager.context = context;
                    peerDeviceListManager.service = mcfController;
                    CopyOnWriteArrayList eventListeners = (CopyOnWriteArrayList) TaskHolder.getInstance().primary;
                    eventListeners.addIfAbsent(mcfEventListener);
                    HwLog.debug("[HWRS_CS]McfEventPublisher", "add listener : " + eventListeners.size());
                    TaskHolder.getInstance().addListener(connectionHandler);
                    secondary = peerDeviceListManager;
                }
                return;
        }
    }

    public static volatile ShareSettingsHolder instance;
    public static ShareSettingsHolder getInstance(Context context) {
        if (instance == null) {
            synchronized (ShareSettingsHolder.class) {
                if (instance == null) {
                    instance = new ShareSettingsHolder(context, 0);
                }
            }
        }
        return instance;
    }

    public static void logRecordingStopped() {
        HwLog.debug("[HWRS_CS]HostStreamingManager", "onRecordingStopped - Audio");
    }

    public void updateSetting(boolean enabled) {
        HwLog.debug("[HWRS_CS]CSSettingController", "update setting : "+enabled);
        updateSettingWithUi(enabled, true);
    }

    public void updateSettingWithUi(boolean enabled, boolean showUi) {
        HwLog.debug("[HWRS_CS]CSSettingController", "update setting : "+enabled+", showUi : "+showUi);
        boolean turnOnWifi;
        if (enabled) {
            HwLog.info("[HWRS_CS]CSSettingController", "enableSetting");
            Context context = (Context) primary;
            boolean turnOnBluetooth = false;
            if (showUi) {
                if (SystemUtils.hasNoSamsungAccount(context)) {
                    Intent intent = new Intent(context, DummyViewActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    SystemUtils.collapsePanels(context);
                    context.startActivity(intent);
                    HwLog.error("[HWRS_CS]CSSettingController", "can't enable camera share setting - SA or permissions");
                    HwLog.debug("[HWRS_CS]CSSettingController", "failed to update setting. call disable for recovery");
                    disableSetting();
                    return;
                }
                if (!ConnectUtils.isBluetoothEnabled(context) && !ConnectUtils.hasPermissions(context, ConnectUtils.bluetoothPermissions)) {
                    SystemUtils.collapsePanels(context);
                    LocalBroadcastHelper instance = LocalBroadcastHelper.getInstance(context);
                    Intent intent2 = new Intent("com.samsung.android.hwresourceshare.start_permission");
                    intent2.putExtra("RequestCode", 1);
                    instance.sendBroadcast(intent2);
                    HwLog.error("[HWRS_CS]CSSettingController", "can't enable camera share setting - SA or permissions");
                    HwLog.debug("[HWRS_CS]CSSettingController", "failed to update setting. call disable for recovery");
                    disableSetting();
                    return;
                }
                boolean isBluetoothEnabled = ConnectUtils.isBluetoothEnabled(context);
                WifiManager wifiManager = (WifiManager) context.getSystemService("wifi");
                boolean isWifiEnabled;
                if (wifiManager == null) {
                    HwLog.error("[HWRS_CS]ConnController", "WifiManager is null");
                    isWifiEnabled = false;
                } else {
                    isWifiEnabled = wifiManager.isWifiEnabled();
                }
                if (true ^ isWifiEnabled) {
                    turnOnWifi = ConnectUtils.enableWifi(context);
                } else {
                    turnOnWifi = false;
                }
                if (!isBluetoothEnabled) {
                    BluetoothManager bluetoothManager = (BluetoothManager) context.getSystemService("bluetooth");
                    if (bluetoothManager != null && bluetoothManager.getAdapter() != null) {
                        if (!bluetoothManager.getAdapter().isEnabled()) {
                            HwLog.info("[HWRS_CS]ConnController", "Transfer BT on");
                            if (ConnectUtils.hasPermissions(context, ConnectUtils.bluetoothPermissions)) {
                                turnOnBluetooth = bluetoothManager.getAdapter().enable();
                            } else {
                                turnOnBluetooth = true;
                            }
                        } else {
                            turnOnBluetooth = true;
                        }
                    } else {
                        HwLog.error("[HWRS_CS]ConnController", "BluetoothManager is null");
                    }
                }
                if (turnOnWifi && turnOnBluetooth) {
                    new Handler(Looper.getMainLooper()).post(new DelayedInstallTask(context, 4));
                } else if (turnOnWifi) {
                    new Handler(Looper.getMainLooper()).post(new DelayedInstallTask(context, 5));
                } else if (turnOnBluetooth) {
                    new Handler(Looper.getMainLooper()).post(new DelayedInstallTask(context, 6));
                }
                HwLog.info("[HWRS_CS]CSSettingController", "Bluetooth : enabled - "+isBluetoothEnabled+", turnOn - "+turnOnBluetooth);
                HwLog.info("[HWRS_CS]CSSettingController", "Wi-Fi     : enabled - "+isWifiEnabled+", turnOn - "+turnOnWifi);
                if ((!isBluetoothEnabled && !turnOnBluetooth) || (!isWifiEnabled && !turnOnWifi)) {
                    HwLog.error("[HWRS_CS]CSSettingController", "can't enable camera share setting - wifi & bt");
                    HwLog.debug("[HWRS_CS]CSSettingController", "failed to update setting. call disable for recovery");
                    disableSetting();
                    return;
                }
            } else if (SystemUtils.hasNoSamsungAccount(context)) {
                HwLog.error("[HWRS_CS]CSSettingController", "can't enable camera share setting - no samsung account");
                HwLog.debug("[HWRS_CS]CSSettingController", "failed to update setting. call disable for recovery");
                disableSetting();
                return;
            }
            applyCameraShareState(true);
            new Handler(Looper.getMainLooper()).postDelayed(new RunnableTask(24, this), 100L);
        } else {
            disableSetting();
        }
    }

    public void applyCameraShareState(boolean enabled) {
        CsPreferences prefs = CsPreferences.getInstance((Context)primary);
        if (prefs.prefs.getBooleanSetting((String)CsPreferences.switchOn.first,
                (Boolean) CsPreferences.switchOn.second) != enabled) {
            CsPreferences prefs2 = CsPreferences.getInstance((Context)primary);
            prefs2.prefs.saveBooleanSetting((String)CsPreferences.switchOn.first, enabled);
            long value = enabled ? 1L : 0L;
            if (ConnectUtils.secondaryDisplay) {
                ConnectUtils.sendEvent("0001", value, "005", null, 0);
            } else {
                ConnectUtils.sendEvent("0001", value, "002", null, 0);
            }
        }

        try {
            Context context = (Context)primary;
            try {
                if (enabled) {
                    Settings.System.putInt(context.getContentResolver(), "hwrs_camerashare_setting", 1);
                } else {
                    Settings.System.putInt(context.getContentResolver(), "hwrs_camerashare_setting", 0);
                }
            } catch (RuntimeException e) {
                HwLog.error("[HWRS_CS]Util", "can't put Setting value. caused by "+e);
            }
            ((Context)primary).getContentResolver().call("com.samsung.android.hwresourceshare.settings.provider", "cs_update", null, null);
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (SystemUtils.isTablet()) {
            if (enabled) {
                PeerDeviceListManager manager = (PeerDeviceListManager)secondary;
                synchronized (manager) {
                    HwLog.debug("[HWRS_CS]PeerDeviceListManager", "show peer device list");
                    manager.connecting = false;
                    CsPreferences prefs2 = CsPreferences.getInstance(manager.context);
                    Pair lastDevice = CsPreferences.lastConnectedDeviceId;
                    String key = (String) lastDevice.first;
                    String s = (String) lastDevice.second;
                    ShareSettingsHolder store = prefs2.prefs;
                    String prefsName = (String) store.secondary;
                    SharedPreferences sharedPrefs = ((Context) store.primary).getSharedPreferences(prefsName, 0);
                    if (!sharedPrefs.contains(key)) {
                        store.saveStringSetting(key, s);
                    } else {
                        s = sharedPrefs.getString(key, s);
                    }
                    manager.lastDeviceId = s;
                    TileService.requestListeningState(manager.context, new ComponentName(manager.context, CameraShareSettingTile.class));
                    manager.handler.post(new ListUpdateTask(manager, 2));
                }
            } else {
                PeerDeviceListManager manager = (PeerDeviceListManager)secondary;
                synchronized (manager) {
                    HwLog.debug("[HWRS_CS]PeerDeviceListManager", "hide peer device list");
                    HwLog.debug("[HWRS_CS]PeerDeviceListManager", "clear");
                    manager.connectedDevice = null;
                    manager.lastDeviceId = null;
                    manager.pendingDeviceId = null;
                    manager.handler.post(new ListUpdateTask(manager, 3));

                    TileService.requestListeningState(manager.context, new ComponentName(manager.context, CameraShareSettingTile.class));
                    manager.handler.post(new ListUpdateTask(manager, 0));
                }
            }
        } else if (SettingHostFragment.instance != null) {
            SettingHostFragment.instance.setSwitch2(enabled);
        }
    }

    public boolean getBooleanSetting(String key, boolean defaultValue) {
        Context context = (Context)primary;
        String prefsKey = (String)secondary;
        SharedPreferences sharedPrefs = context.getSharedPreferences(prefsKey, 0);

        boolean result = defaultValue;
        if (!sharedPrefs.contains(key)) {
            saveBooleanSetting(key, defaultValue);
        } else {
            result = sharedPrefs.getBoolean(key, defaultValue);
        }
        return result;
    }

    public void saveBooleanSetting(String key, boolean value) {
        Context context = (Context)primary;
        String prefsKey = (String)secondary;
        SharedPreferences sharedPrefs = context.getSharedPreferences(prefsKey, 0);
        SharedPreferences.Editor editor = sharedPrefs.edit();
        editor.putBoolean(key, value);
        editor.apply();
    }

    public void saveStringSetting(String key, String value) {
        Context context = (Context)primary;
        String prefsKey = (String)secondary;
        SharedPreferences sharedPrefs = context.getSharedPreferences(prefsKey, 0);
        SharedPreferences.Editor editor = sharedPrefs.edit();
        editor.putString(key, value);
        editor.apply();
    }

    public boolean isCameraShareEnabled() {
        Context context = (Context)primary;
        boolean result = true;
        if (SystemUtils.hasNoSamsungAccount(context)) {
            HwLog.error("[HWRS_CS]CSSettingController", "no samsung account");
            result = false;
        } else {
            CsPreferences prefs = CsPreferences.getInstance(context);
            boolean setting = prefs.prefs.getBooleanSetting(
                    (String)CsPreferences.switchOn.first,
                    (Boolean)CsPreferences.switchOn.second
            );
            result = setting;
        }
        return result;
    }

    public void disableSetting() {
        HwLog.info("[HWRS_CS]CSSettingController", "disableSetting");
        if (SystemUtils.isTablet()) {
            McfController.getInstance((Context)primary).stopMcf();
        } else {
            HwLog.debug("[HWRS_CS]CSSettingController", "Unregister MCF Intent");
            McfController.getInstance((Context)primary).startMcf(3);
        }
        applyCameraShareState(false);
    }

    @Override
    public void onError(Socket socket, int errorCode) {
        switch (kind) {
            case 14:
                ContinuityLog.logWarning("ContinuityConnection", "handleAcceptedSocket", "onFailed : "+socket.hashCode()+", "+errorCode);
                NetworkUtil.closeSocket(socket);
                break;
            default:
                NetworkUtil.closeSocket(socket);
                Boolean bool = Boolean.FALSE;
                ((Consumer)primary).accept(bool);
                break;
        }
    }

    public void disconnectDevice() {
        PeerDeviceListManager manager = (PeerDeviceListManager)secondary;
        HwLog.info("[HWRS_CS]PeerDeviceListManager", "disconnect Device");
        manager.handler.post(new ListUpdateTask(manager, 1));
    }

    @Override
    public void onSuccess(Socket socket, int type, int profile, int flags, byte[] data, int length) {
        switch (kind) {
            case 14:
                NetworkUtil.applySocketProfile(socket, profile);
                ((ContinuityConnection)secondary).handleAcceptedSocket(socket, type, profile, flags, data, length, (AnalyticsUtil)primary);
                break;
            default:
                NetworkUtil.applySocketProfile(socket, profile);
                ((ContinuityTcpSocketManager)secondary).setNormalSocket(socket, data, length);
                Boolean bool = Boolean.TRUE;
                ((Consumer)primary).accept(bool);
                break;
        }
    }

    public PeerDeviceListManager getPeerDeviceListManager() {
        return (PeerDeviceListManager)secondary;
    }

    public void streamAudioData(byte[] audioData) {
        MediaConfig mediaConfig = (MediaConfig)primary;
        if (((String) mediaConfig.audioConfig.task).isEmpty()) {
            HostStreamingManager hostManager = (HostStreamingManager)secondary;
            ContinuityFileManager streamingHost = hostManager.streamingHost;
            String clientId = hostManager.streamConfig.deviceId;
            ContinuityLog.logInfo("ContinuityStreamingManagerImpl", "streamAudioData", "in");
            MediaStreamServer mediaServer = streamingHost.server;
            MultiHandler controller = mediaServer.listener;
            if (controller == null) {
                ContinuityLog.logError("ContinuityMediaStreamServer", "streamAudioData", "listener is null");
                return;
            }
            if (mediaServer.isEnableOptionChanged(1, clientId)) {
                ContinuityLog.logError("ContinuityMediaStreamServer", "streamAudioData", "A different streaming mode already in progress for the same client.");
                controller.logHostError(1002);
                return;
            }
            StreamServer sender = mediaServer.streamer;
            if (sender == null) {
                return;
            }
            MediaFeeder feedInterface = (MediaFeeder) sender.pendingSessionsById.get(clientId);
            if (feedInterface == null) {
                ContinuityLog.logError("SingleMediaStreamServer", "streamAudioData", "Audio Feed Interface is null");
                return;
            }
            feedInterface.feedData(audioData);
        } else {
            HostStreamingManager hostManager = (HostStreamingManager)secondary;
            ContinuityFileManager streamingHost = hostManager.streamingHost;
            String clientId = hostManager.streamConfig.deviceId;
            String url = mediaConfig.url;
            int qualityScore = mediaConfig.getQualityScore();

            MediaStreamServer mediaServer = streamingHost.server;
            MultiHandler controller = mediaServer.listener;
            if (controller == null) {
                ContinuityLog.logError("ContinuityMediaStreamServer", "urlStreamAudioData", "listener is null");
                return;
            }

            if (mediaServer.isEnableOptionChanged(3, clientId)) {
                ContinuityLog.logError("ContinuityMediaStreamServer", "urlStreamAudioData", "A different streaming mode already in progress for the same client.");
                controller.logHostError(1002);
                return;
            }

            UrlStreamSender urlStreamSender = mediaServer.helper;
            if (urlStreamSender == null) {
                return;
            }

            String streamId = CameraEffectNames.makeKey(clientId, url);
            HashMap feedInterfaces = (HashMap) urlStreamSender.sessions.get(streamId);
            if (feedInterfaces == null) {
                ContinuityLog.logError("UrlContinuityMediaStreamServer", "urlStreamAudioData", "Audio Feed Interface not set.");
                return;
            }

            MediaFeeder qualityInterface = (MediaFeeder) feedInterfaces.get(qualityScore);
            if (qualityInterface == null) {
                return;
            }
            qualityInterface.feedData(audioData);
        }
    }

    public void resetSlots() {
        if ((int[])primary != null) {
            Arrays.fill((int[])primary, -1);
        }
        secondary = null;
    }

    public void ensureSlotCapacity(int position) {
        if ((int[])primary == null) {
            primary = new int[Math.max(position, 10) + 1];
            Arrays.fill((int[])primary, -1);
        } else if (position >= ((int[])primary).length) {
            int oldLength = ((int[])primary).length;
            int newLength = oldLength;
            while (newLength <= position) {
                newLength *= 2;
            }
            int[] copy = new int[newLength];
            System.arraycopy((int[])primary, 0, copy, 0, oldLength);
            primary = copy;
            Arrays.fill((int[])primary, oldLength, ((int[])primary).length, -1);
        }
    }

    public void trackClickableView(View view) {
        if (view.isClickable()) {
            ArrayList list = (ArrayList)secondary;
            ViewScaleAnimator scaleAnimator = null;
            Iterator iterator = list.iterator();
            while (iterator.hasNext()) {
                ViewScaleAnimator candidate = (ViewScaleAnimator)iterator.next();
                if (candidate.target == view) {
                    scaleAnimator = candidate;
                    break;
                }
            }
            if (scaleAnimator == null) {
                // reuse an idle animator before creating a new one
                Iterator idleIterator = list.iterator();
                while (idleIterator.hasNext()) {
                    ViewScaleAnimator candidate = (ViewScaleAnimator)idleIterator.next();
                    if (!candidate.isBusy()) {
                        candidate.target = view;
                        scaleAnimator = candidate;
                        break;
                    }
                }
                if (scaleAnimator == null) {
                    scaleAnimator = new ViewScaleAnimator(view, (Context)primary);
                    list.add(scaleAnimator);
                }
            }
            View target = scaleAnimator.target;
            if (target instanceof ViewGroup) {
                scaleAnimator.viewGroup = true;
            } else {
                scaleAnimator.viewGroup = false;
            }
            float width = target.getWidth();
            scaleAnimator.scale = (width - scaleAnimator.context.getResources().getDisplayMetrics().density * 3.0F) / width;
            if (!scaleAnimator.resetPending) {
                scaleAnimator.resetPending = true;
                ValueAnimator valueanimator = scaleAnimator.animator;
                if (valueanimator.isRunning())
                    valueanimator.cancel();
                float current = ((Float)valueanimator.getAnimatedValue()).floatValue();
                valueanimator.setFloatValues(current == 0.0F ? 1.0F : current, scaleAnimator.scale);
                valueanimator.setDuration(100L);
                valueanimator.setInterpolator(ViewScaleAnimator.showInterpolator);
                valueanimator.start();
            }
        }
    }

    public void resetRipples() {
        ArrayList list = (ArrayList)secondary;
        list.forEach(new AnimationConsumer(0));
    }
}
