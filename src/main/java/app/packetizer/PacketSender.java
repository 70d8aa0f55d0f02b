/*
 * A packetizer drives each packet through requestBuffer, prepare, setMarker, setTimestamp and
 * send, all acting on the buffer at index. send advances index around the ring of 500, so the
 * fixed header bytes are written once in the constructor and only sequence, marker and timestamp
 * change per packet. Every sent packet also updates controlBuffer for the sender reports.
 */
package app.packetizer;

import app.net.ContinuityLog;
import app.rtcp.PacketBuffer;
import app.rtcp.ReportReader;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.MulticastSocket;
import java.util.Random;

/**
 * RTP sender of one track. Packets are built in a ring of 500 preallocated datagrams whose first
 * 12 bytes hold the RTP header (version 2, payload type, sequence number, timestamp, SSRC). The
 * same socket sends the RTCP sender reports (controlBuffer) and receives the receiver reports the
 * guest answers with (callbacks).
 */
public final class PacketSender {
    /**
     * Each datagram array holds 1300 bytes, room for the packetizers' packets of up to 1272 bytes.
     */
    public static final int BUFFER_SIZE = 1300;

    public final MulticastSocket socket;
    public final DatagramPacket[] packets = new DatagramPacket[500];
    /** Packets sent since the destination was last set. */
    public int count;
    public final PacketBuffer controlBuffer;
    public final ReportReader callbacks;
    /** RTP clock rate in Hz: 90000 for video, the sample rate for audio. */
    public long clock = 90000L;
    public final int ssrc;
    public int sequence;
    public int index;
    public long rtpTimestamp;

    public PacketSender() {
        MulticastSocket created = null;
        try {
            created = new MulticastSocket();
        } catch (IOException e) {
            ContinuityLog.logError("PacketSender", "create", e.getMessage());
        }
        this.socket = created;
        Random random = new Random();
        // Random 32-bit SSRC, written into bytes 8 to 11 of every datagram and shared with the
        // report buffer and reader.
        this.ssrc = random.nextInt();
        // The first packet is number 1: the guest's loss count (RtcpSocketHandler) expects 1 first
        // and counts any gap before it as lost.
        this.sequence = 0;
        for (int i = 0; i < this.packets.length; i++) {
            byte[] data = new byte[BUFFER_SIZE];
            // 0x80 is RTP version 2 with no padding, extension or CSRCs.
            data[0] = (byte) 0x80;
            data[8] = (byte) (this.ssrc >> 24);
            data[9] = (byte) (this.ssrc >> 16);
            data[10] = (byte) (this.ssrc >> 8);
            data[11] = (byte) this.ssrc;
            // The real length is set per packet in send.
            this.packets[i] = new DatagramPacket(data, 1);
        }
        this.controlBuffer = new PacketBuffer(this.socket, this.ssrc);
        this.callbacks = new ReportReader(this.socket, this.ssrc);
    }

    public final void setPayloadType(int payloadType) {
        for (DatagramPacket packet : this.packets) {
            // Writing the whole byte also clears the marker bit; prepare sets it again per packet.
            packet.getData()[1] = (byte) (payloadType & 0x7F);
        }
    }

    /**
     * The buffer of the next packet. It is reused only after it was sent or discarded.
     */
    public final byte[] requestBuffer() throws InterruptedException {
        if (Thread.currentThread().isInterrupted()) {
            throw new InterruptedException();
        }
        return this.packets[this.index].getData();
    }

    /**
     * Gives the requested buffer back unsent.
     */
    public final void discard() {
        // The index does not move, so the next requestBuffer hands out the same buffer again.
    }

    /**
     * The requested buffer will be sent: it takes the next sequence number and the marker bit of a
     * complete frame (setMarker clears it for a fragment that does not end the frame).
     */
    public final void prepare() {
        byte[] data = this.packets[this.index].getData();
        // Wraps from 65535 to 0 as the 16-bit RTP sequence number requires; the first call gives
        // 1.
        this.sequence = (this.sequence + 1) & 0xFFFF;
        data[2] = (byte) (this.sequence >> 8);
        data[3] = (byte) this.sequence;
        data[1] |= (byte) 0x80;
    }

    public final void setMarker(boolean marker) {
        byte[] data = this.packets[this.index].getData();
        if (marker) {
            data[1] |= (byte) 0x80;
        } else {
            data[1] &= 0x7F;
        }
    }

    /**
     * Writes the frame time (ns) into the header in units of the clock.
     */
    public final void setTimestamp(long timestampNs) {
        // ns become us, then clock ticks: 1 s (1000000000 ns) is 1000000 us and 90000 ticks at the
        // video clock; only the low 32 bits go into the header.
        long ts = (timestampNs / 1000L) * this.clock / 1000000L;
        this.rtpTimestamp = ts;
        byte[] data = this.packets[this.index].getData();
        data[4] = (byte) (ts >> 24);
        data[5] = (byte) (ts >> 16);
        data[6] = (byte) (ts >> 8);
        data[7] = (byte) ts;
    }

    /**
     * Sends the requested buffer as a packet of the given length (header included) and moves on
     * to the next buffer. A destination that is not set yet drops the packet.
     */
    public final void send(int length) throws IOException {
        DatagramPacket packet = this.packets[this.index];
        // A dropped packet leaves index and count unchanged, so the next requestBuffer returns the
        // same buffer.
        if (packet.getAddress() == null || packet.getPort() <= 0) {
            return;
        }
        packet.setLength(length);
        this.socket.send(packet);
        this.count++;
        // Counts payload bytes only, without the 12 header bytes.
        this.controlBuffer.update(length - 12, this.rtpTimestamp);
        // After 500 sends the index returns to 0 and the first buffer is reused.
        this.index = (this.index + 1) % this.packets.length;
    }

    public final void startReports() {
        this.callbacks.start();
    }

    public final void stopReports() {
        this.callbacks.stop();
    }
}
