/*
 * Runs both roles in one process on one shared ContinuityFileManager. The role system property is
 * switched between phone and tablet before each side acts. The intercepted SDK command pipe hands
 * each streaming message back to the same listener under the peer's id. The exchange runs on other
 * threads, so the test waits on each side's state fields with waitFor. It then feeds units into
 * the host's MediaFeeder objects and compares what the shadow decoders received. The @After hook
 * stops the shared streaming manager and the RTSP server singleton so a later test starts without
 * them.
 */
package app.streaming;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Message;
import app.continuity.GuestCameraHandler;
import app.continuity.GuestController;
import app.continuity.GuestStreamHostController;
import app.continuity.HostStreamingManager;
import app.net.ExecutorUtil;
import app.stream.MediaFeeder;
import camera.sharing.CameraShareDevice;
import camera.sharing.MediaConfig;
import continuity.ConnectionManager;
import continuity.ContinuityConnection;
import continuity2.ContinuityAdapter;
import files.ContinuityFileManager;
import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.function.BooleanSupplier;
import messaging.MessageSender;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowMediaCodec;
import org.robolectric.shadows.ShadowSystemProperties;
import rtsp.client.RtspClient;
import rtsp.server.RtspServerHolder;
import sdk.ConnectionRequest;
import sdk.IContinuitySdkCommand;

/**
 * The stream job over loopback: the host's RTSP server started as GuestStreamHostController starts it, its
 * stream info (type 1) carried to the guest's MediaStreamClient, the guest's RtspClient playing it (DESCRIBE,
 * SETUP, PLAY, PAUSE, PLAY, TEARDOWN), and encoded access units fed at the host's packetizer input coming out
 * of the guest's depacketizers into its decoders unchanged. The test plays only the continuity link (it hands
 * the streaming commands one side sends to the other's message listener) and the decoders' codecs.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class StreamLoopbackTest {
  /**
   * Filled from the shadow decoders' callbacks, which may run off the test thread; concat locks
   * the same list to read it.
   */
  private final List<byte[]> video = Collections.synchronizedList(new ArrayList<>());
  private final List<byte[]> audio = Collections.synchronizedList(new ArrayList<>());

  /**
   * Kept in a field so stopStreaming can release it when the test fails midway; it is still null
   * if the test failed before it was set.
   */
  private ContinuityFileManager streaming;

  @After
  public void stopStreaming() {
    if (streaming != null) {
      streaming.release();
      streaming.stop();
    }
    // The RTSP server singleton outlives the test, so it is stopped every time, whether or not the
    // test got as far as starting it.
    RtspServerHolder.instance.stop();
  }

  @Test
  public void hostStreamsToGuestOverLoopback() throws Exception {
    // Two devices in one process: the role property says which one acts; the app reads it at each decision.
    ShadowSystemProperties.override("ro.build.characteristics", "phone");
    Application app = RuntimeEnvironment.getApplication();
    // Each decoder callback copies the input buffer it gets, so video and audio hold exactly the
    // bytes the depacketizers passed on. The 65536-byte buffers exceed the largest unit fed, 3031
    // bytes.
    ShadowMediaCodec.addDecoder("video/avc", new ShadowMediaCodec.CodecConfig(1 << 16, 1 << 16, (in, out) -> video.add(bytes(in))));
    ShadowMediaCodec.addDecoder("audio/mp4a-latm", new ShadowMediaCodec.CodecConfig(4096, 4096, (in, out) -> audio.add(bytes(in))));

    // One continuity session whose peer is at 127.0.0.1; streaming commands sent to it come back to this
    // process's listener, so the host and the guest here talk as the two devices would.
    ContinuityAdapter adapter = new ContinuityAdapter();
    ExecutorUtil.start(); // as the SDK does once its service is bound
    ContinuityFileManager session = adapter.commandManager;
    streaming = session.streamingManager;
    // A local copy of the field, so the anonymous command handler and the lambdas below can
    // capture it.
    ContinuityFileManager streaming = this.streaming;
    ConnectionRequest peer = new ConnectionRequest("02:00:00:00:00:01", "Peer", 1, "SM-T", "127.0.0.1", 0, new byte[32], "T");
    String peerId = peer.deviceId();
    ConnectionManager connections = (ConnectionManager) session.session.session;
    connections.connections.put(peer.btMac, new ContinuityConnection(peer.btMac, peer, 1, new byte[32], 1, "127.0.0.1", null));
    connections.networkPolicy = new sdk.NetworkPolicy(11, 21, null, 0, 0, true, null, false, 0, 0);
    // Only internal commands with id 10 are handed on, as their KEY_DATA bytes, to the streaming
    // listener under the peer's id. Every other command is dropped and answered with 0.
    adapter.serviceProxy.command = new IContinuitySdkCommand() {
      @Override public int sendCommand(Message message) {
        Bundle bundle = (Bundle) message.obj;
        if (message.what == MessageSender.CMD_SEND_INTERNAL_COMMAND && bundle.getInt("KEY_COMMAND_ID") == 10) {
          streaming.listener.onMessage(peerId, bundle.getByteArray("KEY_DATA"));
        }
        return 0;
      }
      @Override public int sendCommandForResult(Message message, Bundle out) { return 0; }
      @Override public IBinder asBinder() { return null; }
    };

    // The phone: the tablet's media configs (1440P video, AAC audio), its RTSP server started.
    GuestStreamHostController host = GuestStreamHostController.getInstance(app);
    host.sessionManager = session;
    host.streamSessionManager = streaming;
    // The host's streaming manager is built on the same streaming object the guest uses, which is
    // what lets the echo above connect the two.
    host.streamingServerManager = new HostStreamingManager(app, streaming);
    CameraShareDevice device = new CameraShareDevice(1, peerId, "Peer");
    // The device is marked as both sending and receiving, with its video and audio configs keyed
    // by media type.
    device.sending = true;
    device.receiving = true;
    for (MediaConfig config : MediaConfig.parseMediaConfigs(new JSONObject(
        "{MediaConfigArr:[{mediaType:video,property:{resolution:'1440P'}},{mediaType:audio,property:{}}]}"))) {
      device.mediaConfigs.put(config.mediaType, config);
    }
    host.localDevice = device;
    host.startRtspStreaming();
    // The wait on streamState shows the server start is not assumed finished when
    // startRtspStreaming returns.
    waitFor(() -> host.streamingServerManager.streamState.state == 1);

    // The tablet: connected to the phone, camera opened by an app (its media configs sent).
    ShadowSystemProperties.override("ro.build.characteristics", "tablet");
    GuestController guest = GuestController.getInstance(app);
    guest.sessionManager = session;
    guest.streamSessionManager = streaming;
    guest.onDeviceConnected(peer);
    // The tablet's own microphone stream to the phone (startAudioStream) is a session toward the phone; marked
    // as running so that its stream info does not loop back into this process's guest.
    guest.streamingManager.audioState.state = 1;
    new GuestCameraHandler(guest).onCameraOpened(1, "0");

    // The phone asks the tablet to connect (type 1), as its sharing screen does on start.
    host.streamingServerManager.shareStreamInfo(device);

    // Waits for client state 4 and for both feeders the host registers under the peer's id: video
    // in sessionsById and audio in pendingSessionsById, as feed reads them.
    waitFor(() -> streaming.client.rtspClient != null && streaming.client.rtspClient.state == 4
        && streaming.server.streamer.sessionsById.get(peerId) != null && streaming.server.streamer.pendingSessionsById.get(peerId) != null);
    RtspClient client = streaming.client.rtspClient;
    // The guest sets its flags last in handling the PLAY reply, and sets the depacketizers on another IO thread
    // after the PLAY goes out: both are awaited before feeding and pausing.
    waitFor(() -> host.streamingServerManager.streamState.state == 3 && guest.streamingManager.videoState.state == 3
        && streaming.client.configStates[11].get() && listening(streaming.client.videoSender) && listening(streaming.client.audioSender));
    // Seed 0 here and seed 7 after the resume give different bytes, so a late unit from the first
    // round would fail the second comparison.
    expectFedUnitsOut(streaming.server.streamer, peerId, 0);

    // Pause (as the guest sends it on the host's pauseStreamingRTP), then resume (playStreamingRTP).
    ExecutorUtil.executeOnIO(new CommandTask(streaming.client, peerId, 1));
    waitFor(() -> client.state == 6 && host.streamingServerManager.streamState.state == 4 && guest.streamingManager.videoState.state == 4
        && !streaming.client.configStates[11].get()); // the guest's flags are set after its state
    // The pause keeps the host's sessions for the peer, which the resumed round feeds into again.
    assertTrue(!streaming.server.streamer.sessionsById.isEmpty());
    guest.onSimpleMessage(peerId, "playStreamingRTP");
    waitFor(() -> client.state == 4 && host.streamingServerManager.streamState.state == 3 && streaming.client.configStates[11].get());
    expectFedUnitsOut(streaming.server.streamer, peerId, 7);

    // Teardown: the session ends on both sides.
    streaming.client.sendTeardown(peerId);
    waitFor(() -> client.state == 8 && host.streamingServerManager.streamState.state == 2);
  }

  /** Units fed at the host's packetizer input come out of the guest's depacketizers into its decoders unchanged. */
  private void expectFedUnitsOut(StreamServer server, String peerId, int seed) throws InterruptedException {
    // Clearing first drops whatever the decoders got earlier, so the comparison covers only the
    // units fed in this round.
    video.clear();
    audio.clear();
    List<byte[]> sentVideo = new ArrayList<>();
    List<byte[]> sentAudio = new ArrayList<>();
    feed(server, peerId, sentVideo, sentAudio, seed);
    // Video is awaited by byte count and compared as one concatenated stream, so it passes however
    // the depacketizer groups NAL units into decoder inputs. Audio is compared frame by frame, one
    // decoder input per AAC frame.
    waitFor(() -> total(video) >= total(sentVideo) && audio.size() >= sentAudio.size());
    assertArrayEquals(concat(sentVideo), concat(video));
    assertEquals(sentAudio.size(), audio.size());
    for (int i = 0; i < sentAudio.size(); i++) {
      assertArrayEquals(sentAudio.get(i), audio.get(i));
    }
  }

  /** Two H.264 access units (parameter sets, an IDR slice larger than a packet, a P slice) and two AAC frames. */
  private static void feed(StreamServer server, String peerId, List<byte[]> sentVideo, List<byte[]> sentAudio, int seed) {
    // The feeders are looked up per peer for each round: the host keeps the video feeder in
    // sessionsById and the audio feeder in pendingSessionsById.
    MediaFeeder videoFeeder = (MediaFeeder) server.sessionsById.get(peerId);
    MediaFeeder audioFeeder = (MediaFeeder) server.pendingSessionsById.get(peerId);
    // The IDR unit is 3005 bytes with start code and header. Joined with the 17- and 9-byte
    // parameter sets, the first access unit is 3031 bytes.
    byte[] idr = nal(0x65, 3000, seed);
    byte[] first = concat(List.of(nal(0x67, 12, seed), nal(0x68, 4, seed), idr));
    byte[] second = nal(0x41, 700, seed + 1);
    for (byte[] au : List.of(first, second)) {
      sentVideo.add(au);
      videoFeeder.feedData(au);
    }
    // Frames of 200 and 371 bytes, each seeded by its length so the two differ.
    for (int n : new int[] {200, 371}) {
      byte[] frame = payload(n, seed + n);
      sentAudio.add(frame);
      audioFeeder.feedData(frame);
    }
  }

  /**
   * Fills size + 5 bytes, then overwrites the first five with the start code 00 00 00 01 and the
   * header byte. The result is size payload bytes after the header; for example, nal(0x68, 4, s)
   * is 9 bytes.
   */
  private static byte[] nal(int header, int size, int seed) {
    byte[] unit = payload(size + 5, seed);
    unit[0] = 0; unit[1] = 0; unit[2] = 0; unit[3] = 1; unit[4] = (byte) header;
    return unit;
  }

  /** Bytes with no 00 00 0x run in them, as an encoder's escaped NAL payload. */
  private static byte[] payload(int size, int seed) {
    byte[] b = new byte[size];
    // Each byte is 1 + (7i + seed) mod 250, so it lies in 1..250 and is never zero. With seed 0
    // the bytes run 1, 8, 15 and so on.
    for (int i = 0; i < size; i++) b[i] = (byte) (1 + (i * 7 + seed) % 250);
    return b;
  }

  private static byte[] bytes(java.nio.ByteBuffer in) {
    // Copies from the buffer's position to its limit, advancing the position.
    byte[] b = new byte[in.remaining()];
    in.get(b);
    return b;
  }

  private static byte[] concat(List<byte[]> parts) {
    ByteArrayOutputStream out = new ByteArrayOutputStream();
    // Iterating a synchronized list needs the list's own lock; for the plain lists the lock is
    // uncontended.
    synchronized (parts) {
      for (byte[] p : parts) out.write(p, 0, p.length);
    }
    return out.toByteArray();
  }

  /**
   * Concatenates only to count bytes, so each waitFor poll re-sums the whole list.
   */
  private static int total(List<byte[]> parts) {
    return concat(parts).length;
  }

  private static boolean listening(app.dispatch.MediaStreamClient sender) {
    // True once the client's payload extractor is set and has a listener; the test waits for this
    // on both senders before feeding.
    return sender.payloadExtractor != null && sender.payloadExtractor.listener != null;
  }

  private static void waitFor(BooleanSupplier condition) throws InterruptedException {
    // Polls up to 100 times at 50 ms, about five seconds, then fails with "timed out" if the
    // condition still does not hold.
    for (int i = 0; i < 100 && !condition.getAsBoolean(); i++) {
      Thread.sleep(50);
    }
    assertTrue("timed out", condition.getAsBoolean());
  }
}
