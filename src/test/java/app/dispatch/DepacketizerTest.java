/*
 * Feeds hand-built RTP packets to the H.264 and AAC depacketizers and checks what reaches a
 * Robolectric shadow decoder. The decoder's callback copies every queued input buffer into
 * decoded, so each assertion counts and compares the units the depacketizer passed to the codec,
 * in order. Each test builds its decoder first, then sends packets in sequence order.
 */
package app.dispatch;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import android.media.MediaCodec;
import android.media.MediaFormat;
import app.rtp.RtpPacket;
import app.support.CompositeStore;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaCodec;

/** The guest's depacketizers: H.264 FU-A and STAP-A into NAL units with start codes, AAC by its AU header. */
@RunWith(RobolectricTestRunner.class)
public class DepacketizerTest {
  /**
   * Filled by the shadow codec callback and read by the assertions; each entry is one input
   * buffer's bytes, in queue order.
   */
  private final List<byte[]> decoded = new ArrayList<>();

  /**
   * Registers a decoder for the mime type, configures a 64x64 video or 48 kHz mono audio format,
   * starts it and wraps it with a MediaStreamClient whose first argument is 1 for streamType 0 and
   * 2 otherwise.
   */
  private CompositeStore decoder(String mime, int streamType) throws Exception {
    ShadowMediaCodec.addDecoder(mime, new ShadowMediaCodec.CodecConfig(8192, 8192, (in, out) -> {
      byte[] b = new byte[in.remaining()];
      in.get(b);
      decoded.add(b);
    }));
    MediaCodec codec = MediaCodec.createDecoderByType(mime);
    MediaFormat format = mime.startsWith("video") ? MediaFormat.createVideoFormat(mime, 64, 64) : MediaFormat.createAudioFormat(mime, 48000, 1);
    codec.configure(format, null, null, 0);
    codec.start();
    return new CompositeStore(new MediaStreamClient(streamType == 0 ? 1 : 2, streamType), codec);
  }

  /**
   * Payload values are ints so bytes above 0x7F need no casts; each is narrowed to its low byte.
   */
  private static RtpPacket packet(int sequence, long timestamp, int... payload) {
    RtpPacket packet = new RtpPacket();
    packet.sequenceNumber = sequence;
    packet.timestamp = timestamp;
    byte[] bytes = new byte[payload.length];
    for (int i = 0; i < payload.length; i++) bytes[i] = (byte) payload[i];
    packet.payload = ByteBuffer.wrap(bytes);
    return packet;
  }

  @Test
  public void h264FragmentsAndAggregatesBecomeNalUnits() throws Exception {
    H264Depacketizer depacketizer = new H264Depacketizer(decoder("video/avc", 1));
    // FU-A of an IDR unit (0x65) in three parts.
    depacketizer.onPacket(packet(10, 900, 0x7C, 0x85, 1, 2));
    // 0x05 has neither the start bit (0x80) nor the end bit (0x40), so this middle fragment is
    // appended to the unit begun by 0x85.
    depacketizer.onPacket(packet(11, 900, 0x7C, 0x05, 3));
    // The end bit completes the unit: 0x7C's top three bits with type 5 give the header 0x65,
    // followed by payload bytes 1 to 5.
    depacketizer.onPacket(packet(12, 900, 0x7C, 0x45, 4, 5));
    // STAP-A with an SPS and a PPS.
    depacketizer.onPacket(packet(13, 1800, 0x78, 0, 3, 0x67, 9, 8, 0, 2, 0x68, 7));

    // The STAP-A (0x78, type 24) holds two units, each after a 16-bit size: 3 bytes 0x67 9 8, then
    // 2 bytes 0x68 7; each becomes its own decoder input after a four-byte start code.
    assertEquals(3, decoded.size());
    assertArrayEquals(new byte[] {0, 0, 0, 1, 0x65, 1, 2, 3, 4, 5}, decoded.get(0));
    assertArrayEquals(new byte[] {0, 0, 0, 1, 0x67, 9, 8}, decoded.get(1));
    assertArrayEquals(new byte[] {0, 0, 0, 1, 0x68, 7}, decoded.get(2));
    // a unit whose middle fragment is lost is dropped, and the next unit decodes
    depacketizer.onPacket(packet(14, 2700, 0x7C, 0x81, 1));
    depacketizer.onPacket(packet(16, 2700, 0x7C, 0x41, 3));
    // A single NAL unit packet (0x41) is passed whole after the start code.
    depacketizer.onPacket(packet(17, 3600, 0x41, 6));
    assertEquals(4, decoded.size());
    assertArrayEquals(new byte[] {0, 0, 0, 1, 0x41, 6}, decoded.get(3));
  }

  @Test
  public void aacFrameSizeComesFromTheAuHeader() throws Exception {
    AacDepacketizer depacketizer = new AacDepacketizer(decoder("audio/mp4a-latm", 0));
    // The buffer starts at 2 bytes, smaller than the 3-byte frame below, yet the whole frame is
    // expected out.
    depacketizer.aacBuffer = new byte[2];
    // AU-headers-length 16 bits, then size 3 in the upper 13 bits and index 0; one trailing byte is not part of it.
    depacketizer.onPacket(packet(1, 0, 0x00, 0x10, 0x00, 3 << 3, 0x21, 0x22, 0x23, 0x99));

    // 0x0010 says 16 bits of headers, one two-byte AU header; its second byte 3 << 3 = 0x18 gives
    // size 3 and index 0, so 0x21 to 0x23 form the frame and 0x99 is left out.
    assertEquals(1, decoded.size());
    assertArrayEquals(new byte[] {0x21, 0x22, 0x23}, decoded.get(0));
  }
}
