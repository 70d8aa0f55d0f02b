/*
 * Runnable scheduled as the timeout of a socket step: when run, it logs which step expired and
 * closes the socket so the blocked call in that step fails instead of waiting.
 */
package app.net;

import java.net.Socket;

/**
 * Timeout action of a socket step (0 connect, 1 accept-side authentication, 2 connect-side
 * authentication): closing the socket makes the blocked step fail.
 */
public final class SocketCloser implements Runnable {
    public final Socket socket;
    public final int kind;

    public SocketCloser(Socket socket, int kind) {
        this.socket = socket;
        this.kind = kind;
    }

    @Override
    public final void run() {
        String step;
        switch (this.kind) {
            case 0:
                step = "connect";
                break;
            case 1:
                step = "startAuthForAcceptSocket";
                break;
            // Any kind other than 0 or 1 is reported as the connect-side authentication step.
            default:
                step = "startAuthForConnectSocket";
                break;
        }
        ContinuityLog.logWarning("NetworkUtil", "timeout", step + " " + this.socket.hashCode());
        NetworkUtil.closeSocket(this.socket);
    }
}
