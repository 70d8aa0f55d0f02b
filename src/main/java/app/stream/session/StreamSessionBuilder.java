/*
 * Keeps a raw concurrent holders map and a logging-only packet-length hook.
 */
package app.stream.session;

import java.util.concurrent.ConcurrentHashMap;

import app.net.ContinuityLog;
import app.stream.MediaStream;

public final class StreamSessionBuilder {

	public ConcurrentHashMap holders;

	/**
	 * Only logs an info line; the track argument is never read.
	 */
	public static void setRtpPacketLength(final MediaStream track) {
		ContinuityLog.logInfo("StreamSessionBuilder",
						"setRtpPacketLength",
						"in. Length - 0");
	}
}
