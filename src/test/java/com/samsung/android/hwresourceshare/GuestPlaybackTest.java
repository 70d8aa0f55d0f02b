/*
 * Drives the tablet guest end to end under Robolectric. Setup connects a phone and waits for the
 * guest to inject its device into CameraServiceStandIn. Each test then opens that camera from a
 * worker thread, sets up and starts the streams, and pushes encoded units through a CompositeStore
 * into the guest's decoder. It then reads what comes out of the camera or the AudioTrack. Frames
 * are built as NV12, encoded by a CodecStandIn encoder, and compared with the I420 or NV21 form of
 * the same bytes. Two single-thread executors keep blocking calls off the test thread.
 */
package com.samsung.android.hwresourceshare;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ContentValues;
import android.hardware.camera2.CameraCharacteristics;
import android.media.MediaCodec;
import android.media.MediaFormat;
import android.os.Looper;
import android.provider.MediaStore;
import android.util.Size;
import app.audio.AudioCodecs;
import app.camera.RemoteDeviceManager;
import app.continuity.GuestController;
import app.continuity.GuestStreamingManager;
import app.dispatch.MediaFrame;
import app.dispatch.MediaStreamClient;
import app.solreren.CameraSessionTracker;
import app.solreren.CsPreferences;
import app.solreren.SessionTime;
import app.support.CompositeStore;
import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowAudioTrack;
import org.robolectric.shadows.ShadowContentResolver.InsertStatement;
import org.robolectric.shadows.ShadowSystemProperties;
import org.robolectric.shadows.ShadowToast;
import sdk.ConnectionRequest;

/**
 * The tablet plays the phone's stream: access units handed to its decoder come out of the virtual camera a client
 * app opened (through the camera-service stand-in), and audio units reach the AudioTrack.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class GuestPlaybackTest {
  /**
   * Also the encoder size and the size of every built frame: luma is 1920 * 1440 = 2764800 bytes,
   * and an NV12 frame is 4147200 bytes.
   */
  private static final Size PREVIEW = new Size(1920, 1440);
  /**
   * The phone connected in setup and disconnected in teardown; its device id addresses the simple
   * messages and setupStreams.
   */
  private static final ConnectionRequest PHONE =
      new ConnectionRequest("AA:BB:CC:DD:EE:01", "Phone", 1, "SM-S918N", "127.0.0.1", 0, new byte[16], "S918N");

  private Application app;
  private GuestController guest;
  private GuestStreamingManager stream;
  private CameraServiceStandIn camera;
  /**
   * Runs the calls that block until the guest acts (camera open, pause request), so the test
   * thread stays free to trigger that action.
   */
  private final ExecutorService client = Executors.newSingleThreadExecutor();
  /**
   * Every decoder feed runs here and is awaited for at most 3 s, so a feed that blocks fails with
   * a timeout instead of hanging the test.
   */
  private final ExecutorService feeder = Executors.newSingleThreadExecutor();

  @Before
  public void connectTheTabletToThePhone() throws Exception {
    // Set before the controller is built, so anything that reads this property during getInstance
    // sees a tablet.
    ShadowSystemProperties.override("ro.build.characteristics", "tablet");
    // Cleared so getInstance builds a new controller for each test instead of reusing the one
    // whose phone the last teardown disconnected.
    GuestController.instance = null;
    RemoteDeviceManager.instance = null;
    CameraServiceStandIn.reset();
    app = RuntimeEnvironment.getApplication();
    DecoderStandIn.install();
    CodecStandIn.install();
    guest = GuestController.getInstance(app);
    guest.onDeviceConnected(PHONE);
    stream = guest.streamingManager;
    // Waits up to 3000 ms for the device to be lent; a null result fails the assertion below.
    camera = CameraServiceStandIn.awaitInjection(3000);
    assertNotNull("the guest lends its device to the camera service", camera);
  }

  @After
  public void disconnect() {
    guest.onDeviceDisconnected(PHONE);
    // Runs the main-looper work the disconnect posted before the camera is closed.
    shadowOf(Looper.getMainLooper()).idle();
    camera.close();
    client.shutdownNow();
    feeder.shutdownNow();
  }

  @Test
  public void phoneFramesComeOutOfTheVirtualCamera() throws Exception {
    // The returned id is the stream the preview request targets; its configured size must be the
    // one asked for.
    int id = openAndPlay(PREVIEW);
    assertEquals(PREVIEW, camera.streamingSizes.get(0));
    // Each feed goes through this store, which hands out a decoder input buffer (getSampleBuffer)
    // and queues it (decodeFrame).
    CompositeStore decoder = new CompositeStore(new MediaStreamClient(2, 1), stream.videoDecoder);
    MediaCodec encoder = phoneEncoder();
    // Three distinct frames, each expected back byte for byte as the I420 form of its NV12 input,
    // one per take, in order.
    for (int n = 0; n < 3; n++) {
      byte[] frame = phoneFrame(n);
      feed(decoder, encode(encoder, frame));
      assertArrayEquals("frame " + n, i420(frame), camera.takeFrame(id, 3000));
    }
    assertTrue(camera.errors.isEmpty());
    assertFalse(camera.results.isEmpty());

    // close runs on the test thread, so its duration is measured directly against the 1.5 s bound.
    long start = System.nanoTime();
    camera.close();
    assertTrue("closing waits for phase 5 only", System.nanoTime() - start < TimeUnit.MILLISECONDS.toNanos(1500));
    // sessionClosed is polled for about 3 s after the disconnect, since it is not checked right
    // away.
    guest.onDeviceDisconnected(PHONE);
    waitFor(() -> camera.sessionClosed);
  }

  /**
   * The developer option "tab guest dump" (saved by DebugModeActivity): off, a play's first frame is not kept; on,
   * the first of each 60 frames is saved as a JPEG picture in Pictures/CameraShare.
   */
  @Test
  public void theGuestDumpOptionSavesThePlaysFirstFrameAsAPicture() throws Exception {
    int id = openAndPlay(PREVIEW);
    MediaCodec encoder = phoneEncoder();
    feed(new CompositeStore(new MediaStreamClient(2, 1), stream.videoDecoder), encode(encoder, phoneFrame(0)));
    camera.takeFrame(id, 3000);
    // With the option still off, a decoded and delivered frame inserts no picture.
    assertTrue(savedPictures().isEmpty());
    // on, from the next play (the RTSP PLAY reply after playStreamingRTP) on
    CsPreferences.getInstance(app).prefs.saveBooleanSetting("cs_tab_guest_dump", true);
    // The option is only read for a new play, so the test replays here: the simple message, then
    // startStreams as the PLAY reply does.
    guest.onSimpleMessage(PHONE.getDeviceId(), "playStreamingRTP");
    stream.startStreams(true, false);
    // A fresh store for the new play; its two frames are that play's first and second, so exactly
    // one picture is expected.
    CompositeStore decoder = new CompositeStore(new MediaStreamClient(2, 1), stream.videoDecoder);
    for (int n = 1; n < 3; n++) {
      feed(decoder, encode(encoder, phoneFrame(n)));
      camera.takeFrame(id, 3000);
    }
    List<InsertStatement> saved = savedPictures();
    assertEquals(1, saved.size());
    assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, saved.get(0).getUri());
    ContentValues picture = saved.get(0).getContentValues();
    // The file name ends with the frame size, here PREVIEW's 1920x1440.
    assertTrue(picture.getAsString("_display_name").endsWith("_1920x1440.jpg"));
    assertEquals("image/jpeg", picture.getAsString("mime_type"));
    assertEquals("Pictures/CameraShare", picture.getAsString("relative_path"));
    CsPreferences.instance = null; // the option stays with this test's app
  }

  /** The pictures inserted once the thread that saves them has run what it was given. */
  private List<InsertStatement> savedPictures() throws Exception {
    CountDownLatch done = new CountDownLatch(1);
    // Handler posts run in order, so the latch drops only after the work queued before it; with no
    // handler or a refused post it is released at once.
    if (stream.sendHandler == null || !stream.sendHandler.post(done::countDown)) done.countDown();
    assertTrue(done.await(5, TimeUnit.SECONDS));
    // Robolectric records every insert made through the resolver during the test.
    return shadowOf(app.getContentResolver()).getInsertStatements();
  }

  @Test
  public void aCaptureStreamGetsTheFrameScaledWithItsChromaInPlace() throws Exception {
    int preview = openAndPlay(PREVIEW);
    // The second stream, at 640x480, receives the still capture.
    int still = camera.createStream(new Size(640, 480));
    CompositeStore decoder = new CompositeStore(new MediaStreamClient(2, 1), stream.videoDecoder);
    // Top half luma 60, bottom half 200, chroma U 90 and V 220 throughout, so scaled samples keep
    // known values.
    byte[] flat = flatFrame(60, 200, 90, 220);
    byte[] unit = encode(phoneEncoder(), flat);
    // Unlike openAndPlay's submit(true, id), this request passes false and names both the still
    // and the preview stream.
    camera.submit(false, still, preview);
    // the capture runs once the repeating ticks have caught up, which takes a stream of frames
    byte[] out = null;
    // At most 200 feeds with a 20 ms take each, about 4 s, stopping at the first still frame.
    for (int i = 0; i < 200 && out == null; i++) {
      feed(decoder, unit);
      out = camera.takeFrame(still, 20);
    }
    assertNotNull(out);
    // For 640x480, luma is 307200 bytes; U starts at 307200 and V at 384000. Row 10 falls in the
    // top half, and the row 10 from the end falls in the bottom half.
    int luma = 640 * 480;
    // scaling may round by one
    assertEquals(60, out[640 * 10] & 0xFF, 1);
    assertEquals(200, out[luma - 640 * 10] & 0xFF, 1);
    assertEquals(90, out[luma + 100] & 0xFF, 1);
    // A V sample of 220 rather than 90 shows the planes were not swapped while scaling.
    assertEquals(220, out[luma * 5 / 4 + 100] & 0xFF, 1);
    // Drains the preview frames that came meanwhile; each must be the full-size I420 flat frame,
    // and the loop ends on the first 200 ms take with none.
    for (byte[] frame; (frame = camera.takeFrame(preview, 200)) != null; ) assertArrayEquals(i420(flat), frame);
  }

  @Test
  public void aPausedStreamResendsItsLastFrameEvery33Ms() throws Exception {
    int id = openAndPlay(PREVIEW);
    CompositeStore decoder = new CompositeStore(new MediaStreamClient(2, 1), stream.videoDecoder);
    MediaCodec encoder = phoneEncoder();
    feed(decoder, encode(encoder, phoneFrame(0)));
    camera.takeFrame(id, 3000);
    // the phone asks to pause: the guest keeps the next frame, then the RTSP PAUSE reply pauses the streams
    Future<?> pausing = client.submit(() -> guest.onSimpleMessage(PHONE.getDeviceId(), "pauseStreamingRTP"));
    // latch turning non-null shows the pause call is waiting for a frame, so frame 1 is fed only
    // then.
    waitFor(() -> stream.latch != null);
    feed(decoder, encode(encoder, phoneFrame(1)));
    pausing.get(3, TimeUnit.SECONDS);
    // lastFrame holds the kept frame as NV21, its chroma pairs swapped from the encoder's NV12
    // input.
    assertArrayEquals(nv21(phoneFrame(1)), stream.lastFrame);
    assertArrayEquals(i420(phoneFrame(1)), camera.takeFrame(id, 3000));
    // The PAUSE reply's effect on the guest: video state 4, then both streams stopped.
    stream.videoState.state = 4;
    stream.stopStreams(true, true);
    // Frames queued before the pause are dropped, so only resent frames are timed.
    camera.clearFrames(id);
    long start = System.nanoTime();
    byte[] first = camera.takeFrame(id, 1000);
    // Ten identical frames within a second; at 33 ms spacing, ten take about 330 ms.
    for (int i = 0; i < 9; i++) assertArrayEquals(first, camera.takeFrame(id, 1000));
    assertTrue("ten frames within a second", System.nanoTime() - start < TimeUnit.SECONDS.toNanos(1));

    // the RTSP PLAY reply after playStreamingRTP: the resend stops and the stream plays again
    guest.onSimpleMessage(PHONE.getDeviceId(), "playStreamingRTP");
    // State 3 again, as openAndPlay sets it for playing.
    stream.videoState.state = 3;
    stream.startStreams(true, false);
    // After 100 ms for the resend to stop, the cleared queue must stay empty for 300 ms, long
    // enough for about nine resends at 33 ms.
    Thread.sleep(100);
    camera.clearFrames(id);
    assertNull(camera.takeFrame(id, 300));
    feed(new CompositeStore(new MediaStreamClient(2, 1), stream.videoDecoder), encode(encoder, phoneFrame(2)));
    assertArrayEquals(i420(phoneFrame(2)), camera.takeFrame(id, 3000));
  }

  @Test
  public void phoneAudioReachesTheAudioTrackAfterTheFirstHalfSecond() throws Exception {
    ByteArrayOutputStream played = new ByteArrayOutputStream();
    // Collects every byte written to any AudioTrack, in the order written.
    ShadowAudioTrack.addAudioDataListener((track, data, format) -> played.write(data, 0, data.length));
    open();
    // Audio only here: video off, audio on, the reverse of openAndPlay.
    stream.setupStreams(PHONE.getDeviceId(), false, true);
    stream.videoState.state = 3;
    stream.startStreams(false, true);
    CompositeStore decoder = new CompositeStore(new MediaStreamClient(1, 0), stream.audioDecoder);
    // empty units first: each empty output goes back to the decoder, which has ten, so decoding goes on
    for (int n = 0; n < 10; n++) feed(decoder, new byte[0]);
    ByteArrayOutputStream sent = new ByteArrayOutputStream();
    for (int n = 0; n < 10; n++) {
      // Each 4096-byte unit has its own pattern (n * 13 + i), so dropped and played bytes can be
      // told apart.
      byte[] pcm = new byte[4096];
      for (int i = 0; i < pcm.length; i++) pcm[i] = (byte) (n * 13 + i);
      feed(decoder, pcm);
      // Units 6 to 9, 16384 bytes, are the expected output; units 0 to 5 total 24576 bytes and
      // cover the dropped first 24000.
      if (n >= 6) sent.write(pcm, 0, pcm.length);
    }
    // 48 kHz: the first 24000 bytes (six whole 4096-byte units) are dropped, the rest plays as decoded
    waitFor(() -> played.size() >= sent.size());
    // An exact match, so any byte of units 0 to 5 reaching the track fails the test.
    assertArrayEquals(sent.toByteArray(), played.toByteArray());
    // the phone stops the audio: the play loop ends and lets the track and the decoder go
    stream.stopStreams(false, true);
    shadowOf(Looper.getMainLooper()).idle();
    // The play loop releases both on its own thread, hence the poll rather than an immediate
    // check.
    waitFor(() -> AudioCodecs.manager.audioTrack == null && AudioCodecs.manager.decoder == null);
  }

  @Test
  public void aClientOffTheAllowListGetsTheToastAndAnAllowedOneIsTracked() {
    // The session list is static, so it is cleared for index 0 to be this test's session.
    CameraSessionTracker.sessions.clear();
    guest.cameraProxy.deviceStateCallback.onCameraDeviceStateChanged("0", 0, 0, "com.example.unlisted");
    shadowOf(Looper.getMainLooper()).idle();
    assertEquals(app.getString(2131820848), ShadowToast.getTextOfLatestToast());
    // A third argument of 1 for the unlisted client still starts no session.
    guest.cameraProxy.deviceStateCallback.onCameraDeviceStateChanged("0", 0, 1, "com.example.unlisted");
    assertTrue(CameraSessionTracker.sessions.isEmpty());

    // Cleared so the toast count below covers only the allowed client.
    ShadowToast.reset();
    guest.cameraProxy.deviceStateCallback.onCameraDeviceStateChanged("0", 0, 0, "com.whatsapp");
    // For the allowed client, 0 then 1 starts a tracked session with a nonzero start time and
    // shows no toast.
    guest.cameraProxy.deviceStateCallback.onCameraDeviceStateChanged("0", 0, 1, "com.whatsapp");
    shadowOf(Looper.getMainLooper()).idle();
    assertEquals(0, ShadowToast.shownToastCount());
    SessionTime session = (SessionTime) CameraSessionTracker.sessions.get(0);
    assertEquals("com.whatsapp", session.clientName);
    assertTrue(session.startTime != 0);
    // A third argument of 3 sets the tracked session's start time back to 0.
    guest.cameraProxy.deviceStateCallback.onCameraDeviceStateChanged("0", 0, 3, "com.whatsapp");
    assertEquals(0, session.startTime);
  }

  /** A client app opens the injected camera; the device waits until the phone's stream is set up (phase 2). */
  private void open() throws Exception {
    // camera.open blocks until phase 2, so it runs on client and yields the device name once
    // released.
    Future<String> opened = client.submit(() -> camera.open("0", CameraCharacteristics.LENS_FACING_BACK));
    // preset set means the guest has reached the open; after 200 ms more, open must still be
    // blocked.
    waitFor(() -> stream.preset != null);
    Thread.sleep(200);
    assertFalse("open waits for the phone's stream", opened.isDone());
    long start = System.nanoTime();
    guest.cameraProxy.informCameraPhase(2);
    assertEquals("WifiRemoteCamera", opened.get(3, TimeUnit.SECONDS));
    assertTrue("phase 2 releases open", System.nanoTime() - start < TimeUnit.MILLISECONDS.toNanos(1500));
  }

  /** Open, then what the RTSP SETUP and PLAY replies do on the guest, with the client streaming at size. */
  private int openAndPlay(Size size) throws Exception {
    open();
    // Video on and audio off; the stream must be set up before the client creates its stream on
    // the camera.
    stream.setupStreams(PHONE.getDeviceId(), true, false);
    int id = camera.createStream(size);
    // The request the decoded preview frames answer; without it, no frame reaches the stream.
    camera.submit(true, id);
    // Video state 3 is set before startStreams, as the later replays also do.
    stream.videoState.state = 3;
    stream.startStreams(true, false);
    return id;
  }

  /** What the depacketizer does with one access unit: fill a decoder input buffer and queue it (within 3 s). */
  private void feed(CompositeStore decoder, byte[] unit) throws Exception {
    feeder.submit(() -> {
      MediaFrame frame = decoder.getSampleBuffer();
      // The unit is written at the buffer's position, and length tells decodeFrame how many bytes
      // to use; an empty unit queues a zero-length frame.
      frame.buffer.put(unit);
      frame.length = unit.length;
      decoder.decodeFrame(frame);
    }).get(3, TimeUnit.SECONDS);
  }

  private static MediaCodec phoneEncoder() throws Exception {
    // The encoder comes from CodecStandIn by name and encodes at PREVIEW size, 30 fps, with a key
    // frame each second.
    MediaCodec encoder = MediaCodec.createByCodecName(CodecStandIn.ENCODER);
    MediaFormat format = MediaFormat.createVideoFormat(MediaFormat.MIMETYPE_VIDEO_AVC, PREVIEW.getWidth(), PREVIEW.getHeight());
    format.setInteger(MediaFormat.KEY_FRAME_RATE, 30);
    format.setFloat(MediaFormat.KEY_I_FRAME_INTERVAL, 1);
    encoder.configure(format, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
    encoder.start();
    return encoder;
  }

  private static byte[] encode(MediaCodec encoder, byte[] nv12) {
    // Timeout 0: dequeueInputBuffer does not wait for an input buffer.
    int in = encoder.dequeueInputBuffer(0);
    encoder.getInputBuffer(in).put(nv12);
    encoder.queueInputBuffer(in, 0, nv12.length, 0, 0);
    MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
    int out = encoder.dequeueOutputBuffer(info, 0);
    // Up to four non-waiting tries in all for an output buffer.
    for (int i = 0; out < 0 && i < 3; i++) out = encoder.dequeueOutputBuffer(info, 0);
    ByteBuffer buffer = encoder.getOutputBuffer(out);
    // The unit is exactly info.size bytes, copied out before the buffer is released.
    byte[] unit = new byte[info.size];
    buffer.get(unit);
    encoder.releaseOutputBuffer(out, false);
    return unit;
  }

  /** One NV12 frame of the phone's camera, with zero runs the encoder escapes. */
  private static byte[] phoneFrame(int n) {
    int luma = PREVIEW.getWidth() * PREVIEW.getHeight();
    byte[] frame = new byte[luma * 3 / 2];
    // Starting at index 1920 leaves the first luma row as 1920 zeros; the values vary with
    // position, row and n, so each frame differs.
    for (int i = PREVIEW.getWidth(); i < luma; i++) frame[i] = (byte) (i * 7 + i / 1920 + n * 31);
    // Interleaved U, V pairs: luma / 4 = 691200 pairs fill the half-size chroma plane.
    for (int k = 0; k < luma / 4; k++) {
      frame[luma + 2 * k] = (byte) (k * 3 + n);
      frame[luma + 2 * k + 1] = (byte) (255 - k * 5 - n);
    }
    return frame;
  }

  /** An NV12 frame with a top and a bottom luma and flat chroma. */
  private static byte[] flatFrame(int top, int bottom, int u, int v) {
    int luma = PREVIEW.getWidth() * PREVIEW.getHeight();
    byte[] frame = new byte[luma * 3 / 2];
    // The first half of luma is the top 720 rows, the second half the bottom 720.
    java.util.Arrays.fill(frame, 0, luma / 2, (byte) top);
    java.util.Arrays.fill(frame, luma / 2, luma, (byte) bottom);
    for (int i = luma; i < frame.length; i += 2) {
      frame[i] = (byte) u;
      frame[i + 1] = (byte) v;
    }
    return frame;
  }

  private static byte[] i420(byte[] nv12) {
    // luma is two thirds of the length (4147200 * 2 / 3 = 2764800); the clone keeps the luma plane
    // as is.
    int luma = nv12.length * 2 / 3;
    byte[] out = nv12.clone();
    // De-interleaves NV12's UVUV into a U plane at luma and a V plane at luma * 5 / 4.
    for (int k = 0; k < luma / 4; k++) {
      out[luma + k] = nv12[luma + 2 * k];
      out[luma * 5 / 4 + k] = nv12[luma + 2 * k + 1];
    }
    return out;
  }

  private static byte[] nv21(byte[] nv12) {
    byte[] out = nv12.clone();
    // Swaps each chroma pair from UV to VU; luma is untouched.
    for (int i = out.length * 2 / 3; i < out.length; i += 2) {
      out[i] = nv12[i + 1];
      out[i + 1] = nv12[i];
    }
    return out;
  }

  private static void waitFor(BooleanSupplier condition) throws InterruptedException {
    // Polls up to 300 times, 10 ms apart (about 3 s), then checks once more so a condition still
    // false fails.
    for (int i = 0; i < 300 && !condition.getAsBoolean(); i++) Thread.sleep(10);
    assertTrue(condition.getAsBoolean());
  }
}
