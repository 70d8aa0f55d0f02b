/*
 * Reassembles H.264 NAL units from RTP payloads into frames prefixed with the start code 0 0 0 1
 * for the decoder. onPacket first checks sequence continuity against lastSequenceNumber, then
 * classifies the first payload byte: types 1 to 23 are single units, 28 is an FU-A fragment, 24 is
 * a STAP-A aggregate, and anything else is dropped. Single units and each aggregated unit become
 * one frame apiece. FU-A fragments accumulate in currentFrame from the start bit to the end bit,
 * and a timestamp change or sequence gap drops the frame. started, lastSequenceNumber and the
 * partial frame persist in fields between calls.
 */
package app.dispatch;

import java.nio.Buffer;
import java.nio.ByteBuffer;

import app.net.ContinuityLog;
import app.rtp.RtpPacket;
import app.support.CompositeStore;

public final class H264Depacketizer extends AbstractDepacketizer {

    public final byte[] startCode;
    /**
     * Stays false until the first packet, so that packet is never reported as a gap.
     */
    public boolean started;
    /**
     * Grows to the largest aggregated unit seen and is never shrunk.
     */
    public byte[] aggregationBuffer;
    public int lastSequenceNumber;

    public H264Depacketizer(final CompositeStore decoder) {
        super(decoder);
        startCode = new byte[]{0, 0, 0, 1};
        lastSequenceNumber = 0;
        started = false;
        aggregationBuffer = new byte[25];
    }

    @Override
    public final void onPacket(final RtpPacket packet) {
        final int seqNumber = packet.sequenceNumber;

        final boolean packetsSkipped;
        // Example: lastSequenceNumber 100 and seqNumber 103 log SKIPPED (2) and mark
        // packetsSkipped, which later drops an FU-A frame in progress.
        if (started && lastSequenceNumber + 1 != seqNumber) {
            Buffer intermediaryData = packet.payload;
            // The logged size is the buffer capacity, not its remaining bytes.
            final int dataAmount = (intermediaryData == null)
                    ? 0
                    : intermediaryData.capacity();
            final StringBuilder stringBuilder = new StringBuilder();
            stringBuilder.append("in");
            stringBuilder.append("RTP data - ");
            stringBuilder.append(dataAmount).append("b #");
            stringBuilder.append(seqNumber).append(' ');
            stringBuilder.append(packet.timestamp);
            stringBuilder.append(" SKIPPED (");
            int skipped = seqNumber - lastSequenceNumber - 1;
            stringBuilder.append(skipped).append(')');
            ContinuityLog.logWarning("H264Depacketizer", "dataPacketReceived", stringBuilder.toString());
            packetsSkipped = true;
        } else {
            packetsSkipped = false;
        }
        ByteBuffer mutableBuffer = packet.payload;

        int naluType;

        byte forbiddenBit;
        byte nalRefIdc;
        byte nalUnitType;
        byte isFragmentStart;
        byte isFragmentEnd ;

        if (mutableBuffer == null) {
            // A null payload maps to type 4, so the switch only logs it as unimplemented.
            naluType = 4;
            forbiddenBit = 0;
            nalRefIdc = 0;
            nalUnitType = 0;
            isFragmentStart = 0;
            isFragmentEnd = 0;
        } else {
            final int firstByte = 0;
            forbiddenBit = (byte) (mutableBuffer.get(firstByte) & 128);
            nalRefIdc = (byte) (mutableBuffer.get(firstByte) & 96);
            nalUnitType = (byte) (mutableBuffer.get(firstByte) & 31);
            if (nalUnitType > 0 && nalUnitType < 24) {
                naluType = 1;
            } else if (nalUnitType == 28) {
                naluType = 2;
            } else if (nalUnitType == 24) {
                naluType = 3;
            } else {
                naluType = 4;
            }

            final int fragmentationFieldIndex = 1;
            // The second byte is read as an FU header for every payload. Bit 7 marks start and bit
            // 6 marks end, and the low five bits replace nalUnitType, e.g. 0x85 gives start 1, end
            // 0, type 5. Only the FU-A branch uses these values.
            int fragmentationField = mutableBuffer.get(fragmentationFieldIndex);
            isFragmentStart = (fragmentationField & 128) != 0
                    ? (byte) 1
                    : (byte) 0;
            isFragmentEnd = (fragmentationField & 64) != 0
                    ? (byte) 1
                    : (byte) 0;
            fragmentationField &= 31;
            nalUnitType = (byte) fragmentationField;

        }

        byte previousByte;


        // naluType 1 to 4 (single, FU-A, STAP-A, other) selects cases 0 to 3.
        switch (naluType - 1) {
            case 0:
                ContinuityLog.logDebugLazy("H264Depacketizer", "dataPacketReceived", new LogMessageSupplier(seqNumber, 0));

                startFrame(packet.timestamp);

                if (currentFrame != null && packet.payload != null) {
                    currentFrame.buffer.put(startCode);
                    currentFrame.buffer.put(packet.payload);
                    sendFrame();
                }
                break;
            case 1:
                if (isFragmentStart != 0) {
                    startFrame(packet.timestamp);
                    if (currentFrame != null) {
                        currentFrame.buffer.put(startCode);
                        // Rebuilds the original NAL header from the indicator's F and NRI bits
                        // plus the FU header type, e.g. indicator 0x7C with header 0x85 gives 0x60
                        // | 5 = 0x65.
                        previousByte = (byte) (forbiddenBit | nalRefIdc | nalUnitType);
                        currentFrame.buffer.put(previousByte);
                    }
                }


                // A middle or end fragment arriving with no frame open, for example after its
                // start was lost, is ignored here.
                if (currentFrame != null) {

                    // A timestamp differing from the open frame's, or a sequence gap, poisons the
                    // frame. Later fragments are then skipped and it is never sent, until a start
                    // fragment's startFrame resets frameError.
                    if (packet.timestamp != currentFrame.timestamp) {
                        frameError = true;
                    } else if (packetsSkipped) {
                        frameError = true;
                    }

                    final boolean hasData = !frameError && packet.payload != null;
                    final ByteBuffer payload;

                    if (hasData) {
                        payload = packet.payload;
                        final byte[] payloadBytes = payload.array();
                        int i = 2;
                        final Buffer objBuff = packet.payload;
                        final int len = objBuff == null ? 0 : objBuff.capacity();
                        // Copies backing-array indices 2 up to capacity, skipping the indicator
                        // and FU header bytes. The payload content is taken to start at array
                        // index 0 and fill the whole capacity.
                        currentFrame.buffer.put(payloadBytes, i, len - 2);
                    } else {
                        ContinuityLog.logDebugLazy("H264Depacketizer", "dataPacketReceived", new PacketLogSupplier(packet, 0));
                    }

                    if (isFragmentEnd != 0 && !frameError) {
                        try {
                            sendFrame();
                        } catch (final Throwable exc) {
                            ContinuityLog.logError("H264Depacketizer", "dataPacketReceived", "Error sending frame.");
                        }
                    }
                }

                break;
            case 2:
                ContinuityLog.logDebugLazy("H264Depacketizer", "dataPacketReceived", new LogMessageSupplier(seqNumber, 1));


                final ByteBuffer buffer = packet.payload;
                if (buffer == null) {
                    ContinuityLog.logError("H264Depacketizer", "parseAggregationPacket", "Buffer is null");
                } else {
                    // Skips the STAP-A header byte; each unit that follows is a 16-bit unsigned
                    // size and then that many NAL bytes, e.g. 00 05 followed by 5 bytes.
                    buffer.get();
                    while (buffer.hasRemaining()) {
                        if (buffer.remaining() < 2) {
                            ContinuityLog.logError("H264Depacketizer", "parseAggregationPacket", "Incomplete aggregation unit size");
                            break;
                        }
                        int aggrPacketSize = buffer.getShort() & 0xFFFF;
                        if (aggrPacketSize > buffer.remaining()) {
                            ContinuityLog.logError("H264Depacketizer", "parseAggregationPacket", "Aggregation unit size " + aggrPacketSize + " exceeds remaining " + buffer.remaining());
                            // A size larger than the bytes left abandons the remaining units of
                            // this packet.
                            break;
                        }
                        if (aggregationBuffer.length < aggrPacketSize) {
                            ContinuityLog.logDebug("H264Depacketizer", "parseAggregationPacket", "Ensuring Aggregation array size is increased to " + aggrPacketSize);
                            aggregationBuffer = new byte[aggrPacketSize];
                        }

                        buffer.get(aggregationBuffer, 0, aggrPacketSize);

                        // Every aggregated unit becomes its own frame stamped with the packet's
                        // timestamp.
                        startFrame(packet.timestamp);
                        if (currentFrame != null) {
                            if (currentFrame.buffer.remaining() < startCode.length + aggrPacketSize) {
                                ContinuityLog.logError("H264Depacketizer", "parseAggregationPacket", "Aggregation unit does not fit in frame buffer");
                                // The unsent frame stays as currentFrame and is cleared by the
                                // next unit's startFrame.
                                continue;
                            }
                            currentFrame.buffer.put(startCode);
                            currentFrame.buffer.put(aggregationBuffer, 0, aggrPacketSize);
                            sendFrame();
                        }
                    }
                }

                break;
            case 3:
                ContinuityLog.logDebug("H264Depacketizer", "dataPacketReceived", "NAL: Unimplemented unit type ");
                break;
        }

        // Recorded for every packet, including dropped and unsupported ones, so the gap check
        // compares consecutive arrivals.
        lastSequenceNumber = seqNumber;
        started = true;
    }

}
