/*
 * Hands received RTP packets to a media handler thread. It can also flush packets kept in a map
 * keyed by sequence number to the listener in ascending order.
 */
package app.rtp;

import app.task.DispatchTask;

import android.os.Handler;
import android.os.HandlerThread;

import java.util.concurrent.ConcurrentHashMap;

import app.net.ContinuityLog;

public final class RtpPayloadExtractor implements PacketDepacketizer {
    public final ConcurrentHashMap bufferedPackets = new ConcurrentHashMap<>();
    public int generation = 1;
    public PacketDepacketizer listener;
    public int nextSequence;
    public final HandlerThread mediaThread = new HandlerThread("Media", -10);
    public Handler handler;
    public int sequenceOffset;

    @Override
    public final void onPacket(RtpPacket packet) {
        // Packets that arrive before both the handler and the listener are set are logged and
        // dropped.
        if (handler == null || this.listener == null) {
            ContinuityLog.logError("RtpPayloadExtractor", "dataPacketReceived", "Packet Handler is null");
        } else {
            handler.post(new DispatchTask(this, 1, packet));
        }
    }

    public final void clearBufferedPackets() {
        // Each pass advances nextSequence by one, so gaps are logged and stepped over. Starting at
        // 5 with keys 5 and 7, it delivers 5, warns about 6, delivers 7 and stops with
        // nextSequence at 8.
        while (!bufferedPackets.isEmpty()) {
            if (bufferedPackets.containsKey(Integer.valueOf(nextSequence))) {
                RtpPacket removed = (RtpPacket) bufferedPackets.remove(Integer.valueOf(nextSequence));
                if (removed != null) {
                    PacketDepacketizer pkt = this.listener;
                    if (pkt != null) {
                        pkt.onPacket(removed);
                    }
                }
            } else {
                ContinuityLog.logWarning("RtpPayloadExtractor", "clearBufferedPackets", "Expected Sequence Number " + nextSequence + " not found");
            }
            nextSequence++;
        }
    }
}
