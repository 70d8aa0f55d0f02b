/*
 * Splits a (code, port) connect result into two consumers. Code 1016 passes the port and TRUE, and
 * any other code logs a warning and passes -1 and FALSE.
 */
package continuity;

import app.net.ContinuityLog;

import java.util.function.BiConsumer;
import java.util.function.Consumer;

public final class SocketResultHandler implements BiConsumer {
    public final Consumer onPort;
    public final Consumer onResult;

    public SocketResultHandler(Consumer onPort, Consumer onResult) {
        this.onPort = onPort;
        this.onResult = onResult;
    }

    @Override
    public final void accept(Object o, Object o1) {
        Integer code = (Integer) o;
        Integer socketPort = (Integer) o1;
        int codeValue = code;
        Consumer portConsumer = this.onPort;
        Consumer resultConsumer = this.onResult;
        // On failure the reported port is ignored. For example, (1012, 5000) still yields -1 and
        // FALSE.
        if (codeValue != 1016) {
            ContinuityLog.logWarning("ContinuityTcpSocketManager", "sendMessageAfterConnection", "fail connectLowDelaySocket");
            portConsumer.accept(-1);
            resultConsumer.accept(Boolean.FALSE);
        } else {
            // The port consumer always runs before the result consumer, in both branches.
            portConsumer.accept(socketPort);
            resultConsumer.accept(Boolean.TRUE);
        }
    }
}
