/*
 * Runnable that carries either an RTSP play or pause request for a MediaStreamClient, or a peer
 * status notification for a PeerStatusListener, selected by mode. The first constructor always
 * sets mode 2, the listener path. The second keeps the caller's mode and fixes offset at 100 and
 * speed at 0. In the client paths, a result code other than 1000 goes to MultiHandler.logMcfError
 * only while the client has a stream listener, and an IOException is logged and not rethrown.
 */
package app.streaming;

import java.io.IOException;

import continuity.PeerStatusListener;

import sdk.ConnectionRequest;

import app.net.ContinuityLog;
import app.task2.MultiHandler;

final public class CommandTask implements Runnable {

    /**
     * run casts this according to mode, so the target's type has to match the mode chosen.
     */
    public final Object target;
    public final Object argument;
    public final int offset;
    public final int speed;
    // 0: play, 1: pause, otherwise: hand the request to the dispatcher
    public final int mode;

    /**
     * postDelayMillis is stored as offset and message as speed; these are passed to onPeerStatus
     * in that order.
     */
    public CommandTask(int postDelayMillis, int message, PeerStatusListener handlerThread, ConnectionRequest errorCode) {
        this.target = handlerThread;
        this.mode = 2;
        this.offset = postDelayMillis;
        this.argument = errorCode;
        this.speed = message;
    }

    public CommandTask(MediaStreamClient client, String sessionId, int mode) {
        this.target = client;
        this.mode = mode;
        this.argument = sessionId;
        this.offset = 100;
        this.speed = 0;
    }

    @Override
    public final void run() {
        switch (this.mode) {
            case 0: {
                final MediaStreamClient client = (MediaStreamClient) this.target;
                String sessionId = (String) argument;
                // Throws NullPointerException before the try block if the client is null.
                client.getClass();
                try {
                    int resultCode = client.rtspClient.sendPlay(offset, speed);
                    // 1000 counts as success; any other code is reported.
                    if (resultCode != 1000 && client.streamListener != null) {
                        MultiHandler.logMcfError(resultCode, sessionId);
                    }
                } catch (IOException e) {
                    ContinuityLog.logError("ContinuityMediaStreamClient", "sendPlayCommand", "Exception while sending Play command , message : " + e.getMessage());
                }
                break;
            }
            case 1: {
                final MediaStreamClient client = (MediaStreamClient) this.target;
                String sessionId = (String) argument;
                client.getClass();
                try {
                    int resultCode = client.rtspClient.sendPause(offset, speed);
                    if (resultCode != 1000 && client.streamListener != null) {
                        MultiHandler.logMcfError(resultCode, sessionId);
                    }
                } catch (IOException e) {
                    ContinuityLog.logError("ContinuityMediaStreamClient", "sendPauseCommand", "Exception while sending Pause command , message : " + e.getMessage());
                }
                break;
            }
            default:
                ((PeerStatusListener) this.target).onPeerStatus(offset, (ConnectionRequest) argument, speed);
                break;
        }
    }
}
