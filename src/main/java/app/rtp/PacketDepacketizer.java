/*
 * Callback that passes each decoded RTP packet down the receive chain.
 */
package app.rtp;

/**
 * Receives decoded RTP packets: the reorder buffer (RtpPayloadExtractor) and the AAC and H.264
 * depacketizers behind it.
 */
public interface PacketDepacketizer {
    void onPacket(RtpPacket packet);
}
