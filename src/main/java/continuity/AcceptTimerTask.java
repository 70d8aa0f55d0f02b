/*
 * Runnable for a session's accept timer, driven by a task code. Code 0 logs the expiry and posts a
 * code 1 copy of itself to the main executor, and that second run forces the session to disconnect
 * with 1012.
 */
package continuity;

import app.rtp.ContinuitySession;
import app.net.ContinuityLog;
import app.net.ExecutorUtil;

public final class AcceptTimerTask implements Runnable {
	public final ContinuitySession session;
	public final String sessionId;
	public final int taskCode;

	public AcceptTimerTask(ContinuitySession session, String sessionId, int taskCode) {
		this.taskCode = taskCode;
		this.session = session;
		this.sessionId = sessionId;
	}

	@Override
	public final void run() {
		// Code 0 means the accept timer expired. The error is reported through a second, serially
		// posted task.
		switch (this.taskCode) {
		case 0:
			ContinuitySession session = this.session;
            ContinuityLog.logWarning("ContinuitySession", "handlePeerConnected", "accept timer is expired");
			// The follow-up task keeps the same session and sessionId, so the disconnect targets
			// the session the timer was started for.
			ExecutorUtil.executeOnMain(new AcceptTimerTask(session, this.sessionId, 1));
			break;
		default:
			// Any code other than 0 reports error 1012 for this session right away.
			this.session.forceDisconnect(1012, this.sessionId);
		}
	}
}
