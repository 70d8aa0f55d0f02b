/*
 * Applies one sharing-screen change, chosen by kind, when run, so callers can post it to the UI
 * thread. Each branch reads the activity's fields at run time rather than when the task is built,
 * so the latest views and state are used.
 */
package lockscreen;

import android.view.View;

import com.samsung.android.hwresourceshare.sharing.SharingActivity;

import app.solreren.HwLog;

/**
 * Runs a sharing screen update by kind: 0 hides the camera switch button (fold state active),
 * 1 shows it (initial state), 2 is the deferred play/pause tap, 3 brings the controls in line with
 * the stream state when the screen comes back.
 */
public final class PeerStatusRunnable implements Runnable {
    public final SharingActivity activity;
    public final int kind;

    public PeerStatusRunnable(SharingActivity activity, int kind) {
        this.activity = activity;
        this.kind = kind;
    }

    @Override
    public final void run() {
        SharingActivity sharingActivity = this.activity;
        // Any kind above 2 takes the default branch. The null checks let a task that was posted
        // before the view existed, or after it was gone, do nothing.
        switch (this.kind) {
            case 0:
                if (sharingActivity.cameraButton != null) {
                    sharingActivity.cameraButton.setVisibility(View.GONE);
                }
                return;
            case 1:
                if (sharingActivity.cameraButton != null) {
                    sharingActivity.cameraButton.setVisibility(View.VISIBLE);
                }
                return;
            case 2:
                // The queued tap is taken out, so the next tap inside a window can queue again. A
                // destroyed screen has no queue and drops it.
                if (sharingActivity.tapQueue == null) {
                    return;
                }
                sharingActivity.tapQueue.poll();
                HwLog.debug("[HWRS_CS]LockScreenActivity", "deferred play/pause");
                sharingActivity.togglePlayback(true);
                return;
            default:
                // The controls are redrawn from the stored state with the same flag StatusRunnable
                // passes for a stopped stream, so a pending state is shown as paused; with no
                // stored state nothing changes.
                if (sharingActivity.streamingState != null) {
                    SharingActivity.applyStreamingState(sharingActivity, sharingActivity.streamingState.isPending());
                }
        }
    }
}
