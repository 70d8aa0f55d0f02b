/*
 * Starts a socket connect to a stored address and routes the Boolean outcome into a kind-0
 * ConnectResultConsumer. The connect runs as a TaskRunnable of type 8 under
 * ExecutorUtil.runWithTimeout, paired with a SocketCloser of type 0 for the same socket.
 */
package continuity;

import app.dispatch.TaskRunnable;
import app.net.ExecutorUtil;
import app.net.SocketCloser;

import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketAddress;
import java.util.concurrent.TimeUnit;
import java.util.function.BiConsumer;

public final class DelayedSocketConnect implements Runnable {
    public final ContinuityTcpSocketManager manager;
    public final Socket socket;
    public final SocketAddress address;
    public final BiConsumer listener;
    public final int timeout;
    public final int retries;

    public DelayedSocketConnect(ContinuityTcpSocketManager manager, Socket socket, InetSocketAddress address, BiConsumer listener, int timeout, int retryCount) {
        this.manager = manager;
        this.socket = socket;
        this.address = address;
        this.listener = listener;
        this.timeout = timeout;
        retries = retryCount;
    }

    @Override
    public final void run() {
        ContinuityTcpSocketManager tcpManager = this.manager;
        // getClass throws NullPointerException if the manager is null, before any connect is
        // attempted.
        tcpManager.getClass();
        int timeoutValue = this.timeout;
        int retryValue = this.retries;
        Socket socketValue = this.socket;
        BiConsumer listenerValue = this.listener;
        // The stored timeout fills the consumer's port slot and the retry count fills its timeout
        // slot. These are the two values that consumer forwards to PeerTask on success.
        ConnectResultConsumer resultConsumer = new ConnectResultConsumer(tcpManager, socketValue, listenerValue, timeoutValue, retryValue, 0);
        SocketAddress socketAddress = this.address;
        ExecutorUtil.runWithTimeout(new TaskRunnable(socketValue, socketAddress, resultConsumer, 8), new SocketCloser(socketValue, 0), TimeUnit.SECONDS);
    }
}
