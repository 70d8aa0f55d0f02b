/*
 * Drives one RTCP round trip over two loopback UDP sockets, then walks the remaining bitrate steps
 * directly. The host's PacketBuffer sends a sender report to the guest socket. The guest's
 * RtcpSocketHandler reads it with its loss counters preset and answers to the host socket. The
 * host's ReportReader parses that answer and, through its errorCallback StreamServer, lowers the
 * encoder's bitrate. The encoder is reached only through the GuestStreamHostController singleton,
 * so encoder() must wire that chain before any bitrate can change. PacketLossTask is then run on
 * the test thread with loss counts given directly.
 */
package app.rtcp;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.media.MediaCodec;
import android.media.MediaFormat;
import app.continuity.GuestStreamHostController;
import app.continuity.HostStreamingManager;
import app.net.ExecutorUtil;
import app.remotecamera.CameraCodecManager;
import app.remotecamera.MediaCodecManager;
import app.streaming.PacketLossTask;
import app.streaming.StreamServer;
import app.task2.MultiHandler;
import camera.sharing.MediaConfig;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.nio.ByteBuffer;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaCodec;

/**
 * RTCP between the host's sender and the guest's receiver over loopback: a sender report out, the receiver report
 * back with the loss the guest counted, and the host's video bitrate stepped by it.
 */
@RunWith(RobolectricTestRunner.class)
public class RtcpReportTest {
  @Test
  public void receiverReportLossStepsTheBitrate() throws Exception {
    Application app = RuntimeEnvironment.getApplication();
    ExecutorUtil.start();
    MediaCodecManager encoder = encoder(app);
    // Built after encoder(app), so the controller singleton handed to the MultiHandler already
    // leads to the test's encoder.
    StreamServer server = new StreamServer(new MultiHandler(8, GuestStreamHostController.getInstance(app)), null, null, null);

    try (DatagramSocket hostSocket = new DatagramSocket(0, InetAddress.getLoopbackAddress());
        DatagramSocket guestSocket = new DatagramSocket(0, InetAddress.getLoopbackAddress())) {
      // Both sockets bind an ephemeral loopback port. The 2 s timeouts make each receive below
      // throw SocketTimeoutException instead of hanging when no report arrives.
      hostSocket.setSoTimeout(2000);
      guestSocket.setSoTimeout(2000);
      // Host: the sender report of a track that sent 3 packets of 100 bytes.
      PacketBuffer senderReport = new PacketBuffer(hostSocket, 0x12345678);
      senderReport.packet.setAddress(guestSocket.getLocalAddress());
      senderReport.packet.setPort(guestSocket.getLocalPort());
      senderReport.update(100, 9000);
      senderReport.update(100, 9000);
      senderReport.update(100, 9000);

      // Guest: 95 packets received and 5 lost since the last report; the report goes back to the RTP sender.
      RtcpSocketHandler receiver = new RtcpSocketHandler(guestSocket);
      receiver.address = hostSocket.getLocalAddress();
      receiver.port = hostSocket.getLocalPort();
      // The preset counters are what the guest reports back; the receiver report sent from
      // processControlPackets is built from them.
      receiver.receivedPackets = 95;
      receiver.packetsLost = 5;
      DatagramPacket in = new DatagramPacket(new byte[1500], 1500);
      guestSocket.receive(in);
      receiver.processControlPackets(ByteBuffer.wrap(in.getData(), 0, in.getLength()));
      // Answering the sender report resets the guest's loss count, so its next report covers only
      // losses after this one.
      assertEquals(0, receiver.packetsLost);

      // Host: 5/95 is fraction 13/256, 5 percent: the top loss level, 3 Mbps down.
      ReportReader reports = new ReportReader(hostSocket, 0x12345678);
      // The reader is pointed at the same StreamServer whose controller leads to the encoder, with
      // loss reports switched on.
      reports.errorCallback = server;
      reports.lossReports = true;
      DatagramPacket back = new DatagramPacket(new byte[1500], 1500);
      hostSocket.receive(back);
      reports.readReport(ByteBuffer.wrap(back.getData(), 0, back.getLength()));
      // 10,000,000 bps minus the 3 Mbps step gives 7,000,000.
      waitForBitrate(encoder, 7000000);
    }

    // The other steps of the table: no loss adds 0.2 Mbps up to the target, 1-2 % take 1 Mbps, the floor is 1 Mbps.
    new PacketLossTask(server, 0, 0).run();
    assertEquals(7200000, encoder.currentBitrate);
    new PacketLossTask(server, 2, 0).run();
    assertEquals(6200000, encoder.currentBitrate);
    encoder.currentBitrate = 2000000;
    new PacketLossTask(server, 40, 0).run();
    assertEquals(1000000, encoder.currentBitrate);
    encoder.currentBitrate = 14900000;
    new PacketLossTask(server, 0, 0).run();
    assertEquals(15000000, encoder.currentBitrate);
  }

  /** The host's video encoder at 15 Mbps, now at 10 Mbps. */
  private static MediaCodecManager encoder(Application app) throws Exception {
    // Registers a no-op encoder under Robolectric so createEncoderByType below finds one; this
    // test never feeds it frames.
    ShadowMediaCodec.addEncoder("video/avc", new ShadowMediaCodec.CodecConfig(1024, 1024, (in, out) -> {}));
    // bitrate 15 is the target, the ceiling the last step of the test stops at.
    MediaConfig config = MediaConfig.parseMediaConfigs(new JSONObject(
        "{MediaConfigArr:[{mediaType:video,property:{resolution:'1440P',bitrate:15}}]}"))[0];
    MediaCodecManager encoder = new MediaCodecManager(config);
    MediaCodec codec = MediaCodec.createEncoderByType("video/avc");
    codec.configure(MediaFormat.createVideoFormat("video/avc", 1920, 1440), null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
    encoder.codecs.put("video", codec);
    // Starts below the target so there is room for the loss step down and the steps back up.
    encoder.currentBitrate = 10000000;
    // The loss handling reaches the encoder through the controller, its streaming manager and its
    // camera codec manager; each link is set here by hand.
    GuestStreamHostController host = GuestStreamHostController.getInstance(app);
    host.streamingServerManager = new HostStreamingManager(app, null);
    host.streamingServerManager.cameraCodecManager = new CameraCodecManager(app);
    host.streamingServerManager.cameraCodecManager.encoder = encoder;
    return encoder;
  }

  private static void waitForBitrate(MediaCodecManager encoder, int bitrate) throws InterruptedException {
    // Polls up to 50 times at 20 ms, about one second, stopping as soon as the value matches; the
    // assert then reports the last value seen.
    for (int i = 0; i < 50 && encoder.currentBitrate != bitrate; i++) {
      Thread.sleep(20);
    }
    assertEquals(bitrate, encoder.currentBitrate);
  }
}
