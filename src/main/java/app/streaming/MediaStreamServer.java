/*
 * Host-side counterpart of the client, handling guest control messages and per-guest state for the
 * RTSP streaming server. A server info request (type 4) is answered with a type-5 JSON carrying
 * the running server's port and stream features. A client info response (type 7) is accepted only
 * while a future is pending for that device, and its parsed capability is kept in clientInfoMap. A
 * declined enable option (type 2) and mapped RTSP server errors are both handed to the callback
 * executor.
 */
package app.streaming;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Future;
import java.util.concurrent.ScheduledFuture;

import org.json.JSONException;
import org.json.JSONObject;

import continuity.CommandSender;
import app.task2.MultiHandler;
import rtsp.server.RtspServer;
import files.ContinuityFileManager;
import app.continuity.MessageSentCallback;
import app.net.ContinuityLog;
import app.net.ExecutorUtil;
import app.dispatch.TaskRunnable;
import app.task.HostController;

public final class MediaStreamServer {
    /**
     * Volatile because callback tasks on other threads read it and, after a server stop, set it to
     * null; null means no listener.
     */
    public volatile MultiHandler listener;
    public RtspServer rtspServer;
    public ContinuityFileManager session;
    public StreamServer streamer;
    public UrlStreamSender helper;
    /**
     * Device ID to scheduled future; an entry must be present for a type-7 response to be handled.
     */
    public final ConcurrentHashMap pendingFutures = new ConcurrentHashMap();
    public final CommandSender transport;
    public final HashMap clientInfoMap;
    /**
     * Last enable option per device, compared by isEnableOptionChanged and cleared by stop().
     */
    public final HashMap enableOptionMap;

    public MediaStreamServer(CommandSender sender) {
        this.transport = sender;
        this.clientInfoMap = new HashMap();
        this.enableOptionMap = new HashMap();
    }

    // Message types: 2 enable option declined, 4 server info request, 7 client info response
    public final void handleMessage(String deviceId, JSONObject jsonObj, int type) {
        ContinuityLog.logInfo("ContinuityMediaStreamServer", "handleMessageReceived", "in. Type - " + type);

        switch (type) {
            case 2: {
                // The result is [enableOption, errorCode], for example [2, 1001]. If either field
                // is missing, result stays null and null is still passed to the callback task.
                ArrayList declined = new ArrayList(2);
                Object result = null;

                parse:
                {
                    int enableOption;
                    int errorCode;
                    try {
                        enableOption = jsonObj.getInt("ENABLE_OPTION");
                        errorCode = jsonObj.getInt("ERROR_CODE");

                    } catch (JSONException e) {
                        ContinuityLog.logWarning("ContinuityStreamingJSONHelper", "getEnableOptionDeclinedFromJSONObject", e.getMessage());
                        break parse;
                    }

                    declined.add(Integer.valueOf(enableOption));
                    declined.add(Integer.valueOf(errorCode));
                    result = declined;
                }

                ExecutorUtil.executeOnCallback(new TaskRunnable(this, result, deviceId, 13));
                break;
            }
            case 4: {
                RtspServer server = this.rtspServer;
                if(server != null) {
                    // The reply advertises the port of the running RTSP server; without a server
                    // the request goes unanswered.
                    int port = server.port;
                    ContinuityLog.logInfo("ContinuityMediaStreamServer", "handleServerInfoReqMsg", "in");
                    JSONObject serverInfo = new JSONObject();
                    JSONObject message = null;
                    try {
                        serverInfo.put("TYPE", 5);
                        serverInfo.put("PORT", port);
                        StreamingJsonHelper.putStreamFeatures(serverInfo);
                        serverInfo.put("STREAM_MODE", 3);
                        serverInfo.put("STREAM_MODE_BITMASK", 7);
                        serverInfo.put("OPERATION_TYPE", 2);
                        message = serverInfo;
                    } catch (JSONException e) {
                        ContinuityLog.logWarning("ContinuityStreamingJSONHelper", "createJSONObjectServerInfo", e.getMessage());
                    }

                    if(message == null) {
                        ContinuityLog.logError("ContinuityMediaStreamServer", "handleServerInfoReqMsg", "JSON Object null");

                    } else {

                        transport.sendCommand(deviceId, message.toString().getBytes(StandardCharsets.UTF_8), new MessageSentCallback(3));

                    }
                } else {
                    ContinuityLog.logError("ContinuityMediaStreamServer", "handleMessageReceived", "RTSP Server not started.");
                }
                break;
            }
            case 7: {
                // Removing the future before using the response ensures a pending request is
                // handled once. cancel(true) keeps its scheduled action from running if it has not
                // started.
                if(this.pendingFutures.containsKey(deviceId)) {
                    Future future = (ScheduledFuture) this.pendingFutures.remove(deviceId);
                    if(future != null) {
                        future.cancel(true);

                        // A missing listener drops the response, and an unparseable one reports
                        // 1001 to the listener. Otherwise the capability replaces any earlier
                        // entry for the device.
                        ClientCapability capability = StreamingJsonHelper.parseStreamCapability(jsonObj);
                        if(this.listener == null) {
                            ContinuityLog.logError("ContinuityMediaStreamServer", "handleClientInfoResponseMsg", "mStreamStatusListenerServer not set properly");

                        } else if(capability != null) {
                            ContinuityLog.logDebug("ContinuityMediaStreamServer", "handleClientInfoResponseMsg", "Client Stream response info is ready");

                            this.clientInfoMap.put(deviceId, capability);

                        } else {
                            ContinuityLog.logError("ContinuityMediaStreamServer", "handleClientInfoResponseMsg", "Failed to parse response");
                            this.listener.logHostError(1001);
                        }
                    }
                }
                break;
            }
            default:
                ContinuityLog.logWarning("ContinuityMediaStreamServer", "handleMessageReceived", "Not handled");
        }
    }

    /**
     * True only when an option was recorded for the device and differs from the new one: a
     * previous 1 and a new 3 give true, while no entry or the same value gives false.
     */
    public final boolean isEnableOptionChanged(int enableOption, String deviceId) {
        Integer previous = (Integer)this.enableOptionMap.get(deviceId);
        boolean changed;
        if(previous != null && previous.intValue() != enableOption) {
            changed = true;
        } else {
            changed = false;
        }

        return changed;
    }

    /**
     * Stops host streaming: the RTSP server (each guest is told, then the host gets
     * onStreamServerStopped), the single-mode server's bookkeeping and the recorded enable options.
     */
    public final void stop() {
        ContinuityLog.logInfo("ContinuityMediaStreamServer", "stopStreamServer", "in");
        RtspServer server = this.rtspServer;
        if (server != null) {
            server.stop();
        }
        StreamServer single = this.streamer;
        if (single != null) {
            single.clearAll();
        }
        // Cleared so that the first option of the next stream is not reported as a change.
        this.enableOptionMap.clear();
    }

    /**
     * Drops the listener, so no further callback reaches the host controller.
     */
    public final void release() {
        ContinuityLog.logInfo("ContinuityMediaStreamServer", "release", "in");
        this.listener = null;
    }

    public final void onRtspServerError(int errorCode, String message) {
        ContinuityLog.logInfo("ContinuityMediaStreamServer", "onRtspServerError", "error message : " + message);

        // Map RTSP server errors to the codes reported to the listener
        if(errorCode == 1004) {
            errorCode = 1002;

        } else if(errorCode == 1005) {
            errorCode = 1001;
        }

        ExecutorUtil.executeOnCallback(new HostController(errorCode, 8, this));
    }

}
