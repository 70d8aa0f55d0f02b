/*
 * Decodes each incoming byte message as UTF-8 JSON and routes it by its TYPE field to the client
 * or the server handler. Unknown types and unparseable text are logged as warnings.
 */
package app.streaming;

import java.nio.charset.StandardCharsets;

import org.json.JSONException;
import org.json.JSONObject;

import app.net.ContinuityLog;
import listener.BaseMessageListener;

public final class StreamingMessageListener extends BaseMessageListener {
    public final MediaStreamClient connectionHandler;
    public final MediaStreamServer sessionHandler;

    /**
     * The server argument becomes sessionHandler and the client argument becomes
     * connectionHandler.
     */
    public StreamingMessageListener(MediaStreamServer serverHandler, MediaStreamClient sessionHandler) {
        this.sessionHandler = serverHandler;
        this.connectionHandler = sessionHandler;
    }

    @Override
    public final void onMessage(String sessionId, byte[] data) {
        String message = new String(data, StandardCharsets.UTF_8);
        try {
            JSONObject json = new JSONObject(message);
            // A missing or non-integer TYPE leaves -1, which reaches the default branch and is
            // only logged.
            int i = -1;
            try {
                i = json.getInt("TYPE");
            } catch (JSONException ignored) {
            }
            switch (i) {
                // Types 1, 3, 5 and 6 go to the MediaStreamClient, and types 2, 4 and 7 go to the
                // MediaStreamServer; each handler also receives the type.
                case 1:
                case 3:
                case 5:
                case 6:
                    this.connectionHandler.handleMessage(sessionId, json, i);
                    return;
                case 2:
                case 4:
                case 7:
                    this.sessionHandler.handleMessage(sessionId, json, i);
                    return;
                default:
                    ContinuityLog.logWarning("ContinuityStreamingMessageListener", "handleMessageReceived", "Not handled");
                    return;
            }
        } catch (JSONException e) {
            ContinuityLog.logWarning("ContinuityStreamingMessageListener", "onReceived", ContinuityLog.maskId(sessionId) + " : " + e.getMessage());
        }
    }
}
