/*
 * Runs one of two jobs on an executor, picked by kind. Kind 0 runs one side of a three-message
 * authentication on a connected socket: it waits for the peer's init packet, replies with its own
 * nonce and a hash of the peer's, then checks the peer's final packet and reports through
 * AuthCallback. Any other kind applies a peer status change (connected, disconnected or
 * connecting) to a ContinuitySession. Both constructors pack their inputs into the same generic
 * fields, so each field's meaning depends on kind, and run casts them back to match the
 * constructor that set kind.
 */
package continuity;

import android.util.ArrayMap;

import sdk.ConnectionRequest;
import app.session.SendQueue;
import app.rtp.ContinuitySession;
import app.streaming.ConfigureResultConsumer;
import app.task.DispatchTask;
import app.task2.MultiHandler;
import app.net.ContinuityLog;
import app.net.ExecutorUtil;
import app.net.JsonHelper;
import app.net.NetworkUtil;

import java.io.IOException;
import java.net.DatagramSocket;
import java.net.Socket;
import java.util.Arrays;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

public final class PeerTask implements Runnable {
    /**
     * Selects the branch in run: 0 for authentication, any other value for the status change. Only
     * the two constructors set it, to 0 and 1.
     */
    public final int kind;
    public final Object extra;
    public final Object payload;
    public final int topologyType;
    public final Object target;
    public final int networkTopology;
    public final int status;
    public final int dataType;

    /**
     * Status-change job: status holds the peer status, payload the request and extra the local
     * address string. The argument named dataType goes to topologyType, and dataType2 goes to
     * dataType.
     */
    public PeerTask(ContinuitySession session, int status, ConnectionRequest connectionRequest, int dataType, int dataType2, int networkTopology, String str) {
        this.kind = 1;
        this.target = session;
        this.status = status;
        this.payload = connectionRequest;
        this.topologyType = dataType;
        this.dataType = dataType2;
        this.networkTopology = networkTopology;
        this.extra = str;
    }

    /**
     * Authentication job: status holds the local UDP port that is advertised as LUP, payload holds
     * the session key used on every packet, and extra holds the callback. The remotePort argument
     * lands in topologyType, which is sent as TT and must equal the peer's TT. dataType is fixed
     * at 11.
     */
    public PeerTask(Socket socket, int localPort, byte[] sessionKey, AuthCallback callback, int remotePort, int supportedNetworks) {
        this.kind = 0;
        this.target = socket;
        this.status = localPort;
        this.payload = sessionKey;
        this.extra = callback;
        this.topologyType = remotePort;
        this.dataType = 11;
        this.networkTopology = supportedNetworks;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 0: {
                int localTopologyType = this.topologyType;
                int localDataType = this.dataType;
                Socket socket = (Socket) this.target;
                int localPort = socket.getLocalPort();
                int port = socket.getPort();
                int localUdpPort = this.status;
                String localTag = "ContinuityAuthHelper";
                String methodName = "startAuthForConnectSocket";
                String message = "start, LP=" + localPort + ", RP=" + port + ", LUP=" + localUdpPort;
                ContinuityLog.logInfo(localTag, methodName, message);
                byte[] sessionKey = (byte[]) this.payload;
                // Waits for the init packet, message type 3, using the session key. A null result
                // ends the job with error 1012.
                JSONObject jsonObject = AuthPacketIO.receiveAuthPacket(socket, sessionKey, 3);
                AuthCallback callback = (AuthCallback) this.extra;
                if (jsonObject == null) {
                    ContinuityLog.logWarning(localTag, methodName, "fail receiveAuthPacket");
                    callback.onError(socket, 1012);
                    return;
                }
                ContinuityLog.logDebug(localTag, methodName, "receive AUTH_INIT");
                byte[] receivedNonce = null;
                // A missing or non-string NE field is swallowed here, so receivedNonce stays null
                // when it is hashed.
                try {
                    receivedNonce = JsonHelper.decode(jsonObject.getString("NE"));
                } catch (JSONException e) {
                }
                // This side proves it read the init packet by returning HNE, the SHA-256 of the
                // peer's nonce. A null hash ends the job with error 1013.
                byte[] hashSha256 = NetworkUtil.hashSha256(receivedNonce);
                if (hashSha256 == null) {
                    ContinuityLog.logWarning(localTag, methodName, "null hashRcvNonce");
                    callback.onError(socket, 1013);
                    return;
                }
                boolean result;
                // A fresh 16-byte random nonce for each handshake. The peer must echo its SHA-256
                // as HNE in the final packet, and onSuccess also receives it.
                byte[] nonce = new byte[16];
                JsonHelper.random.nextBytes(nonce);
                ContinuityLog.logDebug(localTag, methodName, "send AUTH_ACK");
                JSONObject objAuthAck = new JSONObject();
                // The ack advertises the local UDP port, topology and data types, encryption type
                // 1 and ST 22. If building the JSON fails, the object becomes null, the send is
                // skipped and the job fails with 1012.
                try {
                    objAuthAck.put("NE", JsonHelper.encode(nonce));
                    objAuthAck.put("HNE", JsonHelper.encode(hashSha256));
                    objAuthAck.put("LUP", localUdpPort);
                    objAuthAck.put("TT", localTopologyType);
                    objAuthAck.put("DT", localDataType);
                    objAuthAck.put("ET", 1);
                    objAuthAck.put("ST", 22);
                } catch (JSONException e) {
                    ContinuityLog.logWarning("ContinuityJSONHelper", "getJSONObjectAuthAck", e.getMessage());
                    objAuthAck = null;
                }
                if (objAuthAck == null) {
                    ContinuityLog.logWarning("ContinuityAuthHelper", "sendAuthAck", "null jsonObject");
                    result = false;
                } else {
                    // The ack goes out as message type 4.
                    result = AuthPacketIO.sendAuthPacket(socket, sessionKey, 4, objAuthAck);
                }
                if (result) {
                    // The final packet is message type 5. If it does not arrive, the job fails
                    // with 1012.
                    JSONObject jsonObjectAuthFin = AuthPacketIO.receiveAuthPacket(socket, sessionKey, 5);
                    if (jsonObjectAuthFin == null) {
                        ContinuityLog.logWarning(localTag, methodName, "null jsonObjectAuthFin");
                        callback.onError(socket, 1012);
                        return;
                    }
                    ContinuityLog.logDebug(localTag, methodName, "receive AUTH_FIN");
                    byte[] receivedHash = null;
                    try {
                        receivedHash = JsonHelper.decode(jsonObjectAuthFin.getString("HNE"));
                    } catch (JSONException e) {
                    }
                    // These defaults apply when a field is missing: udpPort -1, TT 1100, DT -1, ET
                    // 0 and ST 21. A missing TT or DT passes the check only if the local value
                    // equals the default.
                    int udpPort = -1;
                    int topologyType = 1100;
                    int dataType = -1;
                    int encryptionType = 0;
                    int supportedNetworks = 21;

                    try {
                        udpPort = jsonObjectAuthFin.getInt("LUP");
                    } catch (JSONException e) {
                    }
                    try {
                        topologyType = jsonObjectAuthFin.getInt("TT");
                    } catch (JSONException e) {
                    }
                    try {
                        dataType = jsonObjectAuthFin.getInt("DT");
                    } catch (JSONException e) {
                    }
                    try {
                        // ET and ST are capped at the values this side sent. For example, a peer
                        // sending ET 3 is treated as 1, and ST 30 as 22.
                        encryptionType = Math.min(jsonObjectAuthFin.getInt("ET"), 1);
                    } catch (JSONException e) {
                    }
                    try {
                        supportedNetworks = Math.min(jsonObjectAuthFin.getInt("ST"), 22);
                    } catch (JSONException e) {
                    }
                    // All three conditions must hold: the echoed hash equals the SHA-256 of our
                    // nonce, and TT and DT match ours. A missing HNE leaves receivedHash null,
                    // which Arrays.equals never matches against a non-null hash.
                    if (Arrays.equals(NetworkUtil.hashSha256(nonce), receivedHash) && localTopologyType == topologyType && localDataType == dataType) {
                        int requiredNetworkTopology = this.networkTopology;
                        // The peer's ST must reach the required topology. If ST is missing it is
                        // 21, so a required value of 22 fails with 1019; ST 30 is capped to 22 and
                        // passes.
                        if (supportedNetworks < requiredNetworkTopology) {
                            ContinuityLog.logWarningWithValue("cannot support networkTopology : ", requiredNetworkTopology, "ContinuityAuthHelper", "startAuthForConnectSocket");
                            callback.onError(socket, 1019);
                            return;
                        }
                        ContinuityLog.logInfo(localTag, methodName, "success, UP=" + udpPort + ", ET=" + encryptionType);
                        // Reports our own nonce and the local TT and DT, which by this point equal
                        // the peer's values.
                        callback.onSuccess(socket, udpPort, localTopologyType, localDataType, nonce, encryptionType);
                        return;
                    }
                    ContinuityLog.logWarning(localTag, methodName, "fail authentication");
                    callback.onError(socket, 1013);
                    return;
                }
                // Reached only when the ack could not be built or sent.
                ContinuityLog.logWarning(localTag, methodName, "fail sendAuthAck");
                callback.onError(socket, 1012);
                return;
            }
            default: {
                // Unpacks the status job. The local named dataType starts as the peer status and
                // is later reused for the network type and then for the local UDP port, so the
                // closing warning logs whichever value it holds at that point.
                ContinuitySession session = (ContinuitySession) this.target;
                int dataType = this.status;
                ConnectionRequest connectionRequest = (ConnectionRequest) this.payload;
                int dataType2 = this.topologyType;
                int dataType3 = this.dataType;
                int networkTopology = this.networkTopology;
                String str = (String) this.extra;

                // Connections, timers and listeners are all keyed by the request's btMac, used as
                // the peer id.
                String id = connectionRequest.btMac;
                String version = connectionRequest.ip;
                int code = connectionRequest.port;
                byte[] sessionKey = connectionRequest.sessionKey;
                ContinuityLog.logInfo("ContinuitySession", "handlePeerStatusChanged", dataType + ", " + ContinuityLog.maskId(id) + ", " + ContinuityLog.maskVersion(version) + ", " + code + ", " + (sessionKey != null ? Integer.valueOf(sessionKey.length) : "empty") + ", " + dataType3 + ", " + networkTopology + ", " + ContinuityLog.maskVersion(str));
                // A status change for a peer with no registered status listener is dropped.
                if (!((ContinuitySessionListenerHolder) session.rtcpSession).peerStatusListeners.containsKey(id)) {
                    ContinuityLog.logWarning("ContinuitySession", "handlePeerStatusChanged", "not contain peerStatusListener");
                    return;
                }

                String methodName;
                String reason;
                switch (dataType) {
                    case 20: {
                        // On connect, a previous network topology of 20 forces a disconnect with
                        // code 1007.
                        int prevNetworkTopology = ((ConnectionManager) session.session).getNetworkTopology();
                        if (prevNetworkTopology == 20) {
                            ContinuityLog.logWarning("ContinuitySession", "handlePeerConnected", "invalid networkTopology");
                            session.forceDisconnect(1007, id);
                            return;
                        }
                        // Network type 12 sets up a UDP-based connection and type 11 a placeholder
                        // one. Any other type breaks out to the warning, which logs the network
                        // type.
                        dataType = ((ConnectionManager) session.session).getNetworkType();
                        if (dataType != 11) {
                            if (dataType != 12) {
                                methodName = "handlePeerConnected";
                                reason = "invalid networkType : ";
                                break;
                            }
                            // Without a session key, nothing is registered and no callback fires.
                            byte[] sessionKey2 = connectionRequest.sessionKey;
                            if (sessionKey2 == null) {
                                ContinuityLog.logWarning("ContinuitySession", "handlePeerConnected", "null sessionKey");
                                return;
                            }
                            // Whether the id was already in peerIds decides the role below: if it
                            // was, this side acts as guest; otherwise it acts as host.
                            boolean contained = ((ConnectionManager) session.session).peerIds.contains(id);
                            ContinuityLog.logDebugLazy("ContinuitySession", "handlePeerConnected", new DeviceLogSupplier(id, contained));
                            ConnectionManager connectionManager = (ConnectionManager) session.session;
                            UdpSocketManager udpSocketManager = connectionManager.udpSocketManager;
                            SessionKeyCollector udpListener = new SessionKeyCollector(connectionManager);
                            // The datagram socket is created once and then shared. If creation
                            // throws, socket stays null and the local port below becomes -1.
                            if (udpSocketManager.socket == null) {
                                try {
                                    int deviceType = udpSocketManager.deviceType;
                                    MultiHandler datagramSocket = new MultiHandler(deviceType, networkTopology, str);
                                    // Hands the new socket to a dispatch task on the executor,
                                    // with a SessionKeyCollector as listener, before the socket is
                                    // published in the field.
                                    ExecutorUtil.execute(new DispatchTask(datagramSocket, 17, udpListener));
                                    udpSocketManager.socket = datagramSocket;
                                    ContinuityLog.logInfo("ContinuityUdpSocketManager", "openDatagramSocket", "createInstance " + ((DatagramSocket) datagramSocket.target).getLocalPort());
                                } catch (IOException e) {
                                    ContinuityLog.logWarningDetail("ContinuityUdpSocketManager", "openDatagramSocket", "IOException : ", e.getMessage());
                                }
                                ContinuityLog.logDebugLazy("ContinuityUdpSocketManager", "openDatagramSocket", new LabelSupplier(udpSocketManager, networkTopology, 0));
                                // Multi-control mode is switched on only when the socket is newly
                                // opened with topology 1 and device type 160 or 224.
                                // closeDatagramSocket switches it off under the same test.
                                if (networkTopology == 1) {
                                    int deviceType2 = udpSocketManager.deviceType;
                                    if (deviceType2 == 160 || deviceType2 == 224) {
                                        UdpSocketManager.setMcfMultiControlMode(true);
                                    }
                                }
                            }
                            // Read back from the field rather than from the local, so the port of
                            // an already-open socket is used as well.
                            MultiHandler localSocket = ((ConnectionManager) session.session).udpSocketManager.socket;
                            if (localSocket == null) {
                                ContinuityLog.logWarning("ContinuityUdpSocketManager", "getLocalUdpPort", "null mContinuityDatagramSocket");
                                dataType = -1;
                            } else {
                                dataType = ((DatagramSocket) localSocket.target).getLocalPort();
                            }
                            ConnectionCallback callback = new ConnectionCallback(session, networkTopology, prevNetworkTopology);
                            // The connection receives the local UDP port, which dataType now
                            // holds.
                            ContinuityConnection connection = new ContinuityConnection(id, connectionRequest, dataType, sessionKey2, networkTopology, str, callback);
                            ConnectionManager manager = (ConnectionManager) session.session;
                            // connections is guarded by manager.lock.
                            synchronized (manager.lock) {
                                ((ArrayMap) manager.connections).put(id, connection);
                            }
                            ConnectionManager connections_2 = (ConnectionManager) session.session;
                            connections_2.setSelectedWifiInterface(networkTopology);
                            GuestSessionManager guest = connections_2.guestManager;
                            ContinuityLog.logDebug("ContinuitySessionGuest", "setSelectedLocalIp", ContinuityLog.maskVersion(str));
                            // Records the local address string as the guest id, under the guest
                            // manager's lock.
                            synchronized (guest.lock) {
                                guest.guestId = str;
                            }
                            // Guest role: clears the host flag and stores a 10-second
                            // AcceptTimerTask in timers under the id. If scheduling returns null,
                            // the peer is disconnected with 1012.
                            if (contained) {
                                ConnectionManager host = (ConnectionManager) session.session;
                                if (host.hotspotEnabled) {
                                    host.hotspotEnabled = false;
                                    ContinuityLog.logInfo("ContinuityConnectionManager", "setIsHost", "identified as " + "GUEST");
                                }
                                ScheduledFuture future = ExecutorUtil.scheduleTimeout(new AcceptTimerTask(session, id, 0), 10L, TimeUnit.SECONDS);
                                if (future == null) {
                                    ContinuityLog.logWarning("ContinuitySession", "handlePeerConnected", "null future");
                                    session.forceDisconnect(1012, id);
                                    return;
                                }

                                ((ConnectionManager) session.session).timers.put(id, future);
                                return;
                            }
                            // Host role: sets the host flag and opens the low-delay socket from
                            // the local UDP port, passing the previous topology and a consumer
                            // bound to this connection.
                            ConnectionManager userManager = (ConnectionManager) session.session;
                            if (true != userManager.hotspotEnabled) {
                                userManager.hotspotEnabled = true;
                                ContinuityLog.logInfo("ContinuityConnectionManager", "setIsHost", "identified as " + "HOST");
                            }
                            ConfigureResultConsumer consumer = new ConfigureResultConsumer(4, connection);
                            connection.socketManager.connectLowDelaySocket(dataType, prevNetworkTopology, consumer);
                            return;
                        }

                        // Network type 11 stores a connection with an empty key, port -1 and
                        // topology 0. It also removes the id from peerIds and updates the peer's
                        // listener directly.
                        byte[] emptyKey = new byte[0];
                        ConnectionCallback callback = new ConnectionCallback(session, 0, prevNetworkTopology);
                        ContinuityConnection connection = new ContinuityConnection(id, connectionRequest, -1, emptyKey, 0, "", callback);
                        ConnectionManager manager = (ConnectionManager) session.session;
                        synchronized (manager.lock) {
                            ((ArrayMap) manager.connections).put(id, connection);
                        }
                        ((ConnectionManager) session.session).peerIds.remove(id);
                        ((ContinuitySessionListenerHolder) session.rtcpSession).peerStatusListeners.computeIfPresent(id, new PeerStatusUpdater(0, connectionRequest));
                        return;
                    }
                    // On disconnect with network type 12, the send queue marks the peer off before
                    // the disconnect. Listeners are then notified with the value the constructor
                    // stored in topologyType.
                    case 21: {
                        ContinuityLog.logDebug("ContinuitySession", "handlePeerDisconnected", ContinuityLog.maskId(id));
                        ConnectionManager currentConnection = (ConnectionManager) session.session;
                        if (currentConnection.getNetworkType() == 12) {
                            ((SendQueue) session.sendState).update(id, false);
                        }
                        currentConnection.disconnect(id);
                        ((ContinuitySessionListenerHolder) session.rtcpSession).notifyPeerRemoved(dataType2, id);
                        return;
                    }
                    // Connecting is only logged.
                    case 22:
                        ContinuityLog.logDebug("ContinuitySession", "handlePeerConnecting", ContinuityLog.maskId(id));
                        return;
                    default:
                        methodName = "handlePeerStatusChanged";
                        reason = "invalid status : ";
                        break;
                }
                // Reached for an unknown status or an unknown network type, and logs the offending
                // value.
                ContinuityLog.logWarningWithValue(reason, dataType, "ContinuitySession", methodName);
                return;
            }
        }
    }
}
