package continuity;

import android.os.Message;

import files.ContinuityFileManager;
import messaging.Messenger;
import app.rtp.ContinuitySession;
import app.net.ContinuityLog;
import app.camera.CameraSettings;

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
            // Removes listener key 10 from the session registry and clears the connection's
            // command listener.
            case 0 -> {
                CommandSender callbackWrapper = (CommandSender) this.target;
                ContinuitySession session = callbackWrapper.session;
                ((SessionRegistry) session.owner).messageListeners.remove(Integer.valueOf(10));
                ((ContinuityConnection) session.context).commandListener = null;
            }

            // Clears the message listener on both the connection and the registry.
            case 1 -> {
                CommandSender callbackWrapper = (CommandSender) this.target;
                ContinuityLog.logDebug("ContinuitySessionMessageManagerImpl", "unregisterMessageListener", "-");
                ContinuitySession session = callbackWrapper.session;
                ((ContinuityConnection) session.context).messageListener = null;
                ((SessionRegistry) session.owner).messageListener = null;
            }

            // Clears the video listener, then posts message what=2009 with the default status code
            // to the settings' messenger.
            case 2 -> {
                CameraSettings settings = (CameraSettings) this.target;
                ((ContinuityConnection) settings.connection).videoListener = null;
                Messenger messenger = (Messenger) settings.messenger;
                int code = StatusCode.DEFAULT.value;
                // The Message comes from the platform pool and is handed to the messenger.
                Message message = Message.obtain();
                message.arg1 = code;
                message.what = 2009;
                messenger.send(message);
            }

            // Any other type is treated as file teardown. It clears the file listener and posts
            // what=2003 with the default status code.
            default -> {
                ContinuityFileManager continuityFileManager = (ContinuityFileManager) this.target;
                ((ContinuityConnection) continuityFileManager.connection).fileListener = null;
                Messenger messenger = (Messenger) continuityFileManager.context;
                int code = StatusCode.DEFAULT.value;
                Message message = Message.obtain();
                message.arg1 = code;
                message.what = 2003;
                messenger.send(message);
            }
        }

    }
}
