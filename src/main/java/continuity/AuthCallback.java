/*
 * Reports a socket handshake's outcome: the negotiated values, or an error code.
 */
package continuity;

import java.net.Socket;

public interface AuthCallback {
    void onSuccess(Socket socket, int udpPort, int topologyType, int dataType, byte[] nonce, int encryptionType);
    void onError(Socket socket, int errorCode);
}
