/*
 * Only picks the RunnableTask loop; the constants are the two loop types a caller passes to the
 * constructor.
 */
package app.packetizer;

/**
 * Audio frames, one per RTP packet: AAC (loop 1, with a 4-byte AU header, RFC 3640 AAC-hbr) or
 * mu-law (loop 3, payload type 0).
 */
public final class AudioPacketizer extends Packetizer {
    public static final int AAC = 1;
    public static final int MULAW = 3;

    public AudioPacketizer(int loopType) {
        super(loopType);
    }
}
