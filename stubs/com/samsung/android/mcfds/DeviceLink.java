/*
 * Stand-in for the device-continuity service of package com.samsung.android.mcfds: the service's own channel to
 * the same service on the other device (the real one finds and reaches it over BLE/Wi-Fi). Here the other device
 * is another app process on this machine, and the two stand-ins meet over loopback TCP on one port
 * (mcfds.port): whichever binds the port first listens, the other connects; after a drop both try again.
 * Frames: a 4-byte length, then UTF-8 JSON with "t" = hello, connect, answer, disconnect or command.
 */
package com.samsung.android.mcfds;

import android.os.Bundle;
import android.util.Base64;
import android.util.Log;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.BindException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Iterator;

final class DeviceLink implements Runnable {
    private static final int RETRY_MS = 300;
    private static final int MAX_FRAME = 1 << 20;

    private final ContinuityService service;
    /** The port the link meets on: the one it was made with, or mcfds.port when it starts. */
    volatile int port;
    private volatile boolean running;
    private Thread thread;
    private ServerSocket server;
    private Socket socket;
    private DataOutputStream out;

    DeviceLink(ContinuityService service, int port) {
        this.service = service;
        this.port = port;
    }

    synchronized void start() {
        if (thread == null) {
            port = Integer.getInteger("mcfds.port", port);
            running = true;
            thread = new Thread(this, "mcfds-link");
            thread.setDaemon(true);
            thread.start();
        }
    }

    void stop() {
        running = false;
        ServerSocket s;
        synchronized (this) {
            s = server;
        }
        close(s);
        close(current());
    }

    @Override
    public void run() {
        InetAddress loopback = InetAddress.getLoopbackAddress();
        while (running) {
            Socket s = open(loopback);
            if (s == null) {
                sleep();
                continue;
            }
            serve(s);
        }
    }

    /** Listens if the port is free, else connects to the one who listens; null when neither worked. */
    private Socket open(InetAddress loopback) {
        ServerSocket listening = null;
        try {
            listening = new ServerSocket();
            listening.setReuseAddress(true);
            listening.bind(new InetSocketAddress(loopback, port));
            synchronized (this) {
                server = listening;
            }
            Log.i(ContinuityService.TAG, "link: listening on " + port);
            return listening.accept();
        } catch (BindException e) {
            close(listening);
            try {
                Socket s = new Socket();
                s.connect(new InetSocketAddress(loopback, port), 1000);
                return s;
            } catch (IOException e2) {
                return null;
            }
        } catch (IOException e) {
            return null;
        } finally {
            synchronized (this) {
                server = null;
            }
            close(listening);
        }
    }

    private void serve(Socket s) {
        try {
            s.setTcpNoDelay(true);
            DataInputStream in = new DataInputStream(s.getInputStream());
            synchronized (this) {
                socket = s;
                out = new DataOutputStream(s.getOutputStream());
            }
            if (!send(new JSONObject().put("t", "hello").put("device", service.self.toJson()))) {
                return;
            }
            JSONObject hello = read(in);
            if (!"hello".equals(hello.optString("t"))) {
                Log.w(ContinuityService.TAG, "link: no hello " + hello);
                return;
            }
            service.onLinkUp(ContinuityService.Device.fromJson(hello.getJSONObject("device")));
            try {
                while (running) {
                    service.onLinkFrame(read(in));
                }
            } finally {
                service.onLinkDown();
            }
        } catch (IOException | JSONException e) {
            if (running) {
                Log.i(ContinuityService.TAG, "link: closed (" + e + ")");
            }
        } finally {
            synchronized (this) {
                socket = null;
                out = null;
            }
            close(s);
        }
    }

    private static JSONObject read(DataInputStream in) throws IOException, JSONException {
        int length = in.readInt();
        if (length < 0 || length > MAX_FRAME) {
            throw new IOException("bad frame length " + length);
        }
        byte[] bytes = new byte[length];
        in.readFully(bytes);
        return new JSONObject(new String(bytes, StandardCharsets.UTF_8));
    }

    /** Sends one frame to the other device's service; false when there is no link. */
    synchronized boolean send(JSONObject frame) {
        if (out == null) {
            return false;
        }
        try {
            byte[] bytes = frame.toString().getBytes(StandardCharsets.UTF_8);
            out.writeInt(bytes.length);
            out.write(bytes);
            out.flush();
            return true;
        } catch (IOException e) {
            Log.w(ContinuityService.TAG, "link: send failed " + e);
            close(socket);
            return false;
        }
    }

    /** The other device's address as this side sees it (the link's remote address). */
    String peerAddress() {
        Socket s = current();
        return s != null ? s.getInetAddress().getHostAddress() : InetAddress.getLoopbackAddress().getHostAddress();
    }

    /** This device's address on the link. */
    String localAddress() {
        Socket s = current();
        return s != null ? s.getLocalAddress().getHostAddress() : InetAddress.getLoopbackAddress().getHostAddress();
    }

    private synchronized Socket current() {
        return socket;
    }

    private void sleep() {
        try {
            Thread.sleep(RETRY_MS);
        } catch (InterruptedException e) {
            running = false;
        }
    }

    private static void close(java.io.Closeable c) {
        if (c != null) {
            try {
                c.close();
            } catch (IOException ignored) {
                // already closed
            }
        }
    }

    // ---- Bundles (the network policy) across the link: each value as [type, value] ----

    static JSONObject toJson(Bundle bundle) throws JSONException {
        JSONObject json = new JSONObject();
        if (bundle == null) {
            return json;
        }
        for (String key : bundle.keySet()) {
            Object v = bundle.get(key);
            JSONArray e = new JSONArray();
            if (v instanceof Integer) {
                e.put("i").put(v);
            } else if (v instanceof Long) {
                e.put("l").put(v);
            } else if (v instanceof Boolean) {
                e.put("z").put(v);
            } else if (v instanceof Byte) {
                e.put("y").put(((Byte) v).intValue());
            } else if (v instanceof String) {
                e.put("s").put(v);
            } else if (v instanceof byte[]) {
                e.put("b").put(Base64.encodeToString((byte[]) v, Base64.NO_WRAP));
            } else if (v instanceof Bundle) {
                e.put("B").put(toJson((Bundle) v));
            } else if (v instanceof ArrayList) {
                JSONArray list = new JSONArray();
                boolean ints = true;
                for (Object o : (ArrayList<?>) v) {
                    ints &= o instanceof Integer;
                    list.put(o);
                }
                e.put(ints ? "I" : "S").put(list);
            } else if (v == null) {
                e.put("n");
            } else {
                Log.w(ContinuityService.TAG, "link: value of " + key + " not carried: " + v.getClass());
                continue;
            }
            json.put(key, e);
        }
        return json;
    }

    static Bundle toBundle(JSONObject json) throws JSONException {
        Bundle bundle = new Bundle();
        if (json == null) {
            return bundle;
        }
        for (Iterator<String> keys = json.keys(); keys.hasNext(); ) {
            String key = keys.next();
            JSONArray e = json.getJSONArray(key);
            switch (e.getString(0)) {
                case "i":
                    bundle.putInt(key, e.getInt(1));
                    break;
                case "l":
                    bundle.putLong(key, e.getLong(1));
                    break;
                case "z":
                    bundle.putBoolean(key, e.getBoolean(1));
                    break;
                case "y":
                    bundle.putByte(key, (byte) e.getInt(1));
                    break;
                case "s":
                    bundle.putString(key, e.getString(1));
                    break;
                case "b":
                    bundle.putByteArray(key, Base64.decode(e.getString(1), Base64.NO_WRAP));
                    break;
                case "B":
                    bundle.putBundle(key, toBundle(e.getJSONObject(1)));
                    break;
                case "I": {
                    JSONArray list = e.getJSONArray(1);
                    ArrayList<Integer> ints = new ArrayList<>();
                    for (int i = 0; i < list.length(); i++) {
                        ints.add(list.getInt(i));
                    }
                    bundle.putIntegerArrayList(key, ints);
                    break;
                }
                case "S": {
                    JSONArray list = e.getJSONArray(1);
                    ArrayList<String> strings = new ArrayList<>();
                    for (int i = 0; i < list.length(); i++) {
                        strings.add(list.isNull(i) ? null : String.valueOf(list.get(i)));
                    }
                    bundle.putStringArrayList(key, strings);
                    break;
                }
                default:
                    bundle.putString(key, null);
            }
        }
        return bundle;
    }
}
