/*
 * Serves two roles, chosen by the constructor. The five-value form is a plain record that
 * MediaConfig fills with audio or video parameters. The SessionKeyCollector form drives a
 * peer-list update: each sendRequest call takes the next peer from the current
 * PeerListUpdateRequest held in keys. It builds that peer's list of other connections, each with a
 * pair session key cached in finalResult. It sends the list as JSON and schedules a 5-second
 * ConnectionTask for that peer. When the peer queue runs empty, finishTask reports the outcome
 * held in reason to the request's pending callback and drops the request.
 */
package camera.sharing;

import android.util.ArrayMap;

import analytics.AnalyticsUtil;

import app.continuity.MessageSentCallback;
import app.net.ContinuityLog;
import app.net.ExecutorUtil;
import app.net.JsonHelper;
import app.net.NetworkUtil;
import app.rtp.ContinuitySession;

import sdk.ConnectionRequest;

import continuity.ConnectionManager;
import continuity.ConnectionTask;
import continuity.ContinuityConnection;
import continuity.PeerListUpdateRequest;
import continuity.PendingResponse;
import continuity.SessionKeyCollector;
import continuity.SessionKeyGenerator;

import messaging.MessageSender;

import rtsp.client.RtspLogMessage;

import java.io.Serializable;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Random;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class ContinuitySessionHost {
    /**
     * A String in the record form; in the collector form, the active PeerListUpdateRequest, or
     * null when no update is running.
     */
    public Object keys;
    /**
     * A String in the record form; in the collector form, a HashMap from a pair key to generated
     * session key bytes.
     */
    public final Serializable finalResult;
    public int reason;
    public int connectionId;
    public final Object task;

    /**
     * MediaConfig passes codec, channel, sample rate, bit depth and URL for audio, or lens,
     * resolution, bitrate, fps and URL for video.
     */
    public ContinuitySessionHost(String str, String str2, int i, int i2, String str3) {
        this.keys = str;
        this.finalResult = str2;
        this.reason = i;
        this.connectionId = i2;
        this.task = str3;
    }

    /**
     * keys stays null, so sendRequest only logs "null task" until a PeerListUpdateRequest is
     * assigned.
     */
    public ContinuitySessionHost(SessionKeyCollector sessionKeyCollector) {
        this.finalResult = new HashMap();
        this.connectionId = 0;
        this.task = sessionKeyCollector;
    }

    /**
     * Does nothing when no request is active. Otherwise it reports to the request's
     * PendingResponse, if it has one, using its sequence, timeout and the connection's device
     * type.
     */
    public void finishTask() {
        PeerListUpdateRequest peerListUpdateRequest = (PeerListUpdateRequest) this.keys;
        if (peerListUpdateRequest != null) {
            ContinuityLog.logInfo("ContinuitySessionHost", "finishTask", "Finish task: " + ((PeerListUpdateRequest) this.keys).seq + ", final result=" + this.reason);
            PeerListUpdateRequest peerListUpdateRequest2 = (PeerListUpdateRequest) this.keys;
            int i = this.reason;
            PendingResponse pendingResponse = peerListUpdateRequest2.callback;
            if (pendingResponse != null) {
                ContinuitySession continuitySession = pendingResponse.owner.session;
                int i2 = pendingResponse.sequence;
                int i3 = pendingResponse.timeout;
                ConnectionRequest connectionRequest = pendingResponse.connection;
                // A reason of 1300 sends event "00"; any other reason sends event "01" with
                // fail_reason set to 1023.
                if (i == 1300) {
                    int i4 = connectionRequest.deviceType;
                    ((MessageSender) continuitySession.owner).sendEvent("00", NetworkUtil.buildDeviceInfo(i2, i3, i4, ((ConnectionManager) continuitySession.session).hotspotEnabled));
                } else {
                    int i5 = connectionRequest.deviceType;
                    MessageSender messageSender = (MessageSender) continuitySession.owner;
                    ArrayMap buildDeviceInfo = NetworkUtil.buildDeviceInfo(i2, i3, i5, ((ConnectionManager) continuitySession.session).hotspotEnabled);
                    buildDeviceInfo.put("fail_reason", String.valueOf(1023));
                    messageSender.sendEvent("01", buildDeviceInfo);
                }
            }
            ((PeerListUpdateRequest) this.keys).peerList.clear();
            // The queue is cleared and the request is dropped, so any later sendRequest call stops
            // at the null-task branch.
            this.keys = null;
        }
    }

    /**
     * Handles one peer per call, taking it from the head of the request's peerList.
     */
    public void sendRequest() {
        if (((PeerListUpdateRequest) this.keys) == null) {
            ContinuityLog.logDebug("ContinuitySessionHost", "sendRequest", "null task");
        } else if (((PeerListUpdateRequest) this.keys).done) {
            ContinuityLog.logWarning("ContinuitySessionHost", "sendRequest", "stopped");
        } else {
            // poll removes the peer id; a null result means every peer has been handled, so the
            // outcome is reported instead of sent.
            String str = (String) ((PeerListUpdateRequest) this.keys).peerList.poll();
            if (str == null) {
                finishTask();
                return;
            }
            // Only when the current peer is the request's own deviceId are the other ids also
            // collected for the "SCL" list.
            boolean equals = str.equals(((PeerListUpdateRequest) this.keys).deviceId);
            ArrayList arrayList = new ArrayList();
            ArrayList arrayList2 = new ArrayList();
            // Walks every key the collector knows, skipping the current peer itself.
            Iterator keyIterator = ((SessionKeyCollector) this.task).collectKeys().iterator();
            while (keyIterator.hasNext()) {
                String next = (String) keyIterator.next();
                if (!next.equals(str)) {
                    ConnectionRequest connectionRequest = null;
                    SessionKeyCollector sessionKeyCollector = (SessionKeyCollector) this.task;
                    // The larger string goes first, so both orders of one pair give the same key:
                    // "B" with "A" and "A" with "B" both give "B_A".
                    String compareTo = next.compareTo(str) > 0 ? next + "_" + str : str + "_" + next;
                    // computeIfAbsent generates a key for a pair only once; later requests for the
                    // same pair, in either direction, reuse the cached bytes.
                    byte[] bArr = (byte[]) ((HashMap) this.finalResult).computeIfAbsent(compareTo, new SessionKeyGenerator(next, str));
                    // The holder lock is held only while reading the destination connection and
                    // copying its details.
                    synchronized (sessionKeyCollector.holder.lock) {
                        ContinuityConnection continuityConnection = (ContinuityConnection) ((ArrayMap) sessionKeyCollector.holder.connections).get(next);
                        // A key with no live connection is logged and left out of both lists.
                        if (continuityConnection == null) {
                            ContinuityLog.logWarning("ContinuityConnectionManager", "makeDeviceWrapperWithGuestSessionKey", "null destConnection");
                        } else {
                            ConnectionRequest connectionRequest3 = continuityConnection.info;
                            String str2 = connectionRequest3.ip;
                            int i3 = connectionRequest3.port;
                            String str3 = connectionRequest3.displayName;
                            int i2 = connectionRequest3.deviceType;
                            String str4 = connectionRequest3.modelName;
                            String str5 = connectionRequest3.modelCode;
                            // Copies the destination's address, port, names and device type, but
                            // carries the pair session key instead of the connection's own data.
                            connectionRequest = new ConnectionRequest(next, str3, i2, str4, str2, i3, bArr, str5);
                        }
                    }
                    if (connectionRequest != null) {
                        arrayList.add(connectionRequest);
                        if (equals) {
                            arrayList2.add(next);
                        }
                    }
                }
            }
            Random random = JsonHelper.random;
            JSONObject jSONObject = new JSONObject();
            JSONArray jSONArray = new JSONArray();
            Iterator it = arrayList.iterator();
            while (it.hasNext()) {
                ConnectionRequest connectionRequest4 = (ConnectionRequest) it.next();
                JSONObject jSONObject2 = AnalyticsUtil.toPeerJson(connectionRequest4);
                // A peer whose JSON conversion returns null is left out of "PIL" without failing
                // the request.
                if (jSONObject2 != null) {
                    jSONArray.put(jSONObject2);
                }
            }
            JSONArray jSONArray2 = new JSONArray();
            for (String btMac : (ArrayList<String>) arrayList2) {
                Random random3 = JsonHelper.random;
                JSONObject jSONObject5 = new JSONObject();
                try {
                    jSONObject5.put("BM", btMac);
                } catch (JSONException e2) {
                    ContinuityLog.logWarning("ContinuityJSONHelper", "createJSONObjectBtMac", e2.getMessage());
                    // A failed "BM" entry is dropped alone; the rest of the list still goes out.
                    jSONObject5 = null;
                }
                if (jSONObject5 != null) {
                    jSONArray2.put(jSONObject5);
                }
            }
            try {
                // "PIL" carries the peer connection objects and "SCL" carries the {"BM": id}
                // entries, which may be an empty array.
                jSONObject.put("PIL", jSONArray);
                jSONObject.put("SCL", jSONArray2);
            } catch (JSONException e3) {
                ContinuityLog.logWarning("ContinuityJSONHelper", "createJSONObjectPeerListUpdateRequest", e3.getMessage());
                jSONObject = null;
            }
            // When the JSON cannot be built, the method returns without sending and without
            // scheduling the timeout.
            if (jSONObject == null) {
                ContinuityLog.logWarning("ContinuitySessionHost", "sendRequest", "null jsonObject " + ContinuityLog.maskMacAddress(str));
                return;
            }
            ContinuityLog.logDebugLazy("ContinuitySessionHost", "sendRequest", new RtspLogMessage(5, str));
            SessionKeyCollector collector = (SessionKeyCollector) this.task;
            int seq = ((PeerListUpdateRequest) this.keys).seq;
            // The payload is the JSON text encoded as UTF-8 bytes.
            byte[] bytes = jSONObject.toString().getBytes(StandardCharsets.UTF_8);
            ArrayMap connections = (ArrayMap) collector.holder.connections;
            // The lookup of the target connection is synchronized on the connections map itself.
            synchronized (connections) {
                ContinuityConnection continuityConnection = (ContinuityConnection) ((ArrayMap) collector.holder.connections).get(str);
                if (continuityConnection == null) {
                    ContinuityLog.logWarning("ContinuityConnectionManager", "sendCommand", "null ContinuityConnection");
                } else {
                    MessageSentCallback sentCallback = ContinuityConnection.NO_CALLBACK;
                    // Sends message type 6 tagged with the request's seq, with no sent callback.
                    continuityConnection.socketManager.sendMessage(6, seq, bytes, sentCallback);
                }
            }
            ((PeerListUpdateRequest) this.keys).peerId = str;
            // peerId is set to the peer just sent to before the ConnectionTask for that peer is
            // scheduled to run 5 seconds later.
            ExecutorUtil.scheduleTimeout(new ConnectionTask(this, str, 0), 5L, TimeUnit.SECONDS);
        }
    }
}
