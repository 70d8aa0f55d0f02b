/*
 * Keeps one session's peer links in an ArrayMap keyed by Bluetooth MAC and runs the operations
 * that go through a single link: sending data commands and messages, passing incoming commands to
 * the registered listener, decrypting datagrams and finding a peer by IP. Each operation looks up
 * the link under lock and releases that lock before any send or decrypt, so the map lock is never
 * held during I/O. Outgoing message ids come from each link's own counter, which is read under the
 * link's lock and advanced after the send.
 */
package core;

import android.util.ArrayMap;

import java.util.ArrayList;
import java.util.Collection;

import app.continuity.MessageSentCallback;
import app.net.ContinuityLog;
import continuity.ConnectionConfig;
import continuity.ContinuityConnection;
import continuity.ContinuitySessionListenerHolder;
import continuity.MessageKeyRegistrar;
import continuity.PayloadCipher;
import continuity.UdpSocketManager;

/**
 * Peer links of one session, keyed by the peer's Bluetooth MAC. connections is guarded by lock.
 * ConnectionManager holds the links to the peers the service connected; GuestSessionManager the
 * guest-to-guest links of a one-to-many session.
 */
public abstract class BaseConnectionManager {
    public final ConnectionConfig config;
    public final ContinuitySessionListenerHolder registry;
    public final Object lock = new Object();
    /**
     * Raw ArrayMap of MAC string to ContinuityConnection; every read and write in this class
     * happens inside synchronized (lock), and values are cast on the way out.
     */
    public final ArrayMap connections = new ArrayMap();
    /**
     * Built with the manager, one per instance; nothing in this class uses it directly.
     */
    public final UdpSocketManager udpSocketManager = new UdpSocketManager();

    public BaseConnectionManager(ConnectionConfig config, ContinuitySessionListenerHolder registry) {
        this.config = config;
        this.registry = registry;
    }

    /**
     * A copy of the current links; changing it leaves the map alone.
     */
    public Collection getConnections() {
        // Copying inside the lock gives callers a snapshot they can iterate without holding lock,
        // even if links are added or removed meanwhile.
        synchronized (this.lock) {
            return new ArrayList(this.connections.values());
        }
    }

    /**
     * Sends a data command (packet type 10) over the peer's low-delay socket. False when this
     * manager has no link to btMac.
     */
    public final boolean sendCommand(String btMac, byte[] data, MessageSentCallback callback) {
        ContinuityConnection connection;
        synchronized (this.lock) {
            // Only the lookup is locked; the send below runs outside it so other threads can use
            // the map during a slow send.
            connection = (ContinuityConnection) this.connections.get(btMac);
        }
        if (connection == null) {
            return false;
        }
        byte messageId;
        synchronized (connection.lock) {
            // The id of this message is the link's current counter; advanceCounter after the send
            // moves it on for the next message on the same link.
            messageId = connection.counter;
        }
        ContinuityLog.logDebug("ContinuityConnectionManager", "sendCommand", ContinuityLog.maskMacAddress(btMac) + ", " + messageId + ", " + data.length);
        // Topology 0 is passed for every data command; sendTcpMessage lets the caller choose it.
        connection.sendData(10, messageId, data, 0, callback);
        connection.advanceCounter();
        return true;
    }

    /**
     * Sends a message of packetType (11 encrypted, 12 plain) over the peer's low-delay socket.
     * False when this manager has no link to btMac.
     */
    public final boolean sendTcpMessage(String btMac, byte[] data, int packetType, int networkTopology, MessageSentCallback callback) {
        ContinuityConnection connection;
        synchronized (this.lock) {
            connection = (ContinuityConnection) this.connections.get(btMac);
        }
        if (connection == null) {
            return false;
        }
        byte messageId;
        synchronized (connection.lock) {
            messageId = connection.counter;
        }
        // packetType and networkTopology go to the link unchanged; this method checks neither.
        connection.sendData(packetType, messageId, data, networkTopology, callback);
        connection.advanceCounter();
        return true;
    }

    /**
     * A data command from a peer goes to the command listener registered for command 10, under
     * the app-facing id of the peer.
     */
    public final void handleDataCommand(String btMac, int sequence, byte[] data) {
        ContinuityLog.logDebug("ContinuityConnectionManager", "handleDataCommand", ContinuityLog.maskMacAddress(btMac) + ", " + sequence + ", " + (data == null ? 0 : data.length));
        // A null payload is logged with length 0 and dropped before any listener sees it.
        if (data == null) {
            return;
        }
        // Records the app-facing id (the hash of the lower-cased MAC, as a string) against the
        // real MAC, so later calls that name the peer by id, such as requestConnect, can find its
        // MAC again.
        sdk.MessageCache.instance.deviceIds.put(String.valueOf(btMac.toLowerCase().hashCode()), btMac);
        // computeIfPresent runs the registrar only when key 10 is present; if key 10 is missing,
        // or the registrar returns null and so removes the entry, the result is null and only a
        // warning is logged.
        if (this.registry.pendingListeners.computeIfPresent(10, new MessageKeyRegistrar(btMac, data)) == null) {
            ContinuityLog.logWarning("ContinuityConnectionManager", "handleDataCommand", "null commandListener");
        }
    }

    /**
     * Decrypts a datagram of the peer with its session key. Null when there is no link or the
     * payload does not decrypt.
     */
    public final byte[] decrypt(String btMac, byte[] data) {
        ContinuityConnection connection;
        synchronized (this.lock) {
            connection = (ContinuityConnection) this.connections.get(btMac);
        }
        // An unknown MAC gives null without calling the cipher, the same result the caller sees
        // for a payload that fails to decrypt.
        if (connection == null) {
            ContinuityLog.logWarning("ContinuityConnectionManager", "decrypt", "not connected " + ContinuityLog.maskMacAddress(btMac));
            return null;
        }
        return PayloadCipher.decrypt(data, 1, connection.key, null);
    }

    /**
     * Linear scan on the peer's IP address; returns the map key, or null.
     */
    public final String findDeviceId(String ip) {
        synchronized (this.lock) {
            // ip must not be null, since equals is called on it; when two links share an IP, the
            // one with the lower map index wins.
            for (int i = 0; i < this.connections.size(); i++) {
                ContinuityConnection connection = (ContinuityConnection) this.connections.valueAt(i);
                if (ip.equals(connection.info.ip)) {
                    return (String) this.connections.keyAt(i);
                }
            }
            return null;
        }
    }
}
