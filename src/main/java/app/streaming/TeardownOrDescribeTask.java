package app.streaming;

import java.io.IOException;

import app.net.ContinuityLog;
import app.task2.MultiHandler;

// Consolidated sending of teardown and describe commands
public final class TeardownOrDescribeTask implements Runnable {
    // The MediaStreamClient that this task will operate on
    public final MediaStreamClient client;
    // The session ID to be used for the command
    public final String sessionId;
    // An integer to determine the type of command (0 for sendTeardownCommand, otherwise sendDescribeCommand)
    public final int mode;

    public TeardownOrDescribeTask(MediaStreamClient client, String sessionId, int mode) {
        this.mode = mode;
        this.client = client;
        this.sessionId = sessionId;
    }

    @Override
    public final void run() {
        // Only mode 0 sends Teardown; every other value, negative ones included, sends Describe.
        switch (mode) {
            case 0: // Logic from sendTeardownCommand
                try {
                    int resultCode = client.rtspClient.sendTeardown();
                    // Any result other than 1000 is logged as an error, but only while a stream
                    // listener is set.
                    if (resultCode != 1000 && client.streamListener != null) {
                        MultiHandler.logMcfError(resultCode, sessionId);
                    }
                } catch (IOException e) {
                    ContinuityLog.logError("ContinuityMediaStreamClient", "sendTeardownCommand", "Exception while sending Teardown command , message : " + e.getMessage());
                }
                break;
            default: // Logic from sendDescribeCommand
                try {
                    int resultCode = client.rtspClient.sendDescribe();
                    // Same rule as Teardown: results other than 1000 are logged only while a
                    // listener is set.
                    if (resultCode != 1000 && client.streamListener != null) {
                        MultiHandler.logMcfError(resultCode, sessionId);
                    }
                } catch (IOException e) {
                    ContinuityLog.logError("ContinuityMediaStreamClient", "sendDescribeCommand", "Exception while sending Describe command , message : " + e.getMessage());
                }
                break;
        }
    }
}
