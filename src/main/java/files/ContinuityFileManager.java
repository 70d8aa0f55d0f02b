/*
 * Serves as four different SDK managers in one class: discovery, streaming, session and
 * per-connection file manager, chosen by the constructor called. Each public constructor passes
 * its own arguments to one private constructor and null for the rest, so the fields of other kinds
 * stay null. The discovery and session methods only log and post tasks to the main executor,
 * returning at once without a result. Device-id calls first turn the app-facing id into a MAC
 * through MessageCache. The streaming methods fan out to the server and client built over one
 * command manager, and null checks turn them into no-ops on other kinds.
 */
package files;

import android.content.Context;
import android.os.Message;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;
import java.util.stream.Collectors;

import app.net.ContinuityLog;
import app.net.ExecutorUtil;
import app.rtp.ContinuitySession;
import app.rtp.RunnableTask;
import app.streaming.MediaStreamClient;
import app.streaming.MediaStreamServer;
import app.streaming.StreamingMessageListener;
import app.support.CompositeStore;
import continuity.CommandSender;
import continuity.ConfigHolder;
import continuity.ConnectionManager;
import continuity.ServiceConnectTask;
import continuity.ContinuityConnection;
import continuity.ListenerRegistry;
import continuity.MessageTask;
import continuity.ResponseConnectTask;
import messaging.MessageSender;
import sdk.MessageCache;
import sdk.NetworkPolicy;
import simple.SimpleMessageManager;

/**
 * Four managers of the continuity SDK share this class; kind tells which one an object is, and
 * each kind sets only its own fields.
 * <ul>
 * <li>KIND_DISCOVERY (ContinuityDiscoveryManagerImpl): sender, registry and the simple message
 * manager of the adapter.</li>
 * <li>KIND_STREAMING (ContinuityStreamingManagerImpl): the RTP streaming command manager, the media
 * stream server and client built on it, and the session manager it belongs to.</li>
 * <li>KIND_SESSION (ContinuitySessionManagerImpl): the continuity session, its message and command
 * managers, the streaming manager and the per-session stores.</li>
 * <li>KIND_FILE (ContinuityFileManager of one connection): the peer name, the session key and the
 * open file sockets.</li>
 * </ul>
 */
public final class ContinuityFileManager {
    public static final int KIND_DISCOVERY = 0;
    public static final int KIND_STREAMING = 1;
    public static final int KIND_SESSION = 2;
    public static final int KIND_FILE = 3;

    /**
     * Fixed at construction; methods do not check it, so each method relies only on null checks of
     * its own fields, for example stop() on a session manager does nothing because server and
     * client are null.
     */
    public final int kind;

    // KIND_DISCOVERY
    public final MessageSender sender;
    public final ListenerRegistry registry;
    public final SimpleMessageManager simpleMessageManager;

    // KIND_STREAMING
    public final CommandSender streamingCommandManager;
    public final MediaStreamServer server;
    public final MediaStreamClient client;
    /**
     * Routes the streaming messages of the command manager to the server and the client; the
     * controllers register it when they start streaming.
     */
    public final StreamingMessageListener listener;
    /**
     * Back reference to the session manager, set right after both are built.
     */
    public ContinuityFileManager sessionManager;

    // KIND_SESSION
    public final ContinuitySession session;
    public final CommandSender messageManager;
    public final CommandSender commandManager;
    public final ContinuityFileManager streamingManager;
    public final CompositeStore store;

    // KIND_FILE
    public final String name;
    public final byte[] key;
    public final Object lock;
    public final ArrayList files;
    /**
     * Starts with capacity 1, sized for few transfers at a time per connection.
     */
    public final ConcurrentHashMap pendingTransfers;

    /**
     * Only this constructor assigns the final fields; lock is created for every kind, while the
     * other objects depend on kind.
     */
    private ContinuityFileManager(int kind, MessageSender sender, ListenerRegistry registry, SimpleMessageManager simpleMessageManager, CommandSender streamingCommandManager, ContinuitySession session, CommandSender messageManager, CommandSender commandManager, ContinuityFileManager streamingManager, CompositeStore store, String name, byte[] key) {
        this.kind = kind;
        this.sender = sender;
        this.registry = registry;
        this.simpleMessageManager = simpleMessageManager;
        this.streamingCommandManager = streamingCommandManager;
        // Server and client share the same command manager, and listener wraps exactly these two,
        // so the controllers that register listener reach the same objects that stop and release
        // act on.
        if (kind == KIND_STREAMING) {
            this.server = new MediaStreamServer(streamingCommandManager);
            this.client = new MediaStreamClient(streamingCommandManager);
            this.listener = new StreamingMessageListener(this.server, this.client);
        } else {
            this.server = null;
            this.client = null;
            this.listener = null;
        }
        this.session = session;
        this.messageManager = messageManager;
        this.commandManager = commandManager;
        this.streamingManager = streamingManager;
        this.store = store;
        this.name = name;
        this.key = key;
        this.lock = new Object();
        // These two collections exist only for KIND_FILE; for any other kind they are null.
        this.files = kind == KIND_FILE ? new ArrayList() : null;
        this.pendingTransfers = kind == KIND_FILE ? new ConcurrentHashMap(1) : null;
    }

    /**
     * Discovery manager.
     */
    public ContinuityFileManager(MessageSender sender, ListenerRegistry registry, SimpleMessageManager simpleMessageManager) {
        this(KIND_DISCOVERY, sender, registry, simpleMessageManager, null, null, null, null, null, null, null, null);
    }

    /**
     * Streaming manager over the RTP streaming command manager.
     */
    public ContinuityFileManager(CommandSender streamingCommandManager) {
        this(KIND_STREAMING, null, null, null, streamingCommandManager, null, null, null, null, null, null, null);
    }

    /**
     * Session manager.
     */
    public ContinuityFileManager(CommandSender messageManager, CommandSender commandManager, ContinuityFileManager streamingManager, ContinuitySession session, CompositeStore store) {
        this(KIND_SESSION, null, null, null, null, session, messageManager, commandManager, streamingManager, store, null, null);
    }

    /**
     * File manager of one peer connection.
     */
    public ContinuityFileManager(String name, byte[] key) {
        this(KIND_FILE, null, null, null, null, null, null, null, null, null, name, key);
    }

    // ---- KIND_DISCOVERY

    /**
     * Stops discovery: the listener is dropped and 2003 is sent.
     */
    public final void stopDiscovery() {
        ContinuityLog.logInfo("ContinuityDiscoveryManagerImpl", "stopDiscovery", "-");
        // The task runs on the main executor later; stopDiscovery returns before the listener is
        // dropped or anything is sent.
        ExecutorUtil.executeOnMain(new MessageTask(3, this));
    }

    // ---- KIND_SESSION

    /**
     * Guest side: asks the service to connect to the device deviceId. The result arrives at listener as a peer
     * status (20/1016 connected, 21 with a reason otherwise).
     */
    public final void requestConnect(String deviceId, NetworkPolicy policy, Object listener) {
        // Callers name the peer by its app-facing device id; the service knows it by its MAC.
        String btMac = (String) MessageCache.instance.deviceIds.get(deviceId);
        // An id not in the cache ends the call with only a log line, so listener is never called
        // for that request.
        if (btMac == null) {
            ContinuityLog.logInfo("ContinuitySessionManagerImpl", "requestConnect", "unknown deviceId : " + ContinuityLog.maskId(deviceId));
            return;
        }
        ContinuityLog.logInfo("ContinuitySessionManagerImpl", "requestConnect", ContinuityLog.maskMacAddress(btMac));
        // Connecting happens in the task on the main executor; the method returns without waiting,
        // and the outcome reaches only listener.
        ExecutorUtil.executeOnMain(new ServiceConnectTask(this, btMac, policy, listener, 1));
    }

    /**
     * Host side: answers a connect request of the device deviceId; confirm 0 accepts it.
     */
    public final void responseConnect(int confirm, String deviceId, NetworkPolicy policy, Object listener) {
        // Same id-to-MAC lookup as requestConnect; an unknown id is logged and ignored.
        String btMac = (String) MessageCache.instance.deviceIds.get(deviceId);
        if (btMac == null) {
            ContinuityLog.logInfo("ContinuitySessionManagerImpl", "responseConnect", "unknown deviceId : " + ContinuityLog.maskId(deviceId));
            return;
        }
        ContinuityLog.logInfo("ContinuitySessionManagerImpl", "responseConnect", confirm + ", " + ContinuityLog.maskMacAddress(btMac));
        // confirm goes to the task unchanged; any value other than 0 is passed along as given.
        ExecutorUtil.executeOnMain(new ResponseConnectTask(this, confirm, btMac, policy, listener));
    }

    public final void closeSession() {
        ContinuityLog.logInfo("ContinuitySessionManagerImpl", "closeSession", "-");
        // Submitted, not run in place, so the session may still be open when closeSession returns.
        ExecutorUtil.submitTask(ExecutorUtil.mainExecutor, new RunnableTask(28, this.session));
    }

    /**
     * Whether the app has left the peer link idle: false while a stream runs, true once the
     * controller's one-second grace after a stop has passed.
     */
    public volatile boolean connectionIdle;

    /**
     * Records whether the app still uses the peer link (McfController.cancelPendingConnect and its
     * connect timeout). The service keeps the link either way; nothing is sent for it.
     */
    public final void updateConnection(Context context, boolean idle) {
        // The context is used only for this log line.
        ContinuityLog.logDebug("ContinuitySessionManagerImpl", "updateConnection", context.getPackageName() + ", idle : " + idle);
        // volatile so readers on other threads see the latest value without a lock.
        this.connectionIdle = idle;
    }

    /**
     * The peers connected now, as the service reported them.
     */
    public final List getRequests() {
        // Works for both session and streaming managers: a streaming manager has no session of its
        // own and falls back to its sessionManager back reference.
        ContinuitySession continuitySession = this.session;
        if (continuitySession == null && this.sessionManager != null) {
            continuitySession = this.sessionManager.session;
        }
        if (continuitySession == null) {
            // With no session reachable, for example a streaming manager whose back reference is
            // not set yet, the result is an empty list rather than null.
            return new ArrayList();
        }
        List connections = ((ConnectionManager) continuitySession.session).getConnections();
        // Each link becomes its info object, in the order the connection manager returns them; the
        // collected list is new, so changing it does not touch the links.
        return (List) connections.stream().map(connection -> ((ContinuityConnection) connection).info).collect(Collectors.toList());
    }

    // ---- KIND_STREAMING

    /**
     * Stops every stream of the server and the client.
     */
    public final void stop() {
        ContinuityLog.logInfo("ContinuityStreamingManagerImpl", "stop", "-");
        // The null checks make stop a no-op on every kind but KIND_STREAMING.
        if (this.server != null) {
            this.server.stop();
        }
        if (this.client != null) {
            this.client.stop();
        }
    }

    /**
     * Drops the server's and the client's listeners.
     */
    public final void release() {
        ContinuityLog.logInfo("ContinuityStreamingManagerImpl", "release", "-");
        // Same guards as stop; release does not stop a running stream by itself.
        if (this.server != null) {
            this.server.release();
        }
        if (this.client != null) {
            this.client.release();
        }
    }
}
