/*
 * Drives the phone-side controller with a tablet's messages under Robolectric and checks the
 * camera, encoder, effects and saved files it produces. connectTablet resets the singletons,
 * starts a new app and connects a peer; play then sends a MediaConfig and a startStreamingRTP
 * message, reports a PLAY through SpeakerStatusConsumer status 0, and waits for the encoder's
 * video codec and capture session. Frames are read from that codec through MediaInputStream and
 * checked for start code, size, orientation and chroma. stop ends video streaming and waits for
 * the camera's handler thread to clear, so no test leaves one running.
 */
package app.remotecamera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.SharedPreferences;
import android.hardware.camera2.CaptureRequest;
import android.media.MediaCodec;
import android.media.MediaCodecInfo.CodecProfileLevel;
import android.media.MediaFormat;
import android.os.Looper;
import app.continuity.GuestStreamHostController;
import app.media.AvcEncoderConfig;
import app.packetizer.MediaInputStream;
import app.streaming.SpeakerStatusConsumer;
import com.samsung.android.camera.core2.local.vendorkey.SemCaptureRequest;
import com.samsung.android.hwresourceshare.CameraStandIn;
import com.samsung.android.hwresourceshare.CodecStandIn;
import com.samsung.android.hwresourceshare.EntryStart;
import java.io.File;
import java.time.Duration;
import java.util.Set;
import java.util.function.BooleanSupplier;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.experimental.LazyApplication;
import continuity.CommandSender;
import files.ContinuityFileManager;
import org.robolectric.shadows.ShadowMediaCodecList;
import org.robolectric.shadows.ShadowMediaScannerConnection;
import sdk.ConnectionRequest;

/**
 * Host capture: the phone's controller opens the camera the tablet asks for, and the camera's frames come out of
 * the H.264 encoder as access units, read the way the packetizer reads them (MediaInputStream).
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class CameraCodecManagerTest {
  /**
   * Rear camera video at 720P, bitrate 8 and 30 fps; the first test expects the 8 to reach the
   * encoder as 8_000_000 bit/s.
   */
  private static final String MEDIA_CONFIG = "{\"type\":\"REQ\",\"target\":\"MediaConfig\",\"payload\":{\"MediaConfigArr\":"
      + "[{\"mediaType\":\"video\",\"property\":{\"cameraLens\":\"rear\",\"resolution\":\"720P\",\"bitrate\":8,\"fps\":30}}]}}";
  private GuestStreamHostController host;
  private String tablet;

  @Before
  public void connectTablet() {
    // the app's singletons outlive a test; each test starts from a new phone app
    CameraCodecManager.instance = null;
    CameraResourceHelper.instance = null;
    McfController.instance = null;
    // The camera and codec classes are installed right after the app starts and before the host is
    // read or anything is opened.
    Application app = EntryStart.start("phone");
    CameraStandIn.install(app);
    CodecStandIn.install();
    host = GuestStreamHostController.instance;
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1)); // the start settles; no continuity service here
    // the tablet's link as the continuity SDK reports it (McfControllerTask, McfPeerStatusListener): the
    // streaming manager, whose stream server is not started here, and the connected device
    host.streamSessionManager = new ContinuityFileManager((CommandSender) null);
    // Every onSimpleMessage below names this peer's device id as its sender, kept in tablet.
    ConnectionRequest peer = new ConnectionRequest("02:00:00:00:00:01", "Tab S9", 1, "SM-X710", "127.0.0.1", 0, new byte[16], "X710");
    tablet = peer.getDeviceId();
    host.localDevice = new camera.sharing.CameraShareDevice(peer.deviceType, tablet, peer.displayName);
    // localDevice is set before the connection, and its cameraType is what the switch test later
    // sees change to front.
    host.onDeviceConnected(peer);
  }

  @After
  public void stop() {
    // Only video streaming is stopped here; then idleUntil fails the test if the camera's handler
    // thread is still set.
    if (host.streamingServerManager != null) host.streamingServerManager.stopVideoStreaming();
    idleUntil(() -> CameraCodecManager.instance == null || CameraCodecManager.instance.handlerThread == null);
  }

  /** The tablet's requests, then its RTSP PLAY as the host's stream server reports it. */
  private MediaCodec play(String lens) {
    // MediaConfig goes first so the stream settings are known before startStreamingRTP names the
    // lens.
    host.onSimpleMessage(tablet, MEDIA_CONFIG);
    host.onSimpleMessage(tablet, "startStreamingRTP:Tab S9:" + lens);
    new SpeakerStatusConsumer(host.streamingCallback, 0).accept(tablet);
    CameraCodecManager camera = CameraCodecManager.instance;
    // Camera opening and encoder creation finish on other threads, so the codec is returned only
    // once the video codec and capture session both exist.
    idleUntil(() -> camera.encoder != null && camera.encoder.codecs.get("video") != null && camera.captureSession != null);
    return (MediaCodec) camera.encoder.codecs.get("video");
  }

  @Test
  public void tabletRequestOpensTheRearCameraAndFramesComeOutAsAccessUnits() throws Exception {
    MediaCodec codec = play("rear");
    CameraCodecManager camera = CameraCodecManager.instance;
    // secondary holds the opened camera id: "0" for the rear lens here, "1" for the front in the
    // switch test.
    assertEquals("0", camera.cameraHelper.secondary);
    // 720P is not offered: the output size nearest in area, 1024x768, is captured and scaled to 1280x720
    assertEquals(1024, camera.encodingSource.imageReader.getWidth());
    assertEquals(768, camera.encodingSource.imageReader.getHeight());
    assertEquals(CodecStandIn.ENCODER, codec.getName());
    MediaFormat format = codec.getInputFormat();
    // The input format must carry the requested rate, 8 becoming 8_000_000, the requested 30 fps,
    // and High profile.
    assertEquals(21, format.getInteger(MediaFormat.KEY_COLOR_FORMAT));
    assertEquals(8_000_000, format.getInteger(MediaFormat.KEY_BIT_RATE));
    assertEquals(30, format.getInteger(MediaFormat.KEY_FRAME_RATE));
    assertEquals(CodecProfileLevel.AVCProfileHigh, format.getInteger(MediaFormat.KEY_PROFILE));
    assertEquals("video", McfController.instance.mediaUrl);
    MediaInputStream input = new MediaInputStream(codec, null, null);
    // Byte 4 follows the four-byte start code, so it is the NAL header: 0x65 for the first, IDR
    // unit, then 0x41 for the next.
    byte[] unit = readUnit(input);
    assertEquals(0x65, unit[4] & 0xFF);
    // true because the rear camera's 90-degree turn puts the darker half on the right.
    assertFrame(unit, 1280, 720, true);
    assertEquals(0x41, readUnit(input)[4] & 0xFF);
    input.close();
  }

  @Test
  public void switchCameraPausesAndResumesWithTheFrontCamera() throws Exception {
    play("rear");
    // cameraType "1" does not switch at once: the host marks resumePending and saves "front",
    // waiting for the tablet to pause and play again.
    host.onSimpleMessage(tablet, "{\"type\":\"REQ\",\"target\":\"CameraEffectApply\",\"payload\":{\"cameraEffects\":{\"cameraType\":\"1\"}}}");
    assertTrue(host.resumePending);
    assertEquals("front", host.savedCameraId);
    // the tablet pauses and plays again, as the host asked it to
    new SpeakerStatusConsumer(host.streamingCallback, 1).accept(tablet);
    // The pause tears the camera down; a cleared handlerThread shows it stopped before the next
    // PLAY.
    idleUntil(() -> CameraCodecManager.instance.handlerThread == null);
    assertEquals("front", host.getLocalDevice().cameraType);
    // This PLAY opens the saved front camera, id "1".
    new SpeakerStatusConsumer(host.streamingCallback, 0).accept(tablet);
    CameraCodecManager camera = CameraCodecManager.instance;
    idleUntil(() -> camera.encoder != null && camera.encoder.codecs.get("video") != null && camera.captureSession != null);
    assertEquals("1", camera.cameraHelper.secondary);
    MediaInputStream input = new MediaInputStream((MediaCodec) camera.encoder.codecs.get("video"), null, null);
    // false because the front camera's 270-degree turn puts the darker half on the left.
    assertFrame(readUnit(input), 1280, 720, false);
    input.close();
  }

  @Test
  public void effectsSetUniHalKeysOnTheRepeatingRequest() {
    play("rear");
    // backgroundBlur 1 must set video mode 30 and segmentation mode 3 on the last repeating
    // request the session received.
    host.onSimpleMessage(tablet, "{\"type\":\"REQ\",\"target\":\"CameraEffectApply\",\"payload\":{\"cameraEffects\":{\"backgroundBlur\":\"1\"}}}");
    CaptureRequest request = CameraStandIn.Session.lastRequest;
    assertEquals(30, (int) request.get(SemCaptureRequest.UNIHAL_VIDEO_MODE));
    assertEquals(3, (int) request.get(SemCaptureRequest.UNIHAL_VIDEO_SEGMENTATION_MODE));
    // another effect clears the previous one's keys
    host.onSimpleMessage(tablet, "{\"type\":\"REQ\",\"target\":\"CameraEffectApply\",\"payload\":{\"cameraEffects\":{\"face\":\"4\"}}}");
    request = CameraStandIn.Session.lastRequest;
    assertEquals(50, (int) request.get(SemCaptureRequest.UNIHAL_VIDEO_MODE));
    assertEquals(4, (int) request.get(SemCaptureRequest.UNIHAL_VIDEO_BEAUTY_LEVEL));
    assertEquals(0, (int) request.get(SemCaptureRequest.UNIHAL_VIDEO_SEGMENTATION_MODE));
    // level 0 turns effects off
    host.onSimpleMessage(tablet, "{\"type\":\"REQ\",\"target\":\"CameraEffectApply\",\"payload\":{\"cameraEffects\":{\"face\":\"0\"}}}");
    assertEquals(0, (int) CameraStandIn.Session.lastRequest.get(SemCaptureRequest.UNIHAL_VIDEO_MODE));
    assertEquals(0, (int) CameraStandIn.Session.lastRequest.get(SemCaptureRequest.UNIHAL_VIDEO_BEAUTY_LEVEL));
  }

  /**
   * The developer options the phone reads at the tablet's start and PLAY (saved by DebugModeActivity): with the
   * host's audio off an audio-video request streams no microphone, and with save video on the stream's video and
   * audio files are made in the app's external files dir and handed to the media scanner.
   */
  @Test
  public void developerOptionsTurnTheHostsAudioOffAndSaveTheStream() {
    // commit writes the options synchronously, so they are in place before the next message is
    // handled.
    SharedPreferences prefs = RuntimeEnvironment.getApplication().getSharedPreferences("pref_cs", 0);
    prefs.edit().putBoolean("cs_host_audio_enable", false).commit();
    File dir = RuntimeEnvironment.getApplication().getExternalFilesDir(null);
    // An audio MediaConfig is added so the audio-video lens request asks for both media.
    host.onSimpleMessage(tablet, "{\"type\":\"REQ\",\"target\":\"MediaConfig\",\"payload\":{\"MediaConfigArr\":"
        + "[{\"mediaType\":\"audio\",\"property\":{}}]}}");
    play("rear:audio-video");
    // With host audio off no audio streamer is made, and with save video unset no video file
    // appears.
    assertNull(host.streamingServerManager.audioStreamer);
    assertFalse(new File(dir, "Saved_Video_").exists());

    new SpeakerStatusConsumer(host.streamingCallback, 1).accept(tablet); // paused, then asked for again
    idleUntil(() -> CameraCodecManager.instance.handlerThread == null);
    // The options change while paused, so they take effect on the next PLAY, shown by the audio
    // streamer and both files appearing.
    prefs.edit().putBoolean("cs_host_audio_enable", true).putBoolean("cs_save_video", true).commit();
    play("rear:audio-video");
    // The audio file appears some time after the PLAY returns, so it is waited for.
    idleUntil(() -> new File(dir, "Saved_Audio_").exists());
    assertNotNull(host.streamingServerManager.audioStreamer);
    // The media scanner must have received exactly these two paths.
    assertEquals(Set.of(new File(dir, "Saved_Video_").getPath(), new File(dir, "Saved_Audio_").getPath()),
        ShadowMediaScannerConnection.getSavedPaths());
    // Audio is stopped here because stop only stops video streaming.
    host.streamingServerManager.stopAudioStreaming();
  }

  @Test
  public void encoderIsTheListedHighProfileOneElseTheSoftwareDefault() {
    // With the codec list CodecStandIn installed, the listed encoder is chosen with High profile
    // and level 4.1.
    AvcEncoderConfig listed = new AvcEncoderConfig();
    assertEquals(CodecStandIn.ENCODER, listed.codecName);
    assertEquals(CodecProfileLevel.AVCProfileHigh, listed.profile);
    assertEquals(CodecProfileLevel.AVCLevel41, listed.level);
    // Once the list is emptied, the config falls back to the software encoder name with Baseline
    // profile.
    ShadowMediaCodecList.reset();
    AvcEncoderConfig none = new AvcEncoderConfig();
    assertEquals("OMX.google.h264.encoder", none.codecName);
    assertEquals(CodecProfileLevel.AVCProfileBaseline, none.profile);
  }

  /** One access unit as the packetizer reads it: available() bytes of the next output buffer. */
  private static byte[] readUnit(MediaInputStream input) throws Exception {
    int size = 0;
    // available is 0 until the encoder has output; up to 50 tries are made, and an empty array is
    // returned if none comes.
    for (int i = 0; i < 50 && size == 0; i++) size = input.available();
    byte[] unit = new byte[size];
    // read may return fewer bytes than asked, so it loops until the unit is full.
    for (int read = 0; read < size; ) read += input.read(unit, read, size - read);
    return unit;
  }

  /**
   * An NV12 frame of the stand-in camera after the path's turn: the camera's top half (the darker one) lies on the
   * right after the rear camera's 90 degrees, on the left after the front camera's 270.
   */
  private static void assertFrame(byte[] unit, int width, int height, boolean darkRight) {
    // Bytes 0 and 3 of the start code are checked, then the length: a 5-byte prefix plus an NV12
    // frame of width*height luma and half as much chroma, e.g. 5 + 1280*720*3/2 = 1,382,405.
    assertEquals(0, unit[0]);
    assertEquals(1, unit[3]);
    assertEquals(5 + width * height * 3 / 2, unit.length);
    // row is the luma row at mid-height; pixels a quarter and three quarters across stand for the
    // left and right halves.
    int row = 5 + width * (height / 2);
    int left = unit[row + width / 4] & 0xFF;
    int right = unit[row + width * 3 / 4] & 0xFF;
    assertEquals(darkRight, right < left);
    // The first chroma pair after the luma plane must hold the camera's U and V values.
    assertEquals(CameraStandIn.U, unit[5 + width * height] & 0xFF);
    assertEquals(CameraStandIn.V, unit[6 + width * height] & 0xFF);
  }

  private static void idleUntil(BooleanSupplier condition) {
    // Each round advances the main looper 50 ms and sleeps 20 ms so background threads progress;
    // after 100 rounds the condition is asserted, failing the test if still false.
    for (int i = 0; i < 100 && !condition.getAsBoolean(); i++) {
      shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
      try {
        Thread.sleep(20);
      } catch (InterruptedException e) {
        throw new AssertionError(e);
      }
    }
    assertTrue(condition.getAsBoolean());
  }
}
