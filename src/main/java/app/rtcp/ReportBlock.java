/*
 * Converts a reception report block between its 24-byte wire form and separate fields. decode
 * reads the same six 32-bit words, in the same order, that encode writes. Unsigned 32-bit fields
 * are held in longs.
 */
package app.rtcp;

import java.nio.ByteBuffer;

/**
 * One reception report block of an RTCP receiver or sender report (RFC 3550 6.4.1), 24 bytes.
 */
public final class ReportBlock {
    public long ssrc;
    public int fractionLost;
    public int cumulativeLost;
    public long highestSeqNumber;
    public long interarrivalJitter;
    public long lastSenderReport;
    public long delaySinceLastReport;

    public static byte[] encode(ReportBlock block) {
        ByteBuffer buffer = ByteBuffer.allocate(24);
        // The long fields are cast to int, which keeps their low 32 bits.
        buffer.putInt((int) block.ssrc);
        // Fraction lost in the top byte, the cumulative count in the 24 bits below.
        buffer.putInt(((block.fractionLost & 0xFF) << 24) | (block.cumulativeLost & 0xFFFFFF));
        buffer.putInt((int) block.highestSeqNumber);
        buffer.putInt((int) block.interarrivalJitter);
        buffer.putInt((int) block.lastSenderReport);
        buffer.putInt((int) block.delaySinceLastReport);
        return buffer.array();
    }

    /**
     * Reads one block from the buffer's position.
     */
    public static ReportBlock decode(ByteBuffer buffer) {
        ReportBlock block = new ReportBlock();
        // Masking with 0xFFFFFFFFL reads each word as unsigned, so values at or above 2^31 stay
        // positive.
        block.ssrc = buffer.getInt() & 0xFFFFFFFFL;
        int lost = buffer.getInt();
        // Example: the word 0x4000000A gives fractionLost 64 and cumulativeLost 10; the lost count
        // is read as an unsigned 24-bit value.
        block.fractionLost = (lost >>> 24) & 0xFF;
        block.cumulativeLost = lost & 0xFFFFFF;
        block.highestSeqNumber = buffer.getInt() & 0xFFFFFFFFL;
        block.interarrivalJitter = buffer.getInt() & 0xFFFFFFFFL;
        block.lastSenderReport = buffer.getInt() & 0xFFFFFFFFL;
        block.delaySinceLastReport = buffer.getInt() & 0xFFFFFFFFL;
        return block;
    }
}
