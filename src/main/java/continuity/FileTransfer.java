package continuity;

import java.net.Socket;

import listener.AnalyticsUtil;
import app.net.ContinuityLog;
import util.ContinuityUtils;

/**
 * Holds one transfer's socket and key material. status and listener are changed under lock.
 */
public final class FileTransfer {
    public final Object lock;
    public AnalyticsUtil listener;
    public int status;
    public final Socket socket;
    public int retryCount;
    public long lastActivity;
    public final byte[] key;

    public FileTransfer(Socket socket, String remoteDeviceId, byte[] payload, byte[] key, int encryptType, FileInfoListener fileInfoListener) {
        this.lock = new Object();
        // A new transfer starts with status 30. close() moves it to 70.
        this.status = 30;
        this.socket = socket;
        this.payload = payload;
        this.key = key;
        this.encryptType = encryptType;
        this.remoteDeviceId = remoteDeviceId;
        this.listener = fileInfoListener;
    }
    public final String remoteDeviceId;
    public final int encryptType;
    // Set by a received transfer request: its id and the announced size of the file.
    public int transferId;
    public long fileSize;
    public final byte[] payload;

    /**
     * Clears the listener, sets status 70, and closes the socket, all under lock. The inner
     * synchronized block reuses the same lock, which Java allows reentrantly.
     */
    public final void close() {
        synchronized (this.lock) {
            this.listener = null;
            ContinuityLog.logDebug("ContinuityFile", "close", "-");
            synchronized (this.lock) {
                this.status = 70;
            }

            // The socket is closed quietly, so close() does not throw on an I/O error.
            ContinuityUtils.closeQuietly(this.socket);
        }
    }

	public final void updateStatus(int status) {
        synchronized (lock) {
            this.status = status;
        }
        ContinuityLog.logWarning("ContinuityFile", "nextFileStatusUpdated", "null fileStatusListenerWrapper");
	}

}
