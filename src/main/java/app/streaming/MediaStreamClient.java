/*
 * Guest-side media stream client. It reacts to JSON control messages from a streaming host, opens
 * local UDP socket pairs for audio and/or video receivers, and drives RTSP setup and teardown. A
 * stream-info message (type 1) is parsed into a ResponseCallback and stored per device in
 * mediaInfoMap. The matching receivers are then started, and further work goes to an IO task
 * together with the server IP found through the session's connection requests. handleClientRequest
 * records per-config start/stop results in configStates and sets the guest controller's video
 * state to 3 or 4. stop, sendTeardown and a server-stopped status (type 3, code 3000) stop the
 * receivers and clear those flags, while most callbacks need streamListener to be set; release
 * clears it.
 */
package app.streaming;

import java.io.IOException;
import java.net.DatagramSocket;
import java.net.SocketException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Future;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONException;
import org.json.JSONObject;

import continuity.CommandSender;
import app.continuity.GuestController;
import app.continuity.GuestStreamingManager;
import app.continuity.MessageSentCallback;
import app.continuity.TaskHolder;
import files.ContinuityFileManager;
import sdk.ConnectionRequest;
import app.net.ContinuityLog;
import app.net.ExecutorUtil;
import app.solreren.HwLog;
import app.solreren.SystemUtils;
import app.solreren.CameraSessionTracker;
import app.task2.MultiHandler;
import app.dispatch.TaskRunnable;
import rtsp.client.RtspClient;
import rtsp.client.RtspDefaults;
import camera.sharing.MediaConfig;

public final class MediaStreamClient {
    /**
     * Config IDs that get a flag in configStates. The largest, 12, fixes the array size of 13, and
     * resetStreamArray walks this same list, so every index it touches has been filled.
     */
    public static final int[] configIds = {1, 2, 3, 5, 8, 9, 10, 11, 12};
    public RtspClient rtspClient;
    public MultiHandler streamListener;
    public app.dispatch.MediaStreamClient videoSender;
    public app.dispatch.MediaStreamClient audioSender;
    public ContinuityFileManager session;
    /**
     * Socket pairs bound by startVideoStream and startAudioStream. The local port of the first
     * socket of each pair is sent as the RTP port and that of the second as the RTCP port in the
     * SETUP calls.
     */
    public DatagramSocket videoSocket1;
    public DatagramSocket videoSocket2;
    public DatagramSocket audioSocket1;
    public DatagramSocket audioSocket2;
    /**
     * Parsed stream info per device ID, written on each accepted type-1 message; a later message
     * for the same device replaces the entry.
     */
    public final HashMap mediaInfoMap = new HashMap<>();
    /**
     * Scheduled futures keyed by device ID. A type-5 response is only acted on while an entry
     * exists, and that entry is removed and cancelled there.
     */
    public final ConcurrentHashMap pendingFutures = new ConcurrentHashMap<>();
    public final CommandSender transport;
    /**
     * Config IDs of the current stream. They are replaced as a whole when a type-1 message is
     * accepted, and handleClientRequest expands option 0 to this list.
     */
    public final ArrayList enabledConfigs;
    /**
     * Start/stop flag per config ID, indexed directly by the ID. Indices not in configIds (0, 4,
     * 6, 7) stay null, which is why handleClientRequest checks for null.
     */
    public final AtomicBoolean[] configStates;

    public MediaStreamClient(CommandSender sender) {
        transport = sender;
        enabledConfigs = new ArrayList(9);
        configStates = new AtomicBoolean[13];
        int[] ids = configIds;
        int count = ids.length;

        // Only the listed IDs get an AtomicBoolean, each starting as false.
        for(int index = 0; index < count; ++index) {
            int configId = ids[index];
            configStates[configId] = new AtomicBoolean(false);
        }
    }

    /**
     * Reverse lookup from peer IP to device ID over the session's connection requests. It returns
     * the first exact, case-sensitive IP match, or null when there is no session or no match.
     * handleClientRequest relies on it because its callbacks carry only an IP.
     */
    public final String findDeviceId(String ip) {
        if(this.session == null) {
            return null;
        } else {

            List<ConnectionRequest> requests = this.session.getRequests();
            Iterator<ConnectionRequest> it = requests.iterator();

            while(it.hasNext()) {
                ConnectionRequest request = it.next();
                if((request.ip != null) && request.ip.equals(ip)) {
                    return request.deviceId();
                }
            }
            return null;
        }
    }

    /**
     * Forward lookup from device ID to IP. Unlike findDeviceId, the ID comparison ignores case, so
     * "ABC" matches a request whose deviceId is "abc". It returns null without a session, for a
     * null ID, or when nothing matches.
     */
    public final String findServerIp(String deviceId) {
        if(this.session == null) {
            return null;
        } else {

            List<ConnectionRequest> requests = this.session.getRequests();
            Iterator<ConnectionRequest> it = requests.iterator();

            while(it.hasNext()) {
                ConnectionRequest request = it.next();

                String peerId = request.deviceId();
                if((peerId != null) && peerId.equalsIgnoreCase(deviceId)) {
                    return request.ip;
                }
            }
            return null;
        }
    }

    // Message types: 1 stream info, 3 server status, 5 server info response, 6 client info request
    public final void handleMessage(String deviceId, JSONObject jsonObj, int type) throws JSONException {
        ContinuityLog.logInfo("ContinuityMediaStreamClient", "handleMessageReceived", "in. Type - " + type);
        switch (type) {
            case 1: {
                ArrayList configList = new ArrayList();
                ArrayList codecList = new ArrayList();
                ResponseCallback mediaInfo;

                // Labeled block: any parse failure sets mediaInfo to null and jumps past the
                // constructor, so a ResponseCallback is only built from a fully parsed message.
                parse:
                {
                    int port;
                    int enableOp;
                    try {
                        port = jsonObj.getInt("PORT");
                        enableOp = jsonObj.getInt("ENABLE_OPTION");
                        JSONObject config = jsonObj.getJSONObject("CONFIGURE_OPTION");
                        JSONObject codec = jsonObj.getJSONObject("CODEC_OPTION");
                        // ENABLE_OPTION selects the media: 1 is audio only with codec AE, 2 is
                        // video only with codec VE, and 3 is both, audio first. For 3, codecList
                        // becomes [AE value, VE value] and configList holds the audio options
                        // followed by the video options.
                        if(enableOp == 1) {
                            StreamingJsonHelper.addAudioConfigOptions(configList, config);
                            codecList.add(codec.getString("AE"));

                        } else if(enableOp == 2) {
                            StreamingJsonHelper.addVideoConfigOptions(configList, config);
                            codecList.add(codec.getString("VE"));

                        } else {
                            // Any other value throws a RuntimeException, which the catch below
                            // turns into a null result just like a JSON error.
                            if(enableOp != 3) {
                                throw new RuntimeException("Enable option not able to parse");
                            }

                            String audioCodec = codec.getString("AE");
                            String videoCodec = codec.getString("VE");
                            StreamingJsonHelper.addAudioConfigOptions(configList, config);
                            codecList.add(audioCodec);
                            StreamingJsonHelper.addVideoConfigOptions(configList, config);
                            codecList.add(videoCodec);
                        }
                    } catch (JSONException e) {
                        ContinuityLog.logError("ContinuityStreamingJSONHelper", "getStreamInfoObject", "Failed to parse json " + e.getMessage());
                        mediaInfo = null;
                        break parse;
                    } catch (RuntimeException e) {
                        ContinuityLog.logError("ContinuityStreamingJSONHelper", "getStreamInfoObject", "Unsupported :- " + e.getMessage());
                        mediaInfo = null;
                        break parse;
                    }

                    mediaInfo = new ResponseCallback(port, enableOp, configList, codecList);
                }

                // Without a listener nothing is done, not even storing the info. With a listener,
                // a parse failure is reported as error 1001.
                if (streamListener != null) {
                    if (mediaInfo != null) {
                        // Stored first, because the accept step below reads the info back by
                        // device ID from the client's mediaInfoMap and reports 1001 if it is
                        // absent.
                        mediaInfoMap.put(deviceId, mediaInfo);
                        int enableOption = mediaInfo.enableOption;
                        List configureOptions = mediaInfo.configureOptions;
                        String configure = String.valueOf(configureOptions);
                        GuestController controller = (GuestController) streamListener.target;
                        HwLog.info("[HWRS_CS]McfControllerImplGuest", "deviceId : " + deviceId + ", enableOption : " + enableOption + ", configure : " + configure + ", speaker status : " + controller.streamingManager.audioState.state);
                        // Video state becomes 1 once stream info is accepted; handleClientRequest
                        // later sets 3 or 4, and a server stop sets 2.
                        controller.streamingManager.videoState.state = 1;
                        if(SystemUtils.isTablet()) {
                            TaskHolder.getInstance().publishServerState(true);
                        }

                        HwLog.info("[HWRS_CS]McfControllerImplGuest", "accept RTSP connection");
                        ContinuityFileManager fileManager = controller.streamSessionManager;
                        if (fileManager == null) {
                            HwLog.error("[HWRS_CS]McfControllerImplGuest", "ContinuitySessionStreamManager is null");
                        } else {
                            ContinuityLog.logInfo("ContinuityStreamingManagerImpl", "acceptRTSPConnection", "in. enableOption : " + enableOption);
                            // The RTSP step runs on the client held by the controller's stream
                            // session manager, using the shared default RtspClient with that
                            // client installed as its listener.
                            MediaStreamClient client = fileManager.client;
                            String serverIp = client.findServerIp(deviceId);
                            client.rtspClient = RtspDefaults.DEFAULT_CLIENT;
                            client.rtspClient.listener = client;
                            ResponseCallback info = (ResponseCallback) client.mediaInfoMap.getOrDefault(deviceId, null);

                            // Both the stored info and a server IP from the session's connection
                            // requests are required. If either is missing, error 1001 is reported
                            // and no receivers are opened.
                            if (info == null) {
                                ContinuityLog.logError("ContinuityMediaStreamClient", "acceptRTSPConnection", "Media information not set properly");
                                if (client.streamListener != null) {
                                    MultiHandler.logMcfError(1001, deviceId);
                                }
                            } else if (serverIp == null) {
                                ContinuityLog.logError("ContinuityMediaStreamClient", "acceptRTSPConnection", "serverIp not set properly");
                                if (client.streamListener != null) {
                                    MultiHandler.logMcfError(1001, deviceId);
                                }
                            } else {
                                // Receivers follow enableOption: 1 opens audio, 2 opens video, 3
                                // opens both, each with its own freshly bound socket pair.
                                if (enableOption == 1) {
                                    client.startAudioStream();
                                } else if (enableOption == 2) {
                                    client.startVideoStream();
                                } else if (enableOption == 3) {
                                    client.startAudioStream();
                                    client.startVideoStream();
                                } else {
                                    ContinuityLog.logError("ContinuityMediaStreamClient", "acceptRTSPConnection", "enableOption not set properly");
                                    if (client.streamListener != null) {
                                        MultiHandler.logMcfError(1001, deviceId);
                                    }
                                }

                                // enabledConfigs is replaced rather than merged, so it holds only
                                // the configs of the latest accepted stream. The IO task then
                                // receives the server IP and the stored info.
                                client.enabledConfigs.clear();
                                client.enabledConfigs.addAll(configureOptions);
                                ExecutorUtil.executeOnIO(new TaskRunnable(client, serverIp, info, 12));
                            }
                        }
                    } else {
                        ContinuityLog.logDebug("ContinuityMediaStreamClient", "registerMessageListener", "Failed to Support");
                        MultiHandler.logMcfError(1001, deviceId);
                    }
                } else {
                    ContinuityLog.logError("ContinuityMediaStreamClient", "registerMessageListener", "Listener client not sent properly for callback");
                }
                break;
            }
            case 3: {
                // A missing SC field makes getInt throw JSONException out of handleMessage, unlike
                // types 1, 5 and 6, which catch their parse errors.
                int statusCode = jsonObj.getInt("SC");

                // Code 3000 counts as server stopped. Both receivers are stopped but stay
                // referenced (stop() nulls them), video state goes to 2, the controller stops
                // streaming for the device and every config flag is cleared. Any other code, or a
                // missing listener, only logs, adding error 1001 when a listener exists.
                if(statusCode == 3000 && streamListener != null) {
                    if(videoSender != null) {
                        videoSender.stop();
                    }

                    if(audioSender != null) {
                        audioSender.stop();
                    }

                    GuestController controller = (GuestController) streamListener.target;
                    HwLog.info("[HWRS_CS]McfControllerImplGuest", "deviceId : " + deviceId + ", speaker status : " + controller.streamingManager.audioState.state);
                    controller.streamingManager.videoState.state = 2;
                    controller.stopStreaming(deviceId);

                    resetStreamArray();
                    ContinuityLog.logInfo("ContinuityMediaStreamClient", "registerMessageListener", "Server Stopped");
                } else {
                    ContinuityLog.logDebug("ContinuityMediaStreamClient", "registerMessageListener", "status code not matched " + statusCode);
                    if(streamListener != null) {
                        MultiHandler.logMcfError(1001, deviceId);
                    }
                }
                break;
            }
            case 5: {
                // A server info response counts only while a future is pending for the device.
                // Because the entry is removed first, a duplicate response finds none and is
                // ignored.
                if(pendingFutures.containsKey(deviceId)) {
                    Future future = (ScheduledFuture) pendingFutures.remove(deviceId);
                    if (future != null) {
                        future.cancel(true);

                        // A missing PORT becomes -1 instead of aborting, so it is judged together
                        // with the capability below.
                        int port;
                        try {
                            port = jsonObj.getInt("PORT");
                        } catch (JSONException e) {
                            ContinuityLog.logError("ContinuityStreamingJSONHelper", "getRtspServerPort", e.getMessage());
                            port = -1;
                        }

                        ClientCapability capability = StreamingJsonHelper.parseStreamCapability(jsonObj);
                        // Checks run in order: known server IP, then listener, then both
                        // capability and port parsed. Only the first and last failures send 1001,
                        // through notifyError on the callback executor, and a good response is
                        // only logged here.
                        if(findServerIp(deviceId) == null) {
                            ContinuityLog.logError("ContinuityMediaStreamClient", "messageTypeServerInfoResponse", "server ip failed to fetch");
                            notifyError(1001, deviceId);

                        } else if(streamListener == null) {
                            ContinuityLog.logError("ContinuityMediaStreamClient", "messageTypeServerInfoResponse", "StreamStatusListenerClient not set properly");
                        } else if(capability != null && port != -1) {
                            ContinuityLog.logDebug("ContinuityMediaStreamClient", "messageTypeServerInfoResponse", "Server Stream response info is ready");
                        } else {
                            ContinuityLog.logError("ContinuityMediaStreamClient", "messageTypeServerInfoResponse", "Failed to parse response");
                            notifyError(1001, deviceId);
                        }
                    }
                }
                break;
            }
            case 6: {
                ContinuityLog.logInfo("ContinuityMediaStreamClient", "messageTypeClientInfoReq", "in");
                // Answers a client info request with TYPE 7, the stream features and STREAM_MODE
                // 1; a JSON failure means no reply is sent.
                JSONObject clientInfo = new JSONObject();
                JSONObject message;
                try {
                    clientInfo.put("TYPE", 7);
                    StreamingJsonHelper.putStreamFeatures(clientInfo);
                    clientInfo.put("STREAM_MODE", 1);
                    message = clientInfo;
                } catch (JSONException e) {
                    ContinuityLog.logWarning("ContinuityStreamingJSONHelper", "createJSONObjectClientInfo", e.getMessage());
                    message = null;
                }

                if(message == null) {
                    ContinuityLog.logError("ContinuityMediaStreamClient", "messageTypeClientInfoReq", "JSON Object null");
                } else {
                    // The reply goes out as UTF-8 JSON text through the shared command sender.
                    byte[] bytes = message.toString().getBytes(StandardCharsets.UTF_8);
                    transport.sendCommand(deviceId, bytes, new MessageSentCallback(2));
                }
                break;
            }
            default:
                ContinuityLog.logWarning("ContinuityMediaStreamClient", "handleMessageReceived", "Not handled");
        }

    }

    /**
     * Handles a per-config streaming status for the peer at ip, first mapping the IP to a device
     * ID. A non-1000 status is forwarded with its own code when both the device and the listener
     * are known, and dropped otherwise. configOption 0 stands for every config in enabledConfigs
     * and any other value for that single config. started selects start (video state 3, stopPause,
     * startStreams) or stop (state 4, startPause, stopStreams).
     */
    public final void handleClientRequest(int configOption, int status, String ip, boolean started) {
        ContinuityLog.logInfo("ContinuityMediaStreamClient", "handleStreamingStatus", "in");

        String deviceId = findDeviceId(ip);
        ArrayList configs = new ArrayList();

        // 1000 means success
        if(status != 1000) {
            if(deviceId != null && streamListener != null) {
                MultiHandler.logMcfError(status, deviceId);
            }
            return;
        } else {
            ContinuityLog.logDebug("ContinuityMediaStreamClient", "handleStreamingStatus", "config - " + configOption + " Media State -" + started);

            if (deviceId == null || streamListener == null) {
                ContinuityLog.logError("ContinuityMediaStreamClient", "handleStreamingStatus", "Server Id or Listener is null.");
                return;

            } else {
                GuestController controller = (GuestController) streamListener.target;
                if(configOption == 0) {
                    // Copies enabledConfigs, so later changes to that list do not affect the flag
                    // loop below.
                    configs.addAll(enabledConfigs);

                    if(started) {
                        HwLog.info("[HWRS_CS]McfControllerImplGuest", "deviceId : " + deviceId + ", speaker status : " + controller.streamingManager.audioState.state);
                        controller.streamingManager.videoState.state = 3;
                        CameraSessionTracker.stopPause();

                        GuestStreamingManager manager = controller.streamingManager;
                        // Streams start for whichever decoders the manager already holds; for
                        // example, a video decoder with no audio decoder gives startStreams(true,
                        // false).
                        boolean hasVideo;
                        boolean hasAudio = false;
                        if(manager.videoDecoder != null) {
                            hasVideo = true;
                        } else {
                            hasVideo = false;
                        }

                        if(manager.audioDecoder != null) {
                            hasAudio = true;
                        }

                        manager.startStreams(hasVideo, hasAudio);

                        // On tablets the controller's audio stream is started as well.
                        if(SystemUtils.isTablet()) {
                            controller.startAudioStream();
                        }

                    } else {
                        HwLog.info("[HWRS_CS]McfControllerImplGuest", "deviceId : " + deviceId + ", speaker status : " + controller.streamingManager.audioState.state);
                        controller.streamingManager.videoState.state = 4;
                        CameraSessionTracker.startPause();
                        // Stopping all configs stops both video and audio.
                        controller.streamingManager.stopStreams(true, true);
                    }
                } else {
                    // A single config changes only its own flag in the loop below.
                    configs.add(Integer.valueOf(configOption));
                    if(started) {
                        HwLog.info("[HWRS_CS]McfControllerImplGuest", "deviceId : " + deviceId + ", configureOption - " + configOption + ", speaker status : " + controller.streamingManager.audioState.state);
                        controller.streamingManager.videoState.state = 3;
                        CameraSessionTracker.stopPause();
                        GuestStreamingManager manager = controller.streamingManager;
                        // A single config starts exactly one of video or audio, depending on
                        // isValidBitDepth (video options are 8 and up).
                        boolean isVideo = MediaConfig.isValidBitDepth(configOption);
                        manager.startStreams(isVideo, !isVideo);
                        if(SystemUtils.isTablet()) {
                            controller.startAudioStream();
                        }

                    } else {
                        HwLog.info("[HWRS_CS]McfControllerImplGuest", "deviceId : " + deviceId + ", configureOption - " + configOption + ", speaker status : " + controller.streamingManager.audioState.state);
                        controller.streamingManager.videoState.state = 4;
                        CameraSessionTracker.startPause();
                        GuestStreamingManager manager = controller.streamingManager;
                        boolean isVideo = MediaConfig.isValidBitDepth(configOption);
                        manager.stopStreams(isVideo, !isVideo);
                    }
                }

                // Sets each affected config's flag to started, skipping IDs outside 1..12 and
                // those without an AtomicBoolean (4, 6, 7). For example, option 0 with
                // enabledConfigs [2, 9] and started true sets configStates[2] and configStates[9]
                // to true.
                Iterator it = configs.iterator();

                while(it.hasNext()) {
                    Integer value = (Integer) it.next();
                    int configId = value;

                    if(configId > 0 && configId <= 12 && configStates[configId] != null) {
                        configStates[configId].set(started);
                    }
                }
            }
        }
    }

    /**
     * Stops both RTP receivers (closing their sockets) and clears every config flag.
     */
    public final void stop() {
        ContinuityLog.logInfo("ContinuityMediaStreamClient", "stop", "in");
        if(videoSender != null) {
            videoSender.stop();
            videoSender = null;
        }
        if(audioSender != null) {
            audioSender.stop();
            audioSender = null;
        }
        // Because the senders were nulled above, a repeated stop() or sendTeardown skips them and
        // only clears the flags again.
        resetStreamArray();
    }

    /**
     * Drops the listener, so no further callback reaches the guest controller.
     */
    public final void release() {
        ContinuityLog.logInfo("ContinuityMediaStreamClient", "release", "in");
        streamListener = null;
    }

    /**
     * Clears every flag listed in configIds. It touches only the indices the constructor filled,
     * so none of them is null.
     */
    public final void resetStreamArray() {
        ContinuityLog.logInfo("ContinuityMediaStreamClient", "resetStreamArray", "in");

        int[] ids = configIds;
        int count = ids.length;

        for(int index = 0; index < count; ++index) {
            int configId = ids[index];
            configStates[configId].set(false);
        }
    }

    /**
     * Sends two RTSP SETUPs, audio as stream 0 and then video as stream 1, each with the local
     * ports of its socket pair. All four sockets must exist, as after enableOption 3; if any is
     * missing, it logs and sends nothing. A failed audio SETUP skips the video one, and any
     * non-1000 result is reported with its own code.
     */
    public final void sendAudioVideoSetup(String deviceId) throws IOException {

        RtspClient client = rtspClient;
        DatagramSocket audioSocket;
        int result;
        int rtpPort;
        int rtcpPort;

        if(client == null) {
            ContinuityLog.logError("ContinuityMediaStreamClient", "sendAudioVideoSetupCommands", "Rtsp client - error");
            notifyError(1001, deviceId);

        } else {
            audioSocket = audioSocket1;
            if(audioSocket != null && videoSocket1 != null && audioSocket2 != null && videoSocket2 != null) {
                rtpPort = audioSocket.getLocalPort();
                rtcpPort = audioSocket2.getLocalPort();
                result = client.sendSetUp(0, rtpPort, rtcpPort, false);

                if (result != 1000) {
                    ContinuityLog.logError("ContinuityMediaStreamClient", "sendAudioVideoSetupCommands", "Audio - error code - " + result);
                    notifyError(result, deviceId);
                } else {
                    result = rtspClient.sendSetUp(1, videoSocket1.getLocalPort(), videoSocket2.getLocalPort(), true);
                    if(result != 1000) {
                        ContinuityLog.logError("ContinuityMediaStreamClient", "sendAudioVideoSetupCommands", "Video - error code - " + result);
                        notifyError(result, deviceId);
                    }
                }

            } else {
                ContinuityLog.logError("ContinuityMediaStreamClient", "sendAudioVideoSetupCommands", "Media type error , Failed to init sockets");
                return;
            }
        }
    }

    /**
     * Errors are delivered on the callback executor through ErrorOrSetupTask rather than on the
     * calling thread.
     */
    public final void notifyError(int errorCode, String deviceId) {
        ExecutorUtil.executeOnCallback(new ErrorOrSetupTask(this, deviceId, errorCode));
    }

    /**
     * Single-stream form of sendAudioVideoSetup: one SETUP for streamId with the given socket
     * pair. A missing client or socket reports 1001, and a failed SETUP reports its own result
     * code.
     */
    public final void sendSingleSetup(String deviceId, int streamId, DatagramSocket rtpSocket, DatagramSocket rtcpSocket) throws IOException {
        RtspClient client = rtspClient;
        if(client == null) {
            ContinuityLog.logError("ContinuityMediaStreamClient", "sendSingleSetupCommand", "Rtsp client - error");
            notifyError(1001, deviceId);

        } else if(rtpSocket != null && rtcpSocket != null) {
            int rtpPort = rtpSocket.getLocalPort();
            int rtcpPort = rtcpSocket.getLocalPort();

            int result = client.sendSetUp(streamId, rtpPort, rtcpPort, true);
            if(result != 1000) {
                ContinuityLog.logError("ContinuityMediaStreamClient", "sendSingleSetupCommand", "Single stream - error code - " + result);
                notifyError(result, deviceId);
            }

        } else {
            ContinuityLog.logError("ContinuityMediaStreamClient", "sendSingleSetupCommand", "socket not created properly");
            notifyError(1001, deviceId);
        }
    }

    public final void startAudioStream() {
        ContinuityLog.logInfo("ContinuityMediaStreamClient", "startAudioStreamClient", "in");

        // Port 0 lets the system pick a free port for each socket; the SETUP calls read the chosen
        // ports back with getLocalPort.
        int port = 0;

        try {
            // A SocketException is only logged, and fields assigned before it keep their new
            // values, so audioSender can stay null while a socket is already set.
            audioSocket1 = new DatagramSocket(port);
            audioSocket1.setTrafficClass(224);  // DSCP 56
            audioSocket2 = new DatagramSocket(port);
            audioSender = new app.dispatch.MediaStreamClient(1, 0);
            audioSender.start(audioSocket1, audioSocket2);

        } catch (SocketException e) {
            ContinuityLog.logError("ContinuityMediaStreamClient", "startAudioStreamClient", "Socket exception : " + e.getMessage());
        }
    }

    public final void startVideoStream() {
        ContinuityLog.logInfo("ContinuityMediaStreamClient", "startVideoStreamClient", "in");

        int port = 0;
        int id = 1;

        try {
            videoSocket1 = new DatagramSocket(port);
            videoSocket1.setTrafficClass(160);  // DSCP 40
            videoSocket2 = new DatagramSocket(port);
            // Video uses (2, 1) where audio uses (1, 0); the second value equals the stream ID
            // each media gets in sendAudioVideoSetup.
            videoSender = new app.dispatch.MediaStreamClient(2, id);
            videoSender.start(videoSocket1, videoSocket2);

        } catch (SocketException e) {
            ContinuityLog.logError("ContinuityMediaStreamClient", "startVideoStreamClient", "Socket exception : " + e.getMessage());
        }
    }

    /**
     * Teardown runs asynchronously on the IO executor, and only when an RTSP client exists. The
     * receivers are stopped and the flags cleared right away on the calling thread, so the two may
     * complete in either order.
     */
    public final void sendTeardown(String deviceId) {

        ContinuityLog.logInfo("ContinuityMediaStreamClient", "sendTeardownCommand", "in");
        if (rtspClient != null) {
            ExecutorUtil.executeOnIO(new TeardownOrDescribeTask(this, deviceId, 0));
        }
        if(videoSender != null) {
            videoSender.stop();
            videoSender = null;
        }
        if(audioSender != null) {
            audioSender.stop();
            audioSender = null;
        }
        resetStreamArray();
        return;
    }

}
