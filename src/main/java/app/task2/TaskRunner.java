/*
 * Runnable that performs one of several unrelated jobs picked by kind, with target, payload and
 * extra cast to whatever that job expects. Kind 1 is the AAC capture loop, reading PCM from the
 * recorder into encoder input buffers. Kind 2 initializes the continuity adapter, storing the mode
 * and context used elsewhere. Kind 3 opens a ContinuitySession by starting its server socket,
 * wiring listeners and sending the open command, and undoes the wiring if that command fails. Kind
 * 0 and the default forward extra and payload to a dispatch target or a discovery listener.
 */
package app.task2;

import app.audio.AudioCodecManager;
import app.camera.CompatUtils;
import continuity.ConfigHolder;
import continuity.ConnectionManager;
import continuity.ContinuitySessionListenerHolder;
import continuity.DiscoveryListener;
import app.continuity.DispatchConsumer;
import continuity.ListenerRegistry;
import continuity.SessionListener;
import continuity.UdpSocketManager;
import files.ContinuityFileManager;
import app.solreren.HwLog;
import app.peer.PeerStatusListenerWrapper;
import messaging.MessageSender;
import app.net.ContinuityLog;
import app.net.ExecutorUtil;
import app.net.NetworkUtil;
import sdk.ConnectionRequest;
import app.rtp.ContinuitySession;
import app.task.DispatchTask;
import android.content.Context;
import android.os.Message;

import java.io.IOException;
import java.net.ServerSocket;
import java.net.SocketException;
import java.nio.Buffer;
import java.nio.ByteBuffer;

import continuity.CommandSender;
import continuity2.ContinuityAdapter;

public final class TaskRunner
        implements Runnable {
    /**
     * Fixed by each constructor except the four-argument one, which takes it as given; a target or
     * payload that does not fit the kind's casts throws ClassCastException.
     */
    public final int kind;
    public final Object target;
    public final Object payload;
    public final int extra;

    public TaskRunner(ContinuityFileManager target, SessionListener payload) {
        kind = 3;
        this.target = target;
        this.payload = payload;
        extra = 0;
    }

    public TaskRunner(AudioCodecManager target, ByteBuffer[] payload, int extra) {
        kind = 1;
        this.target = target;
        this.payload = payload;
        this.extra = extra;
    }

    public TaskRunner(Object target, int extra, Object payload, int kind) {
        this.kind = kind;
        this.target = target;
        this.extra = extra;
        this.payload = payload;
    }

    public TaskRunner(ContinuityAdapter target, Context context) {
        kind = 2;
        this.target = target;
        extra = 6;
        payload = context;
    }

    @Override
    public final void run() {
        // flag is used only by kind 3 and stays 1 unless the open command fails; count is used
        // only by kind 1, for logDataSize.
        int flag = 1;
        int count = 0;
        // kind selects which task this runnable performs
        switch (kind) {
            default:
                ((DiscoveryListener) target).onDiscovered(extra, (ConnectionRequest) payload);
                return;
            case 0:
                ((TaskTarget) ((MultiHandler) target).target).dispatch(extra, payload);
                return;
            case 1: {
                AudioCodecManager manager = (AudioCodecManager) target;
                ByteBuffer[] buffers = (ByteBuffer[]) payload;
                int size = extra;
                manager.getClass();
                try {
                    // Each iteration holds recordLock for one dequeue-read-queue step, so
                    // stopAudio cannot release the recorder or encoder in the middle of it. The
                    // loop ends on interrupt, on recordingStopped or on a RuntimeException, and
                    // leaves cleanup to stopAudio.
                    while (!Thread.interrupted()) {
                        Object lock;
                        lock = manager.recordLock;
                        synchronized (lock) {
                            if (manager.recordingStopped) {
                                HwLog.warn("[HWRS_CS]AudioCodecManager", "recording already stopped");
                                return;
                            }
                            // Waits up to 10000 microseconds for a free input buffer; when none is
                            // ready the iteration does nothing.
                            int index = manager.encoder.dequeueInputBuffer(10000L);
                            if (index >= 0) {
                                ((Buffer) buffers[index]).clear();
                                // Reads up to size bytes straight into the cleared codec buffer.
                                int readCount = manager.audioRecord.read(buffers[index], size);
                                // The codes -3 and -2 are logged as an invalid operation and not
                                // queued.
                                if (readCount != -3 && readCount != -2) {
                                    AudioCodecManager.logDataSize(count, readCount, true);
                                    // The timestamp is System.nanoTime in microseconds, and count
                                    // rises only for queued chunks.
                                    manager.encoder.queueInputBuffer(index, 0, readCount, System.nanoTime() / 1000L, 0);
                                    count++;
                                } else {
                                    HwLog.error("[HWRS_CS]AudioCodecManager", "Invalid Operation");
                                }
                            }
                        }
                    }
                } catch (RuntimeException ex) {
                    ex.printStackTrace();
                }
                return;
            }
            case 2: {
                ContinuityAdapter adapter = (ContinuityAdapter) target;
                int extra = this.extra;
                Context context = (Context) payload;
                adapter.getClass();
                ContinuityLog.logInfo("ContinuityAdapterImpl", "initialize", "INIT_SUCCESS");
                ExecutorUtil.start();
                // The mode stored here, 6 when built by the Context constructor, is what kind 3
                // later reads for the open command.
                ConfigHolder.config.mode = extra;
                NetworkUtil.contextHolder.context = context;
                return;
            }
            case 3: {
                ContinuityFileManager target = (ContinuityFileManager) this.target;
                CompatUtils payload = (CompatUtils) this.payload;
                int extra = this.extra;
                ContinuitySession continuitySession = (ContinuitySession) target.session;
                SessionListener listener = new SessionListener(0, payload);
                // An already connected session is left untouched.
                if (continuitySession.connected) {
                    ContinuityLog.logWarning("ContinuitySession", "open", "already opened");
                } else {
                    ConnectionManager connectionManager = (ConnectionManager) continuitySession.session;
                    connectionManager.getClass();
                    boolean proceed;
                    check:
                    {
                        // When mode 12 is not enabled the server is skipped but proceed is still
                        // true, so the session opens without a server socket.
                        if (!NetworkUtil.isModeEnabled(12)) {
                            ContinuityLog.logInfo("ContinuityConnectionManager", "openServer", "wifi ap is not supported");
                            proceed = true;
                        } else {
                            // Leaving the create block by break means failure and falls through to
                            // proceed = false; break check skips that assignment on success.
                            create:
                            {
                                MultiHandler handler;
                                try {
                                    if (false) {
                                        throw (IOException) null;
                                    }
                                    handler = connectionManager.serverSocket = new MultiHandler((byte) 0, 18);
                                } catch (IOException ex) {
                                    ContinuityLog.logWarningDetail("ContinuityConnectionManager", "openServer", "createInstance IOException : ", ex.getMessage());
                                    break create;
                                }
                                try {
                                    ((ServerSocket) handler.target).setReuseAddress(true);
                                } catch (SocketException ex) {
                                    ContinuityLog.logWarningDetail("ContinuityConnectionManager", "openServer", "enableReuseAddress SocketException : ", ex.getMessage());
                                    // A socket whose address reuse cannot be set is closed before
                                    // giving up.
                                    connectionManager.closeServer();
                                    break create;
                                }
                                ContinuityLog.logInfo("ContinuityConnectionManager", "openServer", "start " + ((ServerSocket) connectionManager.serverSocket.target).getLocalPort());
                                MultiHandler server = connectionManager.serverSocket;
                                DispatchConsumer consumer = new DispatchConsumer(2, connectionManager);
                                server.getClass();
                                // proceed becomes whatever ExecutorUtil reports for submitting
                                // DispatchTask kind 19, on the server with the consumer, to the IO
                                // executor.
                                proceed = ExecutorUtil.executeOnIO(new DispatchTask(server, 19, consumer));
                                break check;
                            }
                            proceed = false;
                        }
                    }
                    if (!proceed) {
                        ContinuityLog.logWarning("ContinuitySession", "open", "fail openServer");
                    } else {
                        ((ListenerRegistry) continuitySession.listenerRegistry).sendMessageCallback = new CommandSender(continuitySession);
                        ((ListenerRegistry) continuitySession.listenerRegistry).sessionStatusListener = new SessionListener(1, continuitySession);
                        ((ListenerRegistry) continuitySession.listenerRegistry).peerConnectionRequestListener = new CommandSender(continuitySession);
                        ((ListenerRegistry) continuitySession.listenerRegistry).peerStatusListener = new PeerStatusListenerWrapper(continuitySession);
                        ((ListenerRegistry) continuitySession.listenerRegistry).sendCommandCallback = new PeerStatusListenerWrapper(((ConnectionManager) continuitySession.session));
                        ((ContinuitySessionListenerHolder) continuitySession.rtcpSession).sessionListener = listener;
                        // Listeners are registered and the session marked connected before the
                        // open command is sent; on failure the same fields are cleared below.
                        continuitySession.connected = true;

                        ((UdpSocketManager) ((ConnectionManager) continuitySession.session).udpSocketManager).deviceType = extra;
                        MessageSender sender = (MessageSender) continuitySession.owner;
                        sender.getClass();
                        // flag stays 1 only when isLegacyVersion accepts the stored mode and send
                        // returns true; the message with what 2012 and the mode as arg1 is sent
                        // only in the legacy case.
                        int configValue = ConfigHolder.config.mode;
                        if (CompatUtils.isLegacyVersion(configValue)) {
                            Message message = Message.obtain();
                            message.arg1 = configValue;
                            message.what = 2012;
                            if (!sender.send(message)) {
                                flag = 0;
                            }
                        } else {
                            flag = 0;
                        }
                        // The rollback mirrors setup step by step: all six listener fields are
                        // nulled, connected is reset, deviceType goes back to 0 and the server is
                        // closed.
                        if (flag == 0) {
                            ContinuityLog.logWarning("ContinuitySession", "open", "fail sendOpenSessionCommand");
                            ((ListenerRegistry) continuitySession.listenerRegistry).sendMessageCallback = null;
                            ((ListenerRegistry) continuitySession.listenerRegistry).sessionStatusListener = null;
                            ((ListenerRegistry) continuitySession.listenerRegistry).peerConnectionRequestListener = null;
                            ((ListenerRegistry) continuitySession.listenerRegistry).peerStatusListener = null;
                            ((ListenerRegistry) continuitySession.listenerRegistry).sendCommandCallback = null;
                            ((ContinuitySessionListenerHolder) continuitySession.rtcpSession).sessionListener = null;
                            continuitySession.connected = false;

                            ((UdpSocketManager) ((ConnectionManager) continuitySession.session).udpSocketManager).deviceType = 0;
                            ((ConnectionManager) continuitySession.session).closeServer();
                        }
                    }
                }
            }
        }
    }
}
