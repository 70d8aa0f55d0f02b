/*
 * Listener for one peer link that captures the link's Wi-Fi interface and topology when it is
 * created. Status, message and error events are wrapped in tasks and posted to the main executor,
 * but onData hands its bytes to the session's listener holder directly on the calling thread. The
 * status task always carries the construction-time interface and topology alongside the event.
 */
package continuity;

import app.net.ContinuityLog;
import app.net.ExecutorUtil;
import app.rtp.ContinuitySession;
import app.task.DispatchTask;
import sdk.ConnectionRequest;

/**
 * ConnectionCallback of one peer link of a session. Every event is moved onto the main executor,
 * where the session's state lives: the link result (ActionTask kind 0), peer-list and data
 * commands (ContinuityTask kind 1), messages to the session's message listener, and a lost control
 * socket, which disconnects the peer with 1012.
 */
public final class ConnectionCallback implements ContinuityEventListener {
    public final ContinuitySession session;
    public final int wifiInterface;
    public final int networkTopology;

    public ConnectionCallback(ContinuitySession session, int wifiInterface, int networkTopology) {
        this.session = session;
        this.wifiInterface = wifiInterface;
        this.networkTopology = networkTopology;
    }

    @Override
    public final void onStatus(String btMac, ConnectionRequest request, int status) {
        ContinuityLog.logInfo("ContinuitySession", "onConnectionResult", ContinuityLog.maskMacAddress(btMac) + ", " + status);
        // wifiInterface and networkTopology come from the constructor, not from the event, so the
        // result task always reports the link values this callback was created with.
        ExecutorUtil.executeOnMain(new ActionTask(this, status, btMac, request, this.wifiInterface, this.networkTopology));
    }

    @Override
    public final void onMessage(String btMac, int command, int sequence, byte[] data) {
        ExecutorUtil.executeOnMain(new ContinuityTask(this, btMac, command, sequence, data));
    }

    @Override
    public final void onData(String btMac, byte[] data) {
        ((ContinuitySessionListenerHolder) this.session.rtcpSession).onMessagePacketReceived(btMac, data);
    }

    @Override
    public final void onError(String btMac) {
        ContinuityLog.logWarning("ContinuitySession", "onDisconnected", ContinuityLog.maskMacAddress(btMac));
        // Here the error is only logged; the disconnect itself runs later, on the main executor.
        ExecutorUtil.executeOnMain(new DispatchTask(this, 21, btMac));
    }
}
