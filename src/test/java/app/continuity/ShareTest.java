package app.continuity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import com.samsung.android.hwresourceshare.R;
import java.time.Duration;
import org.robolectric.shadows.ShadowAlarmManager;
import android.app.Application;
import android.hardware.devicestate.DeviceState;
import android.hardware.devicestate.DeviceStateManager;
import app.solreren.DeviceStateTracker;
import com.samsung.android.camera.core2.local.vendorkey.SemCaptureRequest;
import android.app.KeyguardManager;
import android.content.Intent;
import app.net.ExecutorUtil;
import app.remotecamera.CameraCodecManager;
import app.remotecamera.MediaCodecManager;
import app.rtcp.RtcpSocketHandler;
import app.streaming.CommandTask;
import app.streaming.ResponseCallback;
import com.samsung.android.hwresourceshare.CameraServiceStandIn;
import com.samsung.android.hwresourceshare.CameraStandIn;
import com.samsung.android.hwresourceshare.CodecStandIn;
import com.samsung.android.hwresourceshare.DecoderStandIn;
import com.samsung.android.hwresourceshare.EntryStart;
import com.samsung.android.hwresourceshare.Launch;
import com.samsung.android.hwresourceshare.service.CSServiceHost;
import com.samsung.android.hwresourceshare.setting.PermissionRequestActivity;
import com.samsung.android.hwresourceshare.sharing.SharingActivity;
import camera.sharing.CameraShareDevice;
import continuity.ConnectionManager;
import continuity.ContinuityConnection;
import continuity.MessageListenerRegistrar;
import continuity2.ContinuityAdapter;
import continuity2.McfPeerStatusListener;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowSystemProperties;
import org.robolectric.util.ReflectionHelpers;
import rtsp.client.RtspClient;
import rtsp.server.RtspServerHolder;
import sdk.ConnectionRequest;
import sdk.NetworkPolicy;
import service.ServiceBase;

/**
 * The share's control side, phone (GuestStreamHostController) and tablet (GuestController) in one process, each
 * with its own continuity session as the SDK hands it over once bound. The test plays only the wire between the
 * two: what one side's peer connection sends (the SDK's socket boundary) is put into the other side's receive path
 * (its session message listener, or the streaming command listener for packet type 10). The process is the phone;
 * it is the tablet while the tablet takes the steps it decides by its role.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
@Config(application = Launch.HostedApp.class)
public class ShareTest {
  private static final ConnectionRequest PHONE =
      new ConnectionRequest("02:00:00:00:00:0a", "Galaxy S24", 1, "SM-S921", "127.0.0.1", 0, new byte[32], "S");
  /**
   * Reported as a device of type 5, not 2 (tablet): for a tablet the phone also plays the guest's own audio server
   * with its GuestController (startMediaStreaming), which in one process is the tablet's.
   */
  private static final ConnectionRequest TABLET =
      new ConnectionRequest("02:00:00:00:00:0b", "Galaxy Tab", 5, "SM-X710", "127.0.0.1", 0, new byte[32], "T");

  /** One packet on the wire: its type (11 session message, 10 streaming command), sender and receiver. */
  private static final class Packet {
    final int type;
    final String from;
    final McfController to;
    final String text;

    Packet(int type, String from, McfController to, byte[] data) {
      this.type = type;
      this.from = from;
      this.to = to;
      this.text = new String(data, StandardCharsets.UTF_8);
    }
  }

  private final LinkedBlockingQueue<Packet> wire = new LinkedBlockingQueue<>();
  private final Map<McfController, ConnectionManager> receivers = new HashMap<>();
  private final List<String> log = new ArrayList<>();
  private Application app;
  private ServiceController<CSServiceHost> host;
  private GuestStreamHostController phone;
  private GuestController tablet;

  /** The peer link at the SDK's socket boundary: what goes out is queued for the other device. */
  private final class Wire extends ContinuityConnection {
    final String self;
    final McfController to;

    Wire(ConnectionRequest peer, ConnectionRequest self, McfController to) {
      super(peer.btMac, peer, 1, peer.sessionKey, 1, "127.0.0.1", null);
      this.self = self.btMac;
      this.to = to;
    }

    @Override
    public void sendData(int type, byte id, byte[] data, int priority, MessageSentCallback callback) {
      wire.add(new Packet(type, self, to, data));
    }
  }

  /** A device's session as McfControllerTask hands it to the controller, and its Wi-Fi link to the peer. */
  private void link(McfController c, ConnectionRequest self, ConnectionRequest peer, McfController other) {
    ContinuityAdapter adapter = new ContinuityAdapter();
    c.sessionManager = adapter.commandManager;
    c.sessionMessageManager = adapter.commandManager.messageManager;
    c.streamSessionManager = adapter.commandManager.streamingManager;
    new MessageListenerRegistrar(c.sessionMessageManager, c.sessionMessageListener).run();
    ConnectionManager connections = (ConnectionManager) adapter.commandManager.session.session;
    connections.networkPolicy = new NetworkPolicy(12, 21, null, 0, 0, true, null, false, 0, 0);
    connections.connections.put(peer.btMac, new Wire(peer, self, other));
    receivers.put(c, connections);
  }

  private static void role(McfController c) {
    ShadowSystemProperties.override("ro.build.characteristics", c instanceof GuestController ? "tablet" : "phone");
  }

  /**
   * The next packet on the wire, put into its device's receive path on the SDK's callback thread. The process has
   * the phone's role; the tablet's steps that decide by the role run in {@link #deliverAsTablet}. Returns its text.
   */
  private String deliver() throws Exception {
    return deliver(false, () -> true);
  }

  /**
   * As deliver(), the process being the tablet (and the SDK's callback thread held, so the phone's own steps wait)
   * until {@code done}. One process cannot be both devices at once; the tablet's audio sent back to the phone
   * (GuestController.startAudioStream, the phone's singleton here) is left out that way.
   */
  private String deliverAsTablet(BooleanSupplier done) throws Exception {
    return deliver(true, done);
  }

  private String deliver(boolean asTablet, BooleanSupplier done) throws Exception {
    Packet p = wire.poll(5, TimeUnit.SECONDS);
    assertNotNull("nothing sent", p);
    ConnectionManager to = receivers.get(p.to);
    byte[] data = p.text.getBytes(StandardCharsets.UTF_8);
    ExecutorUtil.callbackExecutor.submit(() -> {
      if (asTablet) {
        role(tablet);
      }
      if (p.type == 10) {
        to.handleDataCommand(p.from, 0, data);
      } else {
        to.registry.onMessagePacketReceived(p.from, data);
      }
    }).get(5, TimeUnit.SECONDS);
    ExecutorUtil.callbackExecutor.submit(() -> {
      for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
        pause(50);
      }
      role(phone);
    });
    settle();
    return p.text;
  }

  /** Delivers what is on the wire up to the packet starting with {@code text}; that one's text. */
  private String deliverUpTo(String text) throws Exception {
    for (int i = 0; i < 5; i++) {
      String next = deliver();
      if (next.startsWith(text)) {
        return next;
      }
    }
    throw new AssertionError("not sent: " + text);
  }

  /** Lets the SDK's executors and the main looper run what is queued. */
  private static void settle() throws Exception {
    for (int i = 0; i < 3; i++) {
      ExecutorUtil.mainExecutor.submit(() -> {}).get(10, TimeUnit.SECONDS);
      ExecutorUtil.callbackExecutor.submit(() -> {}).get(10, TimeUnit.SECONDS);
      EntryStart.idle();
    }
  }

  private static void pause(long ms) {
    try {
      Thread.sleep(ms);
    } catch (InterruptedException e) {
      Thread.currentThread().interrupt();
    }
  }

  /**
   * The phone plays and its camera's encoder is set up (the camera posts that setup to the main thread once it runs).
   */
  private boolean encoding() {
    MediaCodecManager encoder = CameraCodecManager.getInstance(app).encoder;
    return phone.getStreamState().isPlaying() && encoder != null && !encoder.codecs.isEmpty();
  }

  private static void waitFor(BooleanSupplier condition) throws Exception {
    for (int i = 0; i < 100 && !condition.getAsBoolean(); i++) {
      pause(50);
      EntryStart.idle();
    }
    assertTrue("timed out", condition.getAsBoolean());
  }

  @After
  public void stopServers() throws Exception {
    if (CameraCodecManager.instance != null) { // the app's one camera: left running, the next share would keep it unfed
      CameraCodecManager.instance.stopCamera();
      // and closed here: its close, come in the next test, would stop that test's camera thread (DeviceStateCallback)
      waitFor(() -> CameraCodecManager.instance.handlerThread == null);
    }
    for (McfController c : receivers.keySet()) {
      c.streamSessionManager.release();
      c.streamSessionManager.stop();
    }
    RtspServerHolder.instance.stop();
    if (phone != null) {
      phone.batteryMonitorTimer.stopTimer();
      phone.rtspDisconnectTimer.stopTimer();
    }
  }

  /**
   * The share's start as the two devices run it: both connected through their continuity sessions (peer status 20,
   * 1016 Wi-Fi connected), the phone's host service running (McfControllerTask starts it with the connection), an
   * app opening the tablet's virtual camera (rear); then each message on the wire handed to the other device, the
   * phone's permission prompt answered (granted), and the sharing screen opened as the phone starts it. Returns
   * that screen; {@link #log} has what went over the wire, "device< text".
   */
  private ActivityController<SharingActivity> start() throws Exception {
    connect();
    ServiceBase.running = true;
    host = Robolectric.buildService(CSServiceHost.class, ServiceBase.createStartIntent(app)).create().startCommand(0, 1);
    shadowOf(app.getSystemService(KeyguardManager.class)).setKeyguardLocked(true); // the phone lies locked
    settle();
    log.add("tablet< " + deliver()); // the phone's battery level, sent on connect

    role(tablet);
    new GuestCameraHandler(tablet).onCameraOpened(1, "0");
    role(phone);
    log.add("phone< " + deliver());
    log.add("tablet< " + deliver());
    log.add("phone< " + deliver());
    Intent ask = shadowOf(app).getNextStartedActivity();
    assertEquals(PermissionRequestActivity.class.getName(), ask.getComponent().getClassName());
    log.add("asks " + ask.getIntExtra("RequestCode", 0) + (wire.isEmpty() ? "" : " while sending"));
    PermissionRequestActivity prompt = Robolectric.buildActivity(PermissionRequestActivity.class, ask).setup().get();
    shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
    prompt.onRequestPermissionsResult(2, prompt.permissions, new int[] {0, 0});
    waitFor(() -> !wire.isEmpty());
    settle();
    log.add("tablet< " + deliver());
    Intent sharing = shadowOf(app).getNextStartedActivity();
    assertEquals(SharingActivity.class.getName(), sharing.getComponent().getClassName());
    ActivityController<SharingActivity> screen = Robolectric.buildActivity(SharingActivity.class, sharing).setup();
    // The tablet's RTSP client plays the phone's server as a tablet (video and audio).
    log.add("tablet< " + deliverAsTablet(() -> {
      RtspClient client = tablet.streamSessionManager.client.rtspClient;
      return client != null && client.state == 4; // PLAY sent
    }));
    return screen;
  }

  /** Both devices connected through their continuity sessions (peer status 20, 1016 Wi-Fi connected). */
  private void connect() {
    app = EntryStart.start("phone");
    CameraStandIn.install(app);
    CodecStandIn.install();
    DecoderStandIn.install();
    ExecutorUtil.start(); // as the SDK does once its service is bound
    // The tablet's turn ends as its PLAY goes out (on the IO executor): the phone answers it, and the tablet's own
    // audio sent back to the phone (GuestController.startAudioStream on the reply) is left out that way.
    ExecutorUtil.ioExecutor = new ThreadPoolExecutor(0, Integer.MAX_VALUE, 60L, TimeUnit.SECONDS, new SynchronousQueue<>()) {
      @Override
      protected void beforeExecute(Thread thread, Runnable task) {
        Object play = ReflectionHelpers.getField(task, "task");
        if (play instanceof CommandTask && ((CommandTask) play).mode == 0) {
          role(phone);
        }
      }
    };
    phone = GuestStreamHostController.getInstance(app);
    ShadowSystemProperties.override("ro.build.characteristics", "tablet");
    tablet = GuestController.getInstance(app);
    McfController.controller = phone; // the process's own controller, which the tablet's start may have set
    link(phone, PHONE, TABLET, tablet);
    link(tablet, TABLET, PHONE, phone);
    role(tablet);
    new McfPeerStatusListener(tablet.sessionManager, tablet.disconnectListener).onPeerStatus(20, PHONE, 1016);
    role(phone);
    new McfPeerStatusListener(phone.sessionManager, phone.disconnectListener).onPeerStatus(20, TABLET, 1016);
  }

  @Test
  public void theTabletsRequestStartsThePhonesServerAndItsStreamInfoReachesTheTablet() throws Exception {
    ActivityController<SharingActivity> screen = start();
    String model = android.os.Build.MODEL;
    assertTrue(log.get(0), log.get(0).startsWith("tablet< {\"type\":\"INFO\",\"target\":\"PhoneBatteryStatus\""));
    assertTrue(log.get(1), log.get(1).startsWith("phone< {\"type\":\"REQ\",\"target\":\"MediaConfig\""));
    assertEquals("tablet< {\"type\":\"RESP\",\"target\":\"MediaConfig\",\"payload\":{\"error\":0}}", log.get(2));
    assertEquals("phone< startStreamingRTP:" + model + ":rear:audio-video", log.get(3));
    assertEquals("asks 2", log.get(4)); // camera and microphone first; nothing sent meanwhile
    assertEquals("tablet< {\"type\":\"INFO\",\"target\":\"server_status\",\"payload\":{\"value\":true}}", log.get(5));
    JSONObject info = new JSONObject(log.get(6).substring("tablet< ".length()));
    assertEquals(1, info.getInt("TYPE"));
    assertEquals(RtspServerHolder.instance.port, info.getInt("PORT"));
    assertEquals(3, info.getInt("ENABLE_OPTION")); // audio and video

    // The phone: the media the tablet asked for, its server started, the screen shown over the lock screen.
    CameraShareDevice device = phone.getLocalDevice();
    assertEquals("Galaxy Tab", device.deviceName);
    assertEquals("rear", device.cameraType);
    assertTrue(device.sending && device.receiving);
    assertTrue(shadowOf(screen.get()).getShowWhenLocked());
    // The tablet keeps the server's port and options and plays the stream.
    ResponseCallback received = (ResponseCallback) tablet.streamSessionManager.client.mediaInfoMap.get(PHONE.getDeviceId());
    assertEquals(RtspServerHolder.instance.port, received.port);
    assertEquals(3, received.enableOption);
    waitFor(() -> phone.getStreamState().isPlaying() && tablet.streamingManager.videoState.isPlaying());
  }

  private static String action(int id, int index) {
    Notification n = shadowOf(RuntimeEnvironment.getApplication().getSystemService(NotificationManager.class)).getNotification(id);
    return n == null ? null : shadowOf(n.actions[index].actionIntent).getSavedIntent().getAction();
  }

  @Test
  public void theSharingScreenPausesResumesAndDisconnectsTheShare() throws Exception {
    SharingActivity screen = start().get();
    waitFor(() -> phone.getStreamState().isPlaying() && tablet.streamingManager.videoState.isPlaying());
    EntryStart.idle();
    Button pauseButton = screen.findViewById(R.id.pause_btn);
    View switchButton = screen.findViewById(R.id.camera_switch_btn);
    AlarmManager alarms = app.getSystemService(AlarmManager.class);
    assertEquals(app.getString(R.string.lock_screen_pause), pauseButton.getText().toString());
    assertEquals(View.VISIBLE, switchButton.getVisibility());
    assertTrue(shadowOf(alarms).getScheduledAlarms().isEmpty()); // playing: no Wi-Fi idle alarm

    // Pause: the phone asks the tablet, whose RTSP client pauses the stream.
    pauseButton.performClick();
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1)); // a tap within a second of the last waits
    assertEquals("pauseStreamingRTP", deliverUpTo("pauseStreamingRTP"));
    waitFor(() -> phone.getStreamState().isPending() && tablet.streamingManager.videoState.isPending());
    assertEquals(6, tablet.streamSessionManager.client.rtspClient.state); // PAUSE sent
    waitFor(() -> switchButton.getVisibility() == View.GONE && phone.rtspDisconnectTimer.secondary != null);
    assertEquals(app.getString(R.string.lock_screen_resume), pauseButton.getText().toString());
    assertEquals(View.GONE, switchButton.getVisibility());
    assertEquals("com.samsung.android.hwresourceshare.clicked_resume", action(1339, 0));
    assertNotNull(phone.rtspDisconnectTimer.secondary); // paused: dropped after three minutes

    // Resume.
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    pauseButton.performClick();
    assertEquals("playStreamingRTP", deliverUpTo("playStreamingRTP"));
    waitFor(() -> phone.getStreamState().isPlaying() && tablet.streamingManager.videoState.isPlaying());
    assertEquals(4, tablet.streamSessionManager.client.rtspClient.state); // PLAY sent
    waitFor(() -> switchButton.getVisibility() == View.VISIBLE && phone.rtspDisconnectTimer.secondary == null);
    assertEquals(app.getString(R.string.lock_screen_pause), pauseButton.getText().toString());
    assertEquals(View.VISIBLE, switchButton.getVisibility());
    assertEquals("com.samsung.android.hwresourceshare.clicked_pause", action(1339, 0));
    assertEquals(null, phone.rtspDisconnectTimer.secondary);

    // The encoder's setup, which the camera posts to the main thread once it runs, lands before the share ends.
    waitFor(this::encoding);

    // Disconnect: the tablet is told, the phone's server stops and its screen and notification go.
    screen.findViewById(R.id.disconnect_btn).performClick();
    assertEquals("disconnectStreamingRTP", deliverUpTo("disconnectStreamingRTP"));
    waitFor(() -> phone.getStreamState().state == 2);
    EntryStart.idle();
    assertTrue(screen.isFinishing());
    assertEquals(null, shadowOf(app.getSystemService(NotificationManager.class)).getNotification(1339));
    assertTrue(shadowOf(host.get()).isForegroundStopped());
    assertEquals(1, shadowOf(alarms).getScheduledAlarms().size()); // idle again: the Wi-Fi alarm is armed
    // The server's stop (type 3) ends the tablet's streaming, and with the disconnect asked for, its link.
    assertEquals(3, new JSONObject(deliverAsTablet(() -> receivers.get(tablet).connections.isEmpty())).getInt("TYPE"));
    assertTrue(receivers.get(tablet).connections.isEmpty());
    assertEquals(2, tablet.streamingManager.videoState.state);
  }

  /**
   * Effects and the lens between the two: a guest's effect list and apply requests (this tablet app sends none; they
   * are put on the tablet's link) answered by the phone and applied on its camera; then the phone's switch button:
   * the tablet is told the new lens and asked to pause, the phone reopens the other camera and asks it to play again.
   */
  @Test
  public void effectsAndTheSwitchGoBetweenTheControllersToThePhonesCamera() throws Exception {
    SharingActivity screen = start().get();
    CameraCodecManager camera = CameraCodecManager.getInstance(app);
    waitFor(this::encoding);
    tablet.sendMessage("{\"type\":\"REQ\",\"target\":\"CameraEffectList\"}");
    JSONObject list = new JSONObject(deliverUpTo("{\"type\":\"RESP\",\"target\":\"CameraEffectList\"")).getJSONObject("payload");
    assertEquals("{\"cameraType\":\"1\",\"backgroundBlur\":\"1\",\"face\":\"1\",\"autoFraming\":\"1\",\"hdr\":\"1\"}", list.toString());
    tablet.sendMessage("{\"type\":\"REQ\",\"target\":\"CameraEffectApply\",\"payload\":{\"cameraEffects\":{\"backgroundBlur\":\"1\"}}}");
    assertEquals("{\"type\":\"RESP\",\"payload\":{\"error\":0}}", deliverUpTo("{\"type\":\"RESP\""));
    assertEquals(30, (int) CameraStandIn.Session.lastRequest.get(SemCaptureRequest.UNIHAL_VIDEO_MODE));
    // The phone's own effects button opens the menu; its autoFraming row (type 3), shown as the rear camera offers
    // it, puts that effect in the blur's place on the camera when tapped and tells the tablet.
    View menu = ((app.effectspanel.EffectsPanel) screen.effectView.panel).menuView;
    screen.findViewById(R.id.camera_effects_btn).performClick();
    assertEquals(View.VISIBLE, menu.getVisibility());
    assertEquals(View.VISIBLE, menu.findViewWithTag(3).getVisibility());
    menu.findViewWithTag(3).performClick();
    assertEquals(40, (int) CameraStandIn.Session.lastRequest.get(SemCaptureRequest.UNIHAL_VIDEO_MODE));
    assertEquals(1, (int) CameraStandIn.Session.lastRequest.get(SemCaptureRequest.UNIHAL_VIDEO_AUTO_FRAMING_MODE));
    assertEquals(0, (int) CameraStandIn.Session.lastRequest.get(SemCaptureRequest.UNIHAL_VIDEO_SEGMENTATION_MODE));
    JSONObject effects = new JSONObject(deliverUpTo("{\"type\":\"INFO\"")).getJSONObject("payload");
    assertEquals("{\"backgroundBlur\":\"-1\",\"face\":\"-1\",\"autoFraming\":\"1\",\"hdr\":\"-1\",\"cameraType\":\"-1\"}", effects.toString());
    assertTrue(menu.findViewWithTag(3).isSelected());

    screen.findViewById(R.id.camera_switch_btn).performClick();
    assertEquals("pauseStreamingRTP", deliverUpTo("pauseStreamingRTP"));
    JSONObject told = new JSONObject(deliverUpTo("{\"type\":\"INFO\"")).getJSONObject("payload");
    assertEquals("0", told.getString("cameraType")); // LENS_FACING_FRONT
    assertEquals("-1", told.getString("backgroundBlur"));
    waitFor(() -> phone.getStreamState().isPending() && camera.encoder == null);
    assertEquals("front", phone.getLocalDevice().cameraType);
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
    assertEquals("playStreamingRTP", deliverUpTo("playStreamingRTP"));
    waitFor(this::encoding);
    assertEquals("1", camera.cameraHelper.secondary); // the front camera
  }

  /**
   * A fold phone: its turn, as the sensor reports it to the encoding source, reaches the app holding the tablet's
   * virtual camera; its fold state, as DeviceStateManager reports it, reaches the tablet; open, it refuses a lens switch.
   */
  @Test
  public void thePhonesTurnAndFoldStateReachTheTablet() throws Exception {
    ShadowSystemProperties.override("SEC_FLOATING_FEATURE_FRAMEWORK_SUPPORT_FOLDABLE_TYPE_FOLD", "true");
    start();
    CameraCodecManager camera = CameraCodecManager.getInstance(app);
    waitFor(this::encoding);
    List<Integer> turns = CameraServiceStandIn.watchTurns(tablet);
    camera.encodingSource.orientationListener.onOrientationChanged(272);
    assertEquals("hostDeviceOrientation:270", deliverUpTo("hostDeviceOrientation"));
    assertEquals(List.of(270), turns);

    ((DeviceStateManager.DeviceStateCallback) DeviceStateTracker.getInstance(app).callbackProxy)
        .onDeviceStateChanged(new DeviceState(new DeviceState.Configuration.Builder(3, "OPEN").build()));
    assertEquals("hostDeviceFoldState:3", deliverUpTo("hostDeviceFoldState"));
    tablet.sendMessage("{\"type\":\"REQ\",\"target\":\"CameraEffectApply\",\"payload\":{\"cameraEffects\":{\"cameraType\":\"1\"}}}");
    assertEquals("{\"type\":\"RESP\",\"payload\":{\"error\":1}}", deliverUpTo("{\"type\":\"RESP\""));
    assertEquals("rear", phone.getLocalDevice().cameraType);
  }

  /** The sharing notification's disconnect button, its broadcast sent as the notification sends it, ends the share. */
  @Test
  public void theNotificationsDisconnectButtonEndsTheShare() throws Exception {
    SharingActivity screen = start().get();
    waitFor(this::encoding);
    Notification sharing = shadowOf(app.getSystemService(NotificationManager.class)).getNotification(1339);
    assertEquals("com.samsung.android.hwresourceshare.clicked_disconnect", action(1339, 1));
    sharing.actions[1].actionIntent.send();
    EntryStart.idle();
    assertEquals("disconnectStreamingRTP", deliverUpTo("disconnectStreamingRTP"));
    waitFor(() -> phone.getStreamState().state == 2);
    EntryStart.idle();
    assertTrue(screen.isFinishing());
    assertEquals(3, new JSONObject(deliverAsTablet(() -> receivers.get(tablet).connections.isEmpty())).getInt("TYPE"));
    assertTrue(receivers.get(tablet).connections.isEmpty());
  }

  /**
   * A guest's camera requests while the phone's camera is not running (audio alone plays): a media change is
   * answered, an effect dropped, and the camera stays closed.
   */
  @Test
  public void cameraRequestsWithoutThePhonesCameraAreAnsweredOrDropped() throws Exception {
    connect();
    settle();
    deliver(); // the phone's battery level
    phone.streamingServerManager.streamState.state = 3; // playing; an audio stream never opens the camera
    tablet.sendMessage("{\"type\":\"REQ\",\"target\":\"ChangeMedia\",\"payload\":{\"MediaConfigArr\":["
        + "{\"mediaType\":\"video\",\"property\":{\"bitrate\":8}}]}}");
    deliver();
    assertEquals("{\"type\":\"RESP\",\"target\":\"ChangeMedia\",\"payload\":{\"error\":0}}", deliver());
    tablet.sendMessage("{\"type\":\"REQ\",\"target\":\"CameraEffectApply\",\"payload\":{\"cameraEffects\":{\"backgroundBlur\":\"1\"}}}");
    deliver();
    assertTrue(wire.isEmpty());
    assertEquals(null, phone.cameraCodecManager);
  }

  @Test
  public void anIdleConnectionIsDroppedByTheWifiAlarm() throws Exception {
    connect();
    settle();
    assertTrue(deliver().contains("PhoneBatteryStatus"));
    AlarmManager alarms = app.getSystemService(AlarmManager.class);
    ShadowAlarmManager.ScheduledAlarm alarm = shadowOf(alarms).getNextScheduledAlarm();
    assertEquals(120000L, alarm.triggerAtTime - System.currentTimeMillis(), 5000L);
    alarm.operation.send(); // two minutes later
    EntryStart.idle();
    assertEquals("disconnectStreamingRTP", deliver());
    waitFor(() -> receivers.get(tablet).connections.isEmpty());
  }

  /**
   * URL mode, as the phone serves a guest that asks for it (this tablet app never does; its messages are put on the
   * tablet's link): a media config kept under its url, then, the phone's server running, startStreamingURL answered
   * with that url's stream info (type 9); URL mode then being active for the tablet, the phone's RTP stream info
   * (its sharing screen's request) is refused with 1002.
   */
  @Test
  public void aUrlRequestGetsItsStreamInfoAndBarsTheOtherModeForTheTablet() throws Exception {
    connect();
    shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
    shadowOf(app.getSystemService(KeyguardManager.class)).setKeyguardLocked(true);
    settle();
    deliver(); // the phone's battery level
    tablet.sendMessage("{\"type\":\"REQ\",\"target\":\"MediaConfig\",\"payload\":{\"MediaConfigArr\":["
        + "{\"mediaType\":\"video\",\"property\":{\"resolution\":\"720P\",\"url\":\"cam1\"}},"
        + "{\"mediaType\":\"video\",\"property\":{}},{\"mediaType\":\"audio\",\"property\":{}}]}}");
    deliver();
    CameraShareDevice device = phone.getLocalDevice();
    assertEquals("720P", device.getMediaConfig("cam1").videoConfig.finalResult);
    assertEquals(2, (int) device.urlStatuses.get("cam1"));
    deliverUpTo("startStreamingRTP"); // the reply, on which the tablet asks for the stream: the server starts
    assertTrue(deliver().contains("server_status"));

    tablet.sendMessage("startStreamingURL:cam1");
    deliver();
    JSONObject info = new JSONObject(deliver());
    assertEquals(9, info.getInt("TYPE"));
    assertEquals(2, info.getInt("ENABLE_OPTION")); // video only
    assertEquals("rtsp://127.0.0.1:" + RtspServerHolder.instance.port + "/cam1", info.getString("URL"));
    assertEquals("{\"VC\":\"H264\",\"VR\":\"720p\",\"VE\":\"" + CodecStandIn.ENCODER + "\"}",
        info.getJSONArray("VIDEO_CONFIGURE_OPTION").get(0).toString());
    assertEquals(0, info.getJSONArray("AUDIO_CONFIGURE_OPTION").length());
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
    assertEquals("{\"type\":\"INFO\",\"target\":\"server_status\",\"payload\":{\"value\":\"cam1\"}}", deliver());
    assertEquals(1, (int) device.urlStatuses.get("cam1"));

    Robolectric.buildActivity(SharingActivity.class, shadowOf(app).getNextStartedActivity()).setup();
    settle();
    assertTrue(wire.isEmpty()); // no type 1
    assertTrue(org.robolectric.shadows.ShadowLog.getLogsForTag("[HWRS_CS]McfControllerImplHost").stream()
        .anyMatch(l -> l.msg.endsWith("onError - 1002")));
  }

  /** The developer options the sharing screen reads (saved by DebugModeActivity): the bitrate texts, the preview. */
  @Test
  public void theSharingScreenShowsTheBitrateAndThePreviewButtonOnlyWithTheirOptions() throws Exception {
    ActivityController<SharingActivity> off = start();
    app.getSharedPreferences("pref_cs", 0).edit().putBoolean("cs_show_bitrate", true).putBoolean("cs_preview_screen", true).commit();
    SharingActivity on = Robolectric.buildActivity(SharingActivity.class, off.getIntent()).setup().get();
    for (int id : new int[] {R.id.current_bitrate_text, R.id.packet_loss_text, R.id.preview_btn}) {
      assertEquals(View.GONE, off.get().findViewById(id).getVisibility());
      assertEquals(View.VISIBLE, on.findViewById(id).getVisibility());
    }
    // A loss the tablet's live RTCP receiver counts goes back in its next receiver report (every 3 s) to the
    // phone's video sender: the encoder steps its bitrate down and the screen shows the new bitrate and the loss.
    CameraCodecManager camera = CameraCodecManager.getInstance(app);
    app.dispatch.MediaStreamClient video = tablet.streamSessionManager.client.videoSender;
    waitFor(() -> video.socketHandler != null && video.socketHandler.connected && camera.encoder != null);
    RtcpSocketHandler receiver = (RtcpSocketHandler) video.socketHandler.rtcpSession;
    TextView bitrate = on.findViewById(R.id.current_bitrate_text);
    TextView loss = on.findViewById(R.id.packet_loss_text);
    waitFor(() -> {
      // a tenth of what came since its last report; set again, as each sequence wrap (0) clears the loss count
      receiver.packetsLost = receiver.receivedPackets / 10;
      return loss.getText().toString().matches("Packet loss : [1-9][0-9]*");
    });
    String shown = bitrate.getText().toString();
    assertTrue(shown, shown.matches("Bitrate : [0-9.]+ Mbps")
        && Double.parseDouble(shown.substring(10, shown.length() - 5)) * 1e6 < camera.encoder.targetBitrate);

    // The preview button, the stream playing, lays a camera view (a TextureView) over the screen; a second tap takes
    // it off and rebuilds the camera session without the preview's surface (here never drawn, so never handed on).
    View preview = on.findViewById(R.id.preview_btn);
    preview.performClick();
    View overlay = on.overlayController.previewView;
    assertEquals(on.findViewById(android.R.id.content), overlay.getParent());
    Object request = CameraStandIn.Session.lastRequest;
    preview.performClick();
    assertEquals(null, overlay.getParent());
    // the rebuilt session streams, and the encoder's setup on its new source, posted to the main thread, has run
    waitFor(() -> CameraStandIn.Session.lastRequest != request && camera.encoder.encodingSource == camera.encodingSource);
    assertEquals(1, CameraStandIn.Session.lastRequest.getTargets().size()); // the encoder's image reader alone
  }
}
