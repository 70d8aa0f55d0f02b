/*
 * Runs one unit of continuity connection work, choosing its behavior from kind. Kind 0 runs the
 * accept-side three-packet authentication handshake on a socket. Kind 1 handles a peer-list or
 * data command received from a client. Kind 2 opens a low-delay socket only when none exists, and
 * any other kind (3 from its constructor) wraps a kind-0 task in a timeout. The five generic
 * fields hold different arguments for each kind, so each constructor's assignments must match the
 * casts in run(). Kind 3 builds and runs a kind-0 task itself, and command 6 of kind 1 can start
 * low-delay connections through the socket managers.
 */
package continuity;

import android.util.ArrayMap;

import java.net.DatagramSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.TimeUnit;
import java.util.function.BiConsumer;
import java.util.function.Consumer;
import java.util.stream.Collectors;

import analytics.AnalyticsUtil;
import app.continuity.MessageSentCallback;
import app.net.ContinuityLog;
import app.net.ExecutorUtil;
import app.net.JsonHelper;
import app.net.NetworkUtil;
import app.net.SocketCloser;
import sdk.ConnectionRequest;
import app.rtcp.DebugStringSupplier;
import app.support.CompositeStore;
import app.streaming.ConfigureResultConsumer;
import app.task2.MultiHandler;
import camera.sharing.ContinuitySessionHost;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class ContinuityTask implements Runnable {
    /**
     * Selects the branch in run(); any value other than 0, 1 and 2 reaches the default branch,
     * which expects the kind-3 field layout.
     */
    public final int kind;
    /**
     * Holds the socket (kinds 0 and 3), the client's ConnectionCallback (kind 1) or the
     * ContinuityTcpSocketManager (kind 2).
     */
    public final Object target;
    /**
     * Holds the AuthCallback (0), the client id (1), the Consumer<Boolean> result callback (2) or
     * the ConfigureResultConsumer (3).
     */
    public final Object extra;
    /**
     * Holds the local UDP port (0 and 3), the command code (1) or the session id (2).
     */
    public final int command;
    /**
     * Holds the requested network topology (0, 2 and 3) or the message sequence number (1).
     */
    public final int sequence;
    /**
     * Holds the session key bytes (0), the message body (1), the port callback (2) or the socket
     * manager whose key is used (3).
     */
    public final Object payload;

    // kind 0: authentication of an accepted socket
    public ContinuityTask(Socket socket, int udpPort, byte[] sessionKey, AuthCallback callback, int networkTopology) {
        this.kind = 0;
        this.target = socket;
        this.command = udpPort;
        this.payload = sessionKey;
        this.extra = callback;
        this.sequence = networkTopology;
    }

    // kind 1: peer list commands received from a client
    public ContinuityTask(ConnectionCallback clientHandler, String clientId, int command, int sequence, byte[] payload) {
        this.kind = 1;
        this.target = clientHandler;
        this.extra = clientId;
        this.command = command;
        this.sequence = sequence;
        this.payload = payload;
    }

    // kind 2: open the low-delay socket if none exists yet
    public ContinuityTask(ContinuityTcpSocketManager socketManager, int sessionId, int networkTopology, Consumer<Boolean> portCallback, Consumer<Boolean> onResult) {
        this.kind = 2;
        this.target = socketManager;
        this.command = sessionId;
        this.sequence = networkTopology;
        this.payload = portCallback;
        this.extra = onResult;
    }

    // kind 3: authenticate an accepted socket under a timeout
    public ContinuityTask(ContinuityTcpSocketManager socketManager, Socket socket, ConfigureResultConsumer configureResultConsumer, int localUdpPort, int networkTopology) {
        this.kind = 3;
        // The manager goes into payload because target must hold the socket, which is where the
        // default branch reads it.
        this.payload = socketManager;
        this.target = socket;
        this.extra = configureResultConsumer;
        this.command = localUdpPort;
        this.sequence = networkTopology;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 0: {
                Socket socket = (Socket) this.target;
                AuthCallback authCallback = (AuthCallback) this.extra;
                // Both ports are read only for the log line; the UDP port sent to the peer is the
                // one passed in through command.
                int localPort = socket.getLocalPort();
                int remotePort = socket.getPort();
                int localUdpPort = this.command;
                ContinuityLog.logInfo("ContinuityAuthHelper", "startAuthForAcceptSocket", "start, LP=" + localPort + ", RP=" + remotePort + ", LUP=" + localUdpPort);
                // A fresh 16-byte random nonce is the challenge; the peer must later return its
                // SHA-256 as HNE for the handshake to pass.
                byte[] nonce = new byte[16];
                JsonHelper.random.nextBytes(nonce);
                ContinuityLog.logDebug("ContinuityAuthHelper", "startAuthForAcceptSocket", "send AUTH_INIT");
                JSONObject authInit = new JSONObject();
                // If building the JSON fails, authInit becomes null, the send is skipped, and the
                // failure is reported as error 1012 like a failed send.
                try {
                    authInit.put("NE", JsonHelper.encode(nonce));
                } catch (JSONException e) {
                    ContinuityLog.logWarning("ContinuityJSONHelper", "getJSONObjectAuthInit", e.getMessage());
                    authInit = null;
                }
                byte[] sessionKey = (byte[]) this.payload;
                // send AUTH_INIT
                boolean sendSuccess = true;
                if (authInit == null) {
                    ContinuityLog.logWarning("ContinuityAuthHelper", "sendAuthInit", "null jsonObject");
                    sendSuccess = false;
                } else {
                    // Packet type 3 is AUTH_INIT, 4 is the awaited AUTH_ACK and 5 is AUTH_FIN; all
                    // three are sent or received with the same session key.
                    sendSuccess = AuthPacketIO.sendAuthPacket(socket, sessionKey, 3, authInit);
                }
                if (!sendSuccess) {
                    ContinuityLog.logWarning("ContinuityAuthHelper", "startAuthForAcceptSocket", "fail sendAuthInit");
                    // Any send or receive failure reports 1012 to the callback and ends the task;
                    // the socket is not closed in this branch.
                    authCallback.onError(socket, 1012);
                    return;
                }
                // get AUTH_ACK
                JSONObject jsonObject = AuthPacketIO.receiveAuthPacket(socket, sessionKey, 4);
                if (jsonObject == null) {
                    ContinuityLog.logWarning("ContinuityAuthHelper", "startAuthForAcceptSocket", "fail receiveAuthPacket");
                    authCallback.onError(socket, 1012);
                    return;
                }
                ContinuityLog.logDebug("ContinuityAuthHelper", "startAuthForAcceptSocket", "receive AUTH_ACK");
                // A missing or undecodable NE leaves ne null, and whatever hashSha256 returns for
                // it becomes hne; a null hne fails the check below with 1013.
                byte[] ne = null;
                try {
                    String encodedNe = jsonObject.getString("NE");
                    ne = JsonHelper.decode(encodedNe);
                } catch (JSONException e) {
                    // failed to find NE in AUTH_ACK packet
                }
                byte[] hne = NetworkUtil.hashSha256(ne);
                byte[] hne2 = null;
                try {
                    String encodedHne2 = jsonObject.getString("HNE");
                    hne2 = JsonHelper.decode(encodedHne2);
                } catch (JSONException e) {
                    // failed to find HNE in AUTH_ACK packet
                }
                // Optional AUTH_ACK fields fall back to defaults when absent: LUP -1, TT 1100, DT
                // -1, ET 0 and ST 21.
                int udpPort = -1;
                try {
                    udpPort = jsonObject.getInt("LUP");
                } catch (JSONException ex) { }
                int timeoutMs = 1100;
                try {
                    timeoutMs = jsonObject.getInt("TT");
                } catch (JSONException ex) { }
                int deviceType = -1;
                try {
                    deviceType = jsonObject.getInt("DT");
                } catch (JSONException ex) { }
                int encryptionType = 0;
                try {
                    // ET is capped at 1 and ST at 22, so a peer sending ST 30 counts as 22, while
                    // ST 21 against a requested topology of 22 fails with 1019 below.
                    encryptionType = Math.min(jsonObject.getInt("ET"), 1);
                } catch (JSONException ex) { }
                int sharingType = 21;
                try {
                    sharingType = Math.min(jsonObject.getInt("ST"), 22);
                } catch (JSONException ex) { }
                // Both checks must pass before AUTH_FIN: the peer must have hashed our nonce
                // correctly and must support at least the topology held in sequence.
                if (hne == null || !Arrays.equals(NetworkUtil.hashSha256(nonce), hne2)) {
                    // the peer's HNE must be the hash of our nonce
                    ContinuityLog.logWarning("ContinuityAuthHelper", "startAuthForAcceptSocket", "fail authentication");
                    authCallback.onError(socket, 1013);
                    return;
                } else if (sharingType < this.sequence) {
                    // the peer cannot support the requested topology
                    ContinuityLog.logWarningWithValue("cannot support networkTopology : ", this.sequence, "ContinuityAuthHelper", "startAuthForAcceptSocket");
                    authCallback.onError(socket, 1019);
                    return;
                } else {
                    ContinuityLog.logDebug("ContinuityAuthHelper", "startAuthForAcceptSocket", "send AUTH_FIN");
                    JSONObject authFin = new JSONObject();
                    // AUTH_FIN answers the peer's challenge with hne and gives our local UDP port.
                    // It echoes the peer's TT and DT back and always advertises ET 1 and ST 22.
                    try {
                        authFin.put("HNE", JsonHelper.encode(hne));
                        authFin.put("LUP", localUdpPort);
                        authFin.put("TT", timeoutMs);
                        authFin.put("DT", deviceType);
                        authFin.put("ET", 1);
                        authFin.put("ST", 22);
                    } catch (JSONException ex) {
                        ContinuityLog.logWarning("ContinuityJSONHelper", "getJSONObjectAuthRequest", ex.getMessage());
                        authFin = null;
                    }
                    // send AUTH_FIN
                    boolean finSent = true;
                    if (authFin == null) {
                        ContinuityLog.logWarning("ContinuityAuthHelper", "sendAuthFin", "null jsonObject");
                        finSent = false;
                    } else {
                        finSent = AuthPacketIO.sendAuthPacket(socket, sessionKey, 5, authFin);
                    }
                    if (!finSent) {
                        ContinuityLog.logWarning("ContinuityAuthHelper", "startAuthForAcceptSocket", "fail sendAuthFin");
                        authCallback.onError(socket, 1012);
                    } else {
                        ContinuityLog.logInfo("ContinuityAuthHelper", "startAuthForAcceptSocket", "success, UP=" + udpPort + ", ET=" + encryptionType);
                        // On success the callback gets the peer's UDP port, the timeout, the
                        // device type, the peer's raw nonce and the capped encryption type.
                        authCallback.onSuccess(socket, udpPort, timeoutMs, deviceType, ne, encryptionType);
                    }
                }
                return;
            }
            // Kind 1 dispatches on the command code: 6 and 7 are the update request and response,
            // 8 and 9 the get request and response, and 10 is data.
            case 1: {
                ConnectionCallback clientHandler = (ConnectionCallback) this.target;
                String clientId = (String) this.extra;
                int command = this.command;
                int sequence = this.sequence;
                byte[] payload = (byte[]) this.payload;
                // The client's session object is cast to ConnectionManager; every command below
                // works through that manager.
                ConnectionManager connection = (ConnectionManager) clientHandler.session.session;
                switch (command) {
                    case 6: {
                        // peer list update request
                        if (connection.getNetworkTopology() != 22) {
                            ContinuityLog.logWarning("ContinuityConnectionManager", "handlePeerListUpdateRequest", "not 1:N connection, ignore command");
                            break;
                        }
                        JSONObject jsonObject = null;
                        try {
                            String json = new String(payload, StandardCharsets.UTF_8);
                            jsonObject = new JSONObject(json);
                        } catch (JSONException e) {
                            ContinuityLog.logWarning("ContinuityConnectionManager", "handlePeerListUpdateRequest", ContinuityLog.maskId(clientId) + " : " + e.getMessage());
                            break;
                        }
                        ContinuityLog.logInfo("ContinuityConnectionManager", "handlePeerListUpdateRequest", "from : " + ContinuityLog.maskId(clientId) + ", " + sequence);
                        // When parsePeerList returns null, a negative response is sent with the
                        // same sequence, which the receiver compares against its pending request
                        // in command 7.
                        ArrayList<ConnectionRequest> peerInformationList = AnalyticsUtil.parsePeerList(jsonObject);
                        if (peerInformationList == null) {
                            ContinuityLog.logWarning("ContinuityConnectionManager", "handlePeerListUpdateRequest", "null peerInformationList " + ContinuityLog.maskId(clientId));
                            // respond to the guest
                            connection.sendPeerListUpdateResponse(sequence, clientId, false);
                            break;
                        }
                        // connected devices to start
                        List<String> startConnectionList = null;
                        GuestSessionManager guestSessionManager = connection.guestManager;
                        MultiHandler datagramSocket = connection.udpSocketManager.socket;
                        // The local UDP port is passed to each new TcpConnection; -1 is used when
                        // no UDP socket exists yet.
                        int localUdpPort;
                        if (datagramSocket == null) {
                            ContinuityLog.logWarning("ContinuityUdpSocketManager", "getLocalUdpPort", "null mContinuityDatagramSocket");
                            localUdpPort = -1;
                        } else {
                            localUdpPort = ((DatagramSocket) datagramSocket.target).getLocalPort();
                        }
                        // The peer list is reconciled under the guest manager's lock in two
                        // passes: first guests missing from the new list are removed, then new
                        // ones are added.
                        synchronized (guestSessionManager.lock) {
                            ArrayMap currentPeerList = guestSessionManager.connections;
                            Iterator iterator = currentPeerList.entrySet().iterator();
                            while (true) {
                                if (!iterator.hasNext()) {
                                    break;
                                }
                                Map.Entry peerEntry = (Map.Entry) iterator.next();
                                String guestKey = (String) peerEntry.getKey();
                                ContinuityConnection guestSession = (ContinuityConnection) peerEntry.getValue();
                                // noneMatch with a DeviceIdPredicate built from the guest key
                                // decides absence. An absent guest is destroyed, removed through
                                // the iterator so the iteration stays valid, and reported with
                                // status 1.
                                boolean missingFromList = peerInformationList.stream().noneMatch(new DeviceIdPredicate(guestKey));
                                if (missingFromList) {
                                    ContinuityLog.logInfo("ContinuitySessionGuest", "updatePeerList", "destroy : " + ContinuityLog.maskId(guestKey));
                                    guestSession.destroy();
                                    iterator.remove();
                                    ContinuitySessionListenerHolder rootSessionHandler = guestSessionManager.registry;
                                    PeerStatusUpdater peerStatusUpdate = new PeerStatusUpdater(1, guestKey);
                                    // computeIfPresent invokes the updater only when a listener is
                                    // registered under this client id.
                                    rootSessionHandler.peerStatusListeners.computeIfPresent(clientId, peerStatusUpdate);
                                }
                            }
                            Iterator<ConnectionRequest> peerConfiguration = peerInformationList.iterator();
                            while (true) {
                                if (!peerConfiguration.hasNext()) {
                                    break;
                                }
                                ConnectionRequest connectionRequest = peerConfiguration.next();
                                String hostId = connectionRequest.btMac;
                                byte[] sessionKey = connectionRequest.sessionKey;
                                // Entries without a session key are skipped, and hosts already in
                                // the map are left as they are, so repeating the same list adds
                                // nothing.
                                if (sessionKey == null) {
                                    ContinuityLog.logWarning("ContinuitySessionGuest", "updatePeerList", "null sessionKey");
                                    continue;
                                }
                                if (currentPeerList.containsKey(hostId)) {
                                    continue;
                                }
                                // Only a hash of the session key is logged, never the key bytes.
                                int sessionKeyHash = Arrays.hashCode(sessionKey);
                                ContinuityLog.logInfo("ContinuitySessionGuest", "updatePeerList", "new guest : " + ContinuityLog.maskId(hostId) + ", " + ContinuityLog.maskVersion(connectionRequest.ip) + ", " + connectionRequest.deviceType + ", " + sessionKeyHash);
                                MultiHandler discoveryDisconnectionCallback = new MultiHandler(0x13, guestSessionManager);
                                TcpConnection newGuestSession = new TcpConnection(hostId, connectionRequest, localUdpPort, sessionKey, guestSessionManager.wifiInterface, guestSessionManager.guestId, discoveryDisconnectionCallback);
                                // The new connection is stored under its btMac, the same key the
                                // removal pass and the SCL lookup below use.
                                currentPeerList.put(hostId, newGuestSession);
                                ContinuitySessionListenerHolder rootSessionHandler2 = guestSessionManager.registry;
                                // Status 0 with the full request announces an added peer, while
                                // status 1 with the key announces a removed one.
                                PeerStatusUpdater peerStatusUpdater = new PeerStatusUpdater(0, connectionRequest);
                                rootSessionHandler2.peerStatusListeners.computeIfPresent(clientId, peerStatusUpdater);
                            }
                            for (Map.Entry entry : (Set<Map.Entry>) currentPeerList.entrySet()) {
                                ContinuityLog.logDebugLazy("ContinuitySessionGuest", "updatePeerList", new DebugStringSupplier(2, entry));
                            }
                        }
                        // SCL is read only after the list update, so a missing SCL leaves the new
                        // peer list in place but still sends a negative response.
                        JSONArray startConnectionArray = null;
                        try {
                            startConnectionArray = jsonObject.getJSONArray("SCL");
                        } catch (JSONException ex) { }
                        if (startConnectionArray != null) {
                            int length = startConnectionArray.length();
                            ArrayList<String> btMacs = new ArrayList<>(length);
                            // Items that are not objects or that lack BM are skipped, so an SCL
                            // containing only bad items yields an empty list and still a positive
                            // response.
                            for (int index = 0; index < length; index++) {
                                String btMac = null;
                                JSONObject connectionObject;
                                try {
                                    connectionObject = startConnectionArray.getJSONObject(index);
                                } catch (JSONException ex) {
                                    ContinuityLog.logWarning("ContinuityJSONHelper", "getStartConnectionListFromJSONObject", ex.getMessage());
                                    continue;
                                }
                                try {
                                    btMac = connectionObject.getString("BM");
                                } catch (JSONException ex) {
                                    ContinuityLog.logWarning("ContinuityJSONHelper", "getBtMac", ex.getMessage());
                                }
                                if (btMac != null) {
                                    btMacs.add(btMac);
                                }
                            }
                            startConnectionList = btMacs;
                        }
                        if (startConnectionList == null) {
                            ContinuityLog.logWarning("ContinuityConnectionManager", "handlePeerListUpdateRequest", "null startConnectionList " + ContinuityLog.maskId(clientId));
                            // respond to the guest
                            connection.sendPeerListUpdateResponse(sequence, clientId, false);
                            break;
                        }
                        GuestSessionManager connectionManager = connection.guestManager;
                        // Each listed id that is now in the map gets a low-delay connection
                        // attempt with topology 22; ids that are not connected are only logged.
                        synchronized (connectionManager.lock) {
                            Iterator<String> addresses = startConnectionList.iterator();
                            while (true) {
                                if (!addresses.hasNext()) {
                                    break;
                                }
                                String startConnectionId = addresses.next();
                                ContinuityConnection peer = (ContinuityConnection) connectionManager.connections.get(startConnectionId);
                                if (peer == null) {
                                    ContinuityLog.logWarning("ContinuitySessionGuest", "startConnection", "not connected " + ContinuityLog.maskId(startConnectionId));
                                    continue;
                                }
                                ContinuityLog.logInfo("ContinuitySessionGuest", "startConnection", ContinuityLog.maskId(startConnectionId));
                                ConfigureResultConsumer configureResultConsumer = new ConfigureResultConsumer(4, peer);
                                ContinuityTcpSocketManager socketManager = peer.socketManager;
                                socketManager.connectLowDelaySocket(peer.sessionId, 22, configureResultConsumer);
                            }
                        }
                        // respond to the guest
                        connection.sendPeerListUpdateResponse(sequence, clientId, true);
                        break;
                    }
                    case 7: {
                        // peer list update response
                        if (connection.getNetworkTopology() != 22) {
                            ContinuityLog.logWarning("ContinuityConnectionManager", "handlePeerListUpdateResponse", "not 1:N connection, ignore command");
                            break;
                        }
                        JSONObject jsonObject = null;
                        try {
                            String json = new String(payload, StandardCharsets.UTF_8);
                            jsonObject = new JSONObject(json);
                        } catch (JSONException e) {
                            ContinuityLog.logWarning("ContinuityConnectionManager", "handlePeerListUpdateResponse", ContinuityLog.maskId(clientId) + " : " + e.getMessage());
                            break;
                        }
                        // A missing RT counts as a failed update.
                        boolean result = false;
                        try {
                            result = jsonObject.getBoolean("RT");
                        } catch (JSONException ex) { }
                        ContinuitySessionHost host2 = connection.peerListUpdater;
                        ContinuityLog.logInfo("ContinuitySessionHost", "handlePeerListUpdateResponse", "Sequence" + sequence + ", result from " + ContinuityLog.maskId(clientId) + " : " + result);
                        // host2.keys holds the pending request. A null request means the task
                        // already finished, and a sequence that differs from request.seq is logged
                        // and dropped.
                        PeerListUpdateRequest request = (PeerListUpdateRequest) host2.keys;
                        if (request == null) {
                            ContinuityLog.logWarning("ContinuitySessionHost", "handlePeerListUpdateResponse", "Response after task done");
                        } else if (request.seq != sequence) {
                            ContinuityLog.logWarning("ContinuitySessionHost", "handlePeerListUpdateResponse", new StringBuilder("Sequence mismatch: ").append(sequence).append(", ").append(((PeerListUpdateRequest) host2.keys).seq).toString());
                        } else if (result) {
                            // A success on the matching sequence calls sendRequest on the host.
                            host2.sendRequest();
                        } else {
                            ContinuityLog.logWarning("ContinuitySessionHost", "handlePeerListUpdateResponse", "PeerListUpdate fail. disconnecting " + ContinuityLog.maskId(clientId));
                            // The result becomes 1302 only when the failing client is the task's
                            // own device. The task is marked done and the client is disconnected
                            // in every failure case.
                            if (clientId.equals(((PeerListUpdateRequest) host2.keys).deviceId)) {
                                host2.reason = 1302;
                            }
                            ((PeerListUpdateRequest) host2.keys).done = true;
                            SessionKeyCollector sessionKeyCollector = (SessionKeyCollector) host2.task;
                            sessionKeyCollector.holder.disconnect(clientId);
                        }
                        break;
                    }
                    case 8: {
                        // peer list get request
                        if (connection.getNetworkTopology() != 22) {
                            ContinuityLog.logWarning("ContinuityConnectionManager", "handlePeerListGetRequest", "not 1:N connection, ignore command");
                            break;
                        }
                        ContinuityLog.logInfo("ContinuityConnectionManager", "handlePeerListGetRequest", "from : " + ContinuityLog.maskId(clientId) + ", " + sequence);
                        if (connection.getNetworkTopology() == 22) {
                            synchronized (connection.lock) {
                                // A reply is sent only if the requester still has a session in the
                                // connections map, read under connection.lock.
                                ContinuityConnection clientSession = (ContinuityConnection) ((ArrayMap) connection.connections).get(clientId);
                                if (clientSession == null) {
                                    ContinuityLog.logWarning("ContinuityConnectionManager", "sendPeerListGetResponse", "not connected " + ContinuityLog.maskId(clientId));
                                } else {
                                    // Without hotspotEnabled the reply carries an empty peer list;
                                    // otherwise StatusMapper(0) maps every current connection to a
                                    // ConnectionRequest.
                                    List<ConnectionRequest> peerInformationList = Collections.emptyList();
                                    if (connection.hotspotEnabled) {
                                        ArrayMap currentPeerList = (ArrayMap) connection.connections;
                                        peerInformationList = (List) currentPeerList.values().stream().map(new StatusMapper(0)).collect(Collectors.toList());
                                    }
                                    JSONObject jsonObject = AnalyticsUtil.toPeerListJson(peerInformationList);
                                    if (jsonObject == null) {
                                        ContinuityLog.logWarning("ContinuityConnectionManager", "sendPeerListGetResponse", "null jsonObject " + ContinuityLog.maskId(clientId));
                                    } else {
                                        ContinuityLog.logInfo("ContinuityConnectionManager", "sendPeerListGetResponse", "to : " + ContinuityLog.maskId(clientId) + ", " + sequence);
                                        byte[] payload2 = jsonObject.toString().getBytes(StandardCharsets.UTF_8);
                                        MessageSentCallback callback = ContinuityConnection.NO_CALLBACK;
                                        // The reply is command 9, carries the request's sequence
                                        // and has no send callback.
                                        clientSession.socketManager.sendMessage(9, sequence, payload2, callback);
                                    }
                                }
                            }
                        } else {
                            break;
                        }
                        break;
                    }
                    case 9: {
                        // peer list get response
                        if (connection.getNetworkTopology() != 22) {
                            ContinuityLog.logWarning("ContinuityConnectionManager", "handlePeerListGetResponse", "not 1:N connection, ignore command");
                            break;
                        }
                        JSONObject responseObject = null;
                        try {
                            String json = new String(payload, StandardCharsets.UTF_8);
                            responseObject = new JSONObject(json);
                        } catch (JSONException e) {
                            ContinuityLog.logWarning("ContinuityConnectionManager", "handlePeerListGetResponse", ContinuityLog.maskId(clientId) + " : " + e.getMessage());
                            break;
                        }
                        ArrayList<ConnectionRequest> peerInformationList = AnalyticsUtil.parsePeerList(responseObject);
                        if (peerInformationList == null) {
                            ContinuityLog.logWarning("ContinuityConnectionManager", "handlePeerListGetResponse", "null peerInformationList " + ContinuityLog.maskId(clientId));
                            break;
                        }
                        // The response is only formatted and logged; nothing is stored or changed.
                        String sConnectionRequests = (String) peerInformationList.stream().map(new StatusMapper(2)).collect(Collectors.joining(", "));
                        ContinuityLog.logInfo("ContinuityConnectionManager", "handlePeerListGetResponse", "from : " + ContinuityLog.maskId(clientId) + ", " + sequence + " : " + sConnectionRequests);
                        break;
                    }
                    case 10: {
                        // Command 10 is handed to the manager without the topology check that
                        // commands 6 to 9 apply.
                        connection.handleDataCommand(clientId, sequence, payload);
                        break;
                    }
                    default: {
                        ContinuityLog.logWarning("ContinuityConnectionManager", "handleCommandReceived", "wrong command " + command + ", " + ContinuityLog.maskId(clientId));
                    }
                }
                return;
            }
            case 2: {
                ContinuityTcpSocketManager socketManager = (ContinuityTcpSocketManager) this.target;
                // If the manager already returns a socket for 1102, onResult receives true
                // immediately and the port callback is never used.
                Socket socket = socketManager.getSocket(1102);
                Consumer<Boolean> onResult = (Consumer) this.extra;
                if (socket == null) {
                    Consumer<Boolean> onPort = (Consumer) this.payload;
                    // Otherwise both callbacks are wrapped in a SocketResultHandler and passed to
                    // connectLowDelaySocket with the session id and topology.
                    SocketResultHandler timeoutHandler = new SocketResultHandler(onPort, onResult);
                    socketManager.connectLowDelaySocket(this.command, this.sequence, timeoutHandler);
                } else {
                    onResult.accept(Boolean.TRUE);
                }
                return;
            }
            // Reached by kind 3 and by any other kind outside 0, 1 and 2.
            default: {
                ContinuityTcpSocketManager socketManager = (ContinuityTcpSocketManager) this.payload;
                BiConsumer message = (BiConsumer) this.extra;
                int localUdpPort = this.command;
                int networkTopology = this.sequence;
                // Reports (1016, peer UDP port) or (error, -1) to the result consumer and attaches the
                // authenticated socket as the low-delay socket.
                CompositeStore socketHandler = new CompositeStore(socketManager, message);
                Socket socket = (Socket) this.target;
                // The handshake uses the manager's key field as its session key.
                byte[] sessionKey = socketManager.key;
                // A new kind-0 task performs the handshake on this socket and reports to the
                // CompositeStore rather than to a caller-supplied AuthCallback.
                ContinuityTask authTask = new ContinuityTask(socket, localUdpPort, sessionKey, socketHandler, networkTopology);
                SocketCloser closer = new SocketCloser(socket, 1);
                // The kind-0 task runs through runWithTimeout together with a SocketCloser for the
                // same socket, with seconds as the time unit.
                ExecutorUtil.runWithTimeout(authTask, closer, TimeUnit.SECONDS);
                return;
            }
        }
    }
}
