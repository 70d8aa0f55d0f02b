/*
 * Holds one peer connection: its TCP socket manager, its file manager, two maps of send callbacks,
 * a wrapping message counter and an event listener. Accepted sockets are routed by type to the
 * socket manager or to the file manager. Outgoing data goes through the low-delay socket. destroy
 * first drops the listener, then closes both socket paths and shuts down their executors, closes
 * each file transfer, and finally empties both callback maps.
 */
package continuity;

import android.util.ArrayMap;

import app.continuity.MessageSentCallback;
import app.net.ContinuityLog;
import app.net.ExecutorUtil;
import app.net.NetworkUtil;
import app.rtp.RunnableTask;
import app.task2.MultiHandler;
import analytics.AnalyticsUtil;
import files.ContinuityFileManager;
import sdk.ConnectionRequest;

import java.net.Socket;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ThreadPoolExecutor;

public class ContinuityConnection {
    public static final MessageSentCallback NO_CALLBACK = new MessageSentCallback(1);
    public final String name;
    public final ContinuityTcpSocketManager socketManager;
    public final ConnectionRequest info;
    public final int sessionId;

    /**
     * Callbacks keyed by a boxed message-type byte; SessionRemover takes entries out and reports
     * them.
     */
    public final ArrayMap sessionsByType;

    /**
     * Callbacks keyed by a Pair of type byte and channel int; ChannelRemover takes entries out and
     * reports them.
     */
    public final ConcurrentHashMap sessionsByPair;

    /**
     * Stays in the range 1..127 and changes only under lock, through advanceCounter.
     */
    public byte counter = 1;

    public final Object lock = new Object();

    public final ContinuityFileManager fileManager;


    public final byte[] key;

    /**
     * Volatile, so the null written by destroy is visible to other threads that read the listener.
     */
    public volatile ContinuityEventListener listener;



    public ContinuityConnection(String name, ConnectionRequest info, int sessionId, byte[] key, int macVersion, String localAddress, ContinuityEventListener listener) {


        this.name = name;
        this.info = info;
        this.sessionId = sessionId;
        this.key = key;
        this.listener = listener;

        this.socketManager = new ContinuityTcpSocketManager(name, info.ip, info.port, key, macVersion, localAddress, new MultiHandler(15, this));

        this.sessionsByType = new ArrayMap<>();
        this.fileManager = new ContinuityFileManager(name, key);
        this.sessionsByPair = new ConcurrentHashMap<>(1);
    }

    public final void destroy() {
        String maskedName = ContinuityLog.maskMacAddress(name);

        ContinuityLog.logInfo("ContinuityConnection", "destroy", maskedName);

        listener = null;

        ContinuityTcpSocketManager socketManager = this.socketManager;
        ContinuityLog.logDebug("ContinuityTcpSocketManager", "destroy", "-");
        socketManager.messageCallback = null;
        // Each path is handled the same way, low-delay first and then normal: the socket is
        // cleared, the executor is shut down if present, and the field is set to null so it no
        // longer refers to a shut-down pool.
        socketManager.clearLowDelaySocket();
        ThreadPoolExecutor lowDelayExecutor = socketManager.lowDelayExecutor;
        if (lowDelayExecutor != null) {
            ContinuityLog.logDebug("ContinuityTcpSocketManager", "destroy", "shutdown mLowDelaySocketThreadPoolExecutor");
            ExecutorUtil.shutdownAndLog(lowDelayExecutor);
        }
        socketManager.lowDelayExecutor = null;
        socketManager.clearNormalSocket();
        ThreadPoolExecutor normalDelayExecutor = socketManager.normalExecutor;
        if (normalDelayExecutor != null) {
            ContinuityLog.logDebug("ContinuityTcpSocketManager", "destroy", "shutdown mNormalDelaySocketThreadPoolExecutor");
            ExecutorUtil.shutdownAndLog(normalDelayExecutor);
        }
        socketManager.normalExecutor = null;

        ContinuityFileManager fileManager = this.fileManager;
        ContinuityLog.logDebug("ContinuityFileManager", "destroy", "-");
        // Pending transfers are cleared outside the lock. The file list is drained under
        // fileManager.lock, so handleAcceptedSocket cannot add a file in the middle of the drain.
        fileManager.pendingTransfers.clear();
        synchronized (fileManager.lock) {
            for (FileTransfer file : (ArrayList<FileTransfer>) fileManager.files) {
                // Each transfer closes under its own lock. The warning that follows is logged once
                // for every file, because no status listener is invoked here.
                synchronized (file.lock) {
                    file.close();
                }
                ContinuityLog.logWarning("ContinuityFile", "closeAndCallback", "null fileStatusListenerWrapper");
            }
            ((ArrayList) fileManager.files).clear();
        }


        // Both maps are cleared without calling reportSent on the callbacks they still hold.
        sessionsByType.clear();
        sessionsByPair.clear();
    }

    /**
     * Type 11 becomes the normal socket and type 23 starts a new file transfer; any other type is
     * logged and closed. The version arguments are not used.
     */
    public void handleAcceptedSocket(Socket socket, int versionMajor, int versionMinor, int type, byte[] hello, int helloLength, AnalyticsUtil infoListener) {


        if (type == 11) {
            socketManager.setNormalSocket(socket, hello, helloLength);
        } else if (type == 23) {
            ContinuityFileManager fileManager = this.fileManager;
            ContinuityLog.logInfo("ContinuityFileManager", "addFileSocket", ContinuityLog.maskMacAddress(fileManager.name));
            // The transfer joins the file list under lock before it is queued on the IO executor,
            // so destroy can close it even if it has not started yet.
            FileTransfer file = new FileTransfer(socket, fileManager.name, fileManager.key, hello, helloLength, new FileInfoListener(fileManager, infoListener));
            synchronized (fileManager.lock) {
                ((ArrayList) fileManager.files).add(file);
            }
            ExecutorUtil.executeOnIO(new RunnableTask(29, file));
        } else {
            String message = "invalid type : " + type;

            ContinuityLog.logWarning("ContinuityConnection", "handleAcceptedSocket", message);

            NetworkUtil.closeSocket(socket);
        }
    }

    /**
     * At 127 the counter is set to 0 and then incremented, so the sequence runs 1, 2, …, 127, 1.
     * This keeps the byte from overflowing to a negative value.
     */
    public final void advanceCounter() {
        synchronized (lock) {
            if (counter == 127)
                counter = 0;

            counter++;
        }
    }

    /**
     * Every send goes to the low-delay socket; the priority argument is ignored.
     */
    public void sendData(int channel, byte type, byte[] payload, int priority, MessageSentCallback callback) {
        this.socketManager.sendLowDelaySocket(channel, type, payload, callback);
    }
}
