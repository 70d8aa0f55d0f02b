/*
 * Plays the phone against the tablet's app from the test thread. It holds a socket to
 * ContinuityService's link port, speaking length-prefixed JSON frames: send() writes them,
 * readLink() reads them on a daemon thread into linkFrames, and next() waits for one of a given
 * type. A second thread accepts the tablet's peer connection on phoneApp and runs ContinuityTask's
 * accept side, reporting through the peer, nonce and authError fields. The steps must follow the
 * wire's order: hello, the connect frame, the answer carrying port and key, the handshake, then
 * messages. Each message is encrypted under the same key and the handshake's nonce.
 */
package continuity;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.util.Base64;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import app.continuity.GuestController;
import app.continuity.McfController;
import app.net.JsonHelper;
import com.google.protobuf.ByteString;
import com.samsung.android.hwresourceshare.CameraServiceStandIn;
import com.samsung.android.hwresourceshare.EntryStart;
import com.samsung.android.hwresourceshare.Launch;
import com.samsung.android.hwresourceshare.R;
import com.samsung.android.hwresourceshare.setting.SettingActivity;
import com.samsung.android.mcfds.ContinuityService;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.experimental.LazyApplication;

/**
 * The tablet's app connects to a phone. The test plays the phone on the wire: its continuity service on the
 * service link (the stand-ins' loopback link: hello, the connect request, the answer with its app's port and the
 * session key), and its app on the peer link, with the SDK's own accept side of the handshake and its frames.
 * The guest notification's "stop using camera" then ends the link.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
@Config(application = Launch.HostedApp.class)
public class ConnectTest {
  /**
   * Filled only by the reader thread. next() drains it and drops the frames of other types that it
   * polls past.
   */
  private final BlockingQueue<JSONObject> linkFrames = new LinkedBlockingQueue<>();
  /**
   * Written by the handshake thread and polled by the test thread, so each field is volatile.
   * authError stays 0 until an error, and is -1 when accept or the handshake throws IOException.
   */
  private volatile Socket peer;
  private volatile byte[] nonce;
  private volatile int authError;

  @Test
  public void theTabletConnectsToThePhoneAMessageGoesEachWayAndStopUsingCameraDisconnects() throws Exception {
    Application app = EntryStart.start("tablet");
    EntryStart.signIn(app);
    shadowOf(app).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT);
    // The property is kept if already set. Otherwise binding port 0 on loopback yields a free
    // port, which is released for the service to take.
    if (System.getProperty("mcfds.port") == null) { // a link port of its own
      try (ServerSocket free = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
        System.setProperty("mcfds.port", String.valueOf(free.getLocalPort()));
      }
    }
    ContinuityService.get().start(app);
    Socket link = null;
    // Retries up to 50 times, 100 ms apart, which is about 5 seconds, until the service accepts.
    for (int i = 0; link == null && i < 50; i++) {
      try {
        link = new Socket(InetAddress.getLoopbackAddress(), ContinuityService.get().linkPort());
      } catch (IOException e) {
        Thread.sleep(100); // the service's link thread is not listening yet
      }
    }
    assertNotNull(link);
    // The link and phoneApp close when the block ends. peer is closed in the finally clause.
    try (Socket l = link; ServerSocket phoneApp = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
      DataOutputStream out = new DataOutputStream(l.getOutputStream());
      // The reader starts before anything is sent, so the service's replies queue for next().
      readLink(l);
      // The phone's hello describes the device that the tablet then lists as "Phone".
      send(out, new JSONObject().put("t", "hello").put("device",
          new JSONObject().put("id", "02:00:00:00:00:0a").put("name", "Phone").put("type", 1).put("model", "SM-S921").put("modelCode", "S921")));
      assertEquals("hello", next("hello").getString("t"));

      // the tablet's settings: sharing on, then a tap on the phone once it is listed
      SettingActivity screen = Robolectric.buildActivity(SettingActivity.class).setup().get();
      screen.findViewById(R.id.guest_switch_bar).performClick();
      RecyclerView list = screen.findViewById(R.id.peer_device_list_view);
      // The phone appears in the tablet's list once the service has reported the hello'd device.
      EntryStart.until(10, () -> list.getChildCount() == 1);
      assertEquals("Phone", ((TextView) list.getChildAt(0).findViewById(R.id.device_name)).getText().toString());
      list.getChildAt(0).performClick();

      // the phone accepts: its service answers with its app's port and the session key; its app takes the
      // tablet's connection and runs the accept side of the handshake
      int port = next("connect").getInt("port");
      assertTrue(port > 0); // the port the tablet's app listens on
      byte[] key = new byte[32];
      // A fresh 32-byte session key, sent as base64 without line breaks so that it fits in one
      // JSON string.
      JsonHelper.random.nextBytes(key);
      send(out, new JSONObject().put("t", "answer").put("confirm", 0).put("port", phoneApp.getLocalPort())
          .put("key", Base64.encodeToString(key, Base64.NO_WRAP)));
      // Accept gives up after 10 seconds, so a tablet that never connects sets authError to -1
      // instead of hanging the thread.
      phoneApp.setSoTimeout(10_000);
      new Thread(() -> {
        try {
          Socket s = phoneApp.accept();
          s.setSoTimeout(10_000);
          // run() is called on this thread, so the handshake completes before the thread ends.
          new ContinuityTask(s, 0, key, new AuthCallback() {
            @Override
            public void onSuccess(Socket socket, int udpPort, int topologyType, int dataType, byte[] peerNonce, int encryptionType) {
              // nonce is written before peer. Since the test waits on peer, the volatile write
              // order means nonce is already visible when peer is.
              nonce = peerNonce;
              peer = socket;
            }

            @Override
            public void onError(Socket socket, int errorCode) {
              authError = errorCode;
            }
          }, 21).run();
        } catch (IOException e) {
          authError = -1;
        }
      }).start();
      McfController tablet = McfController.controller;
      // && binds tighter than ||, so this waits for the handshake plus the tablet's sharing
      // device, or for any error.
      EntryStart.until(10, () -> peer != null && !tablet.hasNoSharingDevice() || authError != 0);
      assertEquals(0, authError);
      EntryStart.until(10, () -> app.getString(R.string.status_connected).contentEquals(((TextView) list.getChildAt(0).findViewById(R.id.device_state)).getText()));

      // tablet -> phone: a session message (type 11) under the session key, the handshake's nonce bound in
      tablet.sendMessage("stopStreaming:SM-X710");
      ContinuityMessage frame;
      // Other frame types on the peer link are skipped until a type 11 frame comes.
      do {
        frame = ContinuityMessage.parseDelimitedFrom(peer.getInputStream());
      } while (frame.getType() != 11);
      // Decrypted with the same 1, key and nonce that the tablet used, so a mismatch in any of
      // them fails here.
      assertEquals("stopStreaming:SM-X710", new String(PayloadCipher.decrypt(frame.getPayload().toByteArray(), 1, key, nonce), UTF_8));

      // phone -> tablet: the phone's turn reaches the tablet's handler, which hands it to the virtual camera's app
      List<Integer> turns = CameraServiceStandIn.watchTurns((GuestController) tablet);
      ContinuityMessage.newBuilder().setType(11).setId(1)
          .setPayload(ByteString.copyFrom(PayloadCipher.encrypt("hostDeviceOrientation:90".getBytes(UTF_8), 1, key, nonce)))
          .build().writeDelimitedTo(peer.getOutputStream());
      EntryStart.until(10, () -> !turns.isEmpty());
      // Exactly one turn is recorded, with 90 taken from the payload.
      assertEquals(List.of(90), turns);

      // the guest notification's "stop using camera", sent as the notification sends it: the tablet disconnects
      // (2016), its service tells the phone's
      app.sendBroadcast(new Intent("com.samsung.android.hwresourceshare.clicked_stop_using_camera").setPackage(app.getPackageName()));
      // Returns once the phone's service has received the disconnect.
      next("disconnect");
      EntryStart.until(10, tablet::hasNoSharingDevice);
    } finally {
      // peer stays null if the handshake never finished.
      if (peer != null) {
        peer.close();
      }
    }
  }

  /** The service link's frames (a 4-byte length, then JSON), read on a thread of their own. */
  private void readLink(Socket link) {
    Thread reader = new Thread(() -> {
      try {
        DataInputStream in = new DataInputStream(link.getInputStream());
        while (true) {
          // readInt reads the 4-byte big-endian length that send()'s writeInt writes. The loop
          // ends on the exception raised when the link closes.
          byte[] frame = new byte[in.readInt()];
          in.readFully(frame);
          linkFrames.add(new JSONObject(new String(frame, UTF_8)));
        }
      } catch (Exception e) {
        // the link closed
      }
    });
    // A daemon thread, so the blocked reader does not keep the JVM alive after the test.
    reader.setDaemon(true);
    reader.start();
  }

  private static void send(DataOutputStream out, JSONObject frame) throws IOException {
    // Each frame is its UTF-8 byte length followed by the bytes. It is flushed at once so the
    // service reads it without waiting.
    byte[] bytes = frame.toString().getBytes(UTF_8);
    out.writeInt(bytes.length);
    out.write(bytes);
    out.flush();
  }

  /** The next link frame of this type, the main looper running meanwhile. */
  private JSONObject next(String type) throws Exception {
    // A one-element array, because the lambda below can assign only through an effectively final
    // variable.
    JSONObject[] found = new JSONObject[1];
    EntryStart.until(10, () -> {
      // Polling stops as soon as a match is found, so frames behind it stay queued for the next
      // call.
      for (JSONObject f = linkFrames.poll(); f != null && found[0] == null; f = linkFrames.poll()) {
        if (type.equals(f.optString("t"))) {
          found[0] = f;
        }
      }
      return found[0] != null;
    });
    return found[0];
  }
}
