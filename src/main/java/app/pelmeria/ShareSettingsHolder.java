package app.pelmeria;

import app.solreren.CsPreferences;
import app.solreren.HwLog;
import app.solreren.ConnectUtils;
import app.solreren.SystemUtils;
import app.continuity.HostStreamingManager;
import app.continuity.McfController;
import app.continuity.TaskHolder;
import app.classid.ResponseCallback;
import app.classid.ClassResolution;
import app.support.CompositeStore;
import animation.AnimationConsumer;
import animation.ViewScaleAnimator;
import app.stream.MediaFeeder;

import metadata.NameKind;
import metadata.NameNode;
import metadata.NameTable;
import metadata.StringTable;

import android.animation.ValueAnimator;
import android.app.Application;
import android.bluetooth.BluetoothManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.XmlResourceParser;
import android.net.wifi.WifiManager;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.service.quicksettings.TileService;
import android.text.TextUtils;
import android.util.Log;
import android.util.Pair;
import android.util.SparseArray;
import android.util.Xml;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.samsung.android.hwresourceshare.setting.CameraShareSettingTile;
import com.samsung.android.hwresourceshare.setting.DummyViewActivity;

import recyclerview.SpanItem;

import java.io.IOException;
import java.net.Socket;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Consumer;
import java.util.regex.Matcher;

import org.xmlpull.v1.XmlPullParserException;

import continuity.ContinuityTcpSocketManager;
import continuity.ContinuityConnection;
import continuity.AuthCallback;
import tasks.Task;
import resolver.StringResolver;
import flags.FlagProvider;
import install.DelayedInstallTask;
import app.rtp.RunnableTask;
import broadcast.LocalBroadcastHelper;
import tuples.NameResult;
import tuples.NameEntry;
import collections.CollectionUtils;
import collections.ListUtils;
import descriptors.ClassDescriptorHolder;
import descriptors.MethodCollector;
import descriptors.MethodSignature;
import descriptors.TypeSignature;
import mapping.Mapper;
import solver.ShareHolder;
import solver.ShareHolderFactory;
import checks.NullChecks;
import classes.ClassId;
import options.ClassOptions;
import results.ClassResult;
import idmap.ClassIdMapper;
import lookup.ClassLookup;
import lookup.DescriptorUtils;
import logging.AnalyticsLogger;
import tracking.AnalyticsContext;
import dispatch.AnalyticsTask;
import config.AnalyticsConfig;
import utils.AnalyticsUtil;
import app.net.NetworkUtil;
import app.net.ContinuityLog;
import streaming.ContinuityFileManager;
import app.streaming.MediaStreamServer;
import app.streaming.StreamServer;
import app.streaming.UrlStreamSender;
import camera.sharing.MediaConfig;
import app.dispatch.CameraEffectNames;
import app.task2.MultiHandler;
import storage.LockedStorage;
import functions.ComputeFunction;
import constraints.ConstraintSetHolder;
import constraints.ConstraintHolder;
import constraints.CustomAttributeHelper;

public final class ShareSettingsHolder
        implements Task, StringResolver, ResponseCallback, FlagProvider, AuthCallback {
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

    public ShareSettingsHolder(Map context) {
        kind = 5;
        this.primary = context;
        secondary =
                new LockedStorage("Java nullability annotation states").memoize(new ComputeFunction(6, this));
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

    public ShareSettingsHolder(ClassDescriptorHolder descriptorHolder, String className) {
        this.kind = 6;
        NullChecks.checkParameter(className, "className");
        secondary = descriptorHolder;
        primary = className;
    }

    public ShareSettingsHolder(LinearLayout rippleContainer) {
        kind = 4;
        secondary = new LinkedList();
        primary = rippleContainer;
    }

    public ShareSettingsHolder(ShareHolderFactory holderFactory) {
        kind = 13;
        secondary = holderFactory;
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

    public NameResult collectNameParts(int nodeIndex) {
        LinkedList<String> packageNames = new LinkedList<>();
        LinkedList<String> classNames = new LinkedList<>();
        boolean containsLocalClass = false;

        for (int index = nodeIndex; index != -1; ) {
            NameNode node = (NameNode) ((NameTable) secondary).nodes.get(index);
            String namePart = (String) ((StringTable) primary).strings.get(node.stringIndex);
            NameKind nameKind = node.kind;
            NullChecks.checkNotNull(nameKind);

            switch (nameKind.ordinal()) {
                case 0: // class
                    classNames.addFirst(namePart);
                    break;
                case 1: // package
                    packageNames.addFirst(namePart);
                    break;
                case 2: // local class
                    classNames.addFirst(namePart);
                    containsLocalClass = true;
                    break;
                default:
                    break;
            }
            index = node.parent;
        }
        return new NameResult(packageNames, classNames, containsLocalClass);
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
            if (ConnectUtils.tabletMode) {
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

    @Override
    public void run() {
        AnalyticsTask task = (AnalyticsTask)secondary;
        if (!AnalyticsTask.isReady(task)) {
            return;
        }
        Context context = (Context) task.context;
        boolean isRecentVersion = AnalyticsUtil.getVersionCode(context) >= 710000000;
        AnalyticsContext ctx = (AnalyticsContext) task.analyticsContext;
        Map<String, String> p = (Map<String, String>)primary;
        if (!isRecentVersion) {
            if (!ctx.userAgreement.isAgreed()) {
                AnalyticsLogger.log("user do not agree");
                return;
            }
            p.remove("pd");
            p.remove("ps");
        }
        if (p == null || p.isEmpty()) {
            AnalyticsLogger.log("Failure to send Logs : No data");
            return;
        }
        if (AnalyticsConfig.logType < 2) {
            if (TextUtils.isEmpty(null)) {
                AnalyticsLogger.log("did is empty");
                return;
            }
        }
        if ("pp".equals(p.get("t"))) {
            p.remove("t");
            SharedPreferences sp = context.getSharedPreferences("SAProperties", 0);
            for (Map.Entry<String, String> e : p.entrySet()) {
                if (TextUtils.isEmpty(e.getValue())) {
                    sp.edit().remove(e.getKey()).apply();
                } else {
                    sp.edit().putString(e.getKey(), e.getValue()).apply();
                }
            }
            AnalyticsConfig.updateProperties(context, ctx);
            return;
        }
        if ("ev".equals(p.get("t"))) {
            String et = p.get("et");
            if (et != null && (et.equals(String.valueOf(10)) || et.equals(String.valueOf(11)))) {
                String guid = context.getSharedPreferences("SAProperties", 0).getString("guid", "");
                if (!TextUtils.isEmpty(guid)) {
                    String cd = p.get("cd");
                    HashMap<String, String> m;
                    if (TextUtils.isEmpty(cd)) {
                        m = new HashMap<>();
                    } else {
                        m = new HashMap<>();
                        for (String entry : cd.split("\u0004")) {
                            String[] parts = entry.split("\u0005");
                            if (parts.length > 1)
                                m.put(parts[0], parts[1]);
                        }
                    }
                    m.put("guid", guid);
                    p.put("cd", AnalyticsConfig.encode(AnalyticsConfig.mapToString(m), 2));
                }
            }
        }
        AnalyticsLogger.createSender((Application)task.application, AnalyticsConfig.logType, ctx).send(p);
    }

    @Override
    public String getClassName(int nodeIndex) {
        NameResult nameResult = collectNameParts(nodeIndex);
        List<String> packageNames = (List<String>) nameResult.packages;
        String qualifiedClassName = CollectionUtils.joinToString(
                (List<String>) nameResult.classes,
                ".",  // separator
                null, // prefix
                null, // postfix
                null, // transform function
                62
        );

        String result;
        if (packageNames.isEmpty()) {
            result = qualifiedClassName;
        } else {
            String packagePath = CollectionUtils.joinToString(
                    packageNames,
                    "/",
                    null,
                    null,
                    null,
                    62
            );
            result = packagePath + "/" + qualifiedClassName;
        }

        return result;
    }

    @Override
    public boolean isEnabled(int nodeIndex) {
        NameResult nameResult = collectNameParts(nodeIndex);
        return (Boolean) nameResult.isLocal;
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

    @Override
    public ClassResolution resolveClass(ClassId classId) {
        NullChecks.checkParameter(classId, "classId");
        ClassLookup lookup = (ClassLookup)secondary;
        NullChecks.checkParameter(lookup.components().configuration, "<this>");
        ClassResult result = AnalyticsLogger.findClass((CompositeStore)primary, classId, ClassOptions.DEFAULT);
        if (result == null)
            return null;
        ClassId resultClassId = ClassIdMapper.toClassId(result.source);
        NullChecks.areEqual(resultClassId, classId);
        return lookup.resolve(result);
    }

    @Override
    public String resolveString(int id) {
        Object obj = ((StringTable)primary).strings.get(id);
        NullChecks.checkExpression(obj, "strings.getString(index)");
        return (String) obj;
    }

    @Override
    public int getFlags() {
        return 0;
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
        if (((String) mediaConfig.audioConfig.sessionInfo).isEmpty()) {
            HostStreamingManager hostManager = (HostStreamingManager)secondary;
            ContinuityFileManager streamingHost = hostManager.streamingHost;
            String clientId = hostManager.streamConfig.clientId;
            ContinuityLog.logInfo("ContinuityStreamingManagerImpl", "streamAudioData", "in");
            MediaStreamServer mediaServer = (MediaStreamServer)streamingHost.mediaServer;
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
            String clientId = hostManager.streamConfig.clientId;
            String url = mediaConfig.url;
            int qualityScore = mediaConfig.getQualityScore();

            MediaStreamServer mediaServer = (MediaStreamServer)streamingHost.mediaServer;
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

            String streamId = CameraEffectNames.buildStreamKey(clientId, url);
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

    @Override
    public String toString() {
        switch (kind) {
            case 13: {
                ShareHolder holder = (ShareHolder) primary;
                String s = "[ ";
                if (holder != null) {
                    for (int i = 0; i < 9; i++) {
                        s = s + ((ShareHolder) primary).weights[i] + " ";
                    }
                }
                return s + "] " + (ShareHolder) primary;
            }
            default:
                return super.toString();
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

    public int removeSlotsFrom(int position) {
        if ((int[])primary == null) {
            return -1;
        }
        if (position >= ((int[])primary).length) {
            return -1;
        }

        SpanItem head = null;
        if ((List<SpanItem>)secondary != null) {
            for (int k = ((List<SpanItem>)secondary).size() - 1; k >= 0; k--) {
                SpanItem h = ((List<SpanItem>)secondary).get(k);
                if (h.index == position) {
                    head = h;
                    break;
                }
            }
            if (head != null) {
                ((List<SpanItem>)secondary).remove(head);
            }
        }

        int tmp = -1;
        if ((List<SpanItem>)secondary != null) {
            for (int k = 0, size = ((List<SpanItem>)secondary).size(); k < size; k++) {
                if (((List<SpanItem>)secondary).get(k).index < position) continue;
                tmp = k;
                break;
            }
        }
        int end;
        if (tmp != -1) {
            SpanItem s = ((List<SpanItem>)secondary).remove(tmp);
            end = s.index + 1;
            end = Math.min(end, ((int[])primary).length);
        } else {
            end = ((int[])primary).length;
        }

        Arrays.fill((int[])primary, position, end, -1);
        return end;
    }

    public void removeSlots(int position, int count) {
        if ((int[])primary == null) {
            return;
        }
        if (position >= ((int[])primary).length)
            return;
        int end = position + count;
        ensureSlotCapacity(end);
        int[] slots = (int[])primary;
        System.arraycopy(slots, end, slots, position,
                slots.length - position - count);
        Arrays.fill((int[])primary, ((int[])primary).length - count, ((int[])primary).length, -1);

        // drop items inside the removed range, shift the ones after it
        if ((List<SpanItem>)secondary != null) {
            for (int j = ((List<SpanItem>)secondary).size() - 1; j >= 0; j--) {
                SpanItem item = ((List<SpanItem>)secondary).get(j);
                if (item.index < position)
                    continue;
                if (item.index < end) {
                    ((List<SpanItem>)secondary).remove(j);
                } else {
                    item.index -= count;
                }
            }
        }
    }

    public void insertSlots(int position, int count) {
        if ((int[])primary == null)
            return;
        if (position >= ((int[])primary).length)
            return;
        int end = position + count;
        ensureSlotCapacity(end);
        int[] slots = (int[])primary;
        System.arraycopy(slots, position, slots, end, slots.length - position - count);
        Arrays.fill((int[])primary, position, end, -1);
        if ((List<SpanItem>)secondary != null) {
            for (int j = ((List<SpanItem>)secondary).size() - 1; j >= 0; j--) {
                SpanItem item = (SpanItem)((List<SpanItem>)(secondary)).get(j);
                if (item.index >= position) {
                    item.index += count;
                }
            }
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

    public void addMethodEntry(String name, Mapper mapper) {
        Map methodMap = ((ClassDescriptorHolder)secondary).methods;
        MethodCollector captureMapper = new MethodCollector(this, name);
        mapper.map(captureMapper);

        ArrayList<NameEntry> argumentNames = captureMapper.parameters;
        ArrayList<String> internalNames = new ArrayList<>(ListUtils.sizeOrDefault(argumentNames));
        for (NameEntry arg : argumentNames) {
            internalNames.add((String) arg.name);
        }

        String returnTypeName = (String) captureMapper.returnType.name;
        String methodName = captureMapper.name;
        NullChecks.checkParameter(methodName, "name");
        NullChecks.checkParameter(returnTypeName, "ret");

        // Create a descriptor for method using collected parameter and return type info
        StringBuilder descriptorBuilder = new StringBuilder();
        descriptorBuilder.append(methodName).append('(');

        String joinedDescriptors = CollectionUtils.joinToString(
                internalNames,
                "",
                null,
                null,
                DescriptorUtils.descriptorTransform,
                30
        );
        descriptorBuilder.append(joinedDescriptors).append(')');

        if (returnTypeName.length() > 1) {
            descriptorBuilder.append('L').append(returnTypeName).append(';');
        } else {
            descriptorBuilder.append(returnTypeName);
        }

        String owner = (String) primary;
        NullChecks.checkParameter(owner, "internalName");
        String finalDescriptor = descriptorBuilder.toString();
        NullChecks.checkParameter(finalDescriptor, "jvmDescriptor");
        String methodSignature = owner + '.' + finalDescriptor;
        TypeSignature returnTypeSignature = (TypeSignature) captureMapper.returnType.signature;

        ArrayList<TypeSignature> finalParameters = new ArrayList<>(ListUtils.sizeOrDefault(argumentNames));
        for (NameEntry argEntry : argumentNames) {
            finalParameters.add((TypeSignature) argEntry.signature);
        }

        methodMap.put(methodSignature, new MethodSignature(returnTypeSignature, finalParameters));
    }

    public void resetRipples() {
        ArrayList list = (ArrayList)secondary;
        list.forEach(new AnimationConsumer(0));
    }

    public void parseConstraintSet(Context context, XmlResourceParser xmlResourceParser) {
        ConstraintSetHolder constraintset = new ConstraintSetHolder();
        int attributeCount = xmlResourceParser.getAttributeCount();
        for (int index = 0; index < attributeCount; index++) {
            String attributeName = xmlResourceParser.getAttributeName(index);
            String attributeValue = xmlResourceParser.getAttributeValue(index);
            if (attributeName == null || attributeValue == null || !"id".equals(attributeName)) {
                continue;
            }
            int id;
            if (attributeValue.contains("/")) {
                String resourceName = attributeValue.substring(attributeValue.indexOf(47) + 1);
                id = context.getResources().getIdentifier(resourceName, "id", context.getPackageName());
            } else {
                id = -1;
            }
            if (id == -1) {
                if (attributeValue.length() > 1) {
                    id = Integer.parseInt(attributeValue.substring(1));
                } else {
                    Log.e("ConstraintLayoutStates", "error in parsing id");
                }
            }
            try {
                ConstraintHolder constraint = null;
                for (int eventType = xmlResourceParser.getEventType(); eventType != 1; eventType = xmlResourceParser.next()) {
                    if (eventType == 0) {
                        xmlResourceParser.getName();
                    } else if (eventType == 2) {
                        int tagType;
                        switch (xmlResourceParser.getName()) {
                            case "Layout":
                                tagType = 6;
                                break;
                            case "Motion":
                                tagType = 7;
                                break;
                            case "ConstraintOverride":
                                tagType = 1;
                                break;
                            case "PropertySet":
                                tagType = 4;
                                break;
                            case "Transform":
                                tagType = 5;
                                break;
                            case "Guideline":
                                tagType = 2;
                                break;
                            case "CustomMethod":
                                tagType = 9;
                                break;
                            case "Barrier":
                                tagType = 3;
                                break;
                            case "CustomAttribute":
                                tagType = 8;
                                break;
                            case "Constraint":
                                tagType = 0;
                                break;
                            default:
                                tagType = -1;
                                break;
                        }
                        switch (tagType) {
                            case 0:
                                constraint = ConstraintSetHolder.create(context, Xml.asAttributeSet(xmlResourceParser), false);
                                break;
                            case 1:
                                constraint = ConstraintSetHolder.create(context, Xml.asAttributeSet(xmlResourceParser), true);
                                break;
                            case 2:
                                constraint = ConstraintSetHolder.create(context, Xml.asAttributeSet(xmlResourceParser), false);
                                constraint.layout.isGuideline = true;
                                break;
                            case 3:
                                constraint = ConstraintSetHolder.create(context, Xml.asAttributeSet(xmlResourceParser), false);
                                constraint.layout.helperType = 1;
                                break;
                            case 4:
                                if (constraint == null) {
                                    throw new RuntimeException("XML parser error must be within a Constraint " + xmlResourceParser.getLineNumber());
                                }
                                constraint.propertySet.fillFromAttributes(context, Xml.asAttributeSet(xmlResourceParser));
                                break;
                            case 5:
                                if (constraint == null) {
                                    throw new RuntimeException("XML parser error must be within a Constraint " + xmlResourceParser.getLineNumber());
                                }
                                constraint.transform.fillFromAttributes(context, Xml.asAttributeSet(xmlResourceParser));
                                break;
                            case 6:
                                if (constraint == null) {
                                    throw new RuntimeException("XML parser error must be within a Constraint " + xmlResourceParser.getLineNumber());
                                }
                                constraint.layout.fillFromAttributes(context, Xml.asAttributeSet(xmlResourceParser));
                                break;
                            case 7:
                                if (constraint == null) {
                                    throw new RuntimeException("XML parser error must be within a Constraint " + xmlResourceParser.getLineNumber());
                                }
                                constraint.motion.fillFromAttributes(context, Xml.asAttributeSet(xmlResourceParser));
                                break;
                            case 8:
                            case 9:
                                if (constraint == null) {
                                    throw new RuntimeException("XML parser error must be within a Constraint " + xmlResourceParser.getLineNumber());
                                }
                                CustomAttributeHelper.apply(context, xmlResourceParser, constraint.customAttributes);
                                break;
                            default:
                                break;
                        }
                    } else if (eventType == 3) {
                        int endType;
                        switch (xmlResourceParser.getName().toLowerCase(Locale.ROOT)) {
                            case "guideline":
                                endType = 3;
                                break;
                            case "constraint":
                                endType = 1;
                                break;
                            case "constraintoverride":
                                endType = 2;
                                break;
                            case "constraintset":
                                endType = 0;
                                break;
                            default:
                                endType = -1;
                                break;
                        }
                        if (endType == 0) {
                            break;
                        }
                        if (endType == 1 || endType == 2 || endType == 3) {
                            constraintset.constraints.put(constraint.id, constraint);
                            constraint = null;
                        }
                    }
                }
            } catch (XmlPullParserException xmlpullparserexception) {
                xmlpullparserexception.printStackTrace();
            } catch (IOException ioexception) {
                ioexception.printStackTrace();
            }
            ((SparseArray)secondary).put(id, constraintset);
            break;
        }
    }
}
