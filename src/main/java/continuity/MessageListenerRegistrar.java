/*
 * Runnable that installs a session message listener on a CommandSender's session;
 * McfControllerTask queues it on the main executor. The constructor always sets useCallbackThread
 * to true, so run always wraps the listener in a SessionMessageReceiver of mode 1 before storing
 * it in both the session's listener holder and its listener registry.
 */
package continuity;

import app.net.ContinuityLog;
import app.rtp.ContinuitySession;
import listener.BaseMessageListener;

public final class MessageListenerRegistrar implements Runnable {
    public final CommandSender manager;
    public final boolean useCallbackThread;
    public final BaseMessageListener listener;

    public MessageListenerRegistrar(CommandSender commandSender, SessionMessageReceiver sessionMessageReceiver) {
        this.manager = commandSender;
        this.useCallbackThread = true;
        this.listener = sessionMessageReceiver;
    }

    @Override // java.lang.Runnable
    public final void run() {
        CommandSender commandSender = this.manager;
        boolean useCallback = this.useCallbackThread;
        BaseMessageListener baseMessageListener = this.listener;
        commandSender.getClass();
        ContinuityLog.logInfo("ContinuitySessionMessageManagerImpl", "registerMessageListener", "useCallbackThread = " + useCallback);
        ContinuitySession core = commandSender.session;
        if (useCallback) {
            // Both holders keep the wrapper rather than the listener passed in, so replacing the
            // listener later means storing a new wrapper in both.
            baseMessageListener = new SessionMessageReceiver(1, baseMessageListener);
        }
        // Wi-Fi links deliver through the session's listener holder, Bluetooth sessions through
        // the callback registry (4000 with a non-zero info id).
        ((ContinuitySessionListenerHolder) core.rtcpSession).messageListener = baseMessageListener;
        ((ListenerRegistry) core.listenerRegistry).sessionMessageListener = baseMessageListener;
    }
}
