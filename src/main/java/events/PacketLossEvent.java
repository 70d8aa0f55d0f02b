/*
 * Updates the sharing screen's bitrate and packet-loss texts; it is a Runnable because it touches
 * views and so must run on the main thread.
 */
package events;

import com.samsung.android.hwresourceshare.sharing.SharingActivity;

import lockscreen.PacketLossListener;

/**
 * Posted to the main thread when the host encoder's bitrate changes after packet loss: bitrate is
 * the new bitrate in Mbps and packetLoss the reported loss level. The sharing screen shows both
 * only when its bitrate views are on (CsPreferences.isShowBitrate); otherwise they are null and
 * nothing is shown.
 */
public final class PacketLossEvent implements Runnable {
    public final PacketLossListener listener;
    public final double bitrate;
    public final int packetLoss;

    public PacketLossEvent(PacketLossListener listener, double bitrate, int packetLoss) {
        this.listener = listener;
        this.bitrate = bitrate;
        this.packetLoss = packetLoss;
    }

    @Override
    public final void run() {
        // The activity comes through the listener, so the event always writes to the screen that
        // created that listener.
        SharingActivity activity = this.listener.activity;
        if (activity.infoText != null) {
            // The double is concatenated as is, so a bitrate of 2.5 shows as "Bitrate : 2.5 Mbps"
            // and 3 shows as "Bitrate : 3.0 Mbps".
            activity.infoText.setText("Bitrate : " + this.bitrate + " Mbps");
        }
        // Each view is checked on its own; with both views null, run changes nothing.
        if (activity.detailText != null) {
            activity.detailText.setText("Packet loss : " + this.packetLoss);
        }
    }
}
