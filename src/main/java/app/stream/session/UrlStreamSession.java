package app.stream.session;

import app.dispatch.CameraEffectNames;
import app.dispatch.TaskRunnable;

import app.streaming.StartStreamTask;
import app.streaming.UrlStreamSender;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import app.net.ContinuityLog;
import app.net.ExecutorUtil;
import app.stream.AudioStream;
import app.stream.MediaFeeder;
import app.stream.MediaStream;
import app.stream.VideoStream;

/**
 * Multi-track session. Audio uses ids 2–5 and video uses ids 6–9, up to four of each, handed out
 * in order and never reused. Tracks are never removed from the maps, so after four adds of a kind,
 * every further add of that kind returns 1002.
 */
public final class UrlStreamSession extends StreamSession {

	public final UrlStreamSender server3;

	public int nextAudioTrackId = 2;
	public int nextVideoTrackId = 6;
	public final HashMap<Integer, AudioStream> audioTracks = new HashMap<Integer, AudioStream>();
	public final HashMap<Integer, VideoStream> videoTracks = new HashMap<Integer, VideoStream>();

	public UrlStreamSession(UrlStreamSender server) {
		this.server3 = server;
	}

	/**
	 * Adds an audio track to the session.
	 *
	 * @param audioStream The {@link AudioStream} to add to the session.
	 * @return 1000 on success, 1002 if not.
	 */
	@Override
	public int addAudioTrack(AudioStream audioStream) {
		String methodName = "addAudioTrack";
		ContinuityLog.logInfo("UrlStreamSession", methodName, "in");
		// The bound of 5 pairs with the 2–5 range in getTrack. Change both together.
		if (nextAudioTrackId <= 5) {
			audioTracks.put(nextAudioTrackId, audioStream);
			nextAudioTrackId++;
			return 1000;
		} else {
			ContinuityLog.logError("UrlStreamSession", methodName, "Reached Threshold.");
			return 1002;
		}
	}

	/**
	 * Adds a video track to the session.
	 *
	 * @param videoStream The {@link VideoStream} to add to the session.
	 * @return 1000 on success, 1002 if not.
	 */
	@Override
	public int addVideoTrack(VideoStream videoStream) {
		String methodName = "addVideoTrack";
		ContinuityLog.logInfo("UrlStreamSession", methodName, "in");
		// The bound of 9 pairs with the 6–9 range in getTrack.
		if (nextVideoTrackId <= 9) {
			videoTracks.put(nextVideoTrackId, videoStream);
			nextVideoTrackId++;
			return 1000;
		} else {
			ContinuityLog.logError("UrlStreamSession", methodName, "Reached Threshold.");
			return 1002;
		}
	}

	/**
	 * Returns the {@link MediaStream} associated with the trackId.
	 *
	 * @param trackId Will be greater than or equal 2 and less than equal 9.
	 *                Maximum of 4 audio and video tracks.
	 *                Refer {@link #addAudioTrack(AudioStream)} and {@link #addVideoTrack(VideoStream)}
	 * @return The corresponding track or null.
	 */
	@Override
	public MediaStream getTrack(int trackId) {
		String methodName = "syncStart";
		MediaStream track;
		// Ids inside a range that were never added return null without a warning.
		if (trackId >= 2 && trackId <= 5) {
			track = audioTracks.get(trackId);
		} else if (trackId >= 6 && trackId <= 9) {
			track = videoTracks.get(trackId);
		} else {
			ContinuityLog.logWarning("UrlStreamSession", methodName, "Track Id does not exist.");
			return null;
		}
		return track;
	}

	/**
	 * <p>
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
	@Override
	public String getSessionDescription() {
		StringBuilder sessionDescription = new StringBuilder();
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

		// Sections follow HashMap iteration order. Each control trackID is the map key, so it
		// matches what getTrack accepts.
		Set<Map.Entry<Integer, AudioStream>> audioTracksEntrySet = audioTracks.entrySet();
		for (Map.Entry<Integer, AudioStream> audioEntry : audioTracksEntrySet) {
			int key = audioEntry.getKey();
			AudioStream audioStream = audioEntry.getValue();
			sessionDescription.append(audioStream.getSessionDescription());
			sessionDescription.append("a=control:trackID=" + key + "\r\n");
		}

		Set<Map.Entry<Integer, VideoStream>> videoTracksEntrySet = videoTracks.entrySet();
		for (Map.Entry<Integer, VideoStream> videoEntry : videoTracksEntrySet) {
			int key = videoEntry.getKey();
			VideoStream videoStream = videoEntry.getValue();
			sessionDescription.append(videoStream.getSessionDescription());
			sessionDescription.append("a=control:trackID=" + key + "\r\n");
		}
		return sessionDescription.toString();
	}

	/**
	 * Whether streaming of audio is running or not.
	 */
	@Override
	public boolean isAudioStreaming() {
		Collection<AudioStream> audioStrems = audioTracks.values();
		for (AudioStream audioStream : audioStrems) {
			// A single streaming audio track is enough to return true.
			if (audioStream.streaming) {
				return true;
			}
		}
		ContinuityLog.logDebug("UrlStreamSession", "isAudioStreaming", "No Streaming");
		return false;
	}

	/**
	 * Whether the {@link MediaStream} associated with the trackId exists or not.
	 *
	 * @param trackId Will be greater than or equal 2 and less than equal 9.
	 * @return True on success, false if not.
	 */
	@Override
	public boolean hasTrack(int trackId) {
		// No range check is needed here: ids outside 2–9 are simply absent from both maps.
		return audioTracks.containsKey(trackId) || videoTracks.containsKey(trackId);
	}

	/**
	 * Whether streaming of video is running or not.
	 */
	@Override
	public boolean isVideoStreaming() {
		Collection<VideoStream> videoStreams = videoTracks.values();
		for (VideoStream videoStream : videoStreams) {
			if (videoStream.streaming) {
				return true;
			}
		}
		ContinuityLog.logDebug("UrlStreamSession", "isVideoStreaming", "No Streaming");
		return false;
	}

	@Override
	public void registerFeedListener(int trackId) {
		UrlStreamSender server = this.server3;
		MediaFeeder feedListener;
		// Ids of 6 and above go to video. Anything lower is looked up among the audio tracks, and
		// an absent id does nothing.
		if (trackId >= 6) {
			VideoStream videoStream = videoTracks.get(trackId);
			String urlSessionId = urlPath;
			if (videoStream != null) {
				feedListener = videoStream.feeder;
				if (feedListener != null && urlSessionId != null) {
					String streamSessionId = destination;
					int configOption = getVideoConfigOption(videoStream);
					if (configOption != -1) {
						String clientId = server.getClientId(streamSessionId);
						if (clientId == null) {
							ContinuityLog.logError("UrlContinuityMediaStreamServer", "onVideoFeedRequestedUrl",
									"Client Id is null");
						} else {
							// Feeders are kept per client and url session, keyed by config option.
							String feederKey = clientId.concat(urlSessionId);
							ConcurrentHashMap videoFeeders = server.feedersBySession;
							// The per-key map is fetched, updated and stored back. A second track
							// with the same config option for the same client and url session
							// replaces the earlier listener. The key is plain concatenation:
							// client "c1" with path "/live" gives "c1/live".
							HashMap feeders = (HashMap) videoFeeders.get(feederKey);
							if (feeders == null) {
								feeders = new HashMap<>();
							}
							feeders.put(configOption, feedListener);
							videoFeeders.put(feederKey, feeders);
						}
					}
				}
			}
		} else {
			AudioStream audioStream = audioTracks.get(trackId);
			String urlSessionId = urlPath;
			if (audioStream != null) {
				feedListener = audioStream.feeder;
				if (feedListener != null && urlSessionId != null) {
					String streamSessionId = destination;
					int configOption = getAudioConfigOption(audioStream);
					if (configOption != -1) {
						String clientId = server.getClientId(streamSessionId);
						if (clientId == null) {
							ContinuityLog.logError("UrlContinuityMediaStreamServer", "onAudioFeedRequestedUrl",
									"Client Id is null");
						} else {
							String feederKey = clientId.concat(urlSessionId);
							ConcurrentHashMap audioFeeders = server.sessions;
							HashMap feeders = (HashMap) audioFeeders.get(feederKey);
							if (feeders == null) {
								feeders = new HashMap<>();
							}
							feeders.put(configOption, feedListener);
							audioFeeders.put(feederKey, feeders);
						}
					}
				}
			}
		}
	}

	@Override
	public void configureTracks() {
		// An audio failure returns before any video track is configured. A video failure skips the
		// remaining video tracks. Errors carry the map key as the track id.
		for (Map.Entry<Integer, AudioStream> audioEntry : audioTracks.entrySet()) {
			int key = audioEntry.getKey();
			AudioStream audioStream = audioEntry.getValue();
			if (audioStream != null && !audioStream.streaming) {
				try {
					audioStream.configure();
				} catch (IllegalStateException exp) {
					notifyError(1002, key, exp.getMessage());
					return;
				}
			}
		}
		for (Map.Entry<Integer, VideoStream> videoEntry : videoTracks.entrySet()) {
			int key = videoEntry.getKey();
			VideoStream videoStream = videoEntry.getValue();
			if (videoStream != null && !videoStream.streaming) {
				try {
					videoStream.configure();
				} catch (IllegalStateException exp) {
					notifyError(1002, key, exp.getMessage());
					break;
				}
			}
		}
	}

	/**
	 * Stops the audio and video session.
	 * Will also remove all the tracks associated with the session.
	 */
	@Override
	public void stop() {
		// Tracks are stopped through getTrack and stay in the maps.
		for (Integer trackId : audioTracks.keySet()) {
			stopTrack(trackId);
		}
		for (Integer trackId : videoTracks.keySet()) {
			stopTrack(trackId);
		}
	}

	@Override
	public void setUp(String clientId, int sampleRateAudio, int sampleRateVideo, String codec) {
		ContinuityLog.logDebug("UrlStreamSession", "processSetUp", "in");
		String urlSessionId = urlPath;
		UrlStreamSender server = server3;
		ContinuityLog.logInfo("UrlContinuityMediaStreamServer", "onSetUpRequested",
				"in. enableOption - " + sampleRateAudio + " , configureOption - " + sampleRateVideo
						+ " , codecOption - " + codec);
		// The holder lookup and both counters use holderKey, so counts are kept per client and url
		// session. serverClientId is only passed to the dispatched task.
		String holderKey = CameraEffectNames.makeKey(clientId, urlSessionId);
		if (server.clientMap.get(holderKey) == null) {
			ContinuityLog.logError("UrlContinuityMediaStreamServer", "onSetUpRequested", "holder is null");
		} else {
			// Codec types accumulate by OR: audio 1 and video 2 give 3.
			server.enableOption = sampleRateAudio | server.enableOption;
			server.configOptions.add(Integer.valueOf(sampleRateVideo));
			server.codecOptions.add(codec);
			String serverClientId = server.getClientId(clientId);
			ConcurrentHashMap requestedTracks = server.requestedTracks;
			// Dispatch fires once, when the count reaches the initial count exactly. With 3
			// initial tracks, it fires on the third setUp.
			int requestedCount = ((Integer) requestedTracks.getOrDefault(holderKey, 0)).intValue() + 1;
			requestedTracks.put(holderKey, requestedCount);
			int initialCount = (Integer) server.clientSizes.getOrDefault(holderKey, 0);
			ContinuityLog.logInfo("UrlContinuityMediaStreamServer", "onSetUpRequested",
					"Tracks Requested - " + requestedCount + " , Initial Tracks Requested - " + initialCount);
			// All initially requested tracks are set up.
			if (requestedCount == initialCount) {
				ExecutorUtil.executeOnCallback(new TaskRunnable(server, serverClientId, urlSessionId, 15));
			}
		}
	}

	@Override
	public void play(int sampleRate, String clientId) {
		ContinuityLog.logDebug("UrlStreamSession", "processPlay", "in");
		String urlSessionId = urlPath;
		ContinuityLog.logInfo("UrlContinuityMediaStreamServer", "onStreamSessionStarted", "in");
		ContinuityLog.logInfo("StreamServer", "triggerStreamingStarted", "in");
		// urlPath rides along so the task is tied to this url session. pause sends the same values
		// with 1 as the last argument.
		ExecutorUtil.executeOnCallback(new StartStreamTask(server3, clientId, sampleRate, urlSessionId, 0));
	}

	@Override
	public void pause(int sampleRate, String clientId) {
		ContinuityLog.logDebug("UrlStreamSession", "processPause", "in");
		String urlSessionId = urlPath;
		ContinuityLog.logInfo("UrlContinuityMediaStreamServer", "onStreamSessionStopped", "in");
		ContinuityLog.logInfo("StreamServer", "triggerStreamingStopped", "in");
		ExecutorUtil.executeOnCallback(new StartStreamTask(server3, clientId, sampleRate, urlSessionId, 1));
	}

	@Override
	public void teardown(String clientId) {
		ContinuityLog.logDebug("UrlStreamSession", "processTearDown", "in");
		String urlSessionId = urlPath;
		ContinuityLog.logInfo("UrlContinuityMediaStreamServer", "onStreamingTearDown", "in");
		ContinuityLog.logInfo("StreamServer", "triggerStreamingDisconnect", "in");
		ExecutorUtil.executeOnCallback(new TaskRunnable(server3, clientId, urlSessionId, 14));
	}
}
