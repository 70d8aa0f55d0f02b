/*
 * Stand-in for the device-continuity service of package com.samsung.android.mcfds (Samsung's MCF service,
 * components McfDeviceSyncService and McfDeviceSyncPublicService), not part of this app. It plays the service's
 * side of the Binder contract that the bundled continuity SDK speaks: commands come in as Messages through
 * CommandBinder (IContinuitySdkCommand), events go back as Messages to the app's IContinuitySdkCallback binder.
 * The device on the other side is the stand-in of another app process on this machine, reached through
 * DeviceLink (loopback TCP); the peer link itself (auth, frames, streams) stays the SDK's own, between the apps.
 */
package com.samsung.android.mcfds;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Message;
import android.os.Parcel;
import android.os.RemoteException;
import android.os.SystemProperties;
import android.provider.Settings;
import android.util.Base64;
import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.Executors;
import java.util.concurrent.RejectedExecutionException;

/**
 * The service's state in one process: its clients (keyed by the client id the SDK sends in arg1), the device
 * at the other end of the link, and the connect request or connection with it.
 */
public final class ContinuityService {
    public static final String PACKAGE = "com.samsung.android.mcfds";
    /** versionCode/100000 = 1213 (Wi-Fi, topology 21/22, streaming features); at least 120000012 (sync cloud). */
    public static final long VERSION_CODE = 121300012L;
    public static final String ACTION_START = PACKAGE + ".ACTION_START_FROM_CONTINUITY_SDK";
    public static final String ACTION_ACCESS = PACKAGE + ".ACTION_ACCESS_FROM_CONTINUITY_SDK";
    public static final String SERVICE = PACKAGE + ".McfDeviceSyncService";
    public static final String PUBLIC_SERVICE = PACKAGE + ".McfDeviceSyncPublicService";
    public static final int DEFAULT_PORT = 47213;
    static final String TAG = "McfdsStandIn";

    static final String CALLBACK_DESCRIPTOR = "com.samsung.android.mcf.continuity.interfaces.IContinuitySdkCallback";
    static final String SYNC_CLOUD_DESCRIPTOR = "com.samsung.android.mcf.continuity.interfaces.IContinuitySyncCloudCallback";
    /** Peer status of callback 4004. */
    static final int PEER_CONNECTED = 20, PEER_DISCONNECTED = 21, PEER_CONNECTING = 22;
    /** KEY_FAIL_REASON: 1000 a plain failure; 1015 the other device is taken by another guest (it answered -2). */
    static final int FAIL = 1000, FAIL_OCCUPIED = 1015;
    /** KEY_DISCOVERY_ID: a device found / lost. */
    static final int DEVICE_FOUND = 100, DEVICE_LOST = 102;
    static final int OK = 0, ERROR = 1;
    /** Time the requesting side's network takes to join the other device once it accepted (mcfds.setupMs). */
    static final long SETUP_MS = Long.getLong("mcfds.setupMs", 1500L);
    /** Bytes of the AES session key handed to both peers (AES-256). */
    static final int SESSION_KEY_LENGTH = 32;

    private static volatile ContinuityService instance;

    /** One app that talks to the service, under the client id it sends in arg1. */
    static final class Client {
        final int id;
        IBinder callback;
        boolean sessionOpen;
        boolean discovering;
        boolean messageListener;
        String intentPackage;
        String intentAction;
        final Map<Integer, Bundle> resources = new HashMap<>();

        Client(int id) {
            this.id = id;
        }
    }

    /** A connect request in flight: the port its sender's app listens on and the network policy it asked for. */
    static final class Request {
        final String peerId;
        final int port;
        final Bundle policy;

        Request(String peerId, int port, Bundle policy) {
            this.peerId = peerId;
            this.port = port;
            this.policy = policy;
        }
    }

    /** An accepted connection: both apps' TCP ports and the key they share. */
    static final class Connection {
        final String peerId;
        final int localPort;
        final int peerPort;
        final byte[] sessionKey;
        final Bundle policy;

        Connection(String peerId, int localPort, int peerPort, byte[] sessionKey, Bundle policy) {
            this.peerId = peerId;
            this.localPort = localPort;
            this.peerPort = peerPort;
            this.sessionKey = sessionKey;
            this.policy = policy;
        }
    }

    public final Device self;
    final CommandBinder binder;
    final DeviceLink link;
    private final Map<Integer, Client> clients = new HashMap<>();
    private final SecureRandom random = new SecureRandom();
    /** The service's own thread: callbacks to the apps and frames to the other device leave from it, in order. */
    private final ScheduledExecutorService events = Executors.newSingleThreadScheduledExecutor(r -> {
        Thread t = new Thread(r, "mcfds-events");
        t.setDaemon(true);
        return t;
    });
    private volatile Context context;
    // The other device and what goes on with it; guarded by this.
    private Device peer;
    private Request outgoing;
    private Request incoming;
    private Connection connection;

    public ContinuityService(Device self, int port) {
        this.self = self;
        this.binder = new CommandBinder(this);
        this.link = new DeviceLink(this, port);
    }

    /** The process's service: this device as the system properties describe it; the link port is mcfds.port when it starts. */
    public static ContinuityService get() {
        if (instance == null) {
            synchronized (ContinuityService.class) {
                if (instance == null) {
                    instance = new ContinuityService(Device.local(null), DEFAULT_PORT);
                }
            }
        }
        return instance;
    }

    /** What onBind of either service component returns. */
    public IBinder binder() {
        return binder;
    }

    /**
     * Starts the service on the system side: takes the context it sends broadcasts with, opens the link to the
     * other device and tells apps that it started and which settings it offers.
     */
    public void start(Context context) {
        this.context = context;
        if (self.name == null) {
            String name = Settings.Global.getString(context.getContentResolver(), "device_name");
            self.name = name != null ? name : Build.MODEL + " (" + (self.type == Device.TYPE_TABLET ? "tablet" : "phone") + ")";
        }
        link.start();
        Log.i(TAG, "started as " + self + ", link port " + link.port);
        context.sendBroadcast(new Intent(PACKAGE + ".SERVICE_STARTED").setPackage(context.getPackageName()));
        ArrayList<String> settings = new ArrayList<>();
        settings.add("hwrs_service");
        context.sendBroadcast(new Intent(PACKAGE + ".SERVICE_AVAILABLE").setPackage(context.getPackageName())
                .putStringArrayListExtra("KEY_SETTINGS_LIST", settings));
    }

    public void stop() {
        link.stop();
        events.shutdown();
    }

    // ---- commands from the apps (CommandBinder) ----

    /** One command; out is the result Bundle of sendCommandForResult, null for sendCommand. 0 means OK. */
    int onCommand(Message message, Bundle out) {
        if (message == null) {
            return ERROR;
        }
        Bundle in = message.obj instanceof Bundle ? (Bundle) message.obj : new Bundle();
        int what = message.what;
        Log.d(TAG, "command " + what + " from client " + message.arg1 + " " + new ArrayList<>(in.keySet()));
        synchronized (this) {
            Client client = clients.get(message.arg1);
            if (client == null) {
                client = new Client(message.arg1);
                clients.put(message.arg1, client);
            }
            switch (what) {
                case 2000: // register callback
                    client.callback = in.getBinder("KEY_CALLBACK");
                    return client.callback != null ? OK : ERROR;
                case 2001: // unregister callback: the app is gone; the intent it registered stays
                    client.callback = null;
                    client.sessionOpen = false;
                    client.discovering = false;
                    client.messageListener = false;
                    return OK;
                case 2002: // start discovery: the device at the other end is reported at once if known
                    client.discovering = true;
                    if (peer != null) {
                        post(client, 4002, discovered(DEVICE_FOUND));
                    }
                    return OK;
                case 2003:
                    client.discovering = false;
                    return OK;
                case 2008:
                case 2009:
                    client.messageListener = what == 2008;
                    return OK;
                case 2010: // an intent to send when a connect request comes while the app is not bound
                    client.intentPackage = in.getString("KEY_MESSAGE_INTENT_PACKAGE_NAME");
                    client.intentAction = in.getString("KEY_MESSAGE_INTENT_ACTION_NAME");
                    return client.intentPackage != null && client.intentAction != null ? OK : ERROR;
                case 2011:
                    client.intentPackage = null;
                    client.intentAction = null;
                    return OK;
                case 2012:
                    client.sessionOpen = true;
                    return OK;
                case 2017:
                    client.sessionOpen = false;
                    if (connection != null) {
                        disconnect(connection.peerId, false);
                    }
                    return OK;
                case 2013:
                    return requestConnect(client, in);
                case 2015:
                    return responseConnect(in);
                case 2016:
                    return disconnect(in.getString("KEY_BT_MAC"), true);
                case 2018:
                    return sendInternalCommand(client, in);
                case 2019:
                    return syncCloud(in.getBinder("KEY_CALLBACK"));
                case 2020:
                    Log.i(TAG, "event " + in.getString("KEY_EVENT_ID") + " " + in.getSerializable("KEY_EVENT_DETAIL"));
                    return OK;
                case 3001: // for result: the intent action registered with 2010
                    if (out == null) {
                        return ERROR;
                    }
                    out.putString("KEY_MESSAGE_INTENT_PACKAGE_NAME", client.intentPackage);
                    out.putString("KEY_MESSAGE_INTENT_ACTION_NAME", client.intentAction);
                    return OK;
                case 3002: // for result: is the main controller started
                    return context != null ? OK : ERROR;
                case 3006: { // for result: set a resource of this device
                    int id = in.getInt("KEY_RESOURCE_ID", -1);
                    Bundle resource = in.getBundle("KEY_RESOURCE_SET_BUNDLE");
                    if (id == -1 || resource == null) {
                        return ERROR;
                    }
                    client.resources.put(id, new Bundle(resource));
                    return OK;
                }
                default:
                    Log.w(TAG, "unknown command " + what);
                    return ERROR;
            }
        }
    }

    /** 2013: this device's app asks the other device's app to connect; the request goes over the link. */
    private int requestConnect(Client client, Bundle in) {
        String peerId = in.getString("KEY_BT_MAC");
        if (peerId == null || peer == null || !peerId.equals(peer.id)) {
            Log.w(TAG, "requestConnect: unknown device " + peerId);
            return ERROR;
        }
        Request request = new Request(peerId, in.getInt("KEY_PORT", -1), policyOf(in));
        JSONObject frame = frame("connect");
        try {
            frame.put("port", request.port).put("policy", DeviceLink.toJson(request.policy));
        } catch (JSONException e) {
            return ERROR;
        }
        outgoing = request;
        Bundle status = peerBundle(null, -1, null);
        status.putInt("KEY_PEER_STATUS", PEER_CONNECTING);
        post(client, 4004, status);
        transmit(frame);
        return OK;
    }

    /**
     * 2015: this device's app answers the other's request; 0 accepts, and both sides then get peer status 20. As
     * between two devices, this side's app hears of it before the answer leaves for the other device, whose app
     * then connects to this one's port.
     */
    private int responseConnect(Bundle in) {
        String peerId = in.getString("KEY_BT_MAC");
        Request request = incoming;
        if (request == null || !request.peerId.equals(peerId)) {
            Log.w(TAG, "responseConnect: no request from " + peerId);
            return ERROR;
        }
        int confirm = in.getInt("KEY_CONFIRM", -1);
        int port = in.getInt("KEY_PORT", -1);
        JSONObject frame = frame("answer");
        byte[] key = null;
        try {
            frame.put("confirm", confirm);
            if (confirm == 0) {
                key = new byte[SESSION_KEY_LENGTH];
                random.nextBytes(key);
                frame.put("port", port).put("key", Base64.encodeToString(key, Base64.NO_WRAP));
            }
        } catch (JSONException e) {
            return ERROR;
        }
        if (peer == null) {
            return ERROR;
        }
        incoming = null;
        if (confirm == 0) {
            Bundle policy = in.containsKey("KEY_NETWORK_POLICY_BUNDLE") ? policyOf(in) : request.policy;
            connection = new Connection(peerId, port, request.port, key, policy);
            for (Client c : sessionClients()) {
                post(c, 4004, connectedBundle());
            }
        }
        transmit(frame);
        return OK;
    }

    /** 2016 (or the link's "disconnect"): ends the connection or pending request; both apps get status 21. */
    private int disconnect(String peerId, boolean tellLocal) {
        if (peerId == null) {
            return ERROR;
        }
        boolean known = (connection != null && connection.peerId.equals(peerId))
                || (outgoing != null && outgoing.peerId.equals(peerId))
                || (incoming != null && incoming.peerId.equals(peerId));
        if (!known) {
            Log.i(TAG, "disconnect: nothing with " + peerId);
            return OK;
        }
        transmit(frame("disconnect"));
        endWithPeer(FAIL, tellLocal);
        return OK;
    }

    /** 2018: a command for the other device's app (Bluetooth sessions); it arrives there as 4025, here as 4026. */
    private int sendInternalCommand(Client client, Bundle in) {
        String peerId = in.getString("KEY_BT_MAC");
        byte[] data = in.getByteArray("KEY_DATA");
        if (peerId == null || data == null || peer == null || !peerId.equals(peer.id)) {
            return ERROR;
        }
        byte infoId = in.getByte("KEY_INFO_ID", (byte) 0);
        int commandId = in.getInt("KEY_COMMAND_ID", -1);
        JSONObject frame = frame("command");
        try {
            frame.put("infoId", infoId).put("commandId", commandId).put("data", Base64.encodeToString(data, Base64.NO_WRAP));
        } catch (JSONException e) {
            return ERROR;
        }
        IBinder callback = client.callback;
        queue(() -> {
            boolean sent = link.send(frame);
            Bundle result = new Bundle();
            result.putString("KEY_BT_MAC", peerId);
            result.putByte("KEY_INFO_ID", infoId);
            result.putInt("KEY_COMMAND_ID", commandId);
            result.putInt("KEY_STATUS", sent ? OK : ERROR);
            if (callback != null) {
                deliver(callback, CALLBACK_DESCRIPTOR, 4026, client.id, result);
            }
        });
        return OK;
    }

    /** 2019: the service's account data is in sync here at once; the answer is 5000 with result 0. */
    private int syncCloud(IBinder callback) {
        if (callback == null) {
            return ERROR;
        }
        Bundle result = new Bundle();
        result.putInt("KEY_RESULT_CODE", OK);
        send(callback, SYNC_CLOUD_DESCRIPTOR, 5000, 0, result);
        return OK;
    }

    // ---- frames from the other device's stand-in (DeviceLink) ----

    void onLinkUp(Device other) {
        synchronized (this) {
            peer = other;
            Log.i(TAG, "linked with " + other);
            for (Client c : clients.values()) {
                if (c.discovering) {
                    post(c, 4002, discovered(DEVICE_FOUND));
                }
            }
        }
    }

    void onLinkFrame(JSONObject frame) throws JSONException {
        synchronized (this) {
            if (peer == null) {
                return;
            }
            switch (frame.getString("t")) {
                case "connect":
                    onConnectRequest(new Request(peer.id, frame.getInt("port"), DeviceLink.toBundle(frame.optJSONObject("policy"))));
                    break;
                case "answer":
                    onAnswer(frame.getInt("confirm"), frame.optInt("port", -1), frame.optString("key", null));
                    break;
                case "disconnect":
                    endWithPeer(FAIL, true);
                    break;
                case "command": {
                    Bundle command = new Bundle();
                    command.putString("KEY_BT_MAC", peer.id);
                    command.putByte("KEY_INFO_ID", (byte) frame.getInt("infoId"));
                    command.putInt("KEY_COMMAND_ID", frame.getInt("commandId"));
                    command.putByteArray("KEY_DATA", Base64.decode(frame.getString("data"), Base64.NO_WRAP));
                    for (Client c : sessionClients()) {
                        post(c, 4025, command);
                    }
                    break;
                }
                default:
                    Log.w(TAG, "unknown frame " + frame);
            }
        }
    }

    void onLinkDown() {
        synchronized (this) {
            if (peer == null) {
                return;
            }
            Log.i(TAG, "link to " + peer + " lost");
            endWithPeer(FAIL, true);
            for (Client c : clients.values()) {
                if (c.discovering) {
                    post(c, 4002, discovered(DEVICE_LOST));
                }
            }
            peer = null;
        }
    }

    /**
     * The other device's app asks to connect: an app with an open session gets 4005; otherwise the intent an app
     * registered (2010) is sent to it, so that it can start and answer; with neither, the request is refused.
     */
    private void onConnectRequest(Request request) {
        incoming = request;
        Bundle device = peerBundle(null, request.port, null);
        List<Client> open = sessionClients();
        if (!open.isEmpty()) {
            Bundle bundle = new Bundle(device);
            bundle.putBundle("KEY_NETWORK_POLICY_BUNDLE", request.policy);
            for (Client c : open) {
                post(c, 4005, bundle);
            }
            return;
        }
        Context ctx = context;
        for (Client c : clients.values()) {
            if (c.intentAction != null && ctx != null) {
                Intent intent = new Intent(c.intentAction).setPackage(c.intentPackage);
                intent.putExtra("KEY_NEARBY_MY_DEVICE_BUNDLE", device);
                intent.putExtra("KEY_NETWORK_POLICY_BUNDLE", request.policy);
                Log.i(TAG, "connect request from " + request.peerId + " -> intent " + c.intentAction + " to " + c.intentPackage);
                ctx.sendBroadcast(intent);
                return;
            }
        }
        Log.w(TAG, "connect request from " + request.peerId + ": no app to take it");
        incoming = null;
        try {
            transmit(frame("answer").put("confirm", -1));
        } catch (JSONException ignored) {
            // not reached: the frame holds only an int
        }
    }

    /** The other device's app answered this one's request. */
    private void onAnswer(int confirm, int port, String key) {
        Request request = outgoing;
        if (request == null) {
            return;
        }
        outgoing = null;
        if (confirm == 0 && key != null) {
            Connection accepted = new Connection(request.peerId, request.port, port, Base64.decode(key, Base64.NO_WRAP), request.policy);
            connection = accepted;
            // The network between the two devices is set up before this side's app hears of it; the app then
            // connects to the other app's port, which by then listens for it.
            try {
                events.schedule(() -> {
                    synchronized (this) {
                        if (connection == accepted) {
                            for (Client c : sessionClients()) {
                                post(c, 4004, connectedBundle());
                            }
                        }
                    }
                }, SETUP_MS, TimeUnit.MILLISECONDS);
            } catch (RejectedExecutionException e) {
                Log.i(TAG, "stopped: answer dropped");
            }
            return;
        }
        // -2 is the answer of a host that already serves another guest.
        Bundle status = peerBundle(null, -1, null);
        status.putInt("KEY_PEER_STATUS", PEER_DISCONNECTED);
        status.putInt("KEY_FAIL_REASON", confirm == -2 ? FAIL_OCCUPIED : FAIL);
        for (Client c : sessionClients()) {
            post(c, 4004, status);
        }
    }

    /** Drops the connection and requests with the peer; the local apps get status 21 if asked and if one was there. */
    private void endWithPeer(int reason, boolean tellLocal) {
        boolean had = connection != null || outgoing != null || incoming != null;
        connection = null;
        outgoing = null;
        incoming = null;
        if (had && tellLocal) {
            Bundle status = peerBundle(null, -1, null);
            status.putInt("KEY_PEER_STATUS", PEER_DISCONNECTED);
            status.putInt("KEY_FAIL_REASON", reason);
            for (Client c : sessionClients()) {
                post(c, 4004, status);
            }
        }
    }

    // ---- bundles ----

    /** The peer as a device bundle (CompatUtils.readBluetoothDevice's keys), at the link's address. */
    private Bundle peerBundle(Bundle into, int port, byte[] sessionKey) {
        Bundle bundle = into != null ? into : new Bundle();
        bundle.putString("KEY_BT_MAC", peer.id);
        bundle.putString("KEY_DISPLAY_NAME", peer.name);
        bundle.putInt("KEY_DEVICE_TYPE", peer.type);
        bundle.putString("KEY_MODEL_NAME", peer.model);
        bundle.putString("KEY_MODEL_CODE", peer.modelCode);
        bundle.putString("KEY_IP", link.peerAddress());
        bundle.putInt("KEY_PORT", port);
        if (sessionKey != null) {
            bundle.putByteArray("KEY_SESSION_KEY", sessionKey);
        }
        return bundle;
    }

    private Bundle discovered(int event) {
        Bundle bundle = peerBundle(null, -1, null);
        bundle.putInt("KEY_DISCOVERY_ID", event);
        return bundle;
    }

    /** Status 20: the peer at its address with the port its app sent, the shared key, the interface and local address. */
    private Bundle connectedBundle() {
        Connection c = connection;
        Bundle bundle = peerBundle(null, c.peerPort, c.sessionKey);
        bundle.putInt("KEY_PEER_STATUS", PEER_CONNECTED);
        bundle.putInt("KEY_SELECTED_WIFI_INTERFACE", selectedInterface(c.policy));
        bundle.putString("KEY_SELECTED_LOCAL_IP", link.localAddress());
        return bundle;
    }

    /** The Wi-Fi interface the policy asks to be connected on, else the first it allows. */
    private static int selectedInterface(Bundle policy) {
        if (policy == null) {
            return 0;
        }
        int desired = policy.getInt("KEY_DESIRED_CONNECTED_WIFI_INTERFACE", 0);
        if (desired != 0) {
            return desired;
        }
        ArrayList<Integer> available = policy.getIntegerArrayList("KEY_DESIRED_AVAILABLE_WIFI_INTERFACE_LIST");
        return available != null && !available.isEmpty() ? available.get(0) : 0;
    }

    private static Bundle policyOf(Bundle in) {
        Bundle policy = in.getBundle("KEY_NETWORK_POLICY_BUNDLE");
        return policy != null ? new Bundle(policy) : new Bundle();
    }

    private JSONObject frame(String type) {
        try {
            return new JSONObject().put("t", type);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    private List<Client> sessionClients() {
        List<Client> list = new ArrayList<>();
        for (Client c : clients.values()) {
            if (c.sessionOpen && c.callback != null) {
                list.add(c);
            }
        }
        return list;
    }

    // ---- callbacks to the apps ----

    /** Callback what with bundle to a client, in order, from the service's thread (a oneway call). */
    private void post(Client client, int what, Bundle bundle) {
        IBinder callback = client.callback;
        if (callback != null) {
            send(callback, CALLBACK_DESCRIPTOR, what, client.id, new Bundle(bundle));
        }
    }

    private void send(IBinder callback, String descriptor, int what, int clientId, Bundle bundle) {
        queue(() -> deliver(callback, descriptor, what, clientId, bundle));
    }

    /** A frame to the other device's service, in order with the callbacks posted before it. */
    private void transmit(JSONObject frame) {
        queue(() -> link.send(frame));
    }

    /** Runs task on the service's thread; a stopped service drops it. */
    private void queue(Runnable task) {
        try {
            events.execute(task);
        } catch (RejectedExecutionException e) {
            Log.i(TAG, "stopped: event dropped");
        }
    }

    private static void deliver(IBinder callback, String descriptor, int what, int clientId, Bundle bundle) {
        Message message = Message.obtain();
        message.what = what;
        message.arg1 = clientId;
        message.obj = bundle;
        Parcel data = Parcel.obtain();
        try {
            data.writeInterfaceToken(descriptor);
            data.writeInt(1);
            message.writeToParcel(data, 0);
            Log.d(TAG, "callback " + what + " " + new ArrayList<>(bundle.keySet()));
            callback.transact(IBinder.FIRST_CALL_TRANSACTION, data, null, IBinder.FLAG_ONEWAY);
        } catch (RemoteException | RuntimeException e) {
            Log.w(TAG, "callback " + what + " failed", e);
        } finally {
            data.recycle();
            message.recycle();
        }
    }

    // ---- what a launcher or a check may look at ----

    /** The resources an app set with 3006, by client id and resource id. */
    public synchronized Bundle resource(int clientId, int resourceId) {
        Client client = clients.get(clientId);
        return client == null ? null : client.resources.get(resourceId);
    }

    /** The intent action the app of this package registered with 2010; null when none (or after 2011). */
    public synchronized String intentAction(String packageName) {
        for (Client client : clients.values()) {
            if (packageName.equals(client.intentPackage)) {
                return client.intentAction;
            }
        }
        return null;
    }

    public synchronized String peerId() {
        return peer == null ? null : peer.id;
    }

    public synchronized boolean isConnected() {
        return connection != null;
    }

    /** The loopback port of the link to the other device's service. */
    public int linkPort() {
        return link.port;
    }

    /** This device as the service presents it to the other device. */
    public static final class Device {
        static final int TYPE_PHONE = 1, TYPE_TABLET = 2;
        public final String id;
        public String name;
        public final int type;
        public final String model;
        public final String modelCode;

        public Device(String id, String name, int type, String model, String modelCode) {
            this.id = id;
            this.name = name;
            this.type = type;
            this.model = model;
            this.modelCode = modelCode;
        }

        /**
         * This device: tablet or phone from ro.build.characteristics; a MAC-shaped id per role (mcfds.id overrides),
         * the name from mcfds.name or else the device_name setting when the service starts.
         */
        public static Device local(String name) {
            boolean tablet = SystemProperties.get("ro.build.characteristics", "").contains("tablet");
            String id = System.getProperty("mcfds.id", tablet ? "02:00:00:20:00:02" : "02:00:00:10:00:01");
            return new Device(id, System.getProperty("mcfds.name", name), tablet ? TYPE_TABLET : TYPE_PHONE, Build.MODEL, Build.DEVICE);
        }

        JSONObject toJson() throws JSONException {
            return new JSONObject().put("id", id).put("name", name).put("type", type).put("model", model).put("modelCode", modelCode);
        }

        static Device fromJson(JSONObject o) throws JSONException {
            return new Device(o.getString("id"), o.optString("name", null), o.getInt("type"), o.optString("model", null), o.optString("modelCode", null));
        }

        @Override
        public String toString() {
            return name + " [" + id + ", type " + type + ", " + model + "]";
        }
    }
}
