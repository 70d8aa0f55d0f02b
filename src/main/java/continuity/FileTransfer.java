package continuity;

import java.net.Socket;

import analytics.AnalyticsUtil;
import app.net.ContinuityLog;
import app.net.NetworkUtil;

/**
 * ContinuityFile: one accepted file socket of a peer (data type 23). The peer first sends a
 * transfer request (packet 21: 8-byte size and file info), then data packets (23) under the
 * request's id. Payloads are encrypted with the session key, the socket's handshake nonce and
 * encrypt type. status and listener are changed under lock: 30 waiting for a request, 50 request
 * received, 51 receiving, 61 done, 62 failed, 70 closed.
 */
public final class FileTransfer {
    public final Object lock;
    public AnalyticsUtil listener;
    public int status;
    public final Socket socket;
    public final String deviceId;
    public final byte[] sessionKey;
    public final byte[] iv;
    public final int encryptType;
    public int transferId;
    public long fileSize;

    public FileTransfer(Socket socket, String deviceId, byte[] sessionKey, byte[] iv, int encryptType, FileInfoListener fileInfoListener) {
        this.lock = new Object();
        // A new transfer starts with status 30. close() moves it to 70.
        this.status = 30;
        this.socket = socket;
        this.deviceId = deviceId;
        this.sessionKey = sessionKey;
        this.iv = iv;
        this.encryptType = encryptType;
        this.transferId = -1;
        this.listener = fileInfoListener;
    }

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
            NetworkUtil.closeSocket(this.socket);
        }
    }

    public final void setStatus(int status) {
        AnalyticsUtil current;
        synchronized (lock) {
            this.status = status;
            current = this.listener;
        }
        if (current == null) {
            ContinuityLog.logWarning("ContinuityFile", "nextFileStatusUpdated", "null fileStatusListenerWrapper");
            return;
        }
        ContinuityLog.logDebug("ContinuityFile", "nextFileStatusUpdated", ContinuityLog.maskMacAddress(this.deviceId) + ", " + this.transferId + ", " + status);
    }
}
