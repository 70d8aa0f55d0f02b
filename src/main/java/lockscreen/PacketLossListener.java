/*
 * Keeps a reference to the sharing activity so stream events can be applied to it later;
 * StatusRunnable reads the activity from this holder.
 */
package lockscreen;

import com.samsung.android.hwresourceshare.sharing.SharingActivity;

/**
 * The sharing screen's entry in the event publisher's stream listener list (TaskHolder type 0,
 * auxiliary): stream server, RTSP and packet-loss events reach the activity through it.
 */
public final class PacketLossListener {
    public final SharingActivity activity;

    public PacketLossListener(SharingActivity activity) {
        this.activity = activity;
    }
}
