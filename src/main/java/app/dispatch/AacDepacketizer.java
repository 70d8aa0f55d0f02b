/*
 * Turns each RTP audio packet into one decoder frame. It reads a 13-bit frame size from payload
 * bytes 2 and 3 and copies that many bytes from after the 4-byte header into a reusable array. It
 * then opens a frame through the inherited startFrame, appends the bytes and hands the frame on
 * with sendFrame. A payload shorter than the header claims is logged rather than thrown.
 */
package app.dispatch;

import java.nio.Buffer;
import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;

import app.net.ContinuityLog;
import app.rtp.RtpPacket;
import app.support.CompositeStore;

public final class AacDepacketizer extends AbstractDepacketizer {

    /**
     * Reused copy area that only grows; it must be assigned before the first packet, since its
     * length is read unguarded.
     */
    public byte[] aacBuffer;

    public AacDepacketizer(final CompositeStore decoder) {
        super(decoder);
    }

    @Override
    public final void onPacket(final RtpPacket packet) {
        try {
            ByteBuffer payload = packet.payload;
            if (payload != null) {
                // frame size is stored across bytes 2 and 3 of the header
                final int cursor = 0;
                int intermediary = payload.get(cursor + 2);
                intermediary = (intermediary & 0xFF) << 5;
                int size = payload.get(cursor + 3);
                // Eight bits of byte 2 form the high part and the top five bits of byte 3 the low
                // part, e.g. bytes 0x01 and 0x40 give (1<<5) + (0x40>>3) = 32 + 8 = 40.
                size = ((size & 0xFF) >> 3) + intermediary;

                // skip the 4-byte header
                ((Buffer) payload).position(cursor + 4);

                //buffer resize according to size
                if (aacBuffer.length < size) {
                    aacBuffer = new byte[size];
                }

                //copy the data being sent.
                payload.get(aacBuffer, 0, size);
                final long timestamp = packet.timestamp;

                startFrame(timestamp);

                if (currentFrame != null) {
                    currentFrame.buffer.put(ByteBuffer.wrap(aacBuffer, 0, size));
                    sendFrame();
                }
            }
        } catch (final BufferUnderflowException exception) {
            // Reached when the payload holds fewer than size bytes after the header; nothing is
            // sent for that packet.
            ContinuityLog.logError("AACDepacketizer", "dataPacketReceived", exception.getMessage());
        }

    }

}
