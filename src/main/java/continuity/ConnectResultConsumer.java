/*
 * Continues a socket connect attempt once its Boolean outcome arrives. The kind set at
 * construction decides the callback shape: kind 0 expects a BiConsumer of code and port, and any
 * other kind expects a Consumer of Boolean. A failed connect closes the socket and reports failure
 * at once. A successful one starts a PeerTask on the same socket with the manager's key, run
 * through ExecutorUtil.runWithTimeout in seconds and paired with a SocketCloser for that socket.
 */
package continuity;

import app.pelmeria.ShareSettingsHolder;
import app.net.ExecutorUtil;
import app.net.NetworkUtil;
import app.net.SocketCloser;
import app.support.CompositeStore;

import java.net.Socket;
import java.util.concurrent.TimeUnit;
import java.util.function.BiConsumer;
import java.util.function.Consumer;

public final class ConnectResultConsumer implements Consumer {
    public final int kind;
    public final ContinuityTcpSocketManager manager;
    public final Socket socket;
    public final Object callback;
    public final int port;
    public final int timeout;

    public ConnectResultConsumer(ContinuityTcpSocketManager manager, Socket socket, Object callback, int port, int timeout, int kind) {
        this.kind = kind;
        this.manager = manager;
        this.socket = socket;
        this.callback = callback;
        this.port = port;
        this.timeout = timeout;
    }

    @Override
    public final void accept(Object o) {
        int kind = this.kind;
        Boolean result = (Boolean) o;
        switch (kind) {
            case 0:
                {
                    ContinuityTcpSocketManager tcpManager = this.manager;
                    // getClass throws NullPointerException if the manager is null, before any
                    // socket work starts.
                    tcpManager.getClass();
                    // Unboxing throws NullPointerException if the delivered result was null.
                    boolean success = result;
                    Socket socketValue = this.socket;
                    BiConsumer listener = (BiConsumer) this.callback;
                    if (!success) {
                        NetworkUtil.closeSocket(socketValue);
                        // Failure is code 1012 with port -1; the listener hears nothing more for
                        // this socket.
                        listener.accept(1012, -1);
                    } else {
                        // On success the listener is not called here; it is handed on with the
                        // manager inside CompositeStore.
                        CompositeStore store = new CompositeStore(tcpManager, listener);
                        // PeerTask type 1102 marks this BiConsumer path, and 1101 below marks the
                        // Boolean path. The stored port and timeout are passed through unchanged.
                        ExecutorUtil.runWithTimeout(new PeerTask(socketValue, port, tcpManager.key, store, 1102, timeout), new SocketCloser(socketValue, 2), TimeUnit.SECONDS);
                    }
                    return;
                }
            default:
                {
                    ContinuityTcpSocketManager tcpManager = this.manager;
                    tcpManager.getClass();
                    boolean success = result;
                    Socket socketValue = this.socket;
                    Consumer consumer = (Consumer) this.callback;
                    if (!success) {
                        NetworkUtil.closeSocket(socketValue);
                        // The Boolean callback learns only that the connect failed, with no code.
                        consumer.accept(Boolean.FALSE);
                    } else {
                        // ShareSettingsHolder type 15 wraps the manager and the Boolean consumer
                        // for the peer exchange.
                        ShareSettingsHolder settings = new ShareSettingsHolder(tcpManager, 15, consumer);
                        ExecutorUtil.runWithTimeout(new PeerTask(socketValue, port, tcpManager.key, settings, 1101, timeout), new SocketCloser(socketValue, 2), TimeUnit.SECONDS);
                    }
                    return;
                }
        }
    }
}
