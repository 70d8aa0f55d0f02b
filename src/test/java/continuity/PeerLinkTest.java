/*
 * Checks the peer link against bytes and sockets the test builds itself. Delimited protobuf frames
 * are compared byte for byte, and payloads are sealed and opened under two keys and two nonces.
 * The handshake runs over a loopback socket pair: the SDK's task runs on its own thread and this
 * thread plays the other side. The accept and connect helpers build the passing reply first, let
 * each case change one field, and return the code that the task's AuthCallback recorded. Service
 * callbacks go through the binder stub as parcels, and every listener call is appended, in order,
 * to one list.
 */
package continuity;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;
import android.os.IBinder;
import android.os.Message;
import android.os.Parcel;
import app.net.JsonHelper;
import app.net.NetworkUtil;
import com.google.protobuf.ByteString;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.Consumer;
import listener.BaseMessageListener;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;
import sdk.MessageCache;

/** The rules the peer link rests on: its frames, its payload cipher, its handshake's answers, the service's callbacks. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class PeerLinkTest {
  /**
   * Both keys are 32 bytes long, so when OTHER_KEY fails to open a payload, the cause is its
   * content and not its size; the handshake helpers use KEY on both sides.
   */
  private static final byte[] KEY = "0123456789abcdef0123456789abcdef".getBytes(UTF_8);
  private static final byte[] OTHER_KEY = "fedcba9876543210fedcba9876543210".getBytes(UTF_8);

  @Test
  public void framesAreVarintDelimitedTypeIdAndPayload() throws Exception {
    ByteArrayOutputStream out = new ByteArrayOutputStream();
    // The first frame's body is 2 + 2 + 3 + 200 = 207 bytes: the tag and value of type, the tag
    // and value of id, then the payload's tag, its two-byte length and its data. 207 as a varint
    // is 0xcf 0x01 (79 with the continuation bit set, then 1), and 200 is 0xc8 0x01 in the same
    // way.
    ContinuityMessage.newBuilder().setType(11).setId(7).setPayload(ByteString.copyFrom(new byte[200])).build().writeDelimitedTo(out);
    // The id is never set, so this frame's body is only the type's tag and value, two bytes behind
    // a one-byte length; the first frame takes 209 bytes, so the stream holds 212 bytes in all.
    ContinuityMessage.newBuilder().setType(3).build().writeDelimitedTo(out);
    byte[] bytes = out.toByteArray();
    // length 207 as a varint, type (field 1) 11, id (field 2) 7, payload (field 3) of 200 bytes
    assertArrayEquals(new byte[] {(byte) 0xcf, 0x01, 0x08, 11, 0x10, 7, 0x1a, (byte) 0xc8, 0x01}, Arrays.copyOf(bytes, 9));
    InputStream in = new ByteArrayInputStream(bytes);
    ContinuityMessage first = ContinuityMessage.parseDelimitedFrom(in);
    assertEquals(11, first.getType());
    assertEquals(7, first.getId());
    assertEquals(200, first.getPayload().size());
    ContinuityMessage second = ContinuityMessage.parseDelimitedFrom(in);
    assertEquals(3, second.getType());
    // An id that was never set is not written, and it reads back as 0.
    assertEquals(0, second.getId());
    assertNull(ContinuityMessage.parseDelimitedFrom(in)); // the stream ended between frames
    // Cutting the stream at 100 bytes ends it inside the first frame's payload, so the parser
    // throws instead of giving the null it gives at a clean frame boundary.
    assertThrows(IOException.class, () -> ContinuityMessage.parseDelimitedFrom(new ByteArrayInputStream(bytes, 0, 100)));
  }

  @Test
  public void payloadsOpenOnlyWithTheirKeyAndTheSocketsNonce() {
    byte[] text = "startStreamingRTP:SM-X710:rear".getBytes(UTF_8);
    byte[] nonce = "0123456789abcdef".getBytes(UTF_8);
    // For CBC the loop only asks that the wrong key not give back the text, whether decrypt
    // answers null or other bytes; the null answer is asserted for GCM alone, below.
    for (int encryptType : new int[] {1, 0}) { // GCM, which the handshake agrees on; CBC, the older peers'
      byte[] sealed = PayloadCipher.encrypt(text, encryptType, KEY, nonce);
      assertArrayEquals(text, PayloadCipher.decrypt(sealed, encryptType, KEY, nonce));
      assertFalse(Arrays.equals(sealed, PayloadCipher.encrypt(text, encryptType, KEY, nonce))); // a fresh IV each time
      assertFalse(Arrays.equals(text, PayloadCipher.decrypt(sealed, encryptType, OTHER_KEY, nonce)));
    }
    byte[] sealed = PayloadCipher.encrypt(text, 1, KEY, nonce);
    // With GCM, a wrong key makes opening fail, and decrypt answers null rather than bytes.
    assertNull(PayloadCipher.decrypt(sealed, 1, OTHER_KEY, nonce));
    // The nonce takes part in opening too: any nonce other than the one the payload was sealed
    // with gives null, just as a wrong key does.
    assertNull(PayloadCipher.decrypt(sealed, 1, KEY, new byte[16])); // sent on another socket
  }

  @Test
  public void theAcceptingSideAnswersEachConnectorWithItsCode() throws Exception {
    // In the passing case the connector's unchanged ack answers with the hash of the SDK's nonce
    // and offers ST 22, and the callback reports 0.
    assertEquals(0, accept(21, ack -> { }));
    assertEquals(1013, accept(21, ack -> put(ack, "HNE", JsonHelper.encode(new byte[32])))); // not the hash of its nonce
    // Read together with the first case, ST 22 in the default ack satisfies a request for 21,
    // while a request for 22 is not met by ST 21.
    assertEquals(1019, accept(22, ack -> put(ack, "ST", 21))); // 1:N asked, the connector offers 1:1 only
    assertEquals(1012, accept(21, null)); // the connector hangs up
  }

  @Test
  public void theConnectingSideAnswersEachAcceptorWithItsCode() throws Exception {
    // The connect side reports the same codes for the same faults, seen from the other end: a bad
    // HNE in the fin, a topology the acceptor does not offer, and a closed socket.
    assertEquals(0, connect(21, fin -> { }));
    assertEquals(1013, connect(21, fin -> put(fin, "HNE", JsonHelper.encode(new byte[32]))));
    assertEquals(1019, connect(22, fin -> put(fin, "ST", 21)));
    assertEquals(1012, connect(21, null));
  }

  @Test
  public void serviceCallbacksReachTheirListenersById() throws Exception {
    // The listeners are plain fields on the registry, which the stub uses when a callback arrives;
    // each one appends a line to heard, so the order of the calls is checked as well.
    ListenerRegistry registry = new ListenerRegistry();
    List<String> heard = new ArrayList<>();
    registry.discoveryListener = (id, device) -> heard.add("found " + id + " " + device.btMac + " " + device.displayName);
    registry.simpleMessageListener = listener("simple", heard);
    registry.sessionMessageListener = listener("session", heard);
    ContinuityCallbackStub stub = new ContinuityCallbackStub(registry);

    Bundle device = new Bundle();
    device.putString("KEY_BT_MAC", "02:00:00:00:00:0A");
    device.putString("KEY_DISPLAY_NAME", "Phone");
    device.putInt("KEY_DISCOVERY_ID", 100);
    // The discovery listener gets the id from KEY_DISCOVERY_ID and a device holding the MAC
    // exactly as sent, upper case kept, along with the display name.
    assertTrue(callback(stub, 4002, device));
    Bundle message = new Bundle();
    message.putString("KEY_BT_MAC", "02:00:00:00:00:0A");
    message.putByteArray("KEY_DATA", "hi".getBytes(UTF_8));
    assertTrue(callback(stub, 4000, message)); // info id 0: a simple message
    // Putting KEY_INFO_ID 2 on the same Bundle sends the next call to the session listener instead
    // of the simple one.
    message.putByte("KEY_INFO_ID", (byte) 2);
    assertTrue(callback(stub, 4000, message)); // a session message
    assertTrue(callback(stub, 4099, message)); // no such callback: taken, and heard by nobody

    // Message listeners get the decimal hashCode of the MAC's lower-case form, not the MAC itself:
    // "0A" becomes "0a" before hashing. The discovery listener, by contrast, got the MAC as sent.
    String key = String.valueOf("02:00:00:00:00:0a".hashCode());
    assertEquals(Arrays.asList("found 100 02:00:00:00:00:0A Phone", "simple " + key + " hi", "session " + key + " hi"), heard);
    // The static MessageCache.instance maps that key back to the MAC as it came in, with its upper
    // case kept.
    assertEquals("02:00:00:00:00:0A", MessageCache.instance.deviceIds.get(key));
  }

  // ---- the handshake, one side the SDK's, the other played here with the same packets ----

  private static int[] result(AuthCallback[] holder) {
    int[] code = {-1};
    holder[0] = new AuthCallback() {
      @Override
      public void onSuccess(Socket socket, int udpPort, int topologyType, int dataType, byte[] nonce, int encryptionType) {
        code[0] = 0;
      }

      @Override
      public void onError(Socket socket, int errorCode) {
        code[0] = errorCode;
      }
    };
    return code;
  }

  /** The SDK's accept side (asking for this topology) against a connector whose AUTH_ACK is changed by edit (null: it hangs up). */
  private static int accept(int topology, Consumer<JSONObject> edit) throws Exception {
    // Port 0 takes any free loopback port. The client socket connects before accept is called, so
    // accept returns at once with that connection. Closing all three sockets at the end also
    // closes the task's socket.
    try (ServerSocket server = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
        Socket connector = new Socket(InetAddress.getLoopbackAddress(), server.getLocalPort());
        Socket accepted = server.accept()) {
      // Five-second read timeouts make a side that waits for a packet that never comes give up,
      // instead of hanging the test.
      connector.setSoTimeout(5000);
      accepted.setSoTimeout(5000);
      AuthCallback[] callback = new AuthCallback[1];
      int[] code = result(callback);
      // The SDK's side runs on its own thread because it blocks on reads while this thread plays
      // the connector on the other socket.
      Thread side = new Thread(new ContinuityTask(accepted, 40000, KEY, callback[0], topology));
      side.start();
      // The SDK's first packet, type 3, carries its nonce in NE; the ack must answer with that
      // nonce's SHA-256.
      JSONObject init = AuthPacketIO.receiveAuthPacket(connector, KEY, 3);
      // Closing right after reading the init is the hang-up case, which the tests see as 1012.
      if (edit == null) {
        connector.close();
      } else {
        // The passing ack holds a nonce of the connector's own in NE, the hash of the SDK's nonce
        // in HNE, and the fields LUP, TT, DT, ET and ST. The edit then changes one field, so each
        // case differs from the passing one in a single place.
        JSONObject ack = new JSONObject().put("NE", JsonHelper.encode(new byte[16]))
            .put("HNE", JsonHelper.encode(NetworkUtil.hashSha256(JsonHelper.decode(init.getString("NE")))))
            .put("LUP", 40001).put("TT", 1102).put("DT", 11).put("ET", 1).put("ST", 22);
        edit.accept(ack);
        AuthPacketIO.sendAuthPacket(connector, KEY, 4, ack);
      }
      // The code is read only after join, which orders the read after the task's write once the
      // task has ended. If the task is still running after 5 seconds, the slot can still hold -1.
      side.join(5000);
      return code[0];
    }
  }

  /** The SDK's connect side (needing this topology) against an acceptor whose AUTH_FIN is changed by edit (null: it hangs up). */
  private static int connect(int topology, Consumer<JSONObject> edit) throws Exception {
    try (ServerSocket server = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
        Socket connecting = new Socket(InetAddress.getLoopbackAddress(), server.getLocalPort());
        Socket acceptor = server.accept()) {
      connecting.setSoTimeout(5000);
      acceptor.setSoTimeout(5000);
      AuthCallback[] callback = new AuthCallback[1];
      int[] code = result(callback);
      // The SDK's connect side is PeerTask on the connecting socket; it is given 1102, the same
      // value accept's ack sends as TT, and the topology it needs.
      Thread side = new Thread(new PeerTask(connecting, 40000, KEY, callback[0], 1102, topology));
      side.start();
      // The test plays the acceptor, and its first packet is a type 3 packet carrying a fresh
      // random 16-byte nonce.
      byte[] nonce = new byte[16];
      JsonHelper.random.nextBytes(nonce);
      AuthPacketIO.sendAuthPacket(acceptor, KEY, 3, new JSONObject().put("NE", JsonHelper.encode(nonce)));
      JSONObject ack = AuthPacketIO.receiveAuthPacket(acceptor, KEY, 4);
      // The SDK's ack, type 4, must carry the hash of that nonce before the fin is built.
      assertArrayEquals(NetworkUtil.hashSha256(nonce), JsonHelper.decode(ack.getString("HNE")));
      if (edit == null) {
        acceptor.close();
      } else {
        // The fin answers the ack's NE with its hash and echoes the ack's TT and DT, so only the
        // field that the edit changes can make the handshake fail.
        JSONObject fin = new JSONObject().put("HNE", JsonHelper.encode(NetworkUtil.hashSha256(JsonHelper.decode(ack.getString("NE")))))
            .put("LUP", 40001).put("TT", ack.getInt("TT")).put("DT", ack.getInt("DT")).put("ET", 1).put("ST", 22);
        edit.accept(fin);
        AuthPacketIO.sendAuthPacket(acceptor, KEY, 5, fin);
      }
      side.join(5000);
      return code[0];
    }
  }

  /**
   * JSONObject.put declares the checked JSONException, which a Consumer lambda cannot throw, so it
   * is rethrown unchecked.
   */
  private static void put(JSONObject o, String name, Object value) {
    try {
      o.put(name, value);
    } catch (Exception e) {
      throw new IllegalStateException(e);
    }
  }

  private static BaseMessageListener listener(String name, List<String> heard) {
    return new BaseMessageListener() {
      @Override
      public void onMessage(String deviceId, byte[] data) {
        // Each call is recorded as the listener's name, the device id and the data decoded as
        // UTF-8.
        heard.add(name + " " + deviceId + " " + new String(data, UTF_8));
      }
    };
  }

  /** One callback as the service sends it: the interface token, a present Message, what and its Bundle. */
  private static boolean callback(ContinuityCallbackStub stub, int what, Bundle bundle) throws Exception {
    Parcel data = Parcel.obtain();
    data.writeInterfaceToken("com.samsung.android.mcf.continuity.interfaces.IContinuitySdkCallback");
    data.writeInt(1);
    Message message = Message.obtain();
    message.what = what;
    // Message.writeToParcel needs obj to be Parcelable, which a Bundle is. A copy is flattened
    // here, so later puts on the caller's Bundle reach only later calls.
    message.obj = new Bundle(bundle);
    message.writeToParcel(data, 0);
    // Rewinds the parcel so the stub reads it from the interface token onward.
    data.setDataPosition(0);
    try {
      // The call is one-way, so no reply parcel is passed; the boolean returned is the stub's
      // answer to the transaction.
      return stub.transact(IBinder.FIRST_CALL_TRANSACTION, data, null, IBinder.FLAG_ONEWAY);
    } finally {
      // The parcel is recycled even when transact throws.
      data.recycle();
    }
  }
}
