/*
 * Carries an RTSP status change to the UI thread and maps it onto the screen's play or pause
 * display.
 */
package lockscreen;

import com.samsung.android.hwresourceshare.sharing.SharingActivity;

/**
 * Runs an RTSP status change on the sharing screen's UI thread: kind 0 streaming started (the
 * screen shows playing), any other kind streaming stopped (the screen shows paused).
 */
public final class StatusRunnable implements Runnable {
    public final PacketLossListener listener;
    public final int kind;

    public StatusRunnable(PacketLossListener listener, int kind) {
        this.listener = listener;
        this.kind = kind;
    }

    @Override
    public final void run() {
        // The flag is true for every kind except 0, so an unknown kind also shows paused.
        SharingActivity.applyStreamingState(this.listener.activity, this.kind != 0);
    }
}
