package app.dispatch;

import java.nio.Buffer;
import java.nio.ByteBuffer;

import app.net.ContinuityLog;
import app.rtp.RtpPacket;
import app.support.CompositeStore;

public final class H264Depacketizer extends AbstractDepacketizer {

    public final byte[] startCode;
    public boolean started;
    public byte[] aggregationBuffer;
    public int lastSequenceNumber;

    public H264Depacketizer(final CompositeStore param_decoder) {
        super(param_decoder);
        startCode = new byte[]{0, 0, 0, 1};
        lastSequenceNumber = 0;
        started = false;
        aggregationBuffer = new byte[25];
    }

    @Override
    public final void onPacket(final RtpPacket param_packet) {
        final int seqNumber = param_packet.sequenceNumber;

        final boolean invockeyedPacket;
        if (started && lastSequenceNumber + 1 != seqNumber) {
            Buffer intermediaryData = param_packet.payload;
            final int dataAmount = (intermediaryData == null)
                    ? 0
                    : intermediaryData.capacity();
            final StringBuilder stringBuilder = new StringBuilder();
            stringBuilder.append("in");
            stringBuilder.append("RTP data - ");
            stringBuilder.append(dataAmount).append("b #");
            stringBuilder.append(seqNumber).append(' ');
            stringBuilder.append(param_packet.timestamp);
            stringBuilder.append(" SKIPPED (");
            int skipped = seqNumber - lastSequenceNumber - 1;
            stringBuilder.append(skipped).append(')');
            ContinuityLog.logWarning("H264Depacketizer", "dataPacketReceived", stringBuilder.toString());
            invockeyedPacket = true;
        } else {
            invockeyedPacket = false;
        }
        ByteBuffer mutableBuffer = param_packet.payload;

        int naluType;

        byte naluProtocolField;
        byte discardableBits;
        byte binaryOnesDigit;
        byte isFragmentStart;
        byte isFragmentEnd ;

        if (mutableBuffer == null) {
            naluType = 4;
            naluProtocolField = 0;
            discardableBits = 0;
            binaryOnesDigit = 0;
            isFragmentStart = 0;
            isFragmentEnd = 0;
        } else {
            final int firstByte = 0;
            naluProtocolField = (byte) (mutableBuffer.get(firstByte) & 128);
            discardableBits = (byte) (mutableBuffer.get(firstByte) & 96);
            binaryOnesDigit = (byte) (mutableBuffer.get(firstByte) & 31);
            if (binaryOnesDigit > 0 && binaryOnesDigit < 24) {
                naluType = 1;
            } else if (binaryOnesDigit == 28) {
                naluType = 2;
            } else if (binaryOnesDigit == 24) {
                naluType = 3;
            } else {
                naluType = 4;
            }

            final int fragmentationFieldIndex = 1;
            int fragmentationField = mutableBuffer.get(fragmentationFieldIndex);
            isFragmentStart = (fragmentationField & 128) != 0
                    ? (byte) 1
                    : (byte) 0;
            isFragmentEnd = (fragmentationField & 64) != 0
                    ? (byte) 1
                    : (byte) 0;
            fragmentationField &= 31;
            binaryOnesDigit = (byte) fragmentationField;

        }

        byte previousByte;


        // naluType 1 to 4 (single, FU-A, STAP-A, other) selects cases 0 to 3.
        switch (naluType - 1) {
            case 0:
                ContinuityLog.logDebugLazy("H264Depacketizer", "dataPacketReceived", new LogMessageSupplier(seqNumber, 0));

                startFrame(param_packet.timestamp);

                if (currentFrame != null && param_packet.payload != null) {
                    currentFrame.buffer.put(startCode);
                    currentFrame.buffer.put(param_packet.payload);
                    sendFrame();
                }
                break;
            case 1:
                if (isFragmentStart != 0) {
                    startFrame(param_packet.timestamp);
                    if (currentFrame != null) {
                        currentFrame.buffer.put(startCode);
                        previousByte = (byte) (naluProtocolField | discardableBits | binaryOnesDigit);
                        currentFrame.buffer.put(previousByte);
                    }
                }


                if (currentFrame != null) {

                    if (param_packet.timestamp != currentFrame.timestamp) {
                        frameError = true;
                    } else if (invockeyedPacket) {
                        frameError = true;
                    }

                    final boolean hasData = !frameError && param_packet.payload != null;
                    final ByteBuffer payload;

                    if (hasData) {
                        payload = param_packet.payload;
                        final byte[] payloadBytes = payload.array();
                        int i = 2;
                        final Buffer objBuff = param_packet.payload;
                        final int len = objBuff == null ? 0 : objBuff.capacity();
                        currentFrame.buffer.put(payloadBytes, i, len - 2);
                    } else {
                        ContinuityLog.logDebugLazy("H264Depacketizer", "dataPacketReceived", new PacketLogSupplier(param_packet, 0));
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


                final ByteBuffer buffer = param_packet.payload;
                if (buffer == null) {
                    ContinuityLog.logError("H264Depacketizer", "parseAggregationPacket", "Buffer is null");
                } else {
                    buffer.get();
                    while (buffer.hasRemaining()) {
                        if (buffer.remaining() < 2) {
                            ContinuityLog.logError("H264Depacketizer", "parseAggregationPacket", "Incomplete aggregation unit size");
                            break;
                        }
                        int aggrPacketSize = buffer.getShort() & 0xFFFF;
                        if (aggrPacketSize > buffer.remaining()) {
                            ContinuityLog.logError("H264Depacketizer", "parseAggregationPacket", "Aggregation unit size " + aggrPacketSize + " exceeds remaining " + buffer.remaining());
                            break;
                        }
                        if (aggregationBuffer.length < aggrPacketSize) {
                            ContinuityLog.logDebug("H264Depacketizer", "parseAggregationPacket", "Ensuring Aggregation array size is increased to " + aggrPacketSize);
                            aggregationBuffer = new byte[aggrPacketSize];
                        }

                        buffer.get(aggregationBuffer, 0, aggrPacketSize);

                        startFrame(param_packet.timestamp);
                        if (currentFrame != null) {
                            if (currentFrame.buffer.remaining() < startCode.length + aggrPacketSize) {
                                ContinuityLog.logError("H264Depacketizer", "parseAggregationPacket", "Aggregation unit does not fit in frame buffer");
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

        lastSequenceNumber = seqNumber;
        started = true;
    }

}
