/*
 * Builds one RTP packet by hand with both a CSRC list and a header extension, and checks that
 * decode passes them in order to reach the payload.
 */
package app.rtp;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import java.nio.ByteBuffer;
import java.util.Arrays;
import org.junit.Test;

/** RTP fixed header, then the CSRC list, then the header extension (RFC 3550 5.1, 5.3.1), then the payload. */
public class RtpPacketTest {
  @Test
  public void csrcListComesBeforeTheExtension() {
    ByteBuffer packet = ByteBuffer.allocate(12 + 8 + 8 + 3);
    // 0x92 sets version 2, the extension bit and a CSRC count of 2. Sequence 0xFFFE and timestamp
    // 0xF0000001 must decode unsigned.
    packet.put((byte) 0x92).put((byte) 96).putShort((short) 0xFFFE).putInt(0xF0000001).putInt(7); // V2, X, CC=2
    packet.putInt(0xAABBCCDD).putInt(0x11223344); // CSRCs
    packet.putShort((short) 0xBEDE).putShort((short) 1).putInt(0x55667788); // one-word extension
    packet.put(new byte[] {1, 2, 3});
    packet.flip();

    RtpPacket decoded = RtpPacket.decode(packet);

    assertEquals(0xFFFE, decoded.sequenceNumber);
    assertEquals(0xF0000001L, decoded.timestamp);
    assertEquals(Arrays.asList(0xAABBCCDDL, 0x11223344L), decoded.csrcs);
    assertArrayEquals(new byte[] {1, 2, 3}, decoded.payload.array());
  }
}
