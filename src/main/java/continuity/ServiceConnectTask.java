/*
 * Runs one of two jobs chosen by type, casting its four untyped fields to what that job needs.
 * Type 0 finishes a service binding: it turns the binder into a command channel and queries the
 * controller with message 3002. On success it registers callbacks, stores the channel and marks
 * the adapter connected; otherwise it tries the sync cloud message 2019 or unbinds with an error
 * code. Any other type checks a connect request for one peer address and sends message 2013.
 * Results go to listeners through executeOnCallback or notifyPeerStatus, never as return values.
 */
package continuity;

import android.content.Context;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Message;
import android.os.RemoteException;

import app.camera.CompatUtils;
import app.continuity.AdapterDisconnectListener;
import app.net.ContinuityLog;
import app.net.ExecutorUtil;
import app.net.JsonHelper;
import app.net.NetworkUtil;
import app.rtp.ContinuitySession;
import app.task2.MultiHandler;
import continuity2.ContinuityAdapter;
import continuity2.SyncCloudCallbackStub;
import files.ContinuityFileManager;
import messaging.MessageSender;
import analytics.AnalyticsUtil;
import sdk.ContinuitySdkCommandProxy;
import sdk.IContinuitySdkCommand;
import sdk.NetworkPolicy;
import app.session.SendQueue;

import java.net.ServerSocket;
import java.util.List;
import java.util.Objects;
import java.util.Random;

/**
 * Runnable whose four Object fields are cast according to type. Type 0 finishes binding to the
 * continuity service; any other type sends a connect request for one peer address.
 */
public final class ServiceConnectTask implements Runnable {
    /**
     * Selects the branch in run: 0 is the binding job, and every other value is the connect job.
     */
    public final int type;
    /**
     * For type 0, the BoundServiceConnection whose manager is the adapter; otherwise, the
     * ContinuityFileManager that owns the session.
     */
    public final Object target;
    /**
     * For type 0, the Context used to unbind and to register callbacks; otherwise, the peer
     * address string.
     */
    public final Object context;
    /**
     * For type 0, the service IBinder, which may be null; otherwise, the NetworkPolicy of the
     * connect request.
     */
    public final Object binder;
    /**
     * For type 0, the AdapterDisconnectListener told the outcome code; otherwise, the
     * PeerStatusListener for this peer.
     */
    public final Object callback;

    /**
     * Arguments are in a different order from the fields, with type last. Objects that do not fit
     * the chosen type make the casts in run throw ClassCastException.
     */
    public ServiceConnectTask(Object target, Object context, Object binder, Object callback, int type) {
        this.type = type;
        this.target = target;
        this.context = context;
        this.binder = binder;
        this.callback = callback;
    }

    @Override
    public final void run() {
        // Flag value for topology 21 in the topology support check below.
        int fallbackTopology = 1;
        switch (this.type) {
            case 0:
                {
                    IContinuitySdkCommand command = null;
                    BoundServiceConnection connection = (BoundServiceConnection) target;
                    Context appContext = (Context) context;
                    IBinder serviceBinder = (IBinder) binder;
                    AdapterDisconnectListener disconnectListener = (AdapterDisconnectListener) callback;
                    // State 1 means the service was bound again. The adapter unbinds instead of
                    // wiring up a second command channel.
                    if (connection.manager.serviceState == 1) {
                        // getClass is called only for its null check; a null manager throws
                        // NullPointerException here, before anything is logged.
                        connection.manager.getClass();
                        ContinuityLog.logWarning("ContinuityAdapterImpl", "onServiceConnected", "rebound case -> unbindService");
                        // In the rebound case the listener is not notified after unbinding, unlike
                        // the missing-command and failed-query paths, which both post a code.
                        connection.manager.unbindService(appContext);
                    } else {
                        if (serviceBinder != null) {
                            // A binder from the same process returns its own interface object.
                            // Otherwise the binder is wrapped in a proxy that forwards calls to
                            // it.
                            IInterface iface = serviceBinder.queryLocalInterface("com.samsung.android.mcf.continuity.interfaces.IContinuitySdkCommand");
                            // The instanceof test also turns away a local interface of some other
                            // type, which then gets a proxy just like a remote binder.
                            if (iface != null && iface instanceof IContinuitySdkCommand) {
                                command = (IContinuitySdkCommand) iface;
                            } else {
                                ContinuitySdkCommandProxy stub2 = new ContinuitySdkCommandProxy();
                                command = stub2;
                                stub2.remote = serviceBinder;
                            }
                        }
                        // A null binder leaves no command channel. The adapter unbinds and the
                        // listener gets code 5.
                        if (command == null) {
                            connection.manager.getClass();
                            ContinuityLog.logWarning("ContinuityAdapterImpl", "onServiceConnected", "null iContinuitySdkCommand");
                            connection.manager.unbindService(appContext);
                            // Code 5 is posted to the listener on the callback executor, after the
                            // unbind has been issued.
                            ExecutorUtil.executeOnCallback(new McfControllerTask(disconnectListener, 5));
                        } else {
                            // The mode is read once here and is used for the 3002 query, for
                            // registration and, on failure, for the 2019 fallback.
                            int mode = ConfigHolder.config.mode;
                            ContinuityAdapter adapter = connection.manager;
                            // adapter is the same object as connection.manager and serves the
                            // fallback path; its serviceProxy must be non-null, or getClass
                            // throws.
                            adapter.serviceProxy.getClass();
                            // Leaving this block by break means the controller query did not
                            // return 0 or threw. Control then drops to the sync cloud fallback.
                            // Running to its end means the query returned 0.
                            sendCheck: {
                                try {
                                    // Message.obtain reuses a pooled Message; arg1 carries the
                                    // mode and what carries the command id.
                                    Message message = Message.obtain();
                                    message.arg1 = mode;
                                    message.what = 3002;
                                    Random random = JsonHelper.random;
                                    Bundle bundle = new Bundle();
                                    // The empty Bundle goes to sendCommandForResult as a separate
                                    // argument and is not set as the message's obj. Any result
                                    // other than 0 is treated as a controller that is not started
                                    // and leads to the fallback.
                                    if (command.sendCommandForResult(message, bundle) != 0) {
                                        break sendCheck;
                                    }
                                } catch (RemoteException ex) {
                                    ContinuityLog.logWarning("ContinuityCommandManager", "isMainControllerStarted", "RemoteException " + ex.getMessage());
                                    break sendCheck;
                                } catch (SecurityException ex) {
                                    ContinuityLog.logWarning("ContinuityCommandManager", "isMainControllerStarted", "SecurityException " + ex.getMessage());
                                    break sendCheck;
                                }
                                // If registration fails, the method returns without notifying the
                                // listener or changing serviceState.
                                if (!connection.manager.registerCallback(mode, command, appContext, disconnectListener)) {
                                    return;
                                }
                                connection.manager.getClass();
                                ContinuityLog.logInfo("ContinuityAdapterImpl", "onServiceConnected", "SERVICE_STATE_CONNECTED");
                                ContinuityAdapter manager = connection.manager;
                                // The command is stored before the state becomes 3 (connected), so
                                // anything that sees state 3 also sees a usable command.
                                manager.serviceProxy.command = command;
                                manager.serviceState = 3;
                                Objects.requireNonNull(disconnectListener);
                                // Code 4 is posted only after serviceState is 3, so the listener
                                // runs after the adapter is marked connected.
                                ExecutorUtil.executeOnCallback(new McfControllerTask(disconnectListener, 4));
                                return;
                            }
                            // Fallback when the controller query fails. Message 2019 is sent with
                            // a callback binder, and only to services with version code 120000012
                            // or higher. Older services go straight to the failure path.
                            SyncCloudCallbackStub syncCallback = new SyncCloudCallbackStub(adapter, appContext, disconnectListener, mode, command);
                            syncCheck: {
                                if (NetworkUtil.getServiceVersionCode(appContext) >= 120000012L) {
                                    try {
                                        Message message = Message.obtain();
                                        message.arg1 = mode;
                                        message.what = 2019;
                                        Random random = JsonHelper.random;
                                        Bundle bundle = new Bundle();
                                        message.obj = bundle;
                                        // Here the callback binder travels inside the message's
                                        // own Bundle under KEY_CALLBACK, unlike the 3002 query,
                                        // whose Bundle was passed separately.
                                        bundle.putBinder("KEY_CALLBACK", syncCallback);
                                        // sendCommand returns an int status, and only 0 counts as
                                        // sent.
                                        if (command.sendCommand(message) != 0) {
                                            break syncCheck;
                                        }
                                    } catch (RemoteException ex) {
                                        ContinuityLog.logWarning("ContinuityCommandManager", "syncCloud", "RemoteException " + ex.getMessage());
                                        break syncCheck;
                                    }
                                    // Sending succeeded, so the outcome arrives through
                                    // syncCallback. Nothing is reported here.
                                    ContinuityLog.logInfo("ContinuityAdapterImpl", "isMainControllerStarted", "main controller is not started -> try sync cloud");
                                    return;
                                }
                            }
                            // Reached on an old service, a nonzero send result or a
                            // RemoteException. The adapter unbinds and the listener gets code 7.
                            ContinuityLog.logWarning("ContinuityAdapterImpl", "isMainControllerStarted", "fail to try sync cloud");
                            // Code 7 keeps this failure apart from code 5 of the missing-command
                            // path.
                            adapter.unbindService(appContext);
                            ExecutorUtil.executeOnCallback(new McfControllerTask(disconnectListener, 7));
                        }
                    }
                    // Every binding path ends at this return or an earlier one, so control never
                    // reaches the connect job.
                    return;
                }
            default:
                {
                    // Checks run in a fixed order, and the first failure reports its code to the
                    // listener. The codes are: 1006 session not open, 1007 network type, 1018
                    // topology, 1012 server socket, 1014 duplicate, 1000 send failure.
                    ContinuityFileManager fileManager = (ContinuityFileManager) target;
                    String btMac = (String) context;
                    NetworkPolicy connectionParams = (NetworkPolicy) binder;
                    PeerStatusListener listener = (PeerStatusListener) callback;
                    // The session comes from the file manager. Its rtcpSession, session, sendState
                    // and owner fields are cast below to listener holder, connection manager, send
                    // queue and message sender.
                    ContinuitySession session = fileManager.session;
                    // Every status, the early failures included, goes to this forwarding wrapper
                    // rather than to the listener itself.
                    ForwardingListener forwardingListener = new ForwardingListener(listener);
                    // connected serves as the session-open flag, and nothing else is checked while
                    // it is false.
                    if (!session.connected) {
                        ContinuityLog.logWarning("ContinuitySession", "requestConnect", "session is not opened");
                        ((ContinuitySessionListenerHolder) session.rtcpSession).getClass();
                        // notifyPeerStatus is static; the instance only had to be non-null, and
                        // the status reaches the forwarding wrapper for this address.
                        ContinuitySessionListenerHolder.notifyPeerStatus(btMac, 1006, forwardingListener);
                    } else {
                        int networkType = connectionParams.networkType;
                        // isModeEnabled is used both for the requested network type here and for
                        // mode 12 when the port is chosen.
                        if (!NetworkUtil.isModeEnabled(networkType)) {
                            ContinuityLog.logWarningWithValue("not supported networkType : ", networkType, "ContinuitySession", "requestConnect");
                            ((ContinuitySessionListenerHolder) session.rtcpSession).getClass();
                            ContinuitySessionListenerHolder.notifyPeerStatus(btMac, 1007, forwardingListener);
                        } else {
                            int networkTopology = connectionParams.networkTopology;
                            // Topology 21 maps to flag 1, topology 22 to flag 16, anything else to 0.
                            if (!NetworkUtil.isFlagSet(networkTopology != 21 ? networkTopology != 22 ? 0 : 16 : fallbackTopology)) {
                                ContinuityLog.logWarningWithValue("not supported networkTopology : ", networkTopology, "ContinuitySession", "requestConnect");
                                ((ContinuitySessionListenerHolder) session.rtcpSession).getClass();
                                ContinuitySessionListenerHolder.notifyPeerStatus(btMac, 1018, forwardingListener);
                            } else if (networkType != 11 && ((ConnectionManager) session.session).serverSocket == null) {
                                ContinuityLog.logWarning("ContinuitySession", "requestConnect", "server socket is not opened");
                                ((ContinuitySessionListenerHolder) session.rtcpSession).getClass();
                                ContinuitySessionListenerHolder.notifyPeerStatus(btMac, 1012, forwardingListener);
                            } else {
                                // connected was already true to get this far, so this copy only
                                // feeds the port test below.
                                boolean connected = session.connected;
                                // Stays -1 unless mode 12 is enabled and a server socket exists.
                                // The -1 is sent as KEY_PORT as is.
                                int port = -1;
                                if (connected && NetworkUtil.isModeEnabled(12)) {
                                    // serverSocket is a MultiHandler, not a ServerSocket; the
                                    // socket is held in its target field.
                                    MultiHandler handler = ((ConnectionManager) session.session).serverSocket;
                                    if (handler != null) {
                                        // The local port of that socket is what goes into KEY_PORT
                                        // of message 2013.
                                        port = ((ServerSocket) handler.target).getLocalPort();
                                    }
                                }
                                // A true result is treated as a connect already pending for this
                                // address. The new listener is then only told 1014.
                                if (((ContinuitySessionListenerHolder) session.rtcpSession).registerPeerListener(btMac, forwardingListener)) {
                                    ContinuityLog.logWarning("ContinuitySession", "requestConnect", "duplicated connect");
                                    ((ContinuitySessionListenerHolder) session.rtcpSession).getClass();
                                    ContinuitySessionListenerHolder.notifyPeerStatus(btMac, 1014, forwardingListener);
                                } else {
                                    // A new NetworkPolicy is built from the caller's values. The
                                    // constructor takes them in a different order from the reads
                                    // here, with needToDisconnectInterface and expectedMccResult
                                    // passed last.
                                    List list = connectionParams.getAvailableWifiInterfaces();
                                    int flags = connectionParams.getDesiredConnectedWifiInterface();
                                    int primaryValue = connectionParams.needToDisconnectInterface;
                                    int secondaryValue = connectionParams.expectedMccResult;
                                    int requestType = connectionParams.networkType;
                                    int requestTopology = connectionParams.networkTopology;
                                    int option = connectionParams.requiredWifiNetwork;
                                    boolean enabled = connectionParams.wifiInterfaceConnected;
                                    String extra = connectionParams.wifiApSsid;
                                    boolean persistent = connectionParams.enableWifiRequested;
                                    NetworkPolicy connectRequest = new NetworkPolicy(requestType, requestTopology, list, flags, option, enabled, extra, persistent, primaryValue, secondaryValue);
                                    ContinuityLog.logInfo("ContinuitySession", "requestConnect", ContinuityLog.maskMacAddress(btMac) + ", " + port + ", " + requestType + ", " + requestTopology + ", " + JsonHelper.joinToString(list.stream()) + ", " + flags + ", " + ((SendQueue) session.sendState).size() + ", 1701");
                                    // For network type 12, the send state for this address is
                                    // reset to false before the request goes out.
                                    if (networkType == 12) {
                                        ((SendQueue) session.sendState).update(btMac, false);
                                    }
                                    ((ConnectionManager) session.session).networkPolicy = connectRequest;
                                    // The policy is already stored on the connection manager
                                    // before sending, and it is cleared again if the send fails or
                                    // is skipped.
                                    MessageSender sender = (MessageSender) session.owner;
                                    sender.getClass();
                                    // The mode is read again from ConfigHolder; it drives the
                                    // version check and becomes arg1 of the request.
                                    int mode = ConfigHolder.config.mode;
                                    // Message 2013 is only sent when isLegacyVersion(mode) holds.
                                    // Otherwise the request goes straight to the failure path.
                                    if (CompatUtils.isLegacyVersion(mode)) {
                                        // The Bundle is set as obj before it is filled, and
                                        // because the message holds a reference, the later puts
                                        // still travel with it.
                                        Message message = Message.obtain();
                                        message.arg1 = mode;
                                        message.what = 2013;
                                        Bundle bundle = new Bundle();
                                        message.obj = bundle;
                                        bundle.putString("KEY_BT_MAC", btMac);
                                        bundle.putInt("KEY_PORT", port);
                                        AnalyticsUtil.putNetworkPolicy(bundle, connectRequest);
                                        // A successful send returns with the listener still
                                        // registered and no status reported here.
                                        if (sender.send(message)) {
                                            return;
                                        }
                                    }
                                    // Undoes the listener registration and stored policy from
                                    // above, then reports 1000. This lets a later connect to the
                                    // same address proceed.
                                    ContinuityLog.logWarning("ContinuitySession", "requestConnect", "fail sendRequestConnectCommand");
                                    ((ContinuitySessionListenerHolder) session.rtcpSession).registerPeerListener(btMac, null);
                                    ((ConnectionManager) session.session).networkPolicy = null;
                                    ((ContinuitySessionListenerHolder) session.rtcpSession).getClass();
                                    ContinuitySessionListenerHolder.notifyPeerStatus(btMac, 1000, forwardingListener);
                                }
                            }
                        }
                    }
                    return;
                }
        }
    }
}
