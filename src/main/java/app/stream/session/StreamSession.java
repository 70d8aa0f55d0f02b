package app.stream.session;

import app.stream.AacStream;
import app.stream.AudioConfig;
import app.stream.AudioStream;
import app.stream.MediaStream;
import app.stream.MulawStream;
import app.stream.VideoConfig;
import app.stream.VideoStream;
import app.continuity.MessageSentCallback;
import app.net.ContinuityLog;
import app.net.ExecutorUtil;
import app.net.JsonHelper;
import app.streaming.ErrorCallback;
import app.streaming.PacketLossTask;

import java.io.IOException;
import java.net.InetAddress;
import java.nio.charset.StandardCharsets;
import java.util.Random;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Base for sessions whose subclasses define the track id scheme. postMessage, startTrack,
 * stopTrack and closeSession reach tracks only through getTrack and stop, so they work for both
 * schemes.
 */
public abstract class StreamSession {
	/** Destination address of the session. */
	public String destination;

	/** Source address is "127.0.0.1". */
	public String localAddress = "127.0.0.1";

	/** Time To Live of packets. Unit : Hop. */
	public int ttl = 64;

	public String urlPath;

	/** Server instance for session. */
	public ErrorCallback server;

	public abstract void setUp(
					String clientId,
					int sampleRateAudio,
					int sampleRateVideo,
					String codec);

	public abstract void play(int sampleRate, String clientId);

	public abstract void pause(int sampleRate, String clientId);

	public abstract void teardown(String clientId);

	/**
	 * Adds an audio track to the session.
	 *
	 * @param track The {@link AudioStream} to add to the session.
	 * @return 1000 on success, 1002 if not.
	 */
	public abstract int addAudioTrack(AudioStream track);

	/**
	 * Adds a video track to the session.
	 *
	 * @param track The {@link VideoStream} to add to the session.
	 * @return 1000 on success, 1002 if not.
	 */
	public abstract int addVideoTrack(VideoStream track);

	/**
	 * Returns the {@link MediaStream} associated with the trackId.
	 *
	 * @param trackId Id of the track.
	 * @return The corresponding track or null.
	 */
	public abstract MediaStream getTrack(int trackId);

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
	public abstract String getSessionDescription();

	/**
	 * Whether streaming of audio is running or not.
	 */
	public abstract boolean isAudioStreaming();

	/**
	 * Whether the {@link MediaStream} associated with the trackId exists or not.
	 */
	public abstract boolean hasTrack(int trackId);

	/**
	 * Whether streaming of video is running or not.
	 */
	public abstract boolean isVideoStreaming();

	/**
	 * Configures all tracks of the session which are not streaming yet.
	 */
	public abstract void configureTracks();

	/**
	 * Stops all tracks of the session.
	 */
	public abstract void stop();

	/**
	 * Maps a message id to setUp, play, pause or teardown. Track id 100 means all tracks and skips
	 * the lookup, so sampleRate stays 0 and codecProvider stays null. An unknown track id returns
	 * before any message is handled, teardown included.
	 */
	public final void postMessage(int messageId, int trackId, String clientId) {
		String methodName = "postMessage";
		ContinuityLog.logDebug("StreamSession", methodName, "in");
		MediaStream track;
		int sampleRate = 0;
		int codecType = -1;
		String codecProvider = null;
		if (trackId == 100) {
			// Stopping/Pausing both Audio and Video streams.
		} else {
			track = getTrack(trackId);
			if (track == null) {
				ContinuityLog.logError("StreamSession", methodName, "Track doesn't exist");
				return;
			}
			// These option numbers must stay in step with getAudioConfigOption and
			// getVideoConfigOption. For example, AAC 48000 Hz stereo gives 3, mu-law 8000 Hz gives
			// 5, and 1440x2560 video gives 10. Unmatched configs leave 0 here, where the helpers
			// return -1.
			if (track instanceof AacStream) {
				AudioConfig aacConfig = ((AacStream) track).audioConfig;
				int aacSampleRate = aacConfig.sampleRate;
				int channelCount = aacConfig.channels;
				if (aacSampleRate == 8000 && channelCount == 1) {
					sampleRate = 1;
				} else if (aacSampleRate == 48000 && channelCount == 1) {
					sampleRate = 2;
				} else if (aacSampleRate == 48000 && channelCount == 2) {
					sampleRate = 3;
				}
			} else if (track instanceof MulawStream) {
				MulawStream mulawStream = (MulawStream) track;
				AudioConfig audioConfig = mulawStream.audioConfig;
				int sampleRategivenByMulaw = audioConfig.sampleRate;
				if (sampleRategivenByMulaw == 8000) {
					sampleRate = 5;
				} else {
					sampleRate = 0;
				}
			} else if (track instanceof VideoStream) {
				VideoConfig videoConfig = ((VideoStream) track).videoConfig;
				int height = videoConfig.height;
				int width = videoConfig.width;
				// Short sides of 720 or 1080 match whatever the long side is. A short side of 1440
				// also needs a long side of 2560 or 1920.
				if (height == 720) {
					sampleRate = 9;
				} else if (height == 1080) {
					sampleRate = 8;
				} else if (height == 1440 && width == 2560) {
					sampleRate = 10;
				} else if (height == 1440 && width == 1920) {
					sampleRate = 11;
				} else if (height == 2160) {
					sampleRate = 12;
				} else if (height == 360) {
					sampleRate = 13;
				}
			}
			// 1 for audio, 2 for video. setUp ORs this value into the server's enableOptions.
			if (track instanceof AacStream || track instanceof MulawStream) {
				codecType = 1;
			} else if (track instanceof VideoStream) {
				codecType = 2;
			}
			// If this stays null (for example, video with an unmatched encoderType), message 2000
			// skips setUp entirely.
			if (track instanceof AacStream) {
				codecProvider = "mp4a-latm";
			} else if (track instanceof MulawStream) {
				codecProvider = "g711-mlaw";
			} else if (track instanceof VideoStream) {
				VideoStream videoStream = (VideoStream) track;
				int encoderType = videoStream.encoderType;
				if (encoderType == 1) {
					codecProvider = "OMX.google.h264.encoder";
				} else if (encoderType == 2) {
					codecProvider = "c2.qti.avc.encoder";
				} else if (encoderType == 3) {
					codecProvider = "c2.exynos.h264.encoder";
				}
			}
		}

		switch (messageId) {
			case 2000:
				ContinuityLog.logInfo("StreamSession", methodName, "setup");
				if (codecProvider != null) {
					setUp(clientId, codecType, sampleRate, codecProvider);
				}
				break;

			case 2001:
				ContinuityLog.logDebug("StreamSession", methodName, "play");
				play(sampleRate, clientId);
				break;

			case 2002:
				ContinuityLog.logDebug("StreamSession", methodName, "pause");
				// Tracks are stopped locally before the server is told about the pause.
				if (trackId == 100) {
					stop();
				} else {
					stopTrack(trackId);
				}
				pause(sampleRate, clientId);
				break;

			case 2003:
				ContinuityLog.logDebug("StreamSession", methodName, "teardown");
				teardown(clientId);
				break;

			default:
				ContinuityLog.logWarning("StreamSession", methodName, "Unhandled message");
				break;
		}
	}

	/**
	 * Starts the audio or video track. Do not execute on main thread.
	 *
	 * @param trackId Id of the track.
	 */
	public final void startTrack(int trackId) {
		// InetAddress.getByName may block resolving a host name. ttl and destAddress must be set
		// before start(). The feed listener is registered only after start returns 1000. A
		// resolution failure is an IOException and is reported as 1003.
		String methodName = "syncStart";
		MediaStream trackToStart = getTrack(trackId);
		if (trackToStart != null && !trackToStart.streaming) {
			try {
				InetAddress destinationAddress = InetAddress.getByName(destination);
				trackToStart.ttl = this.ttl;
				trackToStart.destAddress = destinationAddress;

				int startReturnStatus = trackToStart.start(server);
				if (startReturnStatus != 1000) {
					notifyError(
									startReturnStatus,
									trackId,
									"Streaming failed to start");
					return;
				}
				registerFeedListener(trackId);
			} catch (IOException exp) {
				notifyError(
								1003,
								trackId,
								exp.getMessage());
			} catch (IllegalStateException exp) {
				notifyError(
								1002,
								trackId,
								exp.getMessage());
			}
		} else {
			ContinuityLog.logError("StreamSession", methodName, "Failed to start");
		}
	}

	/**
	 * Returns -1 when the config is unsupported. Non-AAC streams are judged by sample rate alone,
	 * so any 8000 Hz stream gives 5. AAC 48000 Hz mono gives 2.
	 */
	public static int getAudioConfigOption(AudioStream audioStreamer) {
		int audioConfigOption = -1;
		AudioConfig config = audioStreamer.audioConfig;
		int sampleRate = config.sampleRate;
		int channelCount = config.channels;

		if (audioStreamer instanceof AacStream) {
			if (sampleRate == 8000 && channelCount == 1) {
				audioConfigOption = 1;
			} else if (sampleRate == 48000 && channelCount == 1) {
				audioConfigOption = 2;
			} else if (sampleRate == 48000 && channelCount == 2) {
				audioConfigOption = 3;
			}
		} else {
			if (sampleRate == 8000) {
				audioConfigOption = 5;
			}
		}
		return audioConfigOption;
	}

	/**
	 * Callers skip feeder registration when this returns -1.
	 */
	public static int getVideoConfigOption(VideoStream videoStreamer) {
		int videoConfigOption = -1;
		VideoConfig config = videoStreamer.videoConfig;
		int height = config.height;
		int width = config.width;
		if (height == 720) {
			videoConfigOption = 9;
		} else if (height == 1080) {
			videoConfigOption = 8;
		} else if (height == 1440 && width == 2560) {
			videoConfigOption = 10;
		} else if (height == 1440 && width == 1920) {
			videoConfigOption = 11;
		} else if (height == 2160) {
			videoConfigOption = 12;
		} else if (height == 360) {
			videoConfigOption = 13;
		} else {
			ContinuityLog.logWarning("StreamSession", "getVideoConfigOption", "Config Not Supported");
		}
		return videoConfigOption;
	}

	// Helpful common members between different stream sessions.

	/**
	 * Registers the feed listener of the track with the server.
	 */
	public abstract void registerFeedListener(int trackId);

	/**
	 * Stops the audio or video track. Do not execute on main thread.
	 *
	 * @param trackId Id of the track.
	 */
	public final void stopTrack(int trackId) {
		MediaStream trackToStop = getTrack(trackId);
		if (trackToStop != null) {
			trackToStop.stop();
		}
	}

	/**
	 * Nothing is reported when server is null. trackId appears only in the log, not in the posted
	 * task.
	 */
	public final void notifyError(int status, int trackId, String msg) {
		ErrorCallback server = this.server;
		if (server != null) {
			ContinuityLog.logInfo(
							"StreamServer",
							"triggerStreamSessionError",
							"Stream Type : " + trackId + " , error message : " + msg);
			ExecutorUtil.executeOnCallback(new PacketLossTask(server, status, 1));
		}
	}

	/**
	 * Tracks are stopped before the client is sent {"TYPE":3,"SC":3000} as UTF-8 JSON. The holder
	 * is removed by destination even when no client id was found.
	 */
	public final void closeSession() {
		stop();
		ErrorCallback server = this.server;
		if (server != null) {
			String destination = this.destination;
			ContinuityLog.logInfo("StreamServer", "triggerStreamSessionClosed", "in");
			String clientId = server.getClientId(destination);
			if (clientId != null) {
				Random random = JsonHelper.random;
				JSONObject statusMessage = new JSONObject();
				try {
					statusMessage.put("TYPE", 3);
					statusMessage.put("SC", 3000);
				} catch (JSONException exp) {
					ContinuityLog.logWarning("ContinuityStreamingJSONHelper", "createJSONObjectServerStatus",
							exp.getMessage());
					statusMessage = null;
				}
				if (statusMessage == null) {
					ContinuityLog.logError("StreamServer", "sendServerStatusMessage", "JSON Object null");
				} else {
					byte[] bytes = statusMessage.toString().getBytes(StandardCharsets.UTF_8);
					MessageSentCallback callback = new MessageSentCallback(5);
					server.transport.sendCommand(clientId, bytes, callback);
				}
			}
			if (destination != null) {
				server.clientMap.remove(destination);
			}
		}
	}
}
