/*
 * Runnable that calls reportSent on a MessageSentCallback; SessionOpenResultConsumer queues it on
 * the callback executor. Every mode value leads to the same call.
 */
package continuity;

import app.continuity.MessageSentCallback;

public final class SessionCloseTask implements Runnable {
    public final int mode;
    public final MessageSentCallback session;

    public SessionCloseTask(MessageSentCallback messageSentCallback, int i) {
        this.mode = i;
        this.session = messageSentCallback;
    }

    /**
     * SessionOpenResultConsumer uses this form with the send result; the mode comes from the last
     * argument.
     */
    public SessionCloseTask(MessageSentCallback messageSentCallback, int i, int i2) {
        this.mode = i2;
        this.session = messageSentCallback;
    }

    @Override // java.lang.Runnable
    public final void run() {
        switch (this.mode) {
            case 0:
                this.session.reportSent();
                return;
            case 1:
                this.session.reportSent();
                return;
            case 2:
                this.session.reportSent();
                return;
            default:
                this.session.reportSent();
                return;
        }
    }
}
