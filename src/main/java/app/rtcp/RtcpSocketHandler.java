/*
 * Answers RTCP sender reports that arrive as byte buffers. processControlPackets checks the header
 * and decodes the report, then fills a ReportBlock from the loss counters and sends a receiver
 * report to address and port. The counters packetsLost and receivedPackets are shared state that
 * fillReceptionBlock resets only after a block is filled. address and port must be set before a
 * report is sent. Decoding, range and I/O failures are logged, not rethrown.
 */
package app.rtcp;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.nio.Buffer;
import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;
import java.util.Random;

import app.net.ContinuityLog;

public final class RtcpSocketHandler {
    public static final Random random = new Random();
    public InetAddress address;
    public int port;
    public final DatagramPacket receivePacket;
    public int receivedPackets;
    public final DatagramSocket socket;
    public int packetsLost = 0;
    public int highestSeqNumber = 1;
    public final int ssrc = random.nextInt();

    public RtcpSocketHandler(DatagramSocket datagramSocket) {
        this.socket = datagramSocket;
        this.receivePacket = new DatagramPacket(new byte[1500], 1500);
    }

    public final void sendReceiverReport(ResponseCallback responseCallback, ReportBlock reportBlock) {
        try {
            // An 8-byte header plus one 24-byte report block; the size assumes ReportBlock.encode
            // returns 24 bytes.
            ByteBuffer allocate = ByteBuffer.allocate(8 + 24);
            // 0x81 is version 2 with no padding and one report block. The type byte 0xC9 (201)
            // marks a receiver report, and the length 7 is the 32-byte size in 32-bit words minus
            // one.
            allocate.put((byte) -127);
            allocate.put((byte) -55);
            allocate.putShort((short) 7);
            allocate.putInt((int) (this.ssrc & 4294967295L));
            long reportSsrc = responseCallback.ssrc;
            if (reportSsrc < 0L || reportSsrc > 4294967295L) {
                throw new IllegalArgumentException("Valid range for SSRC is [0;0xffffffff]");
            }
            reportBlock.ssrc = reportSsrc;
            // Jitter and delay since last report are always sent as zero.
            reportBlock.interarrivalJitter = 0L;
            long lastSenderReport = responseCallback.lastSenderReport;
            // A negative value aborts the report before any byte is sent.
            if (lastSenderReport < 0L) {
                throw new IllegalArgumentException("Valid range for Last Sender Report is [0;0xffffffff] " + lastSenderReport);
            }
            reportBlock.lastSenderReport = lastSenderReport;
            reportBlock.delaySinceLastReport = 0L;
            allocate.put(ReportBlock.encode(reportBlock));
            ((Buffer) allocate).flip();
            byte[] array = allocate.array();
            DatagramPacket datagramPacket = new DatagramPacket(array, array.length, this.address, this.port);
            // Send failures and range errors end in a log line, and the caller gets no signal that
            // no report went out.
            this.socket.send(datagramPacket);
            ContinuityLog.logDebug("RtcpSocketHandler", "sendReceiverReportPacket", "Receiver report Packet has been Sent!");
        } catch (IOException | IllegalArgumentException e) {
            ContinuityLog.logError("RtcpSocketHandler", "sendReceiverReportPacket", "Exception :- " + e.getMessage());
        }
    }

    public final void fillReceptionBlock(ReportBlock reportBlock) {
        try {
            // Loss ratio scaled to 256 and truncated: 5 lost of 100 received gives 12.8, so 12.
            // With no received packets, 0 lost gives NaN, which casts to 0. Any loss with no
            // received packets gives Infinity, which casts through int to -1 and is rejected
            // below.
            short fraction = (short) (int) ((double) this.packetsLost / this.receivedPackets * 256.0d);
            ContinuityLog.logDebugLazy("RtcpSocketHandler", "calcFractionLostAndFillReceptionBlock", new PacketLossSupplier(this, fraction));
            if (fraction >= 0) {
                reportBlock.fractionLost = fraction;
                int lost = this.packetsLost;
                if (lost >= 0) {
                    reportBlock.cumulativeLost = lost;
                    long highest = this.highestSeqNumber;
                    if (highest >= 0 && highest <= 4294967295L) {
                        reportBlock.highestSeqNumber = highest;
                        // The counters are cleared only when every check passes, so after a
                        // rejected value they keep accumulating into the next report.
                        this.receivedPackets = 0;
                        this.packetsLost = 0;
                        return;
                    }
                    throw new IllegalArgumentException("Valid range for Extended Highest SeqNumber Received is [0;0xffffffff]");
                }
                throw new IllegalArgumentException("Valid range for Cumulative Number of Packets Lost is [0;0x00ffffff]");
            }
            throw new IllegalArgumentException("Valid range for Fraction Lost is [0;0xff]");
        } catch (IllegalArgumentException | ArithmeticException e) {
            ContinuityLog.logError("RtcpSocketHandler", "calcFractionLostAndFillReceptionBlock", e.getMessage());
        }
    }

    public final void processControlPackets(ByteBuffer byteBuffer) {
        try {
            // RTCP packets are made of 32-bit words, so any other length is dropped.
            if (byteBuffer.remaining() % 4 > 0) {
                ContinuityLog.logError("RtcpSocketHandler", "processControlPackets", "Invalid RTCP packet length: expecting multiple of 4 and got " + byteBuffer.remaining());
                return;
            }
            int firstByte = byteBuffer.get();
            // The low five bits of the first byte carry the report count.
            byte reportCount = (byte) (firstByte & 31);
            int packetType = byteBuffer.get();
            // get() returns a signed byte, so -56 is packet type 200, a sender report.
            if (packetType != -56) {
                ContinuityLog.logError("RtcpSocketHandler", "processControlPackets", "Not a sender report type, " + packetType);
                return;
            }
            // The length field goes with the count to ResponseCallback.decode; zero is rejected
            // first.
            short length = byteBuffer.getShort();
            if (length == 0) {
                ContinuityLog.logError("RtcpSocketHandler", "processControlPackets", "Sender report is empty ");
                return;
            }
            ResponseCallback senderReport = ResponseCallback.decode(byteBuffer, reportCount, length);
            if (senderReport != null) {
                ReportBlock reportBlock = new ReportBlock();
                // The block is filled, and the counters reset, before the report is logged and
                // sent, so a later send failure does not restore them.
                fillReceptionBlock(reportBlock);
                ContinuityLog.logDebugLazy("RtcpSocketHandler", "processControlPackets", new DebugStringSupplier(0, senderReport));
                sendReceiverReport(senderReport, reportBlock);
                return;
            }
            ContinuityLog.logError("RtcpSocketHandler", "processControlPackets", "Failed to decode Sender report packet!");
        } catch (BufferUnderflowException e) {
            ContinuityLog.logError("RtcpSocketHandler", "processControlPackets", e.getMessage());
        }
    }
}
