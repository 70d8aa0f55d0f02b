/*
 * Consumer that receives a Boolean outcome. On true it sends packet type 1102 with the session id,
 * flags and key through the TCP socket manager, then queues a SessionCloseTask on the callback
 * executor; on false it only queues the SessionCloseTask. Either way the callback's reportSent
 * runs later on the callback executor.
 */
package continuity;

import app.continuity.MessageSentCallback;
import app.net.ExecutorUtil;

import java.util.function.Consumer;

public final class SessionOpenResultConsumer implements Consumer {
    public final byte flags;
    public final byte[] key;
    public final ContinuityTcpSocketManager sender;
    public final int sessionId;
    public final MessageSentCallback target;

    public SessionOpenResultConsumer(ContinuityTcpSocketManager continuityTcpSocketManager, int i, byte b, byte[] bArr, MessageSentCallback messageSentCallback) {
        this.sender = continuityTcpSocketManager;
        this.sessionId = i;
        this.flags = b;
        this.key = bArr;
        this.target = messageSentCallback;
    }

    @Override // java.util.function.Consumer
    public final void accept(Object obj) {
        boolean booleanValue = ((Boolean) obj).booleanValue();
        ContinuityTcpSocketManager continuityTcpSocketManager = this.sender;
        continuityTcpSocketManager.getClass();
        MessageSentCallback messageSentCallback = this.target;
        if (booleanValue) {
            // sendPacket runs on the current thread before the report is queued, and its int
            // result is passed to SessionCloseTask.
            ExecutorUtil.executeOnCallback(new SessionCloseTask(messageSentCallback, continuityTcpSocketManager.sendPacket(1102, this.sessionId, this.flags, this.key), 1));
        } else {
            ExecutorUtil.executeOnCallback(new SessionCloseTask(messageSentCallback, 2));
        }
    }
}
