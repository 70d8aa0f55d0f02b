package app.streaming;

import java.io.IOException;

import app.net.ContinuityLog;
import app.task2.MultiHandler;

// Consolidated sending of error codes and setup commands
public final class ErrorOrSetupTask implements Runnable {
    // The MediaStreamClient that this task will operate on
    public final MediaStreamClient client;
    // The error code or setup command to be sent
    public final int code;
    // The session ID to be used for the command
    public final String sessionId;

    /**
     * Set only by constructor choice: (client, sessionId, code) gives 0 and (client, code,
     * sessionId) gives 1, so argument order selects the mode.
     */
    public final int mode; // 0 for sendErrorCode, 1 for sendSetUpCommand

    public ErrorOrSetupTask(MediaStreamClient client, String sessionId, int code) {
        this.mode = 0;
        this.client = client;
        this.sessionId = sessionId;
        this.code = code;
    }

    public ErrorOrSetupTask(MediaStreamClient client, int code, String sessionId) {
        this.mode = 1;
        this.client = client;
        this.code = code;
        this.sessionId = sessionId;
    }

    @Override
    public final void run() {
        switch (mode) {
            case 0: // Logic from sendErrorCode
                // The error is logged only while a stream listener is set; otherwise the task does
                // nothing.
                if (client.streamListener != null) {
                    ContinuityLog.logError("ContinuityMediaStreamClient", "sendErrorCode", "Trigger Callback");
                    MultiHandler.logMcfError(code, sessionId);
                }
                break;

            case 1: // Logic from sendSetUpCommand
                try {
                    // Code 1 sets up audio and 2 video, with index 0 or 1 and that media's two
                    // sockets; 3 sets up both; any other code sends nothing.
                    if (code == 1) {
                        client.sendSingleSetup(sessionId, 0, client.audioSocket1, client.audioSocket2);
                    } else if (code == 2) {
                        client.sendSingleSetup(sessionId, 1, client.videoSocket1, client.videoSocket2);
                    } else if (code == 3) {
                        client.sendAudioVideoSetup(sessionId);
                    }
                } catch (IOException e) {
                    ContinuityLog.logError("ContinuityMediaStreamClient", "sendSetUpCommand", "Exception while sending Set up command , message : " + e.getMessage());
                }
                break;

            default:
                break;
        }
    }
}
