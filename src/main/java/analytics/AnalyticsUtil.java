/*
 * Converts continuity SDK objects into the forms exchanged with the service and with peers. A
 * NetworkPolicy is flattened into an inner Bundle, which is stored under one key of the caller's
 * bundle. ConnectionRequests go to JSON through toPeerJson, which toPeerListJson calls for each
 * peer before wrapping the results in a "PIL" array. parsePeerList rebuilds them from that array
 * with the same short keys, pairing JsonHelper.encode with JsonHelper.decode for the session key.
 * The static methods keep no state, and the two instance methods only log, with onFileData
 * funnelling into onFileInfoReceived.
 */
package analytics;

import android.os.Bundle;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

import app.net.ContinuityLog;
import app.net.JsonHelper;
import continuity.FileId;
import sdk.ConnectionRequest;
import sdk.NetworkPolicy;

/**
 * Two parts of the continuity SDK share this class. Its static part is the ContinuityJSONHelper
 * and bundle writer: the network policy as the service reads it (the keys of
 * CompatUtils.readNetworkInfo) and the peer information list of the one-to-many peer-list packets
 * (PIL: one object per peer). Its instance part is the file listener a session hands to its file
 * sockets.
 */
public abstract class AnalyticsUtil {

    /**
     * Told of a file transfer request: its id and the file info the peer sent with it.
     */
    public void onFileInfoReceived(FileId fileId, byte[] fileInfo) {
        // The body only logs a warning with the file id; the info bytes are neither read nor kept.
        ContinuityLog.logWarning("ContinuitySessionListenerHolder", "notifyFileInfoReceived", "null mFileInfoListener " + fileId);
    }

    /**
     * Told of the data that came with a transfer request.
     */
    public void onFileData(FileId fileId, byte[] data) {
        // Passes data on as the file info, so a subclass that overrides only onFileInfoReceived
        // also receives the data callbacks.
        onFileInfoReceived(fileId, data);
    }

    /**
     * Writes policy under KEY_NETWORK_POLICY_BUNDLE of bundle.
     */
    public static void putNetworkPolicy(Bundle bundle, NetworkPolicy policy) {
        Bundle policyBundle = new Bundle();
        policyBundle.putInt("KEY_NETWORK_TYPE", policy.networkType);
        policyBundle.putInt("KEY_NETWORK_TOPOLOGY", policy.networkTopology);
        // Copied into a new ArrayList because putIntegerArrayList takes that type; a null
        // availableWifiInterfaces throws NullPointerException here, before the outer bundle is
        // touched.
        policyBundle.putIntegerArrayList("KEY_DESIRED_AVAILABLE_WIFI_INTERFACE_LIST", new ArrayList<Integer>(policy.availableWifiInterfaces));
        policyBundle.putInt("KEY_DESIRED_CONNECTED_WIFI_INTERFACE", policy.desiredConnectedWifiInterface);
        policyBundle.putInt("KEY_REQUIRED_WIFI_NETWORK", policy.requiredWifiNetwork);
        policyBundle.putBoolean("KEY_IS_WIFI_INTERFACE_CONNECTED", policy.wifiInterfaceConnected);
        policyBundle.putString("KEY_WIFI_AP_SSID", policy.wifiApSsid);
        policyBundle.putBoolean("KEY_IS_ENABLE_WIFI_REQUESTED", policy.enableWifiRequested);
        policyBundle.putInt("KEY_NEED_TO_DISCONNECT_INTERFACE", policy.needToDisconnectInterface);
        policyBundle.putInt("KEY_EXPECTED_MCC_RESULT", policy.expectedMccResult);
        // Stored last, so the outer bundle receives the policy only once every inner key is
        // written; readers must fetch this inner Bundle before reading any of the keys above.
        bundle.putParcelable("KEY_NETWORK_POLICY_BUNDLE", policyBundle);
    }

    /**
     * One peer: BM MAC, DN display name, DT device type, MN model name, IP address, PT port, SK
     * session key (Base64), MC model code. Null when the object cannot be built.
     */
    public static JSONObject toPeerJson(ConnectionRequest request) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("BM", request.btMac);
            jsonObject.put("DN", request.displayName);
            jsonObject.put("DT", request.deviceType);
            jsonObject.put("MN", request.modelName);
            jsonObject.put("IP", request.ip);
            jsonObject.put("PT", request.port);
            // Must stay paired with JsonHelper.decode in parsePeerList, which reads SK back.
            jsonObject.put("SK", JsonHelper.encode(request.sessionKey));
            jsonObject.put("MC", request.modelCode);
            return jsonObject;
        } catch (JSONException e) {
            ContinuityLog.logWarning("ContinuityJSONHelper", "createJSONObjectPeerInformation", e.getMessage());
            // Any JSONException drops the whole object, so callers get null rather than a partly
            // filled peer and must check for it.
            return null;
        }
    }

    /**
     * {"PIL": [peer, ...]}; peers whose object cannot be built are left out.
     */
    public static JSONObject toPeerListJson(List<ConnectionRequest> requests) {
        JSONArray jsonArray = new JSONArray();
        for (ConnectionRequest request : requests) {
            JSONObject peer = toPeerJson(request);
            // Failed peers are skipped, so the array can be shorter than requests; an empty list
            // still yields {"PIL": []}.
            if (peer != null) {
                jsonArray.put(peer);
            }
        }
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("PIL", jsonArray);
            return jsonObject;
        } catch (JSONException e) {
            ContinuityLog.logWarning("ContinuityJSONHelper", "createJSONObjectPeerList", e.getMessage());
            return null;
        }
    }

    /**
     * The peers of a PIL list. Null when PIL is missing; entries without BM are skipped.
     */
    public static ArrayList<ConnectionRequest> parsePeerList(JSONObject jsonObject) {
        JSONArray jsonArray;
        try {
            // A missing or non-array PIL throws here and ends in null, whereas an empty array
            // yields an empty list.
            jsonArray = jsonObject.getJSONArray("PIL");
        } catch (JSONException e) {
            ContinuityLog.logWarning("ContinuityJSONHelper", "getPeerInformationList", e.getMessage());
            return null;
        }
        ArrayList<ConnectionRequest> requests = new ArrayList<>(jsonArray.length());
        for (int i = 0; i < jsonArray.length(); i++) {
            // Entries that are not JSON objects come back null and are skipped without a log,
            // unlike a missing BM.
            JSONObject peer = jsonArray.optJSONObject(i);
            if (peer == null) {
                continue;
            }
            String btMac = peer.optString("BM", null);
            if (btMac == null) {
                ContinuityLog.logWarning("ContinuityJSONHelper", "getPeerInformationList", "null BM");
                continue;
            }
            // Absent keys fall back as follows: DT to 0, PT to -1, and DN, MN, IP, MC and the SK
            // string to null. The argument order matches the key order that toPeerJson writes.
            requests.add(new ConnectionRequest(btMac, peer.optString("DN", null), peer.optInt("DT", 0), peer.optString("MN", null), peer.optString("IP", null), peer.optInt("PT", -1), JsonHelper.decode(peer.optString("SK", null)), peer.optString("MC", null)));
        }
        return requests;
    }
}
