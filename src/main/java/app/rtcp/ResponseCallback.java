/*
 * Parses the body of an RTCP sender report, whose 4-byte header the caller has already read.
 * decode() first checks that the header's announced length covers the fixed 24 bytes plus 24 bytes
 * per block. It then reads the fields in wire order and derives lastSenderReport from the NTP
 * time.
 */
package app.rtcp;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;
import java.util.ArrayList;

import app.net.ContinuityLog;

/**
 * A decoded RTCP sender report: the sender's SSRC, the middle 32 bits of its NTP time (what a
 * receiver report echoes as LSR), the sender info and the report blocks.
 */
public final class ResponseCallback {
    public long ssrc;
    public long lastSenderReport;
    public String senderInfo;
    public ArrayList reportBlocks;

    /**
     * Reads the part after the 4-byte header: SSRC, 20 bytes of sender info, then reportCount
     * blocks. length is the header's length field (32-bit words minus one). Returns null when
     * the packet is too short for what it announces.
     */
    public static ResponseCallback decode(ByteBuffer buffer, byte reportCount, short length) {
        try {
            // Example: with no blocks the length must be at least 6 (24 bytes); one block needs 12
            // (48 bytes).
            if ((length & 0xFFFF) * 4 < 24 + reportCount * 24) {
                ContinuityLog.logError("ResponseCallback", "decode", "Sender report too short : " + length);
                return null;
            }
            ResponseCallback report = new ResponseCallback();
            report.ssrc = buffer.getInt() & 0xFFFFFFFFL;
            long ntpSeconds = buffer.getInt() & 0xFFFFFFFFL;
            long ntpFraction = buffer.getInt() & 0xFFFFFFFFL;
            long rtpTimestamp = buffer.getInt() & 0xFFFFFFFFL;
            long packetCount = buffer.getInt() & 0xFFFFFFFFL;
            long octetCount = buffer.getInt() & 0xFFFFFFFFL;
            // Example: NTP seconds 0x0001ABCD and fraction 0x12340000 give 0xABCD1234.
            report.lastSenderReport = ((ntpSeconds & 0xFFFF) << 16) | (ntpFraction >>> 16);
            report.senderInfo = "ntp " + ntpSeconds + "." + ntpFraction + ", rtp " + rtpTimestamp + ", packets " + packetCount + ", octets " + octetCount;
            // With no blocks, reportBlocks stays null rather than becoming an empty list.
            if (reportCount > 0) {
                report.reportBlocks = new ArrayList(reportCount);
                for (int i = 0; i < reportCount; i++) {
                    report.reportBlocks.add(ReportBlock.decode(buffer));
                }
            }
            return report;
        } catch (BufferUnderflowException e) {
            // The length check relies on the header alone, so a buffer that ends early still
            // arrives here.
            ContinuityLog.logError("ResponseCallback", "decode", "Exception : " + e.getMessage());
            return null;
        }
    }
}
