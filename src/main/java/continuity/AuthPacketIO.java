/*
 * Static helpers for the authentication handshake over a raw socket. sendAuthPacket turns JSON
 * into UTF-8, encrypts it and writes one delimited message; receiveAuthPacket reads one message
 * back, checks its type, decrypts it and parses the result. Both directions pass a null nonce, so
 * no associated data is bound and only the key is needed to open a packet. Every failure is logged
 * and becomes false or null rather than an exception.
 */
package continuity;

import com.google.protobuf.ByteString;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.net.Socket;
import java.nio.charset.StandardCharsets;

import app.net.ContinuityLog;

/**
 * ContinuityAuthHelper packet I/O: each handshake packet (3 AUTH_INIT, 4 AUTH_ACK, 5 AUTH_FIN) is
 * one length-delimited ContinuityMessage whose payload is the packet's JSON, encrypted with the
 * session key (encrypt type 1, no nonce yet). Only a peer holding the same key can answer.
 */
public abstract class AuthPacketIO {

    public static boolean sendAuthPacket(Socket socket, byte[] sessionKey, int type, JSONObject jsonObject) {
        byte[] encrypted = PayloadCipher.encrypt(jsonObject.toString().getBytes(StandardCharsets.UTF_8), 1, sessionKey, null);
        if (encrypted == null) {
            ContinuityLog.logWarning("ContinuityAuthHelper", "sendAuthPacket", "encrypt fail " + type);
            return false;
        }
        // Handshake packets always carry id 0, and the encrypted bytes are copied into an
        // immutable ByteString.
        ContinuityMessage message = ContinuityMessage.newBuilder().setType(type).setId(0).setPayload(ByteString.copyFrom(encrypted)).build();
        try {
            // writeDelimitedTo puts the message's varint length in front, so the peer's
            // parseDelimitedFrom reads exactly one message from the stream.
            message.writeDelimitedTo(socket.getOutputStream());
            return true;
        } catch (IOException e) {
            ContinuityLog.logWarningDetail("ContinuityAuthHelper", "sendAuthPacket", "IOException : ", e.getMessage());
            return false;
        }
    }

    /**
     * Null when the stream ends or fails, the packet is of another type, or it does not decrypt
     * to JSON.
     */
    public static JSONObject receiveAuthPacket(Socket socket, byte[] sessionKey, int type) {
        ContinuityMessage message;
        try {
            // parseDelimitedFrom returns null when the stream is already at its end, and the null
            // check below handles that case.
            message = ContinuityMessage.parseDelimitedFrom(socket.getInputStream());
        } catch (IOException e) {
            ContinuityLog.logWarningDetail("ContinuityAuthHelper", "receiveAuthPacket", "IOException : ", e.getMessage());
            return null;
        }
        if (message == null) {
            ContinuityLog.logWarning("ContinuityAuthHelper", "receiveAuthPacket", "null continuityPacket");
            return null;
        }
        // A packet of another type has already been consumed from the stream; it is dropped, not
        // pushed back, so the next read sees the packet after it.
        if (message.getType() != type) {
            ContinuityLog.logWarning("ContinuityAuthHelper", "receiveAuthPacket", "wrong type " + message.getType() + ", expected " + type);
            return null;
        }
        byte[] decrypted = PayloadCipher.decrypt(message.getPayload().toByteArray(), 1, sessionKey, null);
        if (decrypted == null) {
            ContinuityLog.logWarning("ContinuityAuthHelper", "receiveAuthPacket", "decrypt fail " + type);
            return null;
        }
        try {
            return new JSONObject(new String(decrypted, StandardCharsets.UTF_8));
        } catch (JSONException e) {
            ContinuityLog.logWarning("ContinuityAuthHelper", "receiveAuthPacket", e.getMessage());
            return null;
        }
    }
}
