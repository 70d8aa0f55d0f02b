/*
 * Drives the RTSP server's reply writer and the client's reader over a loopback socket pair. It
 * also checks the SETUP request the client writes against the server's own URL and port parsers.
 * Each track's SDP text, and the μ-law encoder's output, are compared with fixed values. State is
 * set straight into fields such as writer, reader, sessionId and state rather than reached through
 * a full exchange, so each test starts in the middle of a session.
 */
package rtsp.server;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import app.stream.AacStream;
import app.stream.AudioConfig;
import app.stream.MulawStream;
import app.stream.VideoConfig;
import app.stream.VideoStream;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.StringReader;
import java.io.StringWriter;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.regex.Matcher;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import rtsp.client.RtspClient;

/** The RTSP dialect of the tree's client, as the server writes and reads it, and the SDP lines of the tracks. */
@RunWith(RobolectricTestRunner.class)
public class RtspDialectTest {
  @Test
  public void serverRepliesAreReadByTheClientToTheirEnd() throws Exception {
    try (ServerSocket listener = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
        Socket guest = new Socket(InetAddress.getLoopbackAddress(), listener.getLocalPort());
        Socket host = listener.accept()) {
      // The writer is set by hand to a UTF-8 writer on the socket, and sessionId is set so that
      // the reply carries a session the client can read back.
      RtspConnection connection = new RtspConnection(new RtspServer(), host);
      connection.writer = new BufferedWriter(new OutputStreamWriter(host.getOutputStream(), StandardCharsets.UTF_8));
      connection.sessionId = "5eed";
      // A 200 carrying a three-line SDP body, then a 454 with no extra headers and no body, are
      // written back to back on the same stream.
      connection.reply(200, "OK", "2", "Content-Type: application/sdp\r\n", "v=0\r\ns=Unnamed\r\nt=0 0\r\n");
      connection.reply(454, "Session Not Found", "3", "", "");

      RtspClient client = new RtspClient();
      client.reader = new BufferedReader(new InputStreamReader(guest.getInputStream(), StandardCharsets.UTF_8));
      assertEquals(200, RtspClient.readStatusCode(client.reader));
      // readServerInfo takes the rest of the first reply: the headers, where it finds the session,
      // and the body.
      client.readServerInfo(client.reader);
      assertEquals("5eed", client.sessionId);
      assertEquals(454, RtspClient.readStatusCode(client.reader)); // the SDP was consumed, not mistaken for a reply
    }
  }

  @Test
  public void clientSetUpNamesTheTrackAndItsPortsForTheServer() throws Exception {
    RtspClient client = new RtspClient();
    StringWriter request = new StringWriter();
    client.writer = new BufferedWriter(request);
    // A canned 200 reply with zero lengths, so sendSetUp reads one reply from a string and returns
    // without waiting on a socket.
    client.reader = new BufferedReader(new StringReader("RTSP/1.0 200 OK\r\nContent-Length: 0\r\nAttributes-Length: 0\r\n\r\n"));
    client.host = "127.0.0.1";
    client.port = 554;
    // State 2 is set by hand as the state before SETUP; the test then checks that SETUP moves it
    // to 3.
    client.state = 2;

    assertEquals(1000, client.sendSetUp(1, 40000, 40002, true));
    assertEquals(3, client.state);
    // Lines may end in CRLF or LF, so the request is split on either.
    String[] lines = request.toString().split("\r?\n");
    assertEquals("SETUP rtsp://127.0.0.1:554/trackID=1 RTSP/1.0", lines[0]);
    // The server parses the same URL the client wrote: "trackID=1" gives 1, and -1 is only the
    // fallback passed in. Nothing but the track follows the host and port, so path is empty.
    assertEquals(1, RtspConnection.trackId(lines[0].split(" ")[1], -1));
    assertEquals("", RtspConnection.path(lines[0].split(" ")[1]));
    // The server's own PORT_PATTERN finds the two ports in the request, in the order the client
    // passed them.
    Matcher ports = RtspConnection.PORT_PATTERN.matcher(request.toString());
    assertTrue(ports.find());
    assertEquals("40000", ports.group(1));
    assertEquals("40002", ports.group(2));
  }

  @Test
  public void tracksDescribeThemselves() {
    AacStream aac = new AacStream(new AudioConfig(48000, 1));
    aac.configure();
    // config is the MPEG-4 AudioSpecificConfig: 5 bits of object type 2, 4 bits of rate index, 4
    // bits of channel count and 3 zero bits. 48000 Hz is index 3 and there is 1 channel, giving
    // 00010 0011 0001 000, which is 0x1188.
    assertEquals("m=audio 0 RTP/AVP 96\r\na=rtpmap:96 mpeg4-generic/48000\r\na=fmtp:96 streamtype=5; profile-level-id=15; "
        + "mode=AAC-hbr; config=1188; SizeLength=13; IndexLength=3; IndexDeltaLength=3;\r\n", aac.getSessionDescription());
    AacStream unlisted = new AacStream(new AudioConfig(12345, 2));
    unlisted.configure();
    // 12345 Hz is not a listed rate, so the stream uses index 8, 16000 Hz. With 2 channels, config
    // is 00010 1000 0010 000, which is 0x1410.
    assertTrue(unlisted.getSessionDescription().contains("mpeg4-generic/16000\r\n")); // index 8, 2 channels
    assertTrue(unlisted.getSessionDescription().contains("config=1410;"));
    MulawStream mulaw = new MulawStream(new AudioConfig(8000, 1));
    mulaw.configure();
    assertEquals("m=audio 0 RTP/AVP 0\r\na=rtpmap:0 PCMU/8000/1\r\n", mulaw.getSessionDescription());
    // 16-bit samples: half scale (16000) codes in the seventh segment, full scale (32767) in the last
    assertArrayEquals(new byte[] {(byte) 144, (byte) 128}, mulaw.encodeBuffer(new byte[] {(byte) 0x80, 0x3E, (byte) 0xFF, 0x7F}));
    VideoStream video = new VideoStream(new VideoConfig(1920, 1440), 1);
    video.configure();
    // The H264 track uses dynamic payload type 96 with the 90000 Hz RTP clock, and its fmtp line
    // carries only packetization-mode=1.
    assertEquals("m=video 0 RTP/AVP 96\r\na=rtpmap:96 H264/90000\r\na=fmtp:96 packetization-mode=1;\r\n", video.getSessionDescription());
  }
}
