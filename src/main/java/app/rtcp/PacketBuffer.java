/*
 * Builds one fixed 28-byte RTCP sender report for a track and resends it, with fresh counters,
 * from the track's own RTP socket. The constructor fills the header and SSRC once. Each update()
 * call adds to the packet and octet counts. When at least INTERVAL_MS has passed, it writes the
 * NTP time, RTP timestamp and counts into bytes 8 to 27 and sends the report. Nothing is sent
 * until a caller has set an address and port on packet.
 */
package app.rtcp;

import app.net.ContinuityLog;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;

/**
 * RTCP sender report of one track (RFC 3550 6.4.1, no report blocks, 28 bytes). The RTP sender
 * counts each packet here, and a report goes to the guest's RTCP port at most every 3 seconds,
 * from the RTP socket so that the guest's receiver report comes back to it.
 */
public final class PacketBuffer {
    public static final long INTERVAL_MS = 3000L;

    public final DatagramSocket socket;
    public final DatagramPacket packet;
    /** Packets counted since the destination was last set. */
    public int count;
    public long octets;
    /**
     * Starts at 0, so the first update() always passes the interval check.
     */
    public long lastSent;
    public final byte[] data = new byte[28];

    public PacketBuffer(DatagramSocket socket, int ssrc) {
        this.socket = socket;
        // Version 2, no report blocks, type 200, length 6 words after the first.
        this.data[0] = (byte) 0x80;
        this.data[1] = (byte) 200;
        this.data[2] = 0;
        this.data[3] = 6;
        this.data[4] = (byte) (ssrc >> 24);
        this.data[5] = (byte) (ssrc >> 16);
        this.data[6] = (byte) (ssrc >> 8);
        this.data[7] = (byte) ssrc;
        this.packet = new DatagramPacket(this.data, this.data.length);
    }

    /**
     * Counts one sent RTP packet of the given payload size, then sends a report if the interval
     * has passed.
     */
    public final void update(int payloadLength, long rtpTimestamp) {
        this.count++;
        this.octets += payloadLength;
        long now = System.currentTimeMillis();
        if (now - this.lastSent < INTERVAL_MS) {
            return;
        }
        // lastSent moves forward even when no destination is set, so the next attempt waits
        // another full interval.
        this.lastSent = now;
        if (this.packet.getAddress() == null || this.packet.getPort() <= 0 || this.socket == null) {
            return;
        }
        // NTP time: seconds since 1900 and the fraction of a second in 1/2^32 units.
        long seconds = now / 1000L + 2208988800L;
        // Example: 500 ms past the second gives (500 << 32) / 1000 = 2147483648, which is half of
        // 2^32.
        long fraction = ((now % 1000L) << 32) / 1000L;
        putInt(8, seconds);
        putInt(12, fraction);
        putInt(16, rtpTimestamp);
        // Only the low 32 bits of each count are written, so the octet total wraps in the packet
        // while the field keeps growing.
        putInt(20, this.count);
        putInt(24, this.octets);
        try {
            this.socket.send(this.packet);
        } catch (IOException e) {
            // A failed send is only logged; counting goes on, and the next report comes an
            // interval later.
            ContinuityLog.logError("PacketBuffer", "send", "Exception : " + e.getMessage());
        }
    }

    /**
     * Writes the low 32 bits of value in big-endian order.
     */
    private void putInt(int offset, long value) {
        this.data[offset] = (byte) (value >> 24);
        this.data[offset + 1] = (byte) (value >> 16);
        this.data[offset + 2] = (byte) (value >> 8);
        this.data[offset + 3] = (byte) value;
    }
}
