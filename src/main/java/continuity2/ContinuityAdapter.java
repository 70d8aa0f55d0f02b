/*
 * Owns the client side of a bound continuity service: the constructor wires one shared
 * ListenerRegistry into a callback stub, a message sender and several managers, so they all see
 * the same listeners. Once the service is bound, registerCallback hands the stub's binder to the
 * service, and its caller records success by storing the service command and setting serviceState
 * to 3. unbindService undoes this in order: it unregisters the callback if connected, unbinds the
 * connection, sets serviceState to 0, then calls reset, which drops every listener and the command
 * and clears cached session maps.
 */
package continuity2;

import android.content.Context;
import android.os.Bundle;
import android.os.Message;
import android.os.RemoteException;
import app.continuity.AdapterDisconnectListener;
import app.net.ContinuityLog;
import app.net.ExecutorUtil;
import app.net.JsonHelper;
import app.rtp.ContinuitySession;
import app.support.CompositeStore;
import app.task2.MultiHandler;
import continuity.BoundServiceConnection;
import continuity.CommandSender;
import continuity.ConfigHolder;
import continuity.ConfigState;
import continuity.ContinuityCallbackStub;
import continuity.ListenerRegistry;
import continuity.McfControllerTask;
import continuity.MessageTask;
import files.ContinuityFileManager;
import messaging.MessageSender;
import sdk.IContinuitySdkCommand;
import simple.SimpleMessageManager;
import java.util.Random;
import java.util.concurrent.ConcurrentHashMap;

public final class ContinuityAdapter {
    public final MessageSender serviceProxy;
    public final ContinuityFileManager streamingManager;
    public final ContinuityFileManager commandManager;
    public final MultiHandler eventDispatcher;
    public final MultiHandler handlers;
    public final SessionRegistry sessionRegistry;

    /**
     * Volatile because it is read and written from different threads; 0 means nothing is bound,
     * and 3 is set once the callback is registered, the only state in which unbindService sends an
     * unregister request.
     */
    public volatile int serviceState = 0;
    /**
     * Shared by the stub, sender and managers built below, so reset nulling its listener fields
     * detaches all of them at once.
     */
    public final ListenerRegistry sessionState;
    /**
     * unbindService unbinds this and sets it back to null, so a second call does not unbind again.
     */
    public BoundServiceConnection serviceConnection;

    public ContinuityAdapter() {
        sessionState = new ListenerRegistry();
        ContinuityCallbackStub continuityCallbackStub = new ContinuityCallbackStub(sessionState);
        serviceProxy = new MessageSender(continuityCallbackStub);

        SimpleMessageManager simpleMessageManager = new SimpleMessageManager(serviceProxy, sessionState);
        streamingManager = new ContinuityFileManager(serviceProxy, sessionState, simpleMessageManager);

        ContinuitySession continuitySession = new ContinuitySession(serviceProxy, sessionState);

        CommandSender remoteCameraCommander = new CommandSender(continuitySession);
        ContinuityFileManager remoteCameraFileManager = new ContinuityFileManager(remoteCameraCommander);
        CompositeStore compositeStore = new CompositeStore(16);
        CommandSender cameraCommander = new CommandSender(continuitySession);
        CommandSender phoneCommander = new CommandSender(continuitySession);
        commandManager = new ContinuityFileManager(cameraCommander, phoneCommander, remoteCameraFileManager,
                continuitySession, compositeStore);
        // Back-reference from the remote camera manager to the manager that contains it; it can
        // only be set once commandManager exists.
        remoteCameraFileManager.sessionManager = commandManager;

        eventDispatcher = new MultiHandler(20, serviceProxy);
        ConcurrentHashMap concurrentHashMap = new ConcurrentHashMap(1);
        handlers = new MultiHandler(sessionState);
        sessionRegistry = new SessionRegistry(sessionState, 0);
    }

    public final void reset() {
        MessageSender messageSender = this.serviceProxy;
        // With the service command dropped, later sends through serviceProxy have no service to
        // reach until a new connection sets it again.
        messageSender.command = null;

        ListenerRegistry listenerRegistry = this.sessionState;
        listenerRegistry.discoveryListener = null;
        listenerRegistry.simpleMessageListener = null;
        listenerRegistry.sessionMessageListener = null;
        listenerRegistry.sendMessageCallback = null;
        listenerRegistry.sessionStatusListener = null;
        listenerRegistry.peerStatusListener = null;
        listenerRegistry.peerConnectionRequestListener = null;
        listenerRegistry.commandListener = null;
        listenerRegistry.sendCommandCallback = null;

        ContinuityFileManager continuityFileManager = this.streamingManager;
        ListenerRegistry listenerRegistry1 = continuityFileManager.registry;
        listenerRegistry1.discoveryListener = null;
        continuityFileManager.simpleMessageManager.registry.simpleMessageListener = null;

        continuityFileManager = this.commandManager;
        CommandSender commandSender = continuityFileManager.messageManager;
        commandSender.getClass();
        continuityFileManager.commandManager.getClass();
        // Tears down the command manager's session and its inner streaming manager; the listener
        // unregistration is posted to the main thread rather than run here.
        continuityFileManager.session.reset();
        ContinuityFileManager continuityFileManagerInner = continuityFileManager.streamingManager;
        continuityFileManagerInner.getClass();
        ContinuityLog.logInfo("ContinuityStreamingManagerImpl", "destroy", "-");
        continuityFileManagerInner.release();
        continuityFileManagerInner.stop();
        CommandSender commandSender2 = continuityFileManagerInner.streamingCommandManager;
        commandSender2.getClass();
        ContinuityLog.logInfo("ContinuityRtpStreamingCommandManagerImpl",
                "unregisterMessageListener", "-");
        ExecutorUtil.executeOnMain(new MessageTask(0, commandSender2));
        // Both maps of the store and the entries of each SessionRegistry are emptied, so a later
        // connection starts without cached entries.
        CompositeStore c = continuityFileManager.store;
        ConcurrentHashMap concurrentHashMap = (ConcurrentHashMap) c.primary;
        concurrentHashMap.clear();
        concurrentHashMap = (ConcurrentHashMap) c.secondary;
        concurrentHashMap.clear();
        SessionRegistry s = sessionRegistry;
        ListenerRegistry listenerRegistry2 = s.state;
        listenerRegistry2.getClass();
        concurrentHashMap = s.entries;
        concurrentHashMap.clear();

        // Assumes the handlers' target is a SessionRegistry; any other object makes this cast
        // throw ClassCastException.
        s = ((SessionRegistry) handlers.target);
        listenerRegistry2 = s.state;
        listenerRegistry2.getClass();
        concurrentHashMap = s.entries;
        concurrentHashMap.clear();
    }

    /**
     * Sends request 2000 with requestId in arg1 and the stub's binder under KEY_CALLBACK; a
     * sendCommand result of 0 is the only success. On any other result or a RemoteException it
     * unbinds, posts task code 3 to the listener and returns false. serviceState is only set to 3
     * after this returns true, so the unbind here sees the earlier state; if that is 0,
     * unbindService returns at once and nothing is unbound or reset.
     */
    public final boolean registerCallback(int requestId, IContinuitySdkCommand service, Context context, AdapterDisconnectListener adapterDisconnectListener) {
        MessageSender messageSender = this.serviceProxy;
        messageSender.getClass();

        try {
            Message message = Message.obtain();
            ContinuityCallbackStub continuityCallback = messageSender.callback;
            message.arg1 = requestId;
            message.what = 2000; // register callback request

            Random random = JsonHelper.random;
            Bundle bundle = new Bundle();
            message.obj = bundle;
            ContinuityCallbackStub stub = (ContinuityCallbackStub)continuityCallback;
            stub.getClass();
            bundle.putBinder("KEY_CALLBACK", stub);

            if (service.sendCommand(message) == 0) {
                return true;
            }
        } catch (RemoteException e) {
            ContinuityLog.logWarning("ContinuityCommandManager", "registerCallback", "RemoteException " + e.getMessage());
        }

        ContinuityLog.logWarning("ContinuityAdapterImpl", "registerCallback", "fail to registerCallback");
        unbindService(context);
        ExecutorUtil.executeOnCallback(new McfControllerTask(adapterDisconnectListener, 3));
        return false;
    }

    /**
     * Acts only when the config mode is nonzero and serviceState is not 0; otherwise it logs and
     * returns with nothing changed.
     */
    public final void unbindService(Context context) {
        ContinuityLog.logInfo("ContinuityAdapterImpl", "unbindServiceImpl", "-");
        ConfigState configState = ConfigHolder.config;
        if (configState.mode == 0) {
            ContinuityLog.logWarning("ContinuityAdapterImpl", "unbindServiceImpl", "Please initialize first");
            return;
        }
        if (this.serviceState == 0) {
            ContinuityLog.logWarning("ContinuityAdapterImpl", "unbindServiceImpl", "invalid service state " + this.serviceState);
            return;
        }

        int serviceState = this.serviceState;
        if (serviceState == 3) {
            ContinuityLog.logInfo("ContinuityAdapterImpl", "unbindServiceImpl", "connected, unregister callback");
            MessageSender messageSender = this.serviceProxy;
            messageSender.getClass();
            int mode = configState.mode;
            ContinuityCallbackStub continuityCallback = messageSender.callback;
            Message message = Message.obtain();
            // Unlike registration, arg1 here carries the config mode, not a request id.
            message.arg1 = mode;
            message.what = 2001; // unregister callback request
            Random random = JsonHelper.random;
            Bundle bundle = new Bundle();
            message.obj = bundle;
            ContinuityCallbackStub stub = (ContinuityCallbackStub)continuityCallback;
            stub.getClass();
            bundle.putBinder("KEY_CALLBACK", stub);

            // Sent before reset clears serviceProxy's command, after which the sender would have
            // no service to deliver to.
            messageSender.send(message);
        }

        BoundServiceConnection connection = this.serviceConnection;
        if (connection != null) {
            try {
                // Exceptions from unbinding, such as when the connection is no longer bound, are
                // only logged, so the state below is still cleared.
                context.unbindService(connection);
            } catch (Exception e) {
                String errorMessage = e.getMessage();
                ContinuityLog.logWarning("ContinuityAdapterImpl", "unbindServiceImpl", errorMessage);
            }

            connection = null;
            this.serviceConnection = connection;
        }

        // State drops to 0 before reset, so a repeated unbindService call stops at the state
        // check.
        this.serviceState = 0;
        this.reset();
    }
}
