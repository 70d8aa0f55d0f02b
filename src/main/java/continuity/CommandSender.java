/*
 * Routes an opaque command to a peer found by device id. The connection key is looked up in
 * MessageCache, and the network type picks the path. Type 11 sends through the session messenger
 * and tags the command with the connection's message counter. Type 12 sends through the connection
 * manager and falls back to the guest manager. Any other type is only logged. Failures are logged
 * and not returned to the caller.
 */
package continuity;

import android.util.ArrayMap;
import android.util.Pair;

import sdk.MessageCache;
import app.continuity.MessageSentCallback;
import app.rtp.ContinuitySession;
import app.net.ContinuityLog;

public final class CommandSender {
	public final ContinuitySession session;

	public CommandSender(ContinuitySession session) {
		this.session = session;
	}

	public void sendCommand(String deviceId, byte[] command, MessageSentCallback callback) {
		// A null key means the device is unknown, and the command is dropped without calling
		// callback.
		String connectionKey = (String) MessageCache.instance.deviceIds.get(deviceId);
		if (connectionKey == null) {
			ContinuityLog.logWarning("ContinuityRtpStreamingCommandManagerImpl", "sendCommand", "unknown deviceId : " + ContinuityLog.maskId(deviceId));
		} else {
			ConnectionManager connectionManager = (ConnectionManager) this.session.session;
			int networkType = connectionManager.getNetworkType();
			if (networkType != 11) {
				if (networkType != 12) {
					ContinuityLog.logWarningWithValue("not supported networkType : ", networkType, "ContinuityConnectionManager", "sendCommand");
				} else if (connectionManager.getNetworkTopology() == 20) {
					ContinuityLog.logWarning("ContinuityConnectionManager", "sendCommand", "invalid networkTopology");
				} else if (!connectionManager.sendCommand(connectionKey, command, callback) && !connectionManager.guestManager.sendCommand(connectionKey, command, callback)) {
					ContinuityLog.logWarning("ContinuityConnectionManager", "sendCommand", "fail to sendCommand " + ContinuityLog.maskId(connectionKey));
				}
			} else {
				// disconnect removes connections under this same lock, so the connection stays in
				// the map while the command is registered and sent.
				synchronized (connectionManager.lock) {
					ContinuityConnection connection = (ContinuityConnection) connectionManager.connections.get(connectionKey);
					if (connection != null) {
						byte messageId;
						synchronized (connection.lock) {
							// advanceCounter runs only after a successful send, so a failed send
							// leaves the counter as it was.
							messageId = connection.counter;
						}

						// Callbacks are keyed by (message id, 10). A callback already waiting
						// under that key is replaced and gets reportSent.
						Pair sessionKey = new Pair<>(messageId, 10);
						MessageSentCallback previousCallback = (MessageSentCallback) connection.sessionsByPair.put(sessionKey, callback);
						if (previousCallback != null) {
							previousCallback.reportSent();
						}

						ContinuityLog.logDebugLazy("ContinuityConnectionManager", "sendBtCommand", new ConnectionInfoSupplier(messageId, connectionKey, command));
						if (!connectionManager.messenger.sendInternalCommand(messageId, connectionKey, command)) {
							ContinuityLog.logWarning("ContinuityConnectionManager", "sendBtCommand", "fail sendSessionInternalCommand : " + ContinuityLog.maskId(connectionKey));
							// On a failed send, the callback registered just above is removed, so
							// it no longer waits under that key.
							Pair sessionKey2 = new Pair<>(messageId, 10);
							MessageSentCallback removedCallback = (MessageSentCallback) connection.sessionsByPair.remove(sessionKey2);
						} else {
							connection.advanceCounter();
						}
					} else {
						ContinuityLog.logWarning("ContinuityConnectionManager", "sendBtCommand", "not connected btMac : " + ContinuityLog.maskId(connectionKey));
					}
				}
			}
		}

	}
}
