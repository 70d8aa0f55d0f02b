package app.stream.session;

import app.dispatch.TaskRunnable;

import app.task.DispatchTask;

import java.util.concurrent.ConcurrentHashMap;

import app.stream.AudioStream;
import app.stream.MediaFeeder;
import app.stream.MediaStream;
import app.stream.VideoStream;
import app.net.ContinuityLog;
import app.net.ExecutorUtil;
import app.streaming.StartStreamTask;
import app.streaming.StreamServer;

/**
 * Session with at most one audio track (id 0) and one video track (id 1), both served through
 * server2. getTrack, hasTrack, registerFeedListener and getSessionDescription all rely on this
 * fixed id mapping.
 */
public final class SingleStreamSession extends StreamSession {
	// Single server instance for both audio and video tracks.
	public final StreamServer server2;
	public AudioStream audioTrack;
	public VideoStream videoTrack;

	public SingleStreamSession(StreamServer server) {
		this.server2 = server;
	}

	/**
	 * Adds an audio track to the session. Old audio track if exists will be removed.
	 *
	 * @param track The {@link AudioStream} to add to the session.
	 * @return 1000.
	 */
	public int addAudioTrack(AudioStream track) {
		// The previous track is stopped before being replaced, so it does not keep streaming after
		// it is dropped. This variant never rejects a track and always reports 1000.
		if (audioTrack != null) {
			audioTrack.stop();
			audioTrack = null;
		}
		audioTrack = track;
		return 1000;
	}

	/**
	 * Adds a video track to the session. Old video track if exists will be removed.
	 *
	 * @param track The {@link VideoStream} to add to the session.
	 * @return 1000.
	 */
	public int addVideoTrack(VideoStream track) {
		if (videoTrack != null) {
			videoTrack.stop();
			videoTrack = null;
		}
		videoTrack = track;
		return 1000;
	}

	/**
	 * Returns the {@link MediaStream} associated with the trackId.
	 *
	 * @param trackId Will be 0 for audio track and 1 for video track.
	 * @return The corresponding track or null.
	 */
	public MediaStream getTrack(int trackId) {
		String methodName = "syncStart";
		MediaStream track;
		// Any other id logs a warning and returns null. stopTrack, startTrack and postMessage
		// treat null as "no such track".
		if (trackId == 0) {
			track = audioTrack;
		} else if (trackId == 1) {
			track = videoTrack;
		} else {
			ContinuityLog.logWarning("SingleStreamSession", methodName, "Track Id does not exist.");
			return null;
		}
		return track;
	}

	/**
	 * Returns the session description of the session.
	 * <p>
	 * <p>
	 * For example, it will return :
	 * v=0
	 * o=-  IN IP4 127.0.0.1
	 * s=Unnamed
	 * i=N/A
	 * c=IN IP4 127.0.0.1
	 * t=0 0
	 * a=recvonly
	 * </p>
	 *
	 * @return The session description.
	 * @throws IllegalStateException Thrown when the destination is not set.
	 */
	public String getSessionDescription() {
		StringBuilder sessionDescription = new StringBuilder();
		// Checked before anything is appended. Every line ends in CRLF, as SDP requires.
		if (destination == null) {
			throw new IllegalStateException("setDestination() has not been called !");
		}
		sessionDescription.append("v=0\r\n");
		sessionDescription.append("o=-  IN IP4 ").append(localAddress).append("\r\n");
		sessionDescription.append("s=Unnamed\r\n");
		sessionDescription.append("i=N/A\r\n");
		sessionDescription.append("c=IN IP4 ").append(destination).append("\r\n");
		// t=0 0 means the session is permanent (we don't know when it will stop)
		sessionDescription.append("t=0 0\r\n");
		sessionDescription.append("a=recvonly\r\n");

		// Each present track adds its own media section and then its control attribute. The
		// trackID written here must match the ids getTrack accepts: 0 for audio, 1 for video.
		if (audioTrack != null) {
			sessionDescription.append(audioTrack.getSessionDescription());
			sessionDescription.append("a=control:trackID=" + 0 + "\r\n");
		}
		if (videoTrack != null) {
			sessionDescription.append(videoTrack.getSessionDescription());
			sessionDescription.append("a=control:trackID=" + 1 + "\r\n");
		}
		return sessionDescription.toString();
	}

	/**
	 * Whether streaming of audio is running or not.
	 */
	public boolean isAudioStreaming() {
		if (audioTrack != null && audioTrack.streaming) {
			return true;
		} else {
			ContinuityLog.logDebug("SingleStreamSession", "isAudioStreaming", "No Streaming");
			return false;
		}
	}

	/**
	 * Whether the {@link MediaStream} associated with the trackId exists or not.
	 *
	 * @param trackId Will be 0 for audio track and 1 for video track.
	 * @return True on success, false if not.
	 */
	public boolean hasTrack(int trackId) {
		// Ids other than 0 and 1 give false without logging, unlike getTrack.
		boolean hasTrackId = false;
		if (trackId == 0) {
			hasTrackId = (audioTrack != null) ? true : false;
		} else if (trackId == 1) {
			hasTrackId = (videoTrack != null) ? true : false;
		}
		return hasTrackId;
	}

	/**
	 * Whether streaming of video is running or not.
	 */
	public boolean isVideoStreaming() {
		if (videoTrack != null && videoTrack.streaming) {
			return true;
		} else {
			ContinuityLog.logDebug("SingleStreamSession", "isVideoStreaming", "No Streaming");
			return false;
		}
	}

	public void registerFeedListener(int trackId) {
		MediaFeeder feedListener;
		// Only id 1 selects video. Every other id goes to the audio branch.
		if (trackId == 1) {
			if (videoTrack != null) {
				feedListener = videoTrack.feeder;
				if (feedListener != null) {
					// The feeder is keyed by the client id that the server maps from destination.
					// A later registration for the same client replaces the earlier listener. A
					// track without a feedListener is skipped silently.
					String clientId = server2.getClientId(destination);
					if (clientId != null) {
						server2.sessionsById.put(clientId, feedListener);
					} else {
						ContinuityLog.logError("SingleMediaStreamServer", "onVideoFeedRequested",
								"ClientId or videoFeedListener is null");
					}
				}
			}
		} else {
			if (audioTrack != null) {
				feedListener = audioTrack.feeder;
				if (feedListener != null) {
					String clientId = server2.getClientId(destination);
					if (clientId != null) {
						server2.pendingSessionsById.put(clientId, feedListener);
					} else {
						ContinuityLog.logError("SingleMediaStreamServer", "onAudioFeedRequested",
								"ClientId or audioFeedListener is null");
					}
				}
			}
		}
	}

	@Override
	public void configureTracks() {
		// Tracks that are already streaming are not reconfigured. An audio failure returns before
		// video is configured.
		if (audioTrack != null && !audioTrack.streaming) {
			try {
				audioTrack.configure();
			} catch (IllegalStateException exp) {
				notifyError(1002, 0, exp.getMessage());
				return;
			}
		}
		if (videoTrack != null && !videoTrack.streaming) {
			try {
				videoTrack.configure();
			} catch (IllegalStateException exp) {
				notifyError(1002, 1, exp.getMessage());
			}
		}
	}

	/**
	 * Stops the audio and video session.
	 * Will also remove all the tracks associated with the session.
	 */
	@Override
	public void stop() {
		stopTrack(0);
		stopTrack(1);
	}

	@Override
	public void setUp(String clientId, int sampleRateAudio, int sampleRateVideo, String codec) {
		ContinuityLog.logDebug("SingleStreamSession", "processSetUp", "in");
		StreamServer server = server2;
		ContinuityLog.logInfo("SingleMediaStreamServer", "onSetUpRequested",
				"in. enableOption - " + sampleRateAudio + " , configureOption - " + sampleRateVideo
						+ " , codecOption - " + codec);
		// postMessage passes the codec type, the config option and the codec provider in these
		// three slots. This matches the enable/configure/codec option labels in the log.
		ClientHolder holder = (ClientHolder) server.clientMap.get(clientId);
		String serverClientId = server.getClientId(clientId);
		// The holder is looked up by the raw clientId, but the counters are keyed by the mapped
		// serverClientId. Both must be non-null.
		if (holder != null && serverClientId != null) {
			// Codec types accumulate by OR. Audio (1) plus video (2) gives 3 once both tracks are
			// set up.
			server.packetLossOffset = sampleRateAudio | server.packetLossOffset;
			server.streamList.add(Integer.valueOf(sampleRateVideo));
			server.streamIdList.add(codec);
			ConcurrentHashMap requestedTracks = server.requestedTracks;
			// Counts setUp calls per client. With 2 initial tracks, the first call gives 1 and the
			// second gives 2, which dispatches. Only exact equality dispatches. A missing initial
			// entry (0) never matches, because the count starts at 1.
			int requestedCount = ((Integer) requestedTracks.getOrDefault(serverClientId, 0)).intValue() + 1;
			requestedTracks.put(serverClientId, requestedCount);
			int initialCount = (Integer) server.clientSizes.getOrDefault(serverClientId, 0);
			ContinuityLog.logInfo("SingleMediaStreamServer", "onSetUpRequested",
					"Tracks Requested - " + requestedCount + " , Initial Tracks Requested - " + initialCount);
			// All initially requested tracks are set up.
			if (requestedCount == initialCount) {
				ExecutorUtil.executeOnCallback(new DispatchTask(server, 24, serverClientId));
			}
		} else {
			ContinuityLog.logError("SingleMediaStreamServer", "onSetUpRequested", "holder or clientId is null");
		}
	}

	@Override
	public void play(int sampleRate, String clientId) {
		ContinuityLog.logDebug("SingleStreamSession", "processPlay", "in");
		ContinuityLog.logInfo("SingleMediaStreamServer", "onStreamSessionStarted", "in");
		ContinuityLog.logInfo("StreamServer", "triggerStreamingStarted", "in");
		// play and pause post the same task type, differing only in the last argument (0 or 1).
		// This session passes null where UrlStreamSession passes its urlPath.
		ExecutorUtil.executeOnCallback(new StartStreamTask(server2, clientId, sampleRate, null, 0));
	}

	@Override
	public void pause(int sampleRate, String clientId) {
		ContinuityLog.logDebug("SingleStreamSession", "processPause", "in");
		ContinuityLog.logInfo("SingleMediaStreamServer", "onStreamSessionStopped", "in");
		ContinuityLog.logInfo("StreamServer", "triggerStreamingStopped", "in");
		ExecutorUtil.executeOnCallback(new StartStreamTask(server2, clientId, sampleRate, null, 1));
	}

	@Override
	public void teardown(String clientId) {
		ContinuityLog.logDebug("SingleStreamSession", "processTearDown", "in");
		ContinuityLog.logInfo("SingleMediaStreamServer", "onStreamingTearDown", "in");
		ContinuityLog.logInfo("StreamServer", "triggerStreamingDisconnect", "in");
		ExecutorUtil.executeOnCallback(new TaskRunnable(server2, clientId, null, 14));
	}
}
