/*
 * Runs one of many small deferred jobs, chosen by an integer selector given to the constructor, on
 * whatever thread executes it. Each job casts the three captured Object slots to the types it
 * needs. The jobs include an RTP receive loop, camera command dispatch, a MediaCodec input feed
 * loop, socket and RTSP connects, binding to a device-sync service, and stream setup and
 * disconnect handling. The instance keeps no state beyond its four final fields, so a slot of the
 * wrong type for the chosen selector fails with ClassCastException only when run() executes.
 * Several jobs block on network or queue waits, so they are meant to run on worker threads.
 */
package app.dispatch;

import app.camera.ActionRequest;
import app.camera.CameraAction;
import app.camera.CameraController;
import app.camera.CommandFactory;
import app.camera.CommandRegistry;
import app.camera.CompatUtils;
import app.camera.MemoryPool;
import app.camera.RequestQueue;
import app.continuity.AdapterDisconnectListener;
import app.continuity.GuestController;
import app.continuity.GuestStreamHostController;
import app.continuity.TaskHolder;
import app.solreren.HwLog;
import app.net.ContinuityLog;
import app.net.ExecutorUtil;
import app.remotecamera.EncodingSource;
import app.remotecamera.MediaCodecManager;
import app.rtcp.RtcpSocketHandler;
import app.rtp.ContinuitySession;
import app.rtp.PacketDepacketizer;
import app.rtp.RtpPacket;
import app.rtp.RtpPayloadExtractor;
import app.rtp.RunnableTask;
import app.streaming.ErrorCallback;
import app.streaming.MediaStreamServer;
import app.streaming.ResponseCallback;
import app.streaming.TeardownOrDescribeTask;
import app.streaming.UrlStreamSender;
import files.ContinuityFileManager;
import app.task2.MultiHandler;
import analytics.AnalyticsUtil;
import camera.sharing.CameraPreset;
import continuity.BoundServiceConnection;
import continuity.CommandSender;
import continuity.ConfigHolder;
import continuity.ContinuitySessionListenerHolder;
import continuity.FileId;
import continuity.McfControllerTask;
import continuity2.ContinuityAdapter;
import continuity2.McfPeerStatusListener;
import sdk.NetworkPolicy;
import rtsp.client.RtspClient;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.media.MediaCodec;
import android.os.Handler;
import android.os.HandlerThread;
import android.view.View;
import android.widget.Toast;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.samsung.android.hwresourceshare.R;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketAddress;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.EnumMap;
import java.util.List;
import java.util.Objects;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.function.Consumer;

/**
 * Runnable that performs one of several deferred tasks, selected by the class id,
 * using up to three captured arguments.
 */
public final class TaskRunnable implements Runnable {
    /**
     * Selects the branch of run(). Values 0, 1 and 5 to 14 each have their own case, and any other
     * value runs the default branch.
     */
    public final /* synthetic */ int $r8$classId;
    /**
     * First captured slot; in most cases it is the owner object whose fields the chosen branch
     * reads or updates. In the socket case it is the socket itself.
     */
    public final /* synthetic */ Object f$0;
    /**
     * Second captured slot, the first argument of the chosen job, such as a socket, action, host
     * name or device id.
     */
    public final /* synthetic */ Object f$1;
    /**
     * Third captured slot; in the RTP, codec, connect and stream cases it is a socket, codec,
     * callback or URL parameter.
     */
    public final /* synthetic */ Object f$2;

    /**
     * Dispatches once on the selector and returns. Each case catches only the exceptions it names,
     * so any other exception propagates to whoever runs this runnable.
     */
    @Override
    public final void run() {
        switch (this.$r8$classId) {
            case 0:
                // Sets up RTP reception on rtpSocket and starts RTCP handling on rtcpSocket, then
                // blocks in a receive loop until the thread is interrupted or an IOException
                // occurs.
                MediaStreamClient mediaStreamClient = (MediaStreamClient) this.f$0;
                DatagramSocket rtpSocket = (DatagramSocket) this.f$1;
                DatagramSocket rtcpSocket = (DatagramSocket) this.f$2;
                // Calling getClass() on the cast object throws NullPointerException right away if
                // the captured slot is null, before any setup begins.
                mediaStreamClient.getClass();
                ContinuityLog.logInfo("MediaStreamClient", "startRtpConnection", "in");
                // The new extractor is stored on the client and also passed into the new session,
                // so both refer to one shared extractor.
                RtpPayloadExtractor rtpPayloadExtractor = new RtpPayloadExtractor();
                mediaStreamClient.payloadExtractor = rtpPayloadExtractor;
                mediaStreamClient.socketHandler = new ContinuitySession(rtpPayloadExtractor);
                RtpPayloadExtractor rtpPayloadExtractor2 = mediaStreamClient.payloadExtractor;
                HandlerThread handlerThread = rtpPayloadExtractor2.mediaThread;
                // The HandlerThread must be started before getLooper(). On a thread that has not
                // started, getLooper() returns null and the Handler constructor would then fail.
                handlerThread.start();
                Handler executorHandler = new Handler(handlerThread.getLooper());
                rtpPayloadExtractor2.handler = executorHandler;
                ContinuitySession continuitySession = mediaStreamClient.socketHandler;
                // The session's single DatagramPacket is reused for every receive, so each
                // datagram overwrites the bytes of the one before it.
                DatagramPacket datagramPacket = (DatagramPacket) continuitySession.session;
                try {
                    continuitySession.rtcpSession = new RtcpSocketHandler(rtcpSocket);
                    ThreadPoolExecutor threadPoolExecutor = (ThreadPoolExecutor) continuitySession.sendState;
                    // The RTCP pool is created lazily. If the session already holds an executor,
                    // no second RTCP reader task is submitted.
                    if (threadPoolExecutor == null) {
                        // A single-thread pool, so the RTCP handler task runs alone on its own
                        // thread while this thread reads RTP.
                        ThreadPoolExecutor executor = ExecutorUtil.newThreadPool(1, "RTCPThreadPoolExecutor", true);
                        continuitySession.sendState = executor;
                        RtcpSocketHandler rtcpSocketHandler = (RtcpSocketHandler) continuitySession.rtcpSession;
                        rtcpSocketHandler.getClass();
                        ExecutorUtil.submitTask(executor, new RunnableTask(0, rtcpSocketHandler));
                    }
                    continuitySession.listenerRegistry = rtpSocket;
                    rtpSocket.setReuseAddress(true);
                    ((DatagramSocket) continuitySession.listenerRegistry).setReceiveBufferSize(1200000);
                    ContinuityLog.logDebug("RtpSocketClientHandler", "startConnection", "in");
                    while (true) {
                        // Thread.interrupted() clears the flag as it checks it. The check runs
                        // only between receives, so an interrupt is noticed after the blocking
                        // receive() returns.
                        if (Thread.interrupted()) {
                            break;
                        }
                        ((DatagramSocket) continuitySession.listenerRegistry).receive(datagramPacket);
                        int length = datagramPacket.getLength();
                        // 12 octets is the fixed RTP header size. An 8-byte datagram, for example,
                        // is logged and skipped, and the loop waits for the next one.
                        if (length < 12) {
                            ContinuityLog.logError("RtpSocketClientHandler", "startConnection", "A RTP packet must be at least 12 octets long");
                        } else {
                            // Wraps only the received range, from offset to offset plus length, of
                            // the shared packet buffer without copying it.
                            RtpPacket packet = RtpPacket.decode(ByteBuffer.wrap(datagramPacket.getData(), datagramPacket.getOffset(), length));
                            if (packet != null) {
                                // The depacketizer sees each decoded packet first, and only then
                                // does the session's own per-packet handling run.
                                PacketDepacketizer packetDepacketizer = (PacketDepacketizer) continuitySession.owner;
                                packetDepacketizer.onPacket(packet);
                                continuitySession.onRtpPacket(packet);
                            }
                        }
                    }
                    // Reached only when the loop ends through interruption. The socket is closed
                    // here, not in the catch below.
                    DatagramSocket socket = (DatagramSocket) continuitySession.listenerRegistry;
                    if (socket != null) {
                        socket.close();
                        return;
                    }
                    return;
                } catch (IOException e) {
                    // Any IOException, during socket setup or during a receive, ends the job after
                    // this log.
                    ContinuityLog.logError("RtpSocketClientHandler", "startConnection", "Socket Exception");
                    return;
                }
            case 1:
                RequestQueue requestQueue = (RequestQueue) this.f$0;
                // Turns a camera action into a command and queues that command on the UI thread;
                // this thread only builds it.
                CameraController cameraController = requestQueue.callbacks;
                CameraAction cameraAction = (CameraAction) this.f$1;
                CommandFactory commandFactory = (CommandFactory) ((EnumMap) CommandRegistry.commandFactories).get(cameraAction);
                // An action with no registered factory throws NullPointerException here, so
                // nothing is queued for it.
                Objects.requireNonNull(commandFactory);
                requestQueue.executeOnUiThread(commandFactory.create(cameraController, cameraAction, (ActionRequest) this.f$2));
                return;
            case 5:
                // Feeds camera frames for one preset into the captured encoder until interrupted,
                // until the manager's encoding source is cleared, or until a fatal error occurs.
                MediaCodecManager mediaCodecManager = (MediaCodecManager) this.f$0;
                mediaCodecManager.getClass();
                CameraPreset cameraPreset = (CameraPreset) this.f$1;
                HwLog.debug("[HWRS_CS]MediaCodecManager", "encode thread run: " + cameraPreset);
                while (!Thread.interrupted()) {
                    EncodingSource encodingSource = mediaCodecManager.encodingSource;
                    // The source is re-read on every pass, so clearing it on the manager stops
                    // this loop within about one 100 ms poll.
                    if (encodingSource == null) {
                        break;
                    }
                    MediaCodec mediaCodec = (MediaCodec) this.f$2;
                    if (mediaCodec == null) {
                        break;
                    }
                    try {
                        // If the source has no queue for this preset, get() returns null and the
                        // poll throws NullPointerException, which the catch treats as fatal.
                        BlockingQueue blockingQueue = (BlockingQueue) encodingSource.outputQueues.get(cameraPreset);
                        // Waits up to 100 ms for a frame. On timeout it logs and loops back, so
                        // interrupts and a cleared source are still noticed.
                        byte[] frame = (byte[]) blockingQueue.poll(100L, TimeUnit.MILLISECONDS);
                        if (frame == null) {
                            HwLog.warn("[HWRS_CS]MediaCodecManager", "no camera data during 100 ms");
                            continue;
                        }
                        // A timeout of 0 means no waiting. If no input buffer is free the index is
                        // negative and this frame is dropped, not retried.
                        int inputIndex = mediaCodec.dequeueInputBuffer(0L);
                        if (inputIndex >= 0) {
                            ByteBuffer inputBuffer = mediaCodec.getInputBuffer(inputIndex);
                            if (inputBuffer != null) {
                                // clear() resets position and limit. put() then copies the frame
                                // in, and a frame larger than the buffer throws
                                // BufferOverflowException, which ends the loop.
                                inputBuffer.clear();
                                inputBuffer.put(frame);
                                // The timestamp is in microseconds: a nanoTime of 5,000,000,000
                                // gives 5,000,000 µs.
                                mediaCodec.queueInputBuffer(inputIndex, 0, frame.length, System.nanoTime() / 1000L, 0);
                            } else {
                                HwLog.warn("[HWRS_CS]MediaCodecManager", "input buffer null: " + inputIndex);
                            }
                        } else {
                            HwLog.warn("[HWRS_CS]MediaCodecManager", "failed dequeue input buffer: " + inputIndex);
                        }
                        // The frame goes back to the pool after its bytes have been copied into
                        // the codec buffer or dropped, so the pool can reuse the array.
                        MemoryPool.getInstance().release(frame);
                    } catch (Throwable throwable) {
                        HwLog.warn("[HWRS_CS]MediaCodecManager", "throwable : " + throwable);
                        // poll() clears the interrupt flag when it throws InterruptedException.
                        // Setting the flag again makes the while condition end the loop on the
                        // next check.
                        if (throwable instanceof InterruptedException) {
                            Thread.currentThread().interrupt();
                            continue;
                        }
                        // Any other throwable ends the job at once, without the termination log
                        // below.
                        return;
                    }
                }
                // Reached after an interrupt, a cleared encoding source or a null codec.
                HwLog.info("[HWRS_CS]MediaCodecManager", "encode thread terminated: " + cameraPreset);
                return;
            case 6:
                Context context = ((GuestController) this.f$0).context;
                // Fills the two %s-style slots of the localized message with the two captured
                // strings and shows it with duration 1 (LENGTH_LONG). Toast needs a thread with a
                // Looper, such as the main thread.
                Toast.makeText(context, String.format(context.getString(R.string.service_connected_resource_does_not_support), (String) this.f$1, (String) this.f$2), 1).show();
                return;
            case 7:
                GuestStreamHostController guestStreamHostController = (GuestStreamHostController) this.f$0;
                guestStreamHostController.getClass();
                HwLog.debug("[HWRS_CS]McfControllerImplHost", "call responseConnect");
                ContinuityFileManager continuityFileManager = guestStreamHostController.sessionManager;
                AdapterDisconnectListener adapterDisconnectListener = guestStreamHostController.disconnectListener;
                // A peer-status listener is built only when a disconnect listener is set;
                // otherwise null is passed on.
                McfPeerStatusListener mcfPeerStatusListener = adapterDisconnectListener == null ? null : new McfPeerStatusListener(continuityFileManager, adapterDisconnectListener);
                continuityFileManager.responseConnect(0, (String) this.f$1, (NetworkPolicy) this.f$2, mcfPeerStatusListener);
                return;
            case 8:
                SocketAddress socketAddress = (SocketAddress) this.f$1;
                Consumer consumer = (Consumer) this.f$2;
                // Connects the captured socket and reports the outcome to the consumer as a
                // Boolean.
                Socket socket = (Socket) this.f$0;
                ContinuityLog.logInfo("NetworkUtil", "connectSocket", "start " + socket.hashCode());
                try {
                    // Blocks for at most 5000 ms. A timeout throws SocketTimeoutException, which
                    // is an IOException and so reports FALSE.
                    socket.connect(socketAddress, 5000);
                    ContinuityLog.logDebug("NetworkUtil", "connectSocket", "-");
                    consumer.accept(Boolean.TRUE);
                    return;
                } catch (IOException e) {
                    ContinuityLog.logWarningDetail("NetworkUtil", "connectSocket", "IOException : ", e.getMessage());
                    consumer.accept(Boolean.FALSE);
                    return;
                }
            case 9:
                ContinuityAdapter continuityAdapterImpl = (ContinuityAdapter) this.f$0;
                AdapterDisconnectListener callbackListener = (AdapterDisconnectListener) this.f$1;
                // Binds the adapter to the device-sync service, and reports a failure code to the
                // listener on the callback executor when the bind cannot start.
                Context serviceContext = (Context) this.f$2;
                continuityAdapterImpl.getClass();
                ContinuityLog.logInfo("ContinuityAdapterImpl", "bindService", "-");
                // Config mode 0 counts as not initialized and gets callback code 0. A wrong
                // service state gets code 1, and a failed bind gets code 2.
                if (ConfigHolder.config.mode == 0) {
                    ContinuityLog.logWarning("ContinuityAdapterImpl", "bindService", "Please initialize first");
                    ExecutorUtil.executeOnCallback(new McfControllerTask(callbackListener, 0));
                    return;
                } else if (continuityAdapterImpl.serviceState != 0) {
                    ContinuityLog.logWarning("ContinuityAdapterImpl", "bindService", "invalid service state " + continuityAdapterImpl.serviceState);
                    ExecutorUtil.executeOnCallback(new McfControllerTask(callbackListener, 1));
                    return;
                } else {
                    PackageManager packageManager = serviceContext.getPackageManager();
                    if (packageManager == null) {
                        ContinuityLog.logError("ContinuityAdapterImpl", "bindService", "packageManager is null");
                        // Returns without notifying the listener, unlike the other early exits.
                        return;
                    }
                    // The connection is stored on the adapter before binding so that it can be
                    // unbound below, or later, through the same object.
                    continuityAdapterImpl.serviceConnection = new BoundServiceConnection(continuityAdapterImpl, serviceContext, callbackListener);
                    Intent startIntent;
                    // Same-signature callers get the private service, everyone else the public one
                    if (packageManager.checkSignatures("com.samsung.android.mcfds", serviceContext.getPackageName()) == 0) {
                        startIntent = new Intent("com.samsung.android.mcfds.ACTION_START_FROM_CONTINUITY_SDK");
                        startIntent.setComponent(new ComponentName("com.samsung.android.mcfds", "com.samsung.android.mcfds.McfDeviceSyncService"));
                        startIntent.putExtra("Caller", serviceContext.getPackageName());
                    } else {
                        ContinuityLog.logDebug("ContinuityAdapterImpl", "createStartIntent", "public");
                        startIntent = new Intent("com.samsung.android.mcfds.ACTION_ACCESS_FROM_CONTINUITY_SDK");
                        startIntent.setComponent(new ComponentName("com.samsung.android.mcfds", "com.samsung.android.mcfds.McfDeviceSyncPublicService"));
                        startIntent.putExtra("Caller", serviceContext.getPackageName());
                    }
                    // Signatures are checked again to choose the flags: 0 when they match
                    // (SIGNATURE_MATCH), 1 (BIND_AUTO_CREATE) otherwise.
                    int bindFlags = packageManager.checkSignatures("com.samsung.android.mcfds", serviceContext.getPackageName()) == 0 ? 0 : 1;
                    // A true result only means binding has started. Connection events arrive later
                    // through the stored connection.
                    if (serviceContext.bindService(startIntent, continuityAdapterImpl.serviceConnection, bindFlags)) {
                        ContinuityLog.logInfo("ContinuityAdapterImpl", "bindService", "start bindService");
                        continuityAdapterImpl.serviceState = 2;
                        return;
                    }
                    ContinuityLog.logWarning("ContinuityAdapterImpl", "bindService", "fail bindService");
                    // After a false result the connection registration is released and the field
                    // is cleared before the failure code is sent.
                    serviceContext.unbindService(continuityAdapterImpl.serviceConnection);
                    continuityAdapterImpl.serviceConnection = null;
                    continuityAdapterImpl.serviceState = 0;
                    ExecutorUtil.executeOnCallback(new McfControllerTask(callbackListener, 2));
                    return;
                }
            case 10:
                ((AnalyticsUtil) this.f$0).onFileData((FileId) this.f$1, (byte[]) this.f$2);
                return;
            case 11:
                CommandSender commandSender = (CommandSender) this.f$0;
                commandSender.getClass();
                ((ContinuitySessionListenerHolder) commandSender.session.rtcpSession).getClass();
                ContinuityLog.logWarning("ContinuitySessionListenerHolder", "notifyPeerConnectionRequested", "null mPeerConnectionRequestListener");
                return;
            case 12:
                // This MediaStreamClient is the app.streaming class, not the same-package one used
                // by the RTP case.
                RtspClient rtspClient = ((app.streaming.MediaStreamClient) this.f$0).rtspClient;
                int port = ((ResponseCallback) this.f$2).port;
                rtspClient.getClass();
                ContinuityLog.logDebug("RtspClient", "initialize", "in");
                String host = (String) this.f$1;
                rtspClient.host = host;
                // Each run replaces the client's socket with a new one, so the reader and writer
                // below are tied to this connection.
                rtspClient.socket = new Socket();
                rtspClient.port = port;
                // InetSocketAddress tries to resolve the host here. An unresolved host makes
                // connect() throw UnknownHostException, an IOException, which leads to result
                // 2000.
                InetSocketAddress inetSocketAddress = new InetSocketAddress(host, rtspClient.port);
                int resultCode;
                try {
                    // Waits at most 3000 ms. The state becomes 1 only after the connection and
                    // both UTF-8 streams succeed.
                    rtspClient.socket.connect(inetSocketAddress, 3000);
                    rtspClient.reader = new BufferedReader(new InputStreamReader(rtspClient.socket.getInputStream(), StandardCharsets.UTF_8));
                    rtspClient.writer = new BufferedWriter(new OutputStreamWriter(rtspClient.socket.getOutputStream(), StandardCharsets.UTF_8));
                    rtspClient.state = 1;
                    // The codes 1000 for success and 2000 for failure are compared below to choose
                    // between sending DESCRIBE and reporting an error.
                    resultCode = 1000;
                } catch (IOException e) {
                    ContinuityLog.logError("RtspClient", "initialize", "Exception : " + e.getMessage());
                    try {
                        // A failure while closing is ignored, since the result is already a
                        // failure.
                        rtspClient.socket.close();
                    } catch (IOException ignored) {
                    }
                    resultCode = 2000;
                }
                app.streaming.MediaStreamClient remoteTvBridge = rtspClient.listener;
                if (remoteTvBridge != null) {
                    String rtspHost = rtspClient.host;
                    ContinuityLog.logInfo("ContinuityMediaStreamClient", "onRtspClientInitialized", "in");
                    // The device id is looked up from the host. A null id skips both the DESCRIBE
                    // and the error report.
                    String describeDeviceId = remoteTvBridge.findDeviceId(rtspHost);
                    if (resultCode == 1000) {
                        ContinuityLog.logInfo("ContinuityMediaStreamClient", "onRtspClientInitialized", "RtspClientInitialized - true");
                        if (describeDeviceId != null) {
                            ContinuityLog.logInfo("ContinuityMediaStreamClient", "sendDescribeCommand", "in");
                            if (remoteTvBridge.rtspClient != null) {
                                // The DESCRIBE request is queued on the IO executor, so this
                                // thread does not wait for the RTSP exchange.
                                ExecutorUtil.executeOnIO(new TeardownOrDescribeTask(remoteTvBridge, describeDeviceId, 1));
                            }
                        }
                    } else if (describeDeviceId != null && remoteTvBridge.streamListener != null) {
                        MultiHandler.logMcfError(resultCode, describeDeviceId);
                    }
                    ContinuityLog.logDebug("RtspClient", "onRtspClientInitialized", "done");
                }
                return;
            case 13:
                MediaStreamServer mediaStreamServer = (MediaStreamServer) this.f$0;
                List declineOptions = (List) this.f$1;
                String declinedDeviceId = (String) this.f$2;
                MultiHandler multiHandler = mediaStreamServer.listener;
                // Logs only when both the options list and the listener exist. The list must hold
                // at least two Integer elements, read as the enable option and the error code.
                if (declineOptions != null && multiHandler != null) {
                    ContinuityLog.logDebug("ContinuityMediaStreamServer", "startStreamServer", "Decline. Trigger Callback.");
                    HwLog.info("[HWRS_CS]McfControllerImplHost", "deviceId : " + declinedDeviceId + " enableOption - " + ((Integer) declineOptions.get(0)).intValue() + " errorCode - " + ((Integer) declineOptions.get(1)).intValue());
                    return;
                }
                return;
            case 14:
                ErrorCallback errorCallback = (ErrorCallback) this.f$0;
                String sessionId = (String) this.f$1;
                String urlParam = (String) this.f$2;
                // A session with no known client id ends the job before any track or size entry is
                // removed.
                String clientId = errorCallback.getClientId(sessionId);
                MultiHandler streamListener = errorCallback.listener;
                if (clientId == null) {
                    ContinuityLog.logError("StreamServer", "triggerStreamingDisconnect", "Client Id is null");
                    return;
                } else if (urlParam != null) {
                    ContinuityLog.logDebug("StreamServer", "triggerStreamingDisconnect", "Trigger Callback");
                    // Track and size entries are keyed by session id plus URL here, but by client
                    // id in the branch without a URL.
                    String clientKey = CameraEffectNames.makeKey(sessionId, urlParam);
                    errorCallback.requestedTracks.remove(clientKey);
                    errorCallback.clientSizes.remove(clientKey);
                    streamListener.getClass();
                    HwLog.info("[HWRS_CS]McfControllerImplHost", "deviceId : " + clientId + ", urlParamOption - " + urlParam);
                    // An empty URL parameter still removes its map entries but stops no streams.
                    if (!urlParam.isEmpty()) {
                        GuestStreamHostController hostController = (GuestStreamHostController) streamListener.target;
                        hostController.getClass();
                        HwLog.debug("[HWRS_CS]McfControllerImplHost", "handle DisconnectComplete : url - ".concat(urlParam));
                        // Video and audio stop first, then the stream of this URL's client.
                        hostController.streamingServerManager.stopVideoStreaming();
                        hostController.streamingServerManager.stopAudioStreaming();
                        hostController.streamingServerManager.stopClientStreaming(urlParam);
                        LocalBroadcastManager.getInstance(hostController.context).sendBroadcast(new Intent("com.samsung.android.hwresourceshare.stop_lockscreen"));
                        // The RTSP status becomes 3 (disconnect completed) only after the last
                        // stream session is gone.
                        if (errorCallback.requestedTracks.isEmpty()) {
                            TaskHolder.getInstance().publishRtspStatus(3);
                        }
                    }
                    return;
                } else {
                    ContinuityLog.logDebug("StreamServer", "triggerStreamingDisconnect", "Trigger Callback");
                    // Both maps are cleaned by client id before the host controller is told.
                    errorCallback.requestedTracks.remove(clientId);
                    errorCallback.clientSizes.remove(clientId);
                    streamListener.getClass();
                    GuestStreamHostController hostController = (GuestStreamHostController) streamListener.target;
                    HwLog.info("[HWRS_CS]McfControllerImplHost", "deviceId : " + clientId + ", speaker status : " + hostController.streamingServerManager.retryQueue.state);
                    // The stream state is set to 2 before status 3 is published. Unlike the URL
                    // branch, this branch publishes whatever tracks remain.
                    hostController.streamingServerManager.streamState.state = 2;
                    TaskHolder.getInstance().publishRtspStatus(3);
                    HwLog.debug("[HWRS_CS]McfControllerImplHost", "handle DisconnectComplete");
                    hostController.streamingServerManager.stopVideoStreaming();
                    hostController.streamingServerManager.stopAudioStreaming();
                    // An active speaker (the guest side of this phone) is marked stopped with
                    // status 2. Otherwise the lock-screen stop broadcast is sent.
                    if (hostController.streamingServerManager.retryQueue.isActive()) {
                        hostController.streamingServerManager.retryQueue.state = 2;
                    } else {
                        LocalBroadcastManager.getInstance(hostController.context).sendBroadcast(new Intent("com.samsung.android.hwresourceshare.stop_lockscreen"));
                    }
                    return;
                }
            default:
                // Handles a setup request. With a device id and a URL option present it logs the
                // sender's enable, config and codec options; otherwise it only returns.
                UrlStreamSender urlStreamSender = (UrlStreamSender) this.f$0;
                String setupDeviceId = (String) this.f$1;
                String urlParamOption = (String) this.f$2;
                MultiHandler setupListener = urlStreamSender.listener;
                if (setupDeviceId != null) {
                    ContinuityLog.logDebug("UrlContinuityMediaStreamServer", "onSetUpRequested", "Trigger Callback");
                    if (urlParamOption != null) {
                        // getClass() makes the job fail with NullPointerException when the sender
                        // has no listener.
                        setupListener.getClass();
                        HwLog.info("[HWRS_CS]McfControllerImplHost", "deviceId : " + setupDeviceId + ", enableOption - " + urlStreamSender.enableOption + ", urlParamOption - " + urlParamOption + ", configOption - " + urlStreamSender.configOptions + ", codecOption - " + urlStreamSender.codecOptions);
                        return;
                    }
                    return;
                }
                return;
        }
    }

    /**
     * The three slots come first and the selector last. For example, new TaskRunnable(socket,
     * address, consumer, 8) connects the socket with a 5000 ms timeout and reports the outcome to
     * the consumer.
     */
    public /* synthetic */ TaskRunnable(Object obj, Object obj2, Object obj3, int i) {
        this.$r8$classId = i;
        this.f$0 = obj;
        this.f$1 = obj2;
        this.f$2 = obj3;
    }
}
