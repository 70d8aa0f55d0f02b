/*
 * Holds the listener and callback objects that receive events from the stub, and provides one
 * handler per callback id. Handlers pull their values out of the Message or its Bundle,
 * substituting a fixed default for each missing key. They then check their required inputs and the
 * relevant listener field, logging a warning and returning when either is absent. Handlers that
 * have a listener either call it directly, post a task through ExecutorUtil.executeOnMain, or
 * update a keyed map owned by the listener's session object. The remaining handlers read their
 * values and then only log a warning.
 */
package continuity;

import android.os.Bundle;
import android.os.Message;
import android.os.Parcelable;
import android.util.ArrayMap;

import app.camera.CompatUtils;
import app.dispatch.TaskRunnable;
import app.peer.PeerStatusListenerWrapper;
import listener.BaseMessageListener;
import app.net.ContinuityLog;
import app.net.ExecutorUtil;
import app.rtp.ContinuitySession;
import sdk.ActionStatePredicate;
import sdk.ConnectionRequest;
import sdk.MessageCache;
import sdk.NetworkPolicy;
import sdk.WifiInfo;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.stream.Collectors;

/**
 * This class never writes its listener fields. They are public and assigned elsewhere, and the
 * handlers only read them.
 */
public final class ListenerRegistry {
    /**
     * Volatile so that a listener set on one thread is seen by the Binder thread running a
     * handler. Each handler copies its field into a local once, so the null check and the later
     * use see the same object even if the field is replaced in between.
     */
    public volatile DiscoveryListener discoveryListener;
    public volatile BaseMessageListener simpleMessageListener;
    public volatile BaseMessageListener sessionMessageListener;
    public volatile CompatUtils sessionStatusListener;
    public volatile CommandSender peerConnectionRequestListener;
    public volatile PeerStatusListenerWrapper peerStatusListener;
    public volatile CommandSender commandListener;
    /**
     * Not called directly: its session's session object is cast to the ConnectionManager whose
     * connections map is updated when a message is sent.
     */
    public volatile CommandSender sendMessageCallback;
    /**
     * Its target is cast to the ConnectionManager that receives sent-command results.
     */
    public volatile PeerStatusListenerWrapper sendCommandCallback;

    /**
     * Reports the outcome of a sent session message to the connection manager. An infoId of 0
     * marks a simple message, for which there is no send callback, so it is rejected before the
     * wrapper is even looked up.
     */
    void handleMessageSent(String deviceId, byte infoId, int status) {
        if (deviceId != null) {
            if (infoId == 0) {
                ContinuityLog.logWarning("ContinuityCallbackManager", "handleMessageSent", "SendMessageCallback for simple message is not supported");
                return;
            }

            CommandSender tmp_wrapper = this.sendMessageCallback;
            if (tmp_wrapper == null) {
                ContinuityLog.logWarning("ContinuityCallbackManager", "handleMessageSent", "null sendMessageCallbackWrapper");
                return;
            }

            ConnectionManager connectionManager = (ConnectionManager) tmp_wrapper.session.session;
            // The trailing 0 passed to TypeInfoSupplier differs from the 1 passed for the same
            // supplier in handleCommandSent.
            ContinuityLog.logDebugLazy("ContinuityConnectionManager", "onMessageSent", new TypeInfoSupplier(deviceId, infoId, status, 0));
            // The lock serialises this update with any other code synchronising on the same
            // object. computeIfPresent leaves the map unchanged when deviceId has no entry, and
            // removes the entry if SessionRemover returns null.
            synchronized (connectionManager.lock) {
                ((ArrayMap) connectionManager.connections).computeIfPresent(deviceId, new SessionRemover(infoId, status));
            }
        } else {
            ContinuityLog.logWarning("ContinuityCallbackManager", "handleMessageSent", "null parameters");
        }
    }

    /**
     * Forwards a discovery result to the discovery listener directly on the calling thread; a null
     * request is dropped with a warning.
     */
    void handleDiscoveryDiscovered(int discoveryId, ConnectionRequest connectionRequest) {
        if (connectionRequest == null) {
            ContinuityLog.logWarning("ContinuityCallbackManager", "handleDiscoveryDiscovered", "null parameters");
            return;
        }

        DiscoveryListener tmp_listener = this.discoveryListener;
        if (tmp_listener == null) {
            ContinuityLog.logWarning("ContinuityCallbackManager", "handleDiscoveryDiscovered", "null discoveryListener");
            return;
        }

        tmp_listener.onDiscovered(discoveryId, connectionRequest);
    }

    /**
     * The status defaults to 11 when obj is not a Bundle or lacks KEY_SESSION_STATUS. Either way,
     * the value reaches onProgressChanged as long as a listener is set.
     */
    void handleSessionStatusChanged(Message msg_args) {
        int progress = 11;
        if (msg_args.obj instanceof Bundle) {
            progress = ((Bundle) msg_args.obj).getInt("KEY_SESSION_STATUS", 11);
        }

        CompatUtils compatUtils = this.sessionStatusListener;
        if (compatUtils == null) {
            ContinuityLog.logWarning("ContinuityCallbackManager", "handleSessionStatusChanged", "null sessionStatusListenerWrapper");
            return;
        }

        compatUtils.onProgressChanged(progress);
    }

    /**
     * Collects five values from the Bundle, each with its own default: status 21, fail reason
     * 1000, network role 38, interface 0 and an empty local IP. A non-Bundle obj therefore yields
     * all defaults rather than an error.
     */
    void handleSessionPeerStatusChanged(Message msg_args) {
        int status = 21;
        if (msg_args.obj instanceof Bundle) {
            status = ((Bundle) msg_args.obj).getInt("KEY_PEER_STATUS", 21);
        }

        int failReason = 1000;
        if (msg_args.obj instanceof Bundle) {
            failReason = ((Bundle) msg_args.obj).getInt("KEY_FAIL_REASON", 1000);
        }

        int networkRole = 38;
        if (msg_args.obj instanceof Bundle) {
            networkRole = ((Bundle) msg_args.obj).getInt("KEY_NETWORK_ROLE", 38);
        }

        int selectedWifiInterface = 0;
        if (msg_args.obj instanceof Bundle) {
            selectedWifiInterface = ((Bundle) msg_args.obj).getInt("KEY_SELECTED_WIFI_INTERFACE", 0);
        }

        String localIp = "";
        if (msg_args.obj instanceof Bundle) {
            localIp = ((Bundle) msg_args.obj).getString("KEY_SELECTED_LOCAL_IP", "");
        }

        // The connection request is the only required input; none of the defaulted values above is
        // ever rejected.
        ConnectionRequest connectionRequest = MessageReader.readConnectionRequest(msg_args);
        if (connectionRequest == null) {
            ContinuityLog.logWarning("ContinuityCallbackManager", "handleSessionPeerStatusChanged", "null parameters");
            return;
        }

        PeerStatusListenerWrapper wrapper = this.peerStatusListener;
        if (wrapper == null) {
            ContinuityLog.logWarning("ContinuityCallbackManager", "handleSessionPeerStatusChanged", "null peerStatusListenerWrapper");
            return;
        }

        // The wrapper's target is cast to ContinuitySession, and the call is posted through
        // ExecutorUtil.executeOnMain instead of being made on this thread.
        ExecutorUtil.executeOnMain(new PeerTask((ContinuitySession) wrapper.target, status, connectionRequest, failReason, networkRole, selectedWifiInterface, localIp));
    }

    /**
     * Requires both a connection request and a network policy. The policy must be a Bundle nested
     * under KEY_NETWORK_POLICY_BUNDLE inside obj, and CompatUtils.readNetworkInfo turns it into a
     * NetworkPolicy; a policy of any other type counts as missing.
     */
    void handleSessionPeerConnectionRequested(ConnectionRequest connectionRequest, Object obj) {
        NetworkPolicy networkInfo = null;
        if (obj instanceof Bundle) {
            Parcelable bundleN = ((Bundle) obj).getParcelable("KEY_NETWORK_POLICY_BUNDLE");
            if (bundleN instanceof Bundle) {
                networkInfo = CompatUtils.readNetworkInfo((Bundle) bundleN);
            }
        }

        if (connectionRequest == null || networkInfo == null) {
            ContinuityLog.logWarning("ContinuityCallbackManager", "handleSessionPeerConnectionRequested", "null parameters");
            return;
        }

        CommandSender listenerWrapper = this.peerConnectionRequestListener;
        if (listenerWrapper == null) {
            ContinuityLog.logWarning("ContinuityCallbackManager", "handleSessionPeerConnectionRequested", "null peerConnectionRequestListenerWrapper");
            return;
        }

        // Posted through executeOnMain like the peer status path; the 11 is handed unchanged to
        // TaskRunnable.
        ExecutorUtil.executeOnMain(new TaskRunnable(listenerWrapper, connectionRequest, networkInfo, 11));
    }

    /**
     * The status defaults to 101 when no Bundle was given. What follows is a single warning whose
     * text depends only on whether deviceId is null.
     */
    void handleApStatus(String deviceId, int infoId, Bundle bundle) {
        int status = 101;
        if (bundle != null) {
            status = bundle.getInt("KEY_AP_STATUS", 101);
        }

        if (deviceId != null) {
            ContinuityLog.logWarning("ContinuityCallbackManager", "handleApStatus", "null apStatusCallbackWrapper");
            return;
        }

        ContinuityLog.logWarning("ContinuityCallbackManager", "handleApStatus", "null btMac");
    }

    /**
     * Builds a WifiInfo list from a Bundle array list. Entries that are not Bundles are skipped,
     * and missing keys default to type 0, status 111 and frequency -1.
     */
    void handleWifiInfoUpdated(Object obj) {
        List<WifiInfo> infoList;
        if (!(obj instanceof Bundle)) {
            infoList = Collections.emptyList();
        } else {
            ArrayList<Parcelable> comp_list = ((Bundle) obj).getParcelableArrayList("KEY_CONTINUITY_WIFI_INFO_BUNDLE_ARRAY_LIST");
            if (comp_list == null) {
                infoList = Collections.emptyList();
            } else {
                // Sized to the raw list, although skipped entries can leave the result shorter.
                infoList = new ArrayList<>(comp_list.size());

                for (Parcelable parcelable : comp_list) {
                    if (parcelable instanceof Bundle) {
                        Bundle wiInfoBundle = (Bundle) parcelable;
                        int type = wiInfoBundle.getInt("KEY_WIFI_INFO_TYPE", 0);
                        int status = wiInfoBundle.getInt("KEY_WIFI_INFO_STATUS", 111);
                        int frequency = wiInfoBundle.getInt("KEY_WIFI_INFO_FREQUENCY", -1);

                        // Status 110 needs a frequency. A single such entry without
                        // KEY_WIFI_INFO_FREQUENCY throws and discards the whole update rather than
                        // just that entry, and the exception propagates out of this method to
                        // onTransact.
                        if (status == 110 && frequency == -1) {
                            throw new IllegalArgumentException("invalid frequency");
                        }

                        infoList.add(new WifiInfo(type, status, frequency));
                    }
                }
            }
        }

        // An empty list covers three cases alike: obj is not a Bundle, there is no array list
        // under the key, or the list holds no Bundle entries.
        if (infoList.isEmpty()) {
            ContinuityLog.logWarning("ContinuityCallbackManager", "handleWifiInfoUpdated", "empty list");
            return;
        }

        CompatUtils compatUtils = this.sessionStatusListener;
        if (compatUtils == null) {
            ContinuityLog.logWarning("ContinuityCallbackManager", "handleWifiInfoUpdated", "null sessionStatusListenerWrapper");
            return;
        }

        // Each WifiInfo is converted by StatusMapper(1) before the listener receives the list.
        compatUtils.onItemsChanged((List) infoList.stream().map(new StatusMapper(1)).collect(Collectors.toList()));
    }

    /**
     * The call is dropped unless both a device id and data are present.
     */
    void handleMessageReceived(String deviceId, byte[] data, byte infoId) {
        if (deviceId != null && data != null) {
            // listeners get a hashed key; the cache maps it back to the device id
            String key = String.valueOf(deviceId.toLowerCase().hashCode());
            // The mapping is stored before the listener check, so the cache fills even when no
            // listener is set. For example, "AA:BB" and "aa:bb" lowercase to the same string and
            // share one key, and the later call's spelling is the one stored.
            MessageCache.instance.deviceIds.put(key, deviceId);
            // Info id 0 routes to the simple-message listener and any other value to the session
            // listener. This matches handleMessageSent, which also treats 0 as the simple kind.
            if (infoId == 0) {
                BaseMessageListener listener = this.simpleMessageListener;
                if (listener == null) {
                    ContinuityLog.logWarning("ContinuityCallbackManager", "handleMessageReceived", "null simpleMessageListener");
                } else {
                    listener.onMessage(key, data);
                }
            } else {
                BaseMessageListener listener = this.sessionMessageListener;
                if (listener == null) {
                    ContinuityLog.logWarning("ContinuityCallbackManager", "handleMessageReceived", "null sessionMessageListener");
                } else {
                    listener.onMessage(key, data);
                }
            }
        } else {
            ContinuityLog.logWarning("ContinuityCallbackManager", "handleMessageReceived", "null parameters");
        }
    }

    /**
     * Reads three version codes, each defaulting to 0, then logs a warning chosen only by whether
     * btMac is null.
     */
    void handleVersion(String btMac, int remoteSdkVersionCode, Object versionBundle) {
        long appVersion = 0;
        if (versionBundle instanceof Bundle) {
            appVersion = ((Bundle) versionBundle).getLong("KEY_APP_VERSION_CODE", 0);
        }

        long sepVersion = 0;
        if (versionBundle instanceof Bundle) {
            sepVersion = ((Bundle) versionBundle).getLong("KEY_SEP_VERSION_CODE", 0);
        }

        long coreVersion = 0;
        if (versionBundle instanceof Bundle) {
            coreVersion = ((Bundle) versionBundle).getLong("KEY_CORE_VERSION_CODE", 0);
        }

        if (btMac != null) {
            ContinuityLog.logWarning("ContinuityCallbackManager", "handleVersion", "null versionCallbackWrapper");
        } else {
            ContinuityLog.logWarning("ContinuityCallbackManager", "handleVersion", "null btMac");
        }
    }

    /**
     * Defaults are status 121 and network type 10; the warning that follows is picked solely by
     * whether btMac is null.
     */
    void handlePreConnectionStatusChanged(String btMac, Object preConnection) {
        int status = 121;
        if (preConnection instanceof Bundle) {
            status = ((Bundle) preConnection).getInt("KEY_PRE_CONNECTION_STATUS", 121);
        }

        int networkType = 10;
        if (preConnection instanceof Bundle) {
            networkType = ((Bundle) preConnection).getInt("KEY_NETWORK_TYPE", 10);
        }

        if (btMac != null) {
            ContinuityLog.logWarning("ContinuityCallbackManager", "handlePreConnectionStatusChanged", "null preConnectionStatusListenerWrapper");
        } else {
            ContinuityLog.logWarning("ContinuityCallbackManager", "handlePreConnectionStatusChanged", "null btMac");
        }
    }

    /**
     * The status defaults to 131; as in the handlers above, only a btMac-dependent warning
     * follows.
     */
    void handleSetupStatusChanged(String btMac, Object setupStatusBundle) {
        int status = 131;
        if (setupStatusBundle instanceof Bundle) {
            status = ((Bundle) setupStatusBundle).getInt("KEY_SETUP_STATUS", 131);
        }

        if (btMac != null) {
            ContinuityLog.logWarning("ContinuityCallbackManager", "handleSetupStatusChanged", "null setupStatusListenerWrapper");
        } else {
            ContinuityLog.logWarning("ContinuityCallbackManager", "handleSetupStatusChanged", "null btMac");
        }
    }

    /**
     * The action id, status and reason default to -1, and the value to false, when obj is not a
     * Bundle or lacks the key. The warning depends on btMac alone.
     */
    void handleInvokeActionResult(String btMac, Object msg_args) {
        int actionId = -1;
        if (msg_args instanceof Bundle) {
            actionId = ((Bundle) msg_args).getInt("KEY_ACTION_ID", -1);
        }

        boolean actionValue = false;
        if (msg_args instanceof Bundle) {
            actionValue = ((Bundle) msg_args).getBoolean("KEY_ACTION_VALUE", false);
        }

        int actionStatus = -1;
        if (msg_args instanceof Bundle) {
            actionStatus = ((Bundle) msg_args).getInt("KEY_ACTION_STATUS", -1);
        }

        int actionReason = -1;
        if (msg_args instanceof Bundle) {
            actionReason = ((Bundle) msg_args).getInt("KEY_ACTION_REASON", -1);
        }

        if (btMac != null) {
            ContinuityLog.logWarning("ContinuityCallbackManager", "handleInvokeActionResult", "null actionCallbackWrapper");
        } else {
            ContinuityLog.logWarning("ContinuityCallbackManager", "handleInvokeActionResult", "null btMac");
        }
    }

    /**
     * A missing byte array, or an obj that is not a Bundle, produces the null-data warning;
     * otherwise the other warning is logged.
     */
    void handleThisAppDataUpdated(Object msg_args) {
        byte[] thisAppData = null;
        if (msg_args instanceof Bundle) {
            thisAppData = ((Bundle) msg_args).getByteArray("KEY_THIS_APP_DATA");
        }

        if (thisAppData == null) {
            ContinuityLog.logWarning("ContinuityCallbackManager", "handleThisAppDataUpdated", "null thisAppData");
        } else {
            ContinuityLog.logWarning("ContinuityCallbackManager", "handleThisAppDataUpdated", "null deviceStateListener");
        }
    }

    void handleThisActionStatesUpdated(Object msg_args) {
        List actionStates = null;
        if (msg_args instanceof Bundle) {
            Collection<Parcelable> parcelableComp = ((Bundle) msg_args).getParcelableArrayList("KEY_THIS_ACTION_STATES");
            if (parcelableComp != null) {
                // Keeps only items passing ActionStatePredicate(0), then applies StatusMapper(5)
                // and StatusMapper(6) in that order.
                actionStates = (List) parcelableComp.stream().filter(new ActionStatePredicate(0)).map(new StatusMapper(5)).map(new StatusMapper(6)).collect(Collectors.toList());
            }
        }

        // Null means there was no Bundle or no list under the key. A list filtered down to empty
        // is still non-null and takes the second branch.
        if (actionStates == null) {
            ContinuityLog.logWarning("ContinuityCallbackManager", "handleThisActionStatesUpdated", "null thisActionStates");
        } else {
            ContinuityLog.logWarning("ContinuityCallbackManager", "handleThisActionStatesUpdated", "null deviceStateListener");
        }
    }

    /**
     * A resource id of -1 stands for a missing KEY_RESOURCE_ID. The checks test btMac first, then
     * the id; for example, a Bundle without the key plus a non-null btMac logs invalid resourceId.
     */
    void handleRemoteResourceUpdated(String btMac, Object msg_args) {
        int resourceId = -1;
        if (msg_args instanceof Bundle) {
            resourceId = ((Bundle) msg_args).getInt("KEY_RESOURCE_ID", -1);
        }

        if (btMac == null) {
            ContinuityLog.logWarning("ContinuityCallbackManager", "handleRemoteResourceUpdated", "null btMac");
        } else if (resourceId == -1) {
            ContinuityLog.logWarning("ContinuityCallbackManager", "handleRemoteResourceUpdated", "invalid resourceId");
        } else {
            ContinuityLog.logWarning("ContinuityCallbackManager", "handleRemoteResourceUpdated", "null deviceStateListener");
        }
    }

    /**
     * Applies the same -1 test as the remote variant, but with no device check.
     */
    void handleLocalResourceUpdated(Object msg_args) {
        int resourceId = -1;
        if (msg_args instanceof Bundle) {
            resourceId = ((Bundle) msg_args).getInt("KEY_RESOURCE_ID", -1);
        }

        if (resourceId == -1) {
            ContinuityLog.logWarning("ContinuityCallbackManager", "handleLocalResourceUpdated", "invalid resourceId");
        } else {
            ContinuityLog.logWarning("ContinuityCallbackManager", "handleLocalResourceUpdated", "null deviceStateListener");
        }
    }

    /**
     * Reads KEY_COMMAND_ID from the Bundle in addition to the commandId argument. The warning
     * depends only on whether btMac and data are both present.
     */
    void handleMyDeviceHandlerMessageReceived(String btMac, byte[] data, int commandId, Object msg_args) {
        int commandId2 = -1;
        if (msg_args instanceof Bundle) {
            commandId2 = ((Bundle) msg_args).getInt("KEY_COMMAND_ID", -1);
        }

        if (btMac == null || data == null) {
            ContinuityLog.logWarning("ContinuityCallbackManager", "handleMyDeviceHandlerMessageReceived", "null parameters");
        } else {
            ContinuityLog.logWarning("ContinuityCallbackManager", "handleMyDeviceHandlerMessageReceived", "null handlerMessageListener");
        }
    }

    void handleSearchStarted() {
        ContinuityLog.logWarning("ContinuityCallbackManager", "handleSearchStarted", "null searchCallback");
    }

    void handleSearchStopped() {
        ContinuityLog.logWarning("ContinuityCallbackManager", "handleSearchStopped", "null searchCallback");
    }

    void handleSearched(int id, ConnectionRequest connectionRequest) {
        if (connectionRequest == null) {
            ContinuityLog.logWarning("ContinuityCallbackManager", "handleSearched", "null parameters");
        } else {
            ContinuityLog.logWarning("ContinuityCallbackManager", "handleSearched", "null searchCallback");
        }
    }

    void handleListened(int id, Object msg_args) {
        // Search packet fields are read only when obj holds a Bundle under
        // KEY_CONTINUITY_SEARCH_PACKET_BUNDLE that has a KEY_SEARCH_ID. getByte yields 0 when
        // KEY_ADDITIONAL_INFO is absent, and every path ends with the same warning.
        if (msg_args instanceof Bundle) {
            Parcelable continuityPacket = ((Bundle) msg_args).getParcelable("KEY_CONTINUITY_SEARCH_PACKET_BUNDLE");
            if (continuityPacket instanceof Bundle) {
                Bundle tmp_continuityPacket = (Bundle) continuityPacket;
                String searchId = tmp_continuityPacket.getString("KEY_SEARCH_ID");
                if (searchId != null) {
                    byte[] advertisementData = tmp_continuityPacket.getByteArray("KEY_ADVERTISEMENT_DATA");
                    byte[] proximityConfigData = tmp_continuityPacket.getByteArray("KEY_PROXIMITY_CONFIG_DATA");
                    byte additionalInfo = tmp_continuityPacket.getByte("KEY_ADDITIONAL_INFO");
                    long timeStampMillis = System.currentTimeMillis();
                }
            }
        }

        ContinuityLog.logWarning("ContinuityCallbackManager", "handleListened", "null listenCallback");
    }

    void handleResponseStarted() {
        ContinuityLog.logWarning("ContinuityCallbackManager", "handleResponseStarted", "null responseCallback");
    }

    void handleResponseStopped() {
        ContinuityLog.logWarning("ContinuityCallbackManager", "handleResponseStopped", "null responseCallback");
    }

    /**
     * A missing btMac, or a missing ASR result string, produces the null-parameters warning.
     */
    void handleAsrResult(String btMac, Object asrResultBundle) {
        String asrResult = null;
        if (asrResultBundle instanceof Bundle) {
            asrResult = ((Bundle) asrResultBundle).getString("KEY_ASR_RESULT");
        }

        if (btMac == null || asrResult == null) {
            ContinuityLog.logWarning("ContinuityCallbackManager", "handleAsrResult", "null parameters");
        } else {
            ContinuityLog.logWarning("ContinuityCallbackManager", "handleAsrResult", "null asrListenerWrapper");
        }
    }

    /**
     * 1601 is the default when the key is absent and is treated as missing, so a delivered status
     * of 1601 is logged exactly like no status.
     */
    void handleAsrStatusChanged(String btMac, Object asrResultBundle) {
        int asrStatus = 1601;
        if (asrResultBundle instanceof Bundle) {
            asrStatus = ((Bundle) asrResultBundle).getInt("KEY_ASR_STATUS", 1601);
        }

        if (btMac == null || asrStatus == 1601) {
            ContinuityLog.logWarning("ContinuityCallbackManager", "handleAsrStatusChanged", "null parameters");
        } else {
            ContinuityLog.logWarning("ContinuityCallbackManager", "handleAsrStatusChanged", "null asrListenerWrapper");
        }
    }

    void handleCommandReceived(String deviceId, byte[] data, byte infoId, int commandId) {
        // A command id of -1 is rejected alongside a null device id or null data.
        if (deviceId == null || data == null || commandId == -1) {
            ContinuityLog.logWarning("ContinuityCallbackManager", "handleCommandReceived", "null parameters");
        } else {
            // The wrapper's session exposes, in rtcpSession, a map of pending listeners keyed by
            // command id. computeIfPresent runs MessageKeyRegistrar only when a listener is
            // waiting for commandId; otherwise the command is dropped without a log.
            CommandSender listenerWrapper = this.commandListener;
            if (listenerWrapper == null) {
                ContinuityLog.logWarning("ContinuityCallbackManager", "handleCommandReceived", "null commandListenerWrapper");
                return;
            }

            ((ContinuitySessionListenerHolder) listenerWrapper.session.rtcpSession).pendingListeners.computeIfPresent(commandId, new MessageKeyRegistrar(deviceId, data));
        }
    }

    void handleCommandSent(String deviceId, byte infoId, int commandId, int reason) {
        // Rejects a missing device id or a command id of -1; the info id and reason pass through
        // unchecked.
        if (deviceId == null || commandId == -1) {
            ContinuityLog.logWarning("ContinuityCallbackManager", "handleCommandSent", "null parameters");
            return;
        }

        PeerStatusListenerWrapper wrapper = this.sendCommandCallback;
        if (wrapper == null) {
            ContinuityLog.logWarning("ContinuityCallbackManager", "handleCommandSent", "null sendCommandCallbackWrapper");
            return;
        }

        // The connection manager comes from the wrapper's target. The message path reaches it
        // through the session of its wrapper instead.
        ConnectionManager connectionManager = (ConnectionManager) wrapper.target;
        ContinuityLog.logDebugLazy("ContinuityConnectionManager", "onCommandSent", new TypeInfoSupplier(deviceId, infoId, reason, 1));
        // Follows the same lock and computeIfPresent pattern as the message path, here with
        // ChannelRemover, which also receives the command id.
        synchronized (connectionManager.lock) {
            ((ArrayMap) connectionManager.connections).computeIfPresent(deviceId, new ChannelRemover(infoId, commandId, reason));
        }
    }
}
