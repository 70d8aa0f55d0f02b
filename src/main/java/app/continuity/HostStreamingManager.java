/*
 * Coordinates a host's audio and camera sharing with one client. shareStreamInfo turns a
 * CameraShareDevice's receiving and sending flags into an enable option and matching config and
 * codec lists. It configures those streams on the file manager's MediaStreamServer and, on
 * success, sends the client a JSON stream-info message carrying the RTSP port. The start and stop
 * methods drive audio capture and the camera encoder, and treat a non-null audioStreamer or
 * cameraCodecManager as the record that a stream is running. streamConfig is shared state that the
 * start methods and stopClientStreaming read, so it must be set before they run. Delayed audio
 * starts and MediaSaveTask posts go through the main looper, while camera preview work runs on its
 * own HandlerThread.
 */
package app.continuity;

import android.content.Context;
import android.media.AudioManager;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.SystemClock;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONException;
import org.json.JSONObject;

import app.audio.AudioCodecManager;
import app.audio.AudioCodecs;
import files.ContinuityFileManager;
import app.remotecamera.CameraCodecManager;
import app.remotecamera.MediaCodecManager;
import app.solreren.HwLog;
import app.solreren.SystemUtils;
import app.solreren.CsPreferences;
import camera.sharing.CameraShareDevice;
import camera.sharing.MediaConfig;
import app.task.DispatchTask;
import app.task2.MultiHandler;
import app.media.AvcEncoderConfig;
import app.state.StreamState;
import app.stream.session.StreamSessionBuilder;
import app.stream.session.StreamSessionBuilderHolder;
import app.stream.session.ClientHolder;
import app.net.ContinuityLog;
import app.net.JsonHelper;
import app.streaming.MediaStreamServer;
import app.streaming.StreamServer;
import app.streaming.StreamingJsonHelper;
import app.pelmeria.ShareSettingsHolder;

public final class HostStreamingManager {
    /**
     * Non-null from a startAudioStreaming call until stopAudioStreaming; a second start while it
     * is set only logs a warning.
     */
    public AudioCodecManager audioStreamer;
    /**
     * Set by the first startVideoStreaming and cleared when the camera is stopped; while it is
     * set, later starts only apply the new MediaConfig.
     */
    public CameraCodecManager cameraCodecManager;
    public final Context context;
    public final ContinuityFileManager streamingHost;
    /**
     * Current share settings. startAudioStreaming (on phones), startAudioStreamingThrottled,
     * startVideoStreaming and stopClientStreaming dereference it, so it must be assigned before
     * any of them runs.
     */
    public CameraShareDevice streamConfig;
    public final StreamState streamState;
    /**
     * Main-looper handler that holds the delayed audio start, so stopAudioStreaming and later
     * throttled calls can remove it.
     */
    public final Handler handler = new Handler(Looper.getMainLooper());
    public final StreamState retryQueue;
    public long lastStartTime = 0;
    public AudioManager audioManager;
    /**
     * The most recently scheduled delayed audio start; it is removed from handler by a newer
     * throttled call or by stopAudioStreaming.
     */
    public DispatchTask pendingDelayedTask;

    /**
     * Each manager gets two separate StreamState instances; the streamers, AudioManager and
     * streamConfig start null and are set later.
     */
    public HostStreamingManager(Context context, ContinuityFileManager fileManager) {
        this.context = context;
        this.streamingHost = fileManager;
        this.streamState = new StreamState();
        this.retryQueue = new StreamState();
    }

    /**
     * enableOption is 3 when both flags are set, 1 when only receiving is set, and 2 otherwise,
     * including when neither is set. Audio entries are added before video ones, so with both flags
     * index 0 is audio and index 1 is video. With neither flag both lists stay empty, and the
     * request later fails with 1002.
     */
    public final void shareStreamInfo(CameraShareDevice shareDevice) {
        String clientAddress = shareDevice.deviceId;
        int enableOption;
        if (shareDevice.receiving && shareDevice.sending) {
            enableOption = 3;
        } else if (shareDevice.receiving) {
            enableOption = 1;
        } else {
            enableOption = 2;
        }
        List<Integer> configs = new ArrayList<>();
        if (shareDevice.receiving) {
            configs.add(shareDevice.getMediaConfig("audio").getQualityScore());
        }
        if (shareDevice.sending) {
            configs.add(shareDevice.getMediaConfig("video").getResolutionCode());
        }
        List<String> codecs = new ArrayList<>();
        if (shareDevice.receiving) {
            // audioConfig.keys is cast, so it must hold a String here.
            codecs.add((String) shareDevice.getMediaConfig("audio").audioConfig.keys);
        }
        if (shareDevice.sending) {
            AvcEncoderConfig config = shareDevice.getMediaConfig("video").sessionInfo;
            // Missing session info still adds an empty codec name, which keeps codecs the same
            // length as configs.
            codecs.add(config == null ? "" : config.codecName);
        }
        ContinuityFileManager streamingHostImpl = streamingHost;
        ContinuityLog.logInfo("ContinuityStreamingManagerImpl", "requestRTSPConnection", "in. enableOption : " + enableOption + ", configure size : " + configs.size() + ", codec size : " + codecs.size());
        MediaStreamServer mediaStreamServer = streamingHostImpl.server;
        ContinuityLog.logInfo("ContinuityMediaStreamServer", "shareStreamServerInfo", "in");
        MultiHandler listener = mediaStreamServer.listener;
        // Listener, session and rtspServer must all exist; if one is missing the request is only
        // logged and no error code reaches the listener.
        if (listener == null || mediaStreamServer.session == null || mediaStreamServer.rtspServer == null) {
            ContinuityLog.logError("ContinuityMediaStreamServer", "shareStreamServerInfo", "Listener or SessionManager or RtspServer is NULL");
        } else if (mediaStreamServer.isEnableOptionChanged(1, clientAddress)) {
            ContinuityLog.logError("ContinuityMediaStreamServer", "shareStreamServerInfo", "A different streaming mode already in progress for the same client.");
            listener.logHostError(1002);
        } else {
            StreamServer streamingServer;
            // The StreamServer is created on first use and then reused for later clients.
            if (mediaStreamServer.streamer == null) {
                mediaStreamServer.streamer = new StreamServer(listener, mediaStreamServer.session, mediaStreamServer.transport, mediaStreamServer.rtspServer);
            }
            Map<String, Integer> map = mediaStreamServer.enableOptionMap;
            // The client is recorded with option 1 before its IP is resolved or any stream is
            // configured, so this entry remains even when a later step fails.
            map.put(clientAddress, 1);
            StreamServer singleMediaStreamServer = mediaStreamServer.streamer;
            String clientIp = singleMediaStreamServer.getClientIp(clientAddress);
            // Without a resolvable IP the method stops after logging, and the listener gets no
            // error code.
            if (clientIp == null) {
                ContinuityLog.logError("SingleMediaStreamServer", "shareStreamServerInfo", "Client IP is null");
                streamingServer = singleMediaStreamServer;
            } else {
                streamingServer = singleMediaStreamServer;
                // The ClientHolder is linked back to this server before any stream is configured
                // on it.
                ClientHolder client = streamingServer.getOrCreateClient(clientIp);
                client.server = streamingServer;
                int outcome;
                int streamCount;
                // Exactly one config and one codec means a single stream. Its result comes from
                // configureAudio or configureVideo, and streamCount is 1 whether that call
                // succeeded or not.
                if (configs.size() == 1 && codecs.size() == 1) {
                    if (enableOption == 1) {
                        List<Integer> audioConfigs = new ArrayList<>();
                        List<String> audioCodecs = new ArrayList<>();
                        audioConfigs.add(configs.get(0));
                        audioCodecs.add(codecs.get(0));
                        outcome = StreamServer.configureAudio(client, audioConfigs, audioCodecs);
                    } else if (enableOption != 2) {
                        ContinuityLog.logError("SingleMediaStreamServer", "configureSingleStream", "Not Supported");
                        outcome = 1003;
                    } else {
                        List<Integer> videoConfigs = new ArrayList<>();
                        List<String> videoCodecs = new ArrayList<>();
                        videoConfigs.add(configs.get(0));
                        videoCodecs.add(codecs.get(0));
                        outcome = StreamServer.configureVideo(client, videoConfigs, videoCodecs);
                    }
                    streamCount = 1;
                } else if (configs.size() != 2 || codecs.size() != 2) {
                    outcome = 1002;
                    streamCount = 0;
                } else if (enableOption == 3) {
                    // Audio is configured from index 0 and video from index 1. Both are attempted
                    // even when audio fails, and outcome keeps the audio result unless that result
                    // is 1000. Example: audio 1002 and video 1000 give 1002; audio 1000 and video
                    // 1002 also give 1002.
                    List<Integer> aConfig = new ArrayList<>();
                    List<String> aCodec = new ArrayList<>();
                    List<Integer> vConfig = new ArrayList<>();
                    List<String> vCodec = new ArrayList<>();
                    aConfig.add(configs.get(0));
                    aCodec.add(codecs.get(0));
                    outcome = StreamServer.configureAudio(client, aConfig, aCodec);
                    vConfig.add(configs.get(1));
                    vCodec.add(codecs.get(1));
                    int videoOutcome = StreamServer.configureVideo(client, vConfig, vCodec);
                    if (outcome == 1000) {
                        outcome = videoOutcome;
                    }
                    streamCount = 2;
                } else {
                    ContinuityLog.logError("SingleMediaStreamServer", "configureMultiStream", "Not Supported");
                    outcome = 1003;
                    streamCount = 2;
                }
                // The port is read only on success. Any other outcome leaves rtspPort at -1 and is
                // then replaced by 1002, so a 1003 from an unsupported mode also reaches
                // logHostError as 1002. A success whose configured port is -1 is likewise turned
                // into 1002.
                int rtspPort = outcome == 1000 ? streamingServer.serverConfig.port : -1;
                if (rtspPort == -1) {
                    outcome = 1002;
                }
                if (outcome != 1000) {
                    streamingServer.listener.logHostError(outcome);
                } else {
                    // Registration happens before the message is built. A JSONException below
                    // leaves the client registered in clientSizes and clientMap, but no message is
                    // sent.
                    client.streaming = false;
                    StreamSessionBuilder sessionBuilder = StreamSessionBuilderHolder.builder;
                    Map<String, Integer> types = streamingServer.clientSizes;
                    // clientSizes records 1 for a single stream and 2 for audio plus video.
                    types.put(clientAddress, streamCount);
                    ConcurrentHashMap<String, ClientHolder> holders = streamingServer.clientMap;
                    holders.put(clientIp, client);
                    // The builder is given the same clientMap instance, so later changes to
                    // clientMap are seen through it.
                    sessionBuilder.holders = holders;
                    List<String> configurations = client.configureOptions;
                    List<String> codecOptions = client.codecOptions;
                    List<String> configureResolutions = client.tracks;
                    List<String> codecResolutions = client.pendingTracks;
                    ArrayList<String> audioCodecModes = new ArrayList<>();
                    ArrayList<String> audioCodecTypes = new ArrayList<>();
                    ArrayList<String> videoCodecModes = new ArrayList<>();
                    ArrayList<String> videoCodecTypes = new ArrayList<>();
                    ArrayList<String> audioConfigs = new ArrayList<>();
                    ArrayList<String> videoSdIndicators = new ArrayList<>();
                    ArrayList<String> videoResolutions = new ArrayList<>();
                    // Each client list may be null; a null list leaves its output lists empty, and
                    // those values are then sent as empty strings.
                    if (configurations != null) {
                        StreamingJsonHelper.mapAudioCodecs(configurations, audioCodecModes, audioCodecTypes);
                    }
                    if (codecOptions != null) {
                        StreamingJsonHelper.mapVideoCodecs(codecOptions, videoCodecModes, videoCodecTypes);
                    }
                    if (configureResolutions != null) {
                        StreamingJsonHelper.mapAudioConfigs(configureResolutions, audioConfigs, videoSdIndicators);
                    }
                    if (codecResolutions != null) {
                        StreamingJsonHelper.mapVideoResolutions(codecResolutions, videoResolutions);
                    }
                    Random random = JsonHelper.random;
                    // Stream info message sent to the client: port, enable option, configure and codec options
                    JSONObject jsonObject = new JSONObject();
                    try {
                        jsonObject.put("TYPE", 1);
                        jsonObject.put("PORT", rtspPort);
                        jsonObject.put("ENABLE_OPTION", enableOption);
                        // Only the first entry of each mapped list goes into the message. A
                        // missing value is sent as an empty string, so every key is always
                        // present.
                        String audioStreamMode = !audioCodecModes.isEmpty() ? audioCodecModes.get(0) : null;
                        String audioStreamIndicator = !audioConfigs.isEmpty() ? audioConfigs.get(0) : null;
                        String audioStreamQuality = !videoSdIndicators.isEmpty() ? videoSdIndicators.get(0) : null;
                        String videoStreamMode = !videoCodecModes.isEmpty() ? videoCodecModes.get(0) : null;
                        String videoStreamResolution = !videoResolutions.isEmpty() ? videoResolutions.get(0) : null;
                        String audioStreamConfig = !audioCodecTypes.isEmpty() ? audioCodecTypes.get(0) : null;
                        String videoStreamConfig = !videoCodecTypes.isEmpty() ? videoCodecTypes.get(0) : null;
                        JSONObject jsonObjectConfig = new JSONObject();
                        jsonObjectConfig.put("AC", audioStreamMode == null ? "" : audioStreamMode);
                        jsonObjectConfig.put("AS", audioStreamIndicator == null ? "" : audioStreamIndicator);
                        jsonObjectConfig.put("CH", audioStreamQuality == null ? "" : audioStreamQuality);
                        jsonObjectConfig.put("VC", videoStreamMode == null ? "" : videoStreamMode);
                        jsonObjectConfig.put("VR", videoStreamResolution == null ? "" : videoStreamResolution);
                        jsonObject.put("CONFIGURE_OPTION", jsonObjectConfig);
                        JSONObject jsonObjectCodec = new JSONObject();
                        jsonObjectCodec.put("AE", audioStreamConfig == null ? "" : audioStreamConfig);
                        jsonObjectCodec.put("VE", videoStreamConfig != null ? videoStreamConfig : "");
                        jsonObject.put("CODEC_OPTION", jsonObjectCodec);
                    } catch (JSONException e) {
                        ContinuityLog.logWarning("ContinuityStreamingJSONHelper", "createJSONObjectStreamInfo", e.getMessage());
                        jsonObject = null;
                    }
                    if (jsonObject == null) {
                        ContinuityLog.logError("StreamServer", "sendStreamInfoMessage", "JSON Object null");
                    } else {
                        // The JSON text is sent as UTF-8 bytes addressed to clientAddress, the
                        // deviceId, not to the resolved IP.
                        byte[] content = jsonObject.toString().getBytes(StandardCharsets.UTF_8);
                        MessageSentCallback callback = new MessageSentCallback(4);
                        streamingServer.transport.sendCommand(clientAddress, content, callback);
                    }
                }
            }
        }
    }

    /**
     * Uses the shared AudioCodecs.manager and passes it a ShareSettingsHolder, built with this
     * manager, 12 and the config, as the capture callback. audioStreamer is assigned before
     * capture starts, so a repeated call returns early even if the first start has not finished.
     */
    public final void startAudioStreaming(MediaConfig mediaConfig) {
        if (mediaConfig == null) {
            HwLog.error("[HWRS_CS]HostStreamingManager", "config is null");
            return;
        }
        if (audioStreamer != null) {
            HwLog.warn("[HWRS_CS]HostStreamingManager", "already start audio streaming");
            return;
        }
        HwLog.info("[HWRS_CS]HostStreamingManager", "start audio streaming");
        audioStreamer = AudioCodecs.manager;
        if (audioManager == null) {
            // The AudioManager is fetched once (the "audio" service) and kept, so
            // stopAudioStreaming can restore its mode later.
            audioManager = (AudioManager) context.getSystemService("audio");
        }
        // On phones, mode 3 (MODE_IN_COMMUNICATION) and the speaker are switched on, and
        // stopAudioStreaming reverts both. streamConfig is read only on this path, where codecType
        // 2 sets needsRelease.
        if (SystemUtils.isPhone()) {
            audioManager.setMode(3);
            audioManager.setSpeakerphoneOn(true);
            if (streamConfig.codecType == 2) {
                audioStreamer.needsRelease = true;
            }
        }
        if (CsPreferences.getInstance(context).isSaveVideo()) {
            // Posting to the main looper means the save task runs later on the main thread, not
            // inline with this call.
            new Handler(Looper.getMainLooper()).post(new MediaSaveTask(this, 4));
        }
        audioStreamer.startCapture(context, mediaConfig, new ShareSettingsHolder(this, 12, mediaConfig));
    }

    public final void startAudioStreamingThrottled(MediaConfig mediaConfig) {
        // lastStartTime is only read here and never updated in this class. Unless audio and video
        // are both shared, the start is never delayed.
        if (streamConfig.sending && streamConfig.receiving) {
            // elapsedRealtime counts from boot, so while lastStartTime stays 0 a delay can only
            // happen within the first 1300 ms after boot.
            long currentTime = SystemClock.elapsedRealtime();
            long elapsed = currentTime - lastStartTime;
            // Delay the start so that at least 1300 ms pass since lastStartTime
            if (elapsed < 1300L) {
                // Dropping the earlier task means that, when calls arrive in quick succession,
                // only the newest config is scheduled.
                if (pendingDelayedTask != null) {
                    handler.removeCallbacks(pendingDelayedTask);
                }
                pendingDelayedTask = new DispatchTask(this, 11, mediaConfig);
                // Example: an elapsed time of 500 ms posts the task with an 800 ms delay.
                handler.postDelayed(pendingDelayedTask, 1300L - elapsed);
                return;
            }
        }
        startAudioStreaming(mediaConfig);
    }

    /**
     * The first call sets up and starts the camera; later calls, while cameraCodecManager is set,
     * only forward the config through applyMediaConfig.
     */
    public final void startVideoStreaming(MediaConfig mediaConfig) {
        if (mediaConfig == null) {
            HwLog.error("[HWRS_CS]HostStreamingManager", "config is null");
            return;
        }
        HwLog.info("[HWRS_CS]HostStreamingManager", "start video streaming : url - " + mediaConfig.url);
        if (cameraCodecManager == null) {
            CameraCodecManager codecManager = CameraCodecManager.getInstance(context);
            cameraCodecManager = codecManager;
            String cameraType = streamConfig.cameraType;
            // streamConfig.codecType is passed on as the camera rotation, and paused is passed on
            // as mirrored.
            int rotation = streamConfig.codecType;
            boolean togglePressed = streamConfig.paused;
            HwLog.info("[HWRS_CS]CameraCodecManager", "start camera");
            // An already running singleton is still stored in cameraCodecManager, so a later
            // stopVideoStreaming will stop it.
            if (codecManager.running) {
                HwLog.warn("[HWRS_CS]CameraCodecManager", "camera is already initialized");
            } else {
                codecManager.running = true;
                codecManager.rotation = rotation;
                codecManager.encoder = new MediaCodecManager(mediaConfig);
                codecManager.mirrored = togglePressed;
                HwLog.debug("[HWRS_CS]CameraCodecManager", "start Camera Preview Thread");
                (codecManager.handlerThread = new HandlerThread("cameraPreview")).start();
                (codecManager.handler = new Handler(codecManager.handlerThread.getLooper())).post(new DispatchTask(codecManager, 9, cameraType));
            }
            // Both branches return, so applyMediaConfig is never called on the call that starts
            // the camera.
            if (CsPreferences.getInstance(context).isSaveVideo()) {
                new Handler(Looper.getMainLooper()).post(new MediaSaveTask(this, 3));
                return;
            }
            return;
        }
        cameraCodecManager.applyMediaConfig(mediaConfig);
    }

    /**
     * A start still waiting in handler is removed first, so it cannot restart audio after this
     * stop.
     */
    public final void stopAudioStreaming() {
        if (pendingDelayedTask != null) {
            handler.removeCallbacks(pendingDelayedTask);
        }
        if (audioStreamer != null) {
            // Clearing audioStreamer lets the next startAudioStreaming run in full instead of
            // returning early.
            audioStreamer.stopAudio();
            audioStreamer = null;
        }
        if (audioManager != null && SystemUtils.isPhone()) {
            // Mode 0 is MODE_NORMAL. The AudioManager is kept for reuse, so its mode is restored
            // on every stop on a phone, even if audio never started.
            audioManager.setMode(0);
            audioManager.setSpeakerphoneOn(false);
        }
    }

    public final void stopVideoStreaming() {
        CameraCodecManager cameraStreamer = cameraCodecManager;
        if (cameraStreamer != null) {
            cameraStreamer.stopCamera();
            // Clearing the field makes the next startVideoStreaming set the camera up again
            // instead of calling applyMediaConfig.
            cameraCodecManager = null;
        }
        // The MediaSaveTask is posted even when no camera was running.
        new Handler(Looper.getMainLooper()).post(new MediaSaveTask(this, 0));
    }

    /**
     * Marks url str as status 2. If hasStreamConfig(str, false) holds, the method checks whether
     * any url with a video config still has a status other than 2. If none does, the camera is
     * stopped and the method returns without posting a save task. Otherwise the camera keeps
     * running, and MediaSaveTask(this, 1) is posted when hasStreamConfig(str, true) holds.
     */
    public final void stopClientStreaming(String str) {
        // The status is set before the scan, so str itself never counts as running.
        streamConfig.urlStatuses.put(str, 2);
        if (streamConfig.hasStreamConfig(str, false)) {
            CameraShareDevice currentStreamCfg = streamConfig;
            boolean hasRunningStream = false;

            Iterator<Map.Entry<String, MediaConfig>> it = currentStreamCfg.mediaConfigs.entrySet().iterator();
            while (true) {
                if (it.hasNext()) {
                    Map.Entry<String, MediaConfig> urlAndStreamConfig = it.next();
                    // Urls with no recorded status count as 2. Example: A and B both have video
                    // configs and A has status 1; stopping B sets B to 2, A still differs from 2,
                    // and the camera stays on.
                    if (urlAndStreamConfig.getValue().videoConfig != null && ((Integer) currentStreamCfg.urlStatuses.getOrDefault(urlAndStreamConfig.getKey(), 2)).intValue() != 2) {
                        HwLog.debug("[HWRS_CS]CameraShareDevice", "url : " + urlAndStreamConfig.getKey() + " value : " + urlAndStreamConfig.getValue());
                        hasRunningStream = true;
                        break;
                    }
                } else {
                    break;
                }
            }
            if (!hasRunningStream) {
                if (cameraCodecManager != null) {
                    cameraCodecManager.stopCamera();
                    cameraCodecManager = null;
                }
                return;
            }
        }
        // Reached when the first check fails, or when another video url is still running.
        if (streamConfig.hasStreamConfig(str, true)) {
            new Handler(Looper.getMainLooper()).post(new MediaSaveTask(this, 1));
        }
    }
}
