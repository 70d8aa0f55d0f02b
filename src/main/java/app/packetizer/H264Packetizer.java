/*
 * packetize reads one whole frame into frame, stamps it with a time, then walks its start codes
 * with nextUnit and findStartCode and hands each NAL unit to sendUnit. sendUnit fills sender
 * buffers after their 12-byte header and sends them, marking only the last packet of the frame;
 * packetCount counts every packet handed to send.
 */
package app.packetizer;

import java.io.IOException;

/**
 * H.264 over RTP (RFC 6184), loop 2. Each frame the encoder gives (Annex-B, start codes before
 * every NAL unit, parameter sets included) is split into its NAL units; a unit that fits one
 * packet goes as a single NAL unit packet, a larger one as FU-A fragments. The marker bit ends
 * the frame.
 */
public final class H264Packetizer extends Packetizer {
    public final TimingStats stats = new TimingStats();
    public int packetCount;
    /** 1 when the input is a MediaInputStream, whose frames carry their own time. */
    public int streamType;
    public long startNanos;
    public long averageDelay;
    public byte[] frame = new byte[65536];

    public H264Packetizer() {
        super(2);
    }

    /**
     * Reads one frame and sends its NAL units.
     */
    public final void packetize() throws IOException, InterruptedException {
        // On a MediaInputStream, available waits for the next frame and returns its size; 0 means
        // none came, and an interrupt then ends the loop with InterruptedException.
        int size = this.inputStream.available();
        if (size <= 0) {
            if (Thread.currentThread().isInterrupted()) {
                throw new InterruptedException();
            }
            return;
        }
        // The frame buffer only grows, so a large key frame keeps its size for later frames.
        if (this.frame.length < size) {
            this.frame = new byte[size];
        }
        int read = 0;
        while (read < size) {
            int count = this.inputStream.read(this.frame, read, size - read);
            if (count <= 0) {
                break;
            }
            read += count;
        }
        // Both branches give ns: the stream time is in us, hence the factor 1000.
        this.timestamp = this.streamType == 1 ? ((MediaInputStream) this.inputStream).getTimestamp() * 1000L : System.nanoTime();
        // Skips the leading start code; when the frame has none, the bytes up to the first start
        // code form the first unit.
        int start = nextUnit(0, read);
        while (start < read) {
            int end = findStartCode(start, read);
            int next = nextUnit(end, read);
            // A unit is the last of the frame when no further unit begins before the end of the
            // bytes read.
            sendUnit(start, end, next >= read);
            start = next;
        }
    }

    /** Position of the next start code (00 00 01 or 00 00 00 01) at or after from, or limit. */
    private int findStartCode(int from, int limit) {
        for (int i = from; i + 2 < limit; i++) {
            // Matches 00 00 01 or 00 00 00 01; for the four-byte form i is its first zero, so the
            // unit before it keeps no trailing zero.
            if (this.frame[i] == 0 && this.frame[i + 1] == 0 && (this.frame[i + 2] == 1 || (this.frame[i + 2] == 0 && i + 3 < limit && this.frame[i + 3] == 1))) {
                return i;
            }
        }
        return limit;
    }

    /** First byte of the NAL unit whose start code begins at from (or from itself if none). */
    private int nextUnit(int from, int limit) {
        int i = from;
        while (i < limit && this.frame[i] == 0) {
            i++;
        }
        if (i < limit && this.frame[i] == 1 && i - from >= 2) {
            return i + 1;
        }
        return from;
    }

    private void sendUnit(int start, int end, boolean lastOfFrame) throws IOException, InterruptedException {
        int length = end - start;
        if (length <= 0) {
            return;
        }
        // With the default maxPacketSize of 1272, a unit of up to 1260 bytes goes in one packet.
        int payloadMax = this.maxPacketSize - 12;
        if (length <= payloadMax) {
            this.buffer = this.sender.requestBuffer();
            System.arraycopy(this.frame, start, this.buffer, 12, length);
            this.sender.prepare();
            this.sender.setMarker(lastOfFrame);
            this.sender.setTimestamp(this.timestamp);
            send(length + 12);
            this.packetCount++;
            return;
        }
        // FU-A: indicator (F and NRI of the unit, type 28), then a header (start/end bits and the
        // unit's type), then the next part of the unit without its own header byte.
        byte header = this.frame[start];
        int offset = start + 1;
        boolean first = true;
        while (offset < end) {
            // Each fragment spends two bytes on FU indicator and header: a 3000-byte unit drops
            // its header byte and sends 2999 bytes as 1258, 1258 and 483.
            int part = Math.min(payloadMax - 2, end - offset);
            boolean last = offset + part >= end;
            this.buffer = this.sender.requestBuffer();
            this.buffer[12] = (byte) ((header & 0xE0) | 28);
            this.buffer[13] = (byte) ((first ? 0x80 : 0) | (last ? 0x40 : 0) | (header & 0x1F));
            System.arraycopy(this.frame, offset, this.buffer, 14, part);
            this.sender.prepare();
            // Only the final fragment of the frame's last unit carries the marker.
            this.sender.setMarker(last && lastOfFrame);
            this.sender.setTimestamp(this.timestamp);
            send(part + 14);
            this.packetCount++;
            offset += part;
            first = false;
        }
    }
}
