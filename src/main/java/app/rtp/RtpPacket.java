/*
 * Parses one RTP packet from a buffer, starting at its current position, into a sequence number, a
 * timestamp, a CSRC list and a copied payload. It skips the header extension and strips padding.
 * Any read past the buffer's limit is logged and yields null instead of a packet.
 */
package app.rtp;

import app.net.ContinuityLog;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;
import java.util.ArrayList;

public final class RtpPacket {
    public int sequenceNumber;
    public long timestamp;
    public ArrayList csrcs;
    public ByteBuffer payload;

    public static RtpPacket decode(ByteBuffer buffer) {
        try {
            RtpPacket packet = new RtpPacket();
            byte first = buffer.get();
            // In the first byte, 0x20 is padding, 0x10 is the extension and the low four bits are
            // the CSRC count; the second byte is read and ignored.
            boolean hasPadding = ((first & 0x20) > 0);
            boolean hasExtension = ((first & 0x10) > 0);
            int csrcCount = (first & 0x0F);
            buffer.get();
            // Masking makes the 16-bit sequence number and the 32-bit timestamp unsigned, so a
            // short of -1 becomes 65535.
            packet.sequenceNumber = buffer.getShort() & 0xFFFF;
            packet.timestamp = buffer.getInt() & 0xFFFFFFFFL;
            buffer.getInt(); // ssrc
            // The CSRC list comes right after the fixed header, the extension after it (RFC 3550
            // 5.1, 5.3.1).
            if (csrcCount > 0) {
                packet.csrcs = new ArrayList(csrcCount);
                for (int i = 0; i < csrcCount; i++) {
                    long csrc = buffer.getInt() & 0xFFFFFFFFL;
                    packet.csrcs.add(Long.valueOf(csrc));
                }
            }
            if (hasExtension) {
                buffer.getShort(); // profile
                // The extension length counts 32-bit words, so a length of 3 skips 12 bytes.
                int extLen = buffer.getShort() & 0xFFFF;
                buffer.get(new byte[4 * extLen]);
            }
            if (!hasPadding) {
                byte[] data = new byte[buffer.remaining()];
                buffer.get(data);
                packet.payload = ByteBuffer.wrap(data);
            } else {
                // the padding count is stored in the last byte of the packet
                int padLen = buffer.get(buffer.limit() - 1) & 0xFF;
                // The absolute read above leaves the position alone. With 100 bytes remaining and
                // a padding count of 4, the payload is 96 bytes; a count larger than what remains
                // is raised as underflow, so decode returns null.
                int payloadLen = buffer.remaining() - padLen;
                if (payloadLen < 0) {
                    throw new BufferUnderflowException();
                }
                byte[] data = new byte[payloadLen];
                buffer.get(data);
                packet.payload = ByteBuffer.wrap(data);
            }
            return packet;
        } catch (BufferUnderflowException e) {
            ContinuityLog.logError("RtpPacket", "decode", "Exception :" + e.getMessage());
            return null;
        }
    }
}
