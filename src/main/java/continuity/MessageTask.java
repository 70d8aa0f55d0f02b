package continuity;

import android.os.Message;

import app.net.ContinuityLog;
import app.rtp.ContinuitySession;
import files.ContinuityFileManager;
import messaging.MessageSender;
import simple.SimpleMessageManager;

/**
 * Runs one listener teardown, chosen by taskType. Each case expects a different target type.
 */
public final class MessageTask implements Runnable {
    public final Object target;
    public final int taskType;

    public MessageTask(int taskType, Object target) {
        this.taskType = taskType;
        this.target = target;
    }

    @Override
    public final void run() {
        switch (this.taskType) {
            // Removes command listener key 10 from the session's listener holder and clears the
            // registry's command listener.
            case 0 -> {
                CommandSender callbackWrapper = (CommandSender) this.target;
                ContinuitySession session = callbackWrapper.session;
                ((ContinuitySessionListenerHolder) session.rtcpSession).pendingListeners.remove(Integer.valueOf(10));
                ((ListenerRegistry) session.listenerRegistry).commandListener = null;
            }

            // Clears the message listener on both the registry and the listener holder.
            case 1 -> {
                CommandSender callbackWrapper = (CommandSender) this.target;
                ContinuityLog.logDebug("ContinuitySessionMessageManagerImpl", "unregisterMessageListener", "-");
                ContinuitySession session = callbackWrapper.session;
                ((ListenerRegistry) session.listenerRegistry).sessionMessageListener = null;
                ((ContinuitySessionListenerHolder) session.rtcpSession).messageListener = null;
            }

            // Clears the simple message listener, then sends 2009 with the client id.
            case 2 -> {
                SimpleMessageManager settings = (SimpleMessageManager) this.target;
                settings.registry.simpleMessageListener = null;
                MessageSender messenger = settings.sender;
                int code = ConfigHolder.config.mode;
                // The Message comes from the platform pool and is handed to the messenger.
                Message message = Message.obtain();
                message.arg1 = code;
                message.what = 2009;
                messenger.send(message);
            }

            // Any other type stops discovery. It clears the discovery listener and sends 2003 with
            // the client id.
            default -> {
                ContinuityFileManager continuityFileManager = (ContinuityFileManager) this.target;
                continuityFileManager.registry.discoveryListener = null;
                MessageSender messenger = continuityFileManager.sender;
                int code = ConfigHolder.config.mode;
                Message message = Message.obtain();
                message.arg1 = code;
                message.what = 2003;
                messenger.send(message);
            }
        }

    }
}
