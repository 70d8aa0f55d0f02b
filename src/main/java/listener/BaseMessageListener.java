/*
 * Base type for receivers of session or simple-messaging messages, each one a sender id plus the
 * message bytes.
 */
package listener;

/**
 * Receives the messages of a session or of simple messaging: the sender's app-facing device id
 * (hash of its lower-cased MAC) and the message bytes.
 */
public abstract class BaseMessageListener {
    public abstract void onMessage(String deviceId, byte[] data);
}
