/*
 * Manages the continuity connections of a session on top of BaseConnectionManager. A
 * GuestSessionManager shares the same config and handles the guest links. The current
 * NetworkPolicy supplies the network type and topology; with no policy, type 10 and topology 20
 * are reported. disconnect removes a peer's connection, timer and id. Once no connections remain,
 * it also resets the selected interface, the policy and the config. When the hotspot is on with
 * topology 22, peerListUpdater runs PeerListUpdateRequest tasks, and replies go out as JSON
 * packets of type 7.
 */
package continuity;

import android.util.ArrayMap;

import java.io.IOException;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArraySet;
import java.util.concurrent.Future;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.json.JSONException;
import org.json.JSONObject;

import app.continuity.MessageSentCallback;
import app.net.ContinuityLog;
import app.net.JsonHelper;
import app.net.NetworkUtil;
import app.task2.MultiHandler;
import camera.sharing.ContinuitySessionHost;
import core.BaseConnectionManager;
import messaging.MessageSender;
import sdk.NetworkPolicy;

public final class ConnectionManager extends BaseConnectionManager
{
	public final MessageSender messenger;
	/**
	 * disconnect removes the device id from this set.
	 */
	public final CopyOnWriteArraySet peerIds;
	/**
	 * Holds one pending Future per device id. disconnect cancels the Future and removes its entry.
	 */
	public final ConcurrentHashMap timers;
	/**
	 * Its task collects the current peer keys, its keys field holds the running
	 * PeerListUpdateRequest, and connectionId is the sequence counter.
	 */
	public final ContinuitySessionHost peerListUpdater;
    public final GuestSessionManager guestManager;
    /**
     * Its target is the ServerSocket, which closeServer closes and then drops.
     */
    public MultiHandler serverSocket;
    /**
     * May be null. The getters below then fall back to type 10 and topology 20.
     */
    public volatile NetworkPolicy networkPolicy;
    public volatile int selectedInterface;
    public volatile boolean hotspotEnabled;

    public ConnectionManager(MessageSender messenger, ContinuitySessionListenerHolder registry) {
		// newConfig is static because it has to run before the instance exists. It sets config
		// type 0.
		super(newConfig(), registry);
        selectedInterface = 0;
        hotspotEnabled = false;
        this.messenger = messenger;
	    peerIds = new CopyOnWriteArraySet();
	    timers = new ConcurrentHashMap(1);
	    peerListUpdater = new ContinuitySessionHost(new SessionKeyCollector(this));
        // Created after super() so that this.config is already set for the guest manager to share.
        guestManager = createGuestSessionManager(registry);

	}

	private static ConnectionConfig newConfig()
    {
		ConnectionConfig connectionSettings = new ConnectionConfig();
        connectionSettings.type = 0;
		return connectionSettings;
	}

    private GuestSessionManager createGuestSessionManager(ContinuitySessionListenerHolder udpTransport) {
        // The guest manager shares the configuration instance handed to the base class
        GuestSessionManager guestSessionManager = new GuestSessionManager(this.config, udpTransport);
        // Starts with interface 0 and an empty guest id, the same values destroy resets them to.
        guestSessionManager.wifiInterface = 0;
        guestSessionManager.guestId = "";
        return guestSessionManager;
    }

	/**
	 * Only packet type 11 is accepted. Any other type is logged and dropped, and the payload goes
	 * to the registry unchanged.
	 */
	public static void handleUdpPacketReceived(ConnectionManager connectionManager, String deviceId, int packetType, int magic, byte[] data) {
        if (packetType != 11) {
            ContinuityLog.logWarningWithValue("wrong packetType = ", packetType, "ContinuityConnectionManager", "handleUdpPacketReceived");
            return;
        }

        ContinuityLog.logDebugLazy("ContinuityConnectionManager", "handleUdpPacketReceived", new LogSupplier(deviceId, magic, data, 1));
        connectionManager.registry.onMessagePacketReceived(deviceId, data);
	}

	@Override
	public final List getConnections() {
        Collection collection = super.getConnections();
        Collection guestConnections = guestManager.getConnections();
        // Returns a new list that holds this manager's connections first and then the guest
        // connections.
        return (List) Stream.concat(collection.stream(), guestConnections.stream()).collect(Collectors.toList());
	}

	public final void closeServer() {
	    // Nothing is closed unless mode 12 is enabled.
	    if (!NetworkUtil.isModeEnabled(12)) {
            ContinuityLog.logWarning("ContinuityConnectionManager", "closeServer", "wifi ap is not supported");
        } else {
            ContinuityLog.logDebug("ContinuityConnectionManager", "closeServer", "-");
            MultiHandler serverSocket = this.serverSocket;
            if (serverSocket != null) {
                try {
                    ((ServerSocket) serverSocket.target).close();
                } catch (IOException e) {
                    ContinuityLog.logWarningDetail("ContinuityServerSocket", "close", "IOException : ", e.getMessage());
                }
                // The field is cleared even when close threw, so a later call does nothing.
                this.serverSocket = null;
            }
        }
	}

	public final void disconnect(String deviceId) {
		ContinuityConnection connection;
		// The entry is removed under lock, but destroy() runs after the lock is released.
		synchronized (this.lock) {
            connection = (ContinuityConnection) this.connections.remove(deviceId);
        }
		if (connection != null) {
            connection.destroy();
            // Outside hotspot topology 22, all guest links are torn down. Inside it, a peer list
            // update with no new device is sent instead.
            if (!this.hotspotEnabled || getNetworkTopology() != 22) {
                guestManager.destroy(deviceId);
            } else {
                this.sendPeerListUpdateRequest(null, null);
            }
        }
		Future future = (Future) this.timers.remove(deviceId);
		if (future != null) {
			ContinuityLog.logWarning("ContinuityConnectionManager", "disconnect", "remove timer " + ContinuityLog.maskId(deviceId));
			future.cancel(true);
		}
		this.peerIds.remove(deviceId);
		boolean netIfEmpty;
		synchronized (this.lock) {
			netIfEmpty = ((ArrayMap) this.connections).isEmpty();
		}
		// Runs only when the last connection is gone. The interface is read before being reset to
		// 0, so config.release receives the one that was in use.
		if (netIfEmpty) {
			int wifiInterface = this.selectedInterface;
			this.setSelectedWifiInterface(0);
			this.networkPolicy = null;
            this.config.release(wifiInterface);
        }
	}

	/**
	 * Returns 20 when no policy is set; sendCommand then refuses the send.
	 */
	public final int getNetworkTopology() {
        NetworkPolicy continuityNetworkPolicyWrapper = this.networkPolicy;
        if(continuityNetworkPolicyWrapper == null) {
            ContinuityLog.logWarning("ContinuityConnectionManager", "getNetworkTopology", "null continuityNetworkPolicyWrapper");
            return 20;
        }
        return continuityNetworkPolicyWrapper.networkTopology;
    }
    /**
     * Returns 10 when no policy is set; sendCommand then logs it as unsupported.
     */
    public final int getNetworkType() {
        NetworkPolicy networkPolicy = this.networkPolicy;
        if(networkPolicy != null) return networkPolicy.networkType;
        ContinuityLog.logWarning("ContinuityConnectionManager", "getNetworkType", "null continuityNetworkPolicyWrapper");
        return 10;
    }

    /**
     * deviceId names a newly joined peer and is null when the update follows a removal;
     * updateListener is that peer's pending reply.
     */
    public final void sendPeerListUpdateRequest(String deviceId, PendingResponse updateListener) {
        ContinuitySessionHost listenerManager = this.peerListUpdater;
        ArrayList availablePeers = ((SessionKeyCollector) listenerManager.task).collectKeys();

        // With no peers left, the host finishes its task and no request is sent.
        if (availablePeers.isEmpty()) {
            ContinuityLog.logInfo("ContinuitySessionHost", "sendPeerListUpdateRequest", "No peer to request");
            listenerManager.finishTask();
            return;
        }

        // Check if there's an existing task running
        PeerListUpdateRequest previousTask = (PeerListUpdateRequest) listenerManager.keys;
        // While a task runs, a new peer is rejected. A removal restarts the task with the current
        // peer list and a fresh sequence number.
        if (previousTask != null) {
            int sequenceNum;

            if (deviceId != null) {
                ContinuityLog.logError("ContinuitySessionHost", "sendPeerListUpdateRequest", "New guest during task: sequence error");
                return;
            }

            // Handle ongoing disconnection during task
            String ongoingDeviceId = previousTask.deviceId;
            // The running task had no new device, so its callback is kept.
            if (ongoingDeviceId == null) {
                sequenceNum = listenerManager.connectionId++;
                listenerManager.keys = new PeerListUpdateRequest(null, availablePeers, ((PeerListUpdateRequest) listenerManager.keys).callback, sequenceNum);
                ContinuityLog.logDebug("ContinuitySessionHost", "sendPeerListUpdateRequest", "Disconnection during task - fail while removing device");
            }
            else if (availablePeers.contains(ongoingDeviceId)) {
                updateListener = ((PeerListUpdateRequest) listenerManager.keys).callback;
                sequenceNum = listenerManager.connectionId++;
                listenerManager.keys = new PeerListUpdateRequest(ongoingDeviceId, availablePeers, updateListener, sequenceNum);
                ContinuityLog.logDebug("ContinuitySessionHost", "sendPeerListUpdateRequest", "Disconnection during task - new device info kept.");
            }
            else {
                sequenceNum = listenerManager.connectionId++;
                listenerManager.keys = new PeerListUpdateRequest(null, availablePeers, null, sequenceNum);
                ContinuityLog.logDebug("ContinuitySessionHost", "sendPeerListUpdateRequest", "Disconnection during task - new device disconnected.");
            }
        } else {
            // connectionId is post-incremented: with a counter of 4 the task gets sequence 4 and
            // the counter becomes 5. Only an idle start sets reason to 1300.
            int sequenceNum = listenerManager.connectionId++;
            listenerManager.keys = new PeerListUpdateRequest(deviceId, availablePeers, updateListener, sequenceNum);
            listenerManager.reason = 1300;
            ContinuityLog.logInfo("ContinuitySessionHost", "sendPeerListUpdateRequest", "New task on Idle.");
        }

        ContinuityLog.logDebug("ContinuitySessionHost", "sendPeerListUpdateRequest", "Start task: " + (PeerListUpdateRequest) listenerManager.keys);
        // Each path that gets past the checks above ends here and sends the task now stored in
        // keys.
        listenerManager.sendRequest();
    }
    /**
     * Only topology 22 sends a reply. The reply is {"RT": responseFlag} as UTF-8, sent as packet
     * type 7 under the caller's sequence id with no completion callback.
     */
    public final void sendPeerListUpdateResponse(int sequenceId, String targetDeviceId, boolean responseFlag) {
        if(this.getNetworkTopology() != 22) {
            return ;
        }
        synchronized (this.lock) {
            final ContinuityConnection connectionHandler = (ContinuityConnection) this.connections.get(targetDeviceId);
            if (connectionHandler != null) {
                Random random = JsonHelper.random;
                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put("RT", responseFlag);
                } catch (JSONException e) {
                    ContinuityLog.logWarning("ContinuityJSONHelper", "createJSONObjectPeerListUpdateResponse", e.getMessage());
                    jsonObject = null;
                }
                // If building the JSON fails, nothing is sent and only a warning is logged.
                if (jsonObject == null) {
                    ContinuityLog.logWarning("ContinuityConnectionManager", "sendPeerListUpdateResponse", "null jsonObject " + ContinuityLog.maskId(targetDeviceId));
                } else {
                    ContinuityLog.logDebug("ContinuityConnectionManager", "sendPeerListUpdateResponse", "to : " + ContinuityLog.maskId(targetDeviceId) + ", " + sequenceId);
                    final byte[] responseData = jsonObject.toString().getBytes(StandardCharsets.UTF_8);
                    MessageSentCallback messageType = ContinuityConnection.NO_CALLBACK;
                    connectionHandler.socketManager.sendMessage(7, sequenceId, responseData, messageType);
                }
            } else {
                ContinuityLog.logWarning("ContinuityConnectionManager", "sendPeerListUpdateResponse", "not connected " + ContinuityLog.maskId(targetDeviceId));
            }
        }
    }

    public final void setSelectedWifiInterface(int wifiInterface) {
		this.selectedInterface = wifiInterface;
        GuestSessionManager guestManager = this.guestManager;
        ContinuityLog.logInfo("ContinuitySessionGuest", "setSelectedWifiInterface", String.valueOf(wifiInterface));
        // destroy resets the guest manager's copy under the same lock, so the write is guarded
        // here as well.
        synchronized (guestManager.lock) {
            guestManager.wifiInterface = wifiInterface;
        }
	}
}
