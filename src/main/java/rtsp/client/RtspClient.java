/*
 * Runs the client side of an RTSP control exchange over a line-based reader and writer. Each send
 * method checks the state number, increments the sequence counter and writes a request line with
 * Cseq and User-Agent headers, plus Session or Transport where needed. It then reads the status
 * line and, on 200, the length headers and bodies. Methods return 1000 on success, 2001 when the
 * state or streams are not ready, and 2002 for any status other than 200. DESCRIBE needs state 1,
 * SETUP needs 2, PLAY and PAUSE move among 3 to 7, and TEARDOWN leaves 8 and closes the
 * connection.
 */
package rtsp.client;

import app.continuity.GuestController;
import app.dispatch.CameraEffectNames;
import app.solreren.CsPreferences;
import app.solreren.HwLog;
import app.solreren.SystemUtils;
import files.ContinuityFileManager;
import app.net.ContinuityLog;
import app.net.ExecutorUtil;
import app.remotecamera.CameraProxyManager;
import app.streaming.ResponseCallback;
import app.streaming.ErrorOrSetupTask;
import app.streaming.MediaStreamClient;
import app.task2.MultiHandler;
import camera.sharing.CameraPreset;

import android.content.Context;
import android.util.Size;

import com.samsung.android.camera.RemoteCharacteristics;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.net.Socket;
import java.util.StringTokenizer;

public final class RtspClient {
    public BufferedReader reader;
    public BufferedWriter writer;
    public String host;
    public int port;
    public MediaStreamClient listener;
    /**
     * Step number of the session. Each send method accepts only certain values and moves this one
     * forward, mostly before the reply is read, so a failed request still leaves the new state.
     */
    public int state;
    /**
     * Sequence number written in every request's Cseq header. Each command increments it before
     * writeRequest reads it, so the first request after a reset to 0 carries 1.
     */
    public int cseq;
    /**
     * Taken from the first Session: line of a reply's attribute block and echoed in PLAY, PAUSE
     * and TEARDOWN requests. It is left unchanged when the block has no such line.
     */
    public String sessionId;
    public Socket socket;

    /**
     * Splits the line on whitespace and returns the second token as an int only when the first
     * token exactly equals a supported header name. The headerName argument is matched ignoring
     * case, but the line's token is not. For example "Content-Length: 42" gives 42, while
     * "content-length: 42" or any other name gives 0. A missing or non-numeric value throws, and
     * the callers here catch that.
     */
    public static int parseLengthHeader(String line, String headerName) {
        StringTokenizer st = new StringTokenizer(line);
        String tok = st.nextToken();
        if (headerName.equalsIgnoreCase("Content-Length:") && tok.compareTo("Content-Length:") == 0) {
            return Integer.parseInt(st.nextToken());
        }
        if (headerName.equalsIgnoreCase("Attributes-Length:") && tok.compareTo("Attributes-Length:") == 0) {
            return Integer.parseInt(st.nextToken());
        }
        return 0;
    }

    /**
     * Reads the Content-Length and Attributes-Length headers, then the attribute block
     * (which may carry the session id) and the content block.
     */
    public final void readServerInfo(BufferedReader rdr) {
        // -1 means the header was never found. A body is read only when its length is above 0, so
        // a missing header and a zero length both skip it.
        int Content_length = -1;
        int N = -1;
        try {
            // Discards every line up to the first one containing the header. The Attributes-Length
            // search starts after that line, so if a reply lists Attributes-Length before
            // Content-Length, the second loop keeps reading until another match or end of stream.
            while (true) {
                String line = rdr.readLine();
                if (line == null) {
                    break;
                }
                if (!line.isEmpty() && line.contains("Content-Length:")) {
                    Content_length = parseLengthHeader(line, "Content-Length:");
                    break;
                }
            }
        } catch (Exception e) {
            ContinuityLog.logError("RtspClient", "readContentLength. Exception : ", e.getMessage());
        }
        try {
            while (true) {
                String line = rdr.readLine();
                if (line == null) {
                    break;
                }
                if (!line.isEmpty() && line.contains("Attributes-Length:")) {
                    N = parseLengthHeader(line, "Attributes-Length:");
                    break;
                }
            }
        } catch (Exception e2) {
            ContinuityLog.logError("RtspClient", "readAttributesLength. Exception : ", e2.getMessage());
        }
        // Bodies come from the reader field rather than rdr. Every caller in this class passes
        // that field, so both phases read the same stream.
        if (N > 0) {
            StringBuilder sb = new StringBuilder();
            String str;
            if (this.reader == null) {
                ContinuityLog.logError("RtspClient", "parseAttributeString", "Rtsp Buffered Reader is null");
                str = sb.toString();
            } else {
                try {
                    // Blank lines are skipped and not counted. Each kept line adds its length plus
                    // 2 for CRLF, and reading stops once the total reaches N. With N = 30, lines
                    // of 12 and 14 characters bring the total to 14 and then 30, so two lines are
                    // read.
                    while (true) {
                        String attributeLine = this.reader.readLine();
                        if (attributeLine == null) {
                            break;
                        }
                        if (attributeLine.isEmpty()) {
                            continue;
                        }
                        // A Session: line ends the attribute block at once and is not appended,
                        // even if N has not been reached.
                        if (attributeLine.contains("Session:")) {
                            StringTokenizer tokenizer = new StringTokenizer(attributeLine);
                            // The id is the token after Session: and runs to the next whitespace,
                            // so "Session: abc;timeout=60" stores "abc;timeout=60". If Session: is
                            // not the first token, the id becomes null.
                            this.sessionId = tokenizer.nextToken().compareTo("Session:") == 0 ? tokenizer.nextToken() : null;
                            break;
                        }
                        sb.append(attributeLine);
                        sb.append("\r\n");
                        if (sb.toString().length() >= N) {
                            break;
                        }
                    }
                } catch (Exception e) {
                    ContinuityLog.logError("RtspClient", "parseAttributeString. Exception : ", e.getMessage());
                }
                str = sb.toString();
            }
            // Only the collected length is logged, through a supplier of kind 0, so the attribute
            // text itself does not reach this log call.
            ContinuityLog.logDebugLazy("RtspClient", "readServerInfo", new RtspLogMessage(0, str));
        }
        if (Content_length > 0) {
            StringBuilder sb2 = new StringBuilder();
            String str2;
            if (this.reader == null) {
                ContinuityLog.logError("RtspClient", "parseContentString", "Rtsp Buffered Reader is null");
                str2 = sb2.toString();
            } else {
                try {
                    // Uses the same counting rule as the attribute block, but Session: lines get
                    // no special handling here.
                    while (true) {
                        String contentLine = this.reader.readLine();
                        if (contentLine == null) {
                            break;
                        }
                        if (contentLine.isEmpty()) {
                            continue;
                        }
                        sb2.append(contentLine);
                        sb2.append("\r\n");
                        if (sb2.toString().length() >= Content_length) {
                            break;
                        }
                    }
                } catch (Exception e) {
                    ContinuityLog.logError("RtspClient", "parseContentString. Exception : ", e.getMessage());
                }
                str2 = sb2.toString();
            }
            ContinuityLog.logDebugLazy("RtspClient", "readServerInfo", new RtspLogMessage(1, str2));
        }
    }

    /**
     * Skips lines until one contains RTSP/1.0 and parses its second token, so "RTSP/1.0 200 OK"
     * yields 200. End of stream, a missing token or a non-numeric code returns 0, which every
     * caller treats as a non-200 reply.
     */
    public static int readStatusCode(BufferedReader rdr) {
        int code = 0;
        try {
            while (true) {
                String strLine = rdr.readLine();
                if (strLine == null) {
                    break;
                }
                if (!strLine.isEmpty() && strLine.contains("RTSP/1.0")) {
                    StringTokenizer tokenizer = new StringTokenizer(strLine);
                    tokenizer.nextToken();
                    code = Integer.parseInt(tokenizer.nextToken());
                    break;
                }
            }
        } catch (Exception e) {
            ContinuityLog.logError("RtspClient", "readServerStatus. Exception : ", e.getMessage());
        }
        return code;
    }

    /**
     * The fields are nulled even if a close throws, so later commands find no streams and return
     * 2001. An exception in an earlier close skips the remaining closes in the try block.
     */
    public final void closeConnection() {
        try {
            if (this.reader != null) {
                this.reader.close();
            }
            if (this.writer != null) {
                this.writer.close();
            }
            if (this.socket != null) {
                this.socket.close();
            }
        } catch (Exception e) {
        }
        this.reader = null;
        this.writer = null;
        this.socket = null;
    }

    /**
     * Shared second half of PLAY and PAUSE. Callers have already set the state and incremented the
     * sequence number, and details is the full request line. The sink device id is passed to the
     * listener as the stream id. With a listener, states 4 and 5 report a start (flag true) and
     * states 6 and 7 report a pause (flag false). Any other state returns 2001 in place of the
     * computed status.
     */
    public final int handleCommandResponse(int streamId, String details) throws IOException {
        int status;
        ContinuityLog.logInfo("RtspClient", "handleCommandResponse", "in");
        if (this.reader == null || this.writer == null || this.host == null) {
            ContinuityLog.logError("RtspClient", "handleCommandResponse", "RTSP Session Not Ready !!");
            return 2001;
        }
        writeRequest(this.writer, details);
        this.writer.write("Session: " + this.sessionId + "\r\n");
        // The blank line ends the header block, and the reply is read only after the flush.
        this.writer.newLine();
        this.writer.flush();
        if (readStatusCode(this.reader) != 200) {
            ContinuityLog.logError("RtspClient", "handleCommandResponse", "Invalid Server Response for Command");
            status = 2002;
        } else {
            ContinuityLog.logInfo("RtspClient", "handleCommandResponse", "Received response for Command");
            // On 200 the length headers and bodies are read, which may update sessionId.
            readServerInfo(this.reader);
            status = 1000;
        }
        MediaStreamClient mediaStreamClient = this.listener;
        if (mediaStreamClient != null) {
            switch (this.state) {
                case 4:
                case 5:
                    String str = this.host;
                    ContinuityLog.logInfo("ContinuityMediaStreamClient", "onStreamingStarted", "in");
                    mediaStreamClient.handleClientRequest(streamId, status, str, true);
                    break;
                case 6:
                case 7:
                    String str2 = this.host;
                    ContinuityLog.logInfo("ContinuityMediaStreamClient", "onMediaPaused", "in");
                    mediaStreamClient.handleClientRequest(streamId, status, str2, false);
                    break;
                default:
                    return 2001;
            }
        }
        return status;
    }

    public final int sendDescribe() throws IOException {
        ContinuityLog.logInfo("RtspClient", "sendDescribeCommand", "in");
        // DESCRIBE is accepted only in state 1, and only with both streams and a host present.
        if (this.state != 1 || this.writer == null || this.reader == null || this.host == null) {
            ContinuityLog.logError("RtspClient", "sendDescribeCommand", "RTSP Client Not initialized yet !!");
            return 2001;
        }
        int status = 1000;
        this.cseq++;
        writeRequest(this.writer, "DESCRIBE " + "rtsp://" + this.host + ":" + this.port + " RTSP/1.0\r\n");
        this.writer.newLine();
        this.writer.flush();
        // State moves to 2 before the reply is read, so SETUP is allowed next even when DESCRIBE
        // fails.
        this.state = 2;
        if (readStatusCode(this.reader) != 200) {
            ContinuityLog.logError("RtspClient", "sendDescribeCommand", "Invalid Server Response for DESCRIBE Command");
            status = 2002;
        } else {
            ContinuityLog.logInfo("RtspClient", "sendDescribeCommand", "Received response for DESCRIBE");
            readServerInfo(this.reader);
        }
        MediaStreamClient mediaStreamClient = this.listener;
        if (mediaStreamClient != null) {
            String serverHost = this.host;
            ContinuityLog.logInfo("ContinuityMediaStreamClient", "onRtspDescribeDone", "in");
            // The device id is looked up by host. If none is found, only an error is logged and
            // the listener gets no further call for this reply.
            String deviceId = mediaStreamClient.findDeviceId(serverHost);
            if (deviceId == null) {
                ContinuityLog.logError("ContinuityMediaStreamClient", "onRtspDescribeDone", "serverId is null");
            } else if (status == 1000) {
                ContinuityLog.logInfo("ContinuityMediaStreamClient", "onRtspDescribeDone", "Rtsp Describe cmd completed successfully");
                // The enable option stored for the device is handed to an ErrorOrSetupTask on the
                // IO executor. With no stored entry, error 1001 is reported instead.
                ResponseCallback enableStatus = (ResponseCallback) mediaStreamClient.mediaInfoMap.getOrDefault(deviceId, null);
                if (enableStatus != null) {
                    int enableOption = enableStatus.enableOption;
                    ContinuityLog.logInfo("ContinuityMediaStreamClient", "sendSetUpCommand", "in. enableOption : " + enableOption);
                    ExecutorUtil.executeOnIO(new ErrorOrSetupTask(mediaStreamClient, enableOption, deviceId));
                } else {
                    ContinuityLog.logError("ContinuityMediaStreamClient", "onRtspDescribeDone", "Failed to get enable option!");
                    mediaStreamClient.notifyError(1001, deviceId);
                }
            } else {
                // Any non-success status, here 2002, is passed to notifyError with the device id.
                mediaStreamClient.notifyError(status, deviceId);
            }
        }
        return status;
    }

    public final int sendSetUp(int trackId, int videoPort, int audioPort, boolean trackSys) throws IOException {
        int status;
        ContinuityLog.logInfo("RtspClient", "sendSetUpCommand", "in trackId : " + trackId + ", RTSP State : " + CameraEffectNames.stateName(this.state));
        // SETUP needs state 2, so it is allowed after DESCRIBE and after earlier SETUPs sent with
        // trackSys false.
        if (this.state != 2 || this.writer == null || this.reader == null || this.host == null) {
            ContinuityLog.logError("RtspClient", "sendSetUpCommand", "RTSP Client Not initialized yet !!");
            return 2001;
        }
        this.cseq++;
        writeRequest(this.writer, "SETUP " + "rtsp://" + this.host + ":" + this.port + "/" + "trackID=" + trackId + " RTSP/1.0\r\n");
        // The two ports form the client_port range, so videoPort 5000 and audioPort 5002 give
        // client_port=5000-5002.
        this.writer.write("Transport: RTP/AVP;unicast;client_port=" + videoPort + "-" + audioPort + "\r\n");
        this.writer.newLine();
        this.writer.flush();
        // Only a SETUP with trackSys true advances to state 3 and runs the listener work below.
        // Other SETUPs leave state 2 so that further SETUPs can follow.
        if (trackSys) {
            this.state = 3;
        }
        if (readStatusCode(this.reader) != 200) {
            ContinuityLog.logError("RtspClient", "sendSetUpCommand", "Invalid Server Response for SETUP Command");
            status = 2002;
        } else {
            ContinuityLog.logInfo("RtspClient", "sendSetUpCommand", "Received response for SETUP");
            readServerInfo(this.reader);
            status = 1000;
        }
        MediaStreamClient mediaStreamClient = this.listener;
        if (mediaStreamClient != null && trackSys) {
            String str = this.host;
            ContinuityLog.logInfo("ContinuityMediaStreamClient", "onSetUpComplete", "in");
            String deviceId = mediaStreamClient.findDeviceId(str);
            // On failure, the error goes through MultiHandler only when both a device id and a
            // stream listener exist.
            if (status != 1000 || deviceId == null) {
                if (deviceId != null && mediaStreamClient.streamListener != null) {
                    MultiHandler.logMcfError(status, deviceId);
                }
            } else {
                ContinuityLog.logDebug("ContinuityMediaStreamClient", "onSetUpDone", "onSetUpDone. TrackId : " + trackId);
                ResponseCallback enableStatus = (ResponseCallback) mediaStreamClient.mediaInfoMap.get(deviceId);
                MultiHandler handler = mediaStreamClient.streamListener;
                if (handler != null && enableStatus != null) {
                    int option = enableStatus.enableOption;
                    StringBuilder sb = new StringBuilder();
                    sb.append("deviceId : ").append(deviceId).append(", enableOption - ").append(option)
                      .append(", configureList - ").append(enableStatus.configureOptions).append(", codecOption - ")
                      .append(enableStatus.codecOptions).append(", speaker status : ");
                    GuestController guestController = (GuestController) handler.target;
                    sb.append(guestController.streamingManager.audioState.state);
                    HwLog.info("[HWRS_CS]McfControllerImplGuest", sb.toString());
                    // On tablets the streams follow the enable option and the saved preferences.
                    // Option 1 keeps video off and sets audio by preference. Option 2 sets video
                    // by the camera preference and turns audio off. Option 3 uses both
                    // preferences. Any other option turns both off. Other devices always get video
                    // off and audio on.
                    if (SystemUtils.isTablet()) {
                        boolean videoEnabled = false;
                        Context context = guestController.context;
                        boolean isCameraEnabled = CsPreferences.getInstance(context).isCameraEnabled();
                        boolean isAudioEnabled = CsPreferences.getInstance(context).isAudioEnabled();
                        HwLog.debug("[HWRS_CS]McfControllerImplGuest", "video : " + isCameraEnabled + ", audio : " + isAudioEnabled);
                        if (option == 2 || option == 3) {
                            if (isCameraEnabled) {
                                // When the camera is enabled, the camera proxy is told phase 2 and
                                // given remote characteristics built from the stored preset's
                                // width and height.
                                guestController.cameraProxy.informCameraPhase(2);
                                CameraProxyManager cameraProxyManager = guestController.cameraProxy;
                                CameraPreset cameraPreset = guestController.previewSize;
                                int width = cameraPreset.width;
                                int height = cameraPreset.height;
                                RemoteCharacteristics build = new RemoteCharacteristics.Builder().setPreviewSize(new Size(width, height)).build();
                                cameraProxyManager.featureHelper.onCharacteristics(build);
                            }
                            // Option 2 streams video only
                            if (option == 2) {
                                isAudioEnabled = false;
                            }
                            videoEnabled = isCameraEnabled;
                        } else if (option != 1) {
                            isAudioEnabled = false;
                        }
                        guestController.streamingManager.setupStreams(deviceId, videoEnabled, isAudioEnabled);
                    } else {
                        guestController.streamingManager.setupStreams(deviceId, false, true);
                    }
                }
            }
        }
        return status;
    }

    public final int sendPlay(int trackId, int sinkDevice) throws IOException {
        ContinuityLog.logInfo("RtspClient", "sendPlayCommand", "in");
        int currentState = this.state;
        // PLAY is refused in state 4, which a whole-session PLAY sets, and in states below 3. The
        // stream and host check happens later, in handleCommandResponse.
        if (currentState != 3 && currentState != 5 && currentState != 7 && currentState != 6) {
            ContinuityLog.logError("RtspClient", "sendPlayCommand", "RTSP Session Not Ready !!");
            return 2001;
        }
        StringBuilder sb = new StringBuilder();
        sb.append("rtsp://").append(this.host).append(":").append(this.port).append("/");
        // Track id 100 addresses the whole session
        if (trackId != 100) {
            sb.append("trackId=").append(trackId);
            this.state = 5;
        } else {
            this.state = 4;
        }
        String sb2 = sb.toString();
        this.cseq++;
        return handleCommandResponse(sinkDevice, "PLAY " + sb2 + " RTSP/1.0\r\n");
    }

    public final int sendTeardown() throws IOException {
        ContinuityLog.logInfo("RtspClient", "sendTeardownCommand", "in, RTSP State : " + CameraEffectNames.stateName(this.state));
        int currentState = this.state;
        // TEARDOWN is allowed from any state between 3 and 7, and only with both streams and a
        // host present.
        if ((currentState != 3 && currentState != 4 && currentState != 5 && currentState != 6 && currentState != 7)
                || this.reader == null || this.writer == null || this.host == null) {
            ContinuityLog.logError("RtspClient", "sendTeardownCommand", "RTSP Session Not Ready !!");
            return 2001;
        }
        this.cseq++;
        writeRequest(this.writer, "TEARDOWN " + "rtsp://" + this.host + ":" + this.port + "/" + " RTSP/1.0\r\n");
        this.writer.write("Session: " + this.sessionId + "\r\n");
        this.writer.newLine();
        this.writer.flush();
        // State 8 is set before the reply is read, so the client counts as torn down whatever the
        // server answers.
        this.state = 8;
        int status = 1000;
        if (readStatusCode(this.reader) != 200) {
            ContinuityLog.logError("RtspClient", "sendTeardownCommand", "Invalid Server Response for TEARDOWN Command");
            status = 2002;
        } else {
            ContinuityLog.logInfo("RtspClient", "sendTeardownCommand", "Received response for TEARDOWN");
            readServerInfo(this.reader);
        }
        MediaStreamClient mediaStreamClient = this.listener;
        if (mediaStreamClient != null) {
            String str = this.host;
            ContinuityLog.logInfo("ContinuityMediaStreamClient", "onStopped", "in");
            String deviceServerId = mediaStreamClient.findDeviceId(str);
            // On success the guest's video state is set to 5 and the session manager's client
            // sends its own teardown for the device. A pending disconnect request is then carried
            // out and cleared.
            if (status == 1000) {
                ContinuityLog.logDebug("ContinuityMediaStreamClient", "onStopped", "Media Stopped");
                if (deviceServerId != null && mediaStreamClient.streamListener != null) {
                    HwLog.info("[HWRS_CS]McfControllerImplGuest", "deviceId : ".concat(deviceServerId));
                    GuestController guestController = (GuestController) mediaStreamClient.streamListener.target;
                    guestController.streamingManager.videoState.state = 5;
                    HwLog.info("[HWRS_CS]McfControllerImplGuest", "stop RTSP Connection");
                    ContinuityFileManager fileManager = guestController.streamSessionManager;
                    if (fileManager == null || guestController.streamingManager == null) {
                        HwLog.error("[HWRS_CS]McfControllerImplGuest", "StreamingManager is null");
                    } else {
                        ContinuityLog.logInfo("ContinuityStreamingManagerImpl", "stopRTSPConnection", "in");
                        fileManager.client.sendTeardown(deviceServerId);
                    }
                    if (guestController.disconnectRequested) {
                        guestController.disconnectSession(deviceServerId);
                        guestController.disconnectRequested = false;
                    }
                }
            } else if (deviceServerId != null && mediaStreamClient.streamListener != null) {
                MultiHandler.logMcfError(status, deviceServerId);
            }
        }
        // The connection is closed on every path past the state check, success or not. This client
        // then needs new streams and state 1 before DESCRIBE can run again.
        closeConnection();
        return status;
    }

    public final int sendPause(int trackId, int sinkDevice) throws IOException {
        ContinuityLog.logInfo("RtspClient", "sendPauseCommand", "in, RTSP State : " + CameraEffectNames.stateName(this.state));
        int currentState = this.state;
        // PAUSE is refused in state 6, which a whole-session PAUSE sets, and in states below 3.
        if (currentState != 3 && currentState != 5 && currentState != 7 && currentState != 4) {
            ContinuityLog.logError("RtspClient", "sendPauseCommand", "RTSP Session Not Ready !!");
            return 2001;
        }
        StringBuilder sb = new StringBuilder();
        sb.append("rtsp://").append(this.host).append(":").append(this.port).append("/");
        // Track 100 pauses the whole session and sets state 6. Any other track id gets a trackId=
        // suffix and state 7. Both states are set before the request is sent.
        if (trackId != 100) {
            sb.append("trackId=").append(trackId);
            this.state = 7;
        } else {
            this.state = 6;
        }
        String sb2 = sb.toString();
        this.cseq++;
        return handleCommandResponse(sinkDevice, "PAUSE " + sb2 + " RTSP/1.0\r\n");
    }

    /** Writes the request line followed by the common CSeq and User-Agent headers. */
    public final void writeRequest(BufferedWriter out, String details) throws IOException {
        out.write(details);
        // Uses the current counter without changing it, so each caller increments cseq first. PLAY
        // and PAUSE do so before handing off to handleCommandResponse.
        out.write("Cseq: " + this.cseq + "\r\n");
        out.write("User-Agent: RTSPClient\r\n");
    }
}
