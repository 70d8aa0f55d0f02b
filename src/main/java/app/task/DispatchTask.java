/*
 * Holds a deferred operation as an integer selector, a target object and an argument, and run()
 * switches on the selector to perform one of many unrelated jobs. These jobs include font
 * delivery, RTP packet reordering, camera and encoder setup, audio stream feeding, continuity
 * service registration, and UDP or TCP receive loops. The three fields are final and set once by
 * the constructor, and each branch casts owner and payload to the classes it needs, so a
 * mismatched pair fails with ClassCastException only when run() executes. The datagram and
 * server-socket branches loop until their socket throws, occupying the running thread for that
 * whole time.
 */
package app.task;

import app.audio.AudioCodecManager;
import app.camera.CameraAction;
import app.camera.CameraController;
import simple.SimpleMessageManager;
import app.camera.CaptureMode;
import app.camera.CommandFactory;
import app.camera.CommandRegistry;
import app.camera.CompatUtils;
import app.camera.RequestQueue;
import app.camera.WifiRemoteDevice;
import app.continuity.AdapterDisconnectListener;
import app.continuity.DeviceEventHandler;
import app.continuity.GuestStreamHostController;
import app.continuity.HostStreamingManager;
import app.pelmeria.ShareSettingsHolder;
import app.dispatch.CameraEffectNames;
import app.dispatch.PacketLogSupplier;
import app.dispatch.TaskRunnable;
import app.solreren.HwLog;
import app.solreren.SystemUtils;
import app.media.AvcEncoderConfig;
import app.net.ContinuityLog;
import app.net.ExecutorUtil;
import app.remotecamera.CameraCodecManager;
import app.remotecamera.EncodingSource;
import app.remotecamera.McfController;
import app.remotecamera.MediaCodecManager;
import app.rtp.ContinuitySession;
import app.rtp.RtpPacket;
import app.rtp.RtpPayloadExtractor;
import app.stream.MediaFeeder;
import app.streaming.ErrorCallback;
import app.streaming.MediaStreamServer;
import app.streaming.StreamServer;
import app.streaming.UrlStreamSender;
import app.task2.MultiHandler;

import messaging.MessageSender;
import continuity.DiscoveryListener;
import camera.sharing.CameraPreset;
import camera.sharing.MediaConfig;
import continuity.BoundServiceConnection;
import continuity.CommandSender;
import continuity.ConfigHolder;
import continuity.ConnectionManager;
import continuity.ContinuityMessage;
import continuity.GuestSessionManager;
import continuity.ListenerRegistry;
import continuity.McfControllerTask;
import continuity.SessionKeyCollector;
import continuity.SessionListener;
import continuity.SessionMessageReceiver;
import continuity.ContinuitySessionListenerHolder;
import files.ContinuityFileManager;
import app.message.CommandPayload;
import listener.BaseMessageListener;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.hardware.camera2.CameraAccessException;
import android.media.MediaCodec;
import android.media.MediaFormat;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.content.res.ResourcesCompat;

import com.google.protobuf.ByteString;
import com.google.protobuf.InvalidProtocolBufferException;
import com.samsung.android.hwresourceshare.setting.CameraShareSettingTile;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Objects;
import java.util.Random;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.function.Consumer;

public final class DispatchTask implements Runnable {
    /**
     * Selects the branch in run(). Any value without its own case, including 2, 5, 6 and 12, falls
     * to the default branch, which treats the owner as an error callback.
     */
    public final int type;
    /**
     * Object the selected branch acts on. Its required class depends on type, and the cast happens
     * only inside run().
     */
    public final Object owner;
    /**
     * Argument for the selected branch. The type 8 branch and the default branch check for null;
     * the others use it as given.
     */
    public final Object payload;

    /**
     * Stores the three values without checking them, and nothing is executed until run() is
     * called.
     */
    public DispatchTask(Object owner, int type, Object payload) {
        this.type = type;
        this.owner = owner;
        this.payload = payload;
    }

    @Override
    public final void run() {
        switch (this.type) {
            // Hands a retrieved Typeface to the waiting font callback.
            case 0:
                ((ResourcesCompat.FontCallback) this.owner).onFontRetrieved((Typeface) this.payload);
                return;
            case 1:
                // Passes RTP packets to the extractor's listener in sequence order, holding back
                // packets that arrive early until the gap before them is filled.
                RtpPayloadExtractor extractor = (RtpPayloadExtractor) this.owner;
                RtpPacket packet = (RtpPacket) this.payload;
                // Generation 1 marks a fresh stream. Any buffered packets are handed to
                // clearBufferedPackets, the expected number jumps to this packet's number, and
                // generation becomes 2 so this resync happens only once.
                if (extractor.generation == 1) {
                    extractor.clearBufferedPackets();
                    extractor.nextSequence = packet.sequenceNumber;
                    extractor.generation = 2;
                }
                // Sequence number 0 is handled as a restart. The buffer is cleared, the packet is
                // delivered at once, and 1 becomes the next expected number, whatever was expected
                // before.
                if (packet.sequenceNumber == 0) {
                    extractor.clearBufferedPackets();
                    extractor.listener.onPacket(packet);
                    extractor.nextSequence = 1;
                } else {
                    int expectedSequence = extractor.nextSequence;
                    ConcurrentHashMap bufferedPackets = extractor.bufferedPackets;
                    // An in-order packet is delivered, and then consecutive buffered successors
                    // are drained. Example: expected 5 with {6, 7, 9} buffered, packet 5 delivers
                    // 5, 6 and 7, leaves nextSequence at 8, and keeps 9 waiting.
                    if (packet.sequenceNumber == expectedSequence) {
                        try {
                            extractor.listener.onPacket(packet);
                            extractor.nextSequence = packet.sequenceNumber + 1;
                            // Flush packets that were buffered while waiting for this one
                            while (bufferedPackets.containsKey(extractor.nextSequence)) {
                                RtpPacket bufferedPacket = (RtpPacket) bufferedPackets.remove(extractor.nextSequence);
                                // If the entry is gone between the containsKey check and the
                                // removal, the number is skipped so the drain loop still advances
                                // instead of spinning.
                                if (bufferedPacket == null) {
                                    extractor.nextSequence++;
                                } else {
                                    extractor.listener.onPacket(bufferedPacket);
                                    extractor.nextSequence = bufferedPacket.sequenceNumber + 1;
                                }
                            }
                        } catch (Exception e) {
                            // A listener failure stops the drain where it was. nextSequence keeps
                            // the value reached so far, and any still-buffered packets remain for
                            // later arrivals.
                            ContinuityLog.logError("RtpPayloadExtractor", "dataPacketReceived", "Exception msg : " + e.getMessage());
                        }
                    } else if (packet.sequenceNumber > expectedSequence) {
                        ContinuityLog.logDebugLazy("RtpPayloadExtractor", "dataPacketReceived", new PacketLogSupplier(packet, 1));
                        bufferedPackets.put(packet.sequenceNumber, packet);
                        // A gap of sequenceOffset or more calls clearBufferedPackets, including
                        // the packet just stored, and leaves nextSequence unchanged. Example:
                        // expected 10, offset 50, packet 60 gives a gap of 50, so the buffer is
                        // cleared.
                        if (packet.sequenceNumber - extractor.nextSequence >= extractor.sequenceOffset) {
                            extractor.clearBufferedPackets();
                        }
                    }
                }
                return;
            // The device state is changed before the latch is released, so a thread waiting on the
            // latch resumes only after setState has returned.
            case 3:
                ((WifiRemoteDevice) this.owner).setState(CaptureMode.REPEATING, false);
                ((CountDownLatch) this.payload).countDown();
                return;
            case 4:
                // Builds the command for a camera action from the registry's factory and runs it
                // on the UI thread through the request queue.
                RequestQueue requestQueue = (RequestQueue) this.owner;
                CameraController cameraController = requestQueue.callbacks;
                CameraAction cameraAction = (CameraAction) this.payload;
                CommandFactory commandFactory = (CommandFactory) CommandRegistry.commandFactories.get(cameraAction);
                // An action with no registered factory throws NullPointerException here, before
                // any command is created or queued.
                Objects.requireNonNull(commandFactory);
                requestQueue.executeOnUiThread(commandFactory.create(cameraController, cameraAction, null));
                return;
            // Starts feeding the audio encoder into the media stream server. An empty
            // audioConfig.task string selects per-client mode 1; any other value selects URL mode
            // 3, keyed by client id and URL.
            case 7:
                AudioCodecManager audioCodecManager = (AudioCodecManager) this.owner;
                ShareSettingsHolder audioSettings = (ShareSettingsHolder) this.payload;
                MediaCodec mediaCodec = audioCodecManager.encoder;
                if (mediaCodec == null) {
                    // With no encoder nothing is started. The getClass() call only serves to throw
                    // NullPointerException if the settings holder itself is null.
                    audioSettings.getClass();
                } else if (((String) ((MediaConfig) audioSettings.primary).audioConfig.task).isEmpty()) {
                    HostStreamingManager hostStreamingManager = (HostStreamingManager) audioSettings.secondary;
                    ContinuityFileManager streamingImpl = hostStreamingManager.streamingHost;
                    String clientId = hostStreamingManager.streamConfig.deviceId;
                    streamingImpl.getClass();
                    ContinuityLog.logInfo("ContinuityStreamingManagerImpl", "startAudioStreaming", "in");
                    MediaStreamServer mediaStreamServer = streamingImpl.server;
                    MultiHandler streamListener = mediaStreamServer.listener;
                    if (streamListener == null) {
                        ContinuityLog.logError("ContinuityMediaStreamServer", "startAudioStreaming", "listener is null");
                        return;
                    }
                    int audioMode = 1;
                    // If the same client already streams in another mode, error 1002 goes to the
                    // listener and nothing is fed.
                    if (mediaStreamServer.isEnableOptionChanged(audioMode, clientId)) {
                        ContinuityLog.logError("ContinuityMediaStreamServer", "startAudioStreaming", "A different streaming mode already in progress for the same client.");
                        streamListener.logHostError(1002);
                        return;
                    }
                    StreamServer singleStreamServer = mediaStreamServer.streamer;
                    if (singleStreamServer != null) {
                        // The feeder comes from the client's pending session entry. A missing
                        // feeder is logged, and a null streamer returns silently.
                        MediaFeeder mediaFeeder = (MediaFeeder) singleStreamServer.pendingSessionsById.get(clientId);
                        if (mediaFeeder == null) {
                            ContinuityLog.logError("SingleMediaStreamServer", "startAudioStreaming", "Audio Feed Interface is null");
                            return;
                        } else {
                            // A feeder that is already packetizing is left alone, so the codec is
                            // handed over only while it is not.
                            if (!mediaFeeder.packetizing) {
                                mediaFeeder.feedCodec(mediaCodec);
                            }
                            return;
                        }
                    }
                    return;
                } else {
                    // Builds parallel lists in which index i of codecs pairs with index i of
                    // configOptions. Here each list holds exactly one element: the encoder and the
                    // config's quality score.
                    ArrayList codecs = new ArrayList();
                    codecs.add(mediaCodec);
                    ArrayList configOptions = new ArrayList();
                    configOptions.add(Integer.valueOf(((MediaConfig) audioSettings.primary).getQualityScore()));
                    HostStreamingManager urlStreamingManager = (HostStreamingManager) audioSettings.secondary;
                    ContinuityFileManager urlStreamingImpl = urlStreamingManager.streamingHost;
                    String urlClientId = urlStreamingManager.streamConfig.deviceId;
                    String url = ((MediaConfig) audioSettings.primary).url;
                    urlStreamingImpl.getClass();
                    ContinuityLog.logInfo("ContinuityStreamingManagerImpl", "startAudioStreamingUrl", "in.");
                    MediaStreamServer urlMediaStreamServer = urlStreamingImpl.server;
                    MultiHandler urlListener = urlMediaStreamServer.listener;
                    if (urlListener == null) {
                        ContinuityLog.logError("ContinuityMediaStreamServer", "startAudioStreamingUrl", "listener is null");
                        return;
                    }
                    int urlMode = 3;
                    if (urlMediaStreamServer.isEnableOptionChanged(urlMode, urlClientId)) {
                        ContinuityLog.logError("ContinuityMediaStreamServer", "startAudioStreamingUrl", "A different streaming mode already in progress for the same client.");
                        urlListener.logHostError(1002);
                        return;
                    }
                    UrlStreamSender urlStreamSender = urlMediaStreamServer.helper;
                    if (urlStreamSender != null) {
                        // The size check protects the index pairing used in the loop below. With
                        // one element per list it passes.
                        if (codecs.size() != configOptions.size()) {
                            ContinuityLog.logError("UrlContinuityMediaStreamServer", "startAudioStreamingUrl", "Size of MediaCodecs and Configure Options doesn't match");
                            return;
                        }
                        // Feeds are grouped per client-and-URL key, and inside a group by quality
                        // score. Example: a score of 2 looks up feeds.get(2) and, if that feeder
                        // is not packetizing, gives it the codec at index 0.
                        String feedKey = CameraEffectNames.makeKey(urlClientId, url);
                        HashMap feeds = (HashMap) urlStreamSender.sessions.get(feedKey);
                        if (feeds == null) {
                            ContinuityLog.logError("UrlContinuityMediaStreamServer", "startAudioStreamingUrl", "Audio Feed Interface not set.");
                            return;
                        }
                        for (int index = 0; index < configOptions.size(); index++) {
                            int intValue = ((Integer) configOptions.get(index)).intValue();
                            MediaFeeder feeder = (MediaFeeder) feeds.get(intValue);
                            if (feeder != null && !feeder.packetizing) {
                                feeder.feedCodec((MediaCodec) codecs.get(index));
                            }
                        }
                        return;
                    }
                    return;
                }
                return;
            case 8:
                // Configures an H.264 encoder for one stream URL, starts it with its own output
                // thread when an encoding source exists, and then tells the controller with event
                // 1.
                CameraCodecManager cameraCodecManager = (CameraCodecManager) this.owner;
                MediaCodecManager mediaCodecManager = cameraCodecManager.encoder;
                EncodingSource encodingSource = cameraCodecManager.encodingSource;
                // getClass() acts only as a null check, so a missing encoder manager throws here
                // before any config is read.
                mediaCodecManager.getClass();
                MediaConfig mediaConfig = (MediaConfig) this.payload;
                // A null config is logged here and again in the start step below. The start step
                // returns, so the URL access at the end is never reached with null.
                if (mediaConfig == null) {
                    HwLog.error("[HWRS_CS]MediaCodecManager", "MediaConfig is null");
                } else {
                    HwLog.debug("[HWRS_CS]MediaCodecManager", "setup MediaCodec Encoder : url - " + mediaConfig.url);
                    mediaCodecManager.encodingSource = encodingSource;
                    // The preset named by videoConfig.finalResult supplies the frame width and
                    // height for the video format.
                    CameraPreset cameraPreset = CameraPreset.fromName((String) mediaConfig.videoConfig.finalResult);
                    MediaFormat mediaFormat = MediaFormat.createVideoFormat("video/avc", cameraPreset.width, cameraPreset.height);
                    MediaConfig streamConfig = mediaCodecManager.streamConfig;
                    AvcEncoderConfig avcEncoderConfig = streamConfig.sessionInfo;
                    int level = 0;
                    // Without sessionInfo, profile and level stay 0, and the codec name below
                    // stays empty.
                    int profile = avcEncoderConfig == null ? 0 : avcEncoderConfig.profile;
                    if (avcEncoderConfig != null) {
                        level = avcEncoderConfig.level;
                    }
                    int colorFormat = 21;
                    mediaFormat.setInteger("color-format", 21);
                    // Bitrate and frame rate come from the manager's current values, so they must
                    // be set before this task runs to take effect.
                    mediaFormat.setInteger("bitrate", mediaCodecManager.currentBitrate);
                    mediaFormat.setInteger("bitrate-mode", 1);
                    mediaFormat.setInteger("frame-rate", mediaCodecManager.fps);
                    mediaFormat.setInteger("profile", profile);
                    mediaFormat.setInteger("level", level);
                    // An i-frame-interval of 1.0 asks the encoder for a key frame about once per
                    // second.
                    mediaFormat.setFloat("i-frame-interval", 1.0f);
                    HwLog.debug("[HWRS_CS]MediaCodecManager", "colorFormat : " + colorFormat + ", profile : " + profile + ", level : " + level);
                    String codecName = "";
                    MediaCodec encoderCodec = null;
                    try {
                        AvcEncoderConfig codecConfig = streamConfig.sessionInfo;
                        if (codecConfig != null) {
                            codecName = codecConfig.codecName;
                        }
                        HwLog.info("[HWRS_CS]MediaCodecManager", "codecName - " + codecName);
                        // If no session info is set, codecName stays empty. When createByCodecName
                        // or configure throws, the failure is logged and a created codec released.
                        // The null stored below then makes the start step skip this URL.
                        encoderCodec = MediaCodec.createByCodecName(codecName);
                        encoderCodec.configure(mediaFormat, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
                    } catch (Exception e) {
                        HwLog.error("[HWRS_CS]MediaCodecManager", "Media codec failed : " + e.getMessage());
                        if (encoderCodec != null) {
                            encoderCodec.release();
                            encoderCodec = null;
                        }
                    }
                    // Stores the configured codec, or null after a failure, under the URL,
                    // replacing any earlier entry for that URL.
                    mediaCodecManager.codecs.put(mediaConfig.url, encoderCodec);
                }
                mediaCodecManager.getClass();
                if (mediaConfig == null) {
                    HwLog.error("[HWRS_CS]MediaCodecManager", "MediaConfig is null");
                    return;
                } else {
                    HashMap codecMap = mediaCodecManager.codecs;
                    // Starting needs both a stored codec and an encoding source. The source was
                    // copied from the camera manager above and may itself be null.
                    if (codecMap.get(mediaConfig.url) != null && mediaCodecManager.encodingSource != null) {
                        HwLog.debug("[HWRS_CS]MediaCodecManager", "start encoder : url - " + mediaConfig.url);
                        MediaCodec startedCodec = (MediaCodec) codecMap.get(mediaConfig.url);
                        startedCodec.start();
                        CameraPreset outputPreset = CameraPreset.fromName((String) mediaConfig.videoConfig.finalResult);
                        // Each preset gets a fresh output queue of capacity 3, replacing any queue
                        // already present for the same preset.
                        mediaCodecManager.encodingSource.outputQueues.put(outputPreset, new LinkedBlockingQueue<>(3));
                        // The codec is drained on a new thread running TaskRunnable, and that
                        // thread is added to the manager's listeners list.
                        Thread encoderThread = new Thread(new TaskRunnable(mediaCodecManager, outputPreset, startedCodec, 5));
                        encoderThread.start();
                        mediaCodecManager.listeners.add(encoderThread);
                    }
                }
                // The URL is published and event 1 dispatched even when the codec failed to
                // configure or start.
                String mediaUrl = mediaConfig.url;
                McfController mcfController = cameraCodecManager.eventPublisher;
                mcfController.mediaUrl = mediaUrl;
                mcfController.dispatchControllerEvent(1);
                return;
            case 9:
                String cameraId = (String) this.payload;
                CameraCodecManager openingManager = (CameraCodecManager) this.owner;
                openingManager.getClass();
                try {
                    // The camera opens asynchronously on the manager's handler, and results arrive
                    // at its state callback.
                    openingManager.cameraHelper.openCamera(cameraId, openingManager.cameraStateCallback, openingManager.handler);
                    return;
                } catch (CameraAccessException e) {
                    // An access failure is only printed. No state changes and no retry follows, so
                    // the state callback never fires for this attempt.
                    e.printStackTrace();
                    return;
                }
            case 10:
                GuestStreamHostController hostController = (GuestStreamHostController) this.owner;
                hostController.getClass();
                // Builds the command payload and sends the result through the host controller.
                hostController.sendMessage(((CommandPayload) this.payload).build());
                return;
            case 11:
                ((HostStreamingManager) this.owner).startAudioStreaming((MediaConfig) this.payload);
                return;
            case 13:
                int tileDefault = CameraShareSettingTile.DEFAULT_VALUE;
                CameraShareSettingTile settingTile = (CameraShareSettingTile) this.owner;
                // The intent is started from the tile first, and then the panel is collapsed so
                // the opened screen is not covered.
                settingTile.startActivity((Intent) this.payload);
                SystemUtils.collapsePanels(settingTile);
                return;
            case 14:
                // Handles loss of the adapter's bound service: the state is marked, the manager is
                // reset, and the disconnect listener is notified through McfControllerTask with
                // selector 6.
                BoundServiceConnection serviceConnection = (BoundServiceConnection) this.owner;
                AdapterDisconnectListener disconnectListener = (AdapterDisconnectListener) this.payload;
                serviceConnection.manager.getClass();
                ContinuityLog.logWarning("ContinuityAdapterImpl", "onServiceDisconnected", "-");
                // The state is set before the adapter drops its service reference and listeners.
                // The disconnect listener is then notified on the callback executor.
                serviceConnection.manager.serviceState = 1;
                serviceConnection.manager.reset();
                ExecutorUtil.executeOnCallback(new McfControllerTask(disconnectListener, 6));
                return;
            case 15:
                ((ContinuityFileManager) this.owner).session.forceDisconnect(1001, (String) this.payload);
                return;
            case 16:
                ((CompatUtils) this.owner).onItemsChanged((List) this.payload);
                return;
            case 17:
                // Runs a blocking UDP receive loop that parses each datagram, finds the sender by
                // IP address, decrypts the payload and dispatches it.
                DatagramSocket datagramSocket = (DatagramSocket) ((MultiHandler) this.owner).target;
                int receiveBufferSize;
                try {
                    // The receive buffer size is read once and sizes the single reused packet. If
                    // that size cannot be read, no receive takes place.
                    receiveBufferSize = datagramSocket.getReceiveBufferSize();
                } catch (SocketException e) {
                    ContinuityLog.logWarningDetail("ContinuityDatagramSocket", "read", "getReceiveBufferSize IOException : ", e.getMessage());
                    return;
                }
                ContinuityLog.logInfo("ContinuityDatagramSocket", "read", "-");
                DatagramPacket datagramPacket = new DatagramPacket(new byte[receiveBufferSize], receiveBufferSize);
                while (true) {
                    try {
                        datagramSocket.receive(datagramPacket);
                    } catch (IOException e) {
                        ContinuityLog.logWarningDetail("ContinuityDatagramSocket", "read", "receive IOException : ", e.getMessage());
                        return;
                    }
                    byte[] data = datagramPacket.getData();
                    int length = datagramPacket.getLength();
                    int offset = datagramPacket.getOffset();
                    // Checks that offset plus length lies inside the array before copying, so
                    // copyOfRange never reads past the received data.
                    if (data == null || data.length < offset + length) {
                        ContinuityLog.logWarning("ContinuityDatagramSocket", "read", "null data");
                        return;
                    }
                    ContinuityMessage continuityMessage;
                    try {
                        // The bytes are copied out because the same buffer is overwritten by the
                        // next receive. A parse failure drops only this datagram and the loop
                        // continues.
                        continuityMessage = ContinuityMessage.parseFrom(Arrays.copyOfRange(data, offset, offset + length));
                    } catch (InvalidProtocolBufferException e) {
                        ContinuityLog.logWarning("ContinuityDatagramSocket", "read", "InvalidProtocolBufferException : " + e.getMessage());
                        continue;
                    }
                    InetAddress address = datagramPacket.getAddress();
                    int messageType = continuityMessage.getType();
                    int messageId = continuityMessage.getId();
                    ByteString payloadBytes = continuityMessage.getPayload();
                    if (payloadBytes == null) {
                        ContinuityLog.logWarning("ContinuityDatagramSocket", "read", "null byteString");
                        continue;
                    }
                    byte[] encryptedBytes = payloadBytes.toByteArray();
                    SessionKeyCollector keyCollector = (SessionKeyCollector) this.payload;
                    keyCollector.getClass();
                    String hostAddress = address.getHostAddress();
                    if (hostAddress == null) {
                        ContinuityLog.logWarning("ContinuityConnectionManager", "onPacketReceived", "null ip");
                        continue;
                    }
                    ConnectionManager connectionManager = keyCollector.holder;
                    // The sender address is first matched against the connection manager's devices
                    // and then against the guest manager's. The first match decrypts, and a null
                    // result drops the packet. Both matches feed the same handler.
                    String hostDeviceId = connectionManager.findDeviceId(hostAddress);
                    if (hostDeviceId != null) {
                        byte[] decryptedBytes = connectionManager.decrypt(hostDeviceId, encryptedBytes);
                        if (decryptedBytes == null) {
                            ContinuityLog.logWarning("ContinuityConnectionManager", "onPacketReceived", "decrypt fail : " + ContinuityLog.maskMacAddress(hostDeviceId));
                            continue;
                        }
                        ConnectionManager.handleUdpPacketReceived(connectionManager, hostDeviceId, messageType, messageId, decryptedBytes);
                        continue;
                    }
                    GuestSessionManager guestSessionManager = connectionManager.guestManager;
                    String guestDeviceId = guestSessionManager.findDeviceId(hostAddress);
                    if (guestDeviceId != null) {
                        byte[] decryptedBytes = guestSessionManager.decrypt(guestDeviceId, encryptedBytes);
                        if (decryptedBytes == null) {
                            ContinuityLog.logWarning("ContinuityConnectionManager", "onPacketReceived", "decrypt fail : " + ContinuityLog.maskMacAddress(guestDeviceId));
                            continue;
                        }
                        ConnectionManager.handleUdpPacketReceived(connectionManager, guestDeviceId, messageType, messageId, decryptedBytes);
                        continue;
                    }
                    // An address known to neither manager is logged in masked form, and the loop
                    // waits for the next datagram.
                    ContinuityLog.logWarning("ContinuityConnectionManager", "onPacketReceived", "unknown ip : ".concat(ContinuityLog.maskVersion(hostAddress)));
                }
            case 18:
                // Registers a SessionMessageReceiver under key 10 in the session's pending
                // listeners, replacing any earlier one, and installs a new CommandSender as the
                // session's command listener.
                CommandSender commandSender = (CommandSender) this.owner;
                BaseMessageListener baseMessageListener = (BaseMessageListener) this.payload;
                ContinuitySession session = commandSender.session;
                SessionMessageReceiver sessionMessageReceiver = new SessionMessageReceiver(0, baseMessageListener);
                ((ContinuitySessionListenerHolder) session.rtcpSession).pendingListeners.put(Integer.valueOf(10), sessionMessageReceiver);
                ((ListenerRegistry) session.listenerRegistry).commandListener = new CommandSender(session);
                return;
            case 19:
                // Runs a blocking accept loop on the server socket and ends only when accept
                // throws.
                MultiHandler serverHandler = (MultiHandler) this.owner;
                serverHandler.getClass();
                while (true) {
                    Socket socket;
                    try {
                        socket = ((ServerSocket) serverHandler.target).accept();
                        ContinuityLog.logDebug("ContinuityServerSocket", "accept", "-");
                    } catch (IOException e) {
                        ContinuityLog.logWarningDetail("ContinuityServerSocket", "accept", "IOException : ", e.getMessage());
                        return;
                    }
                    ((Consumer) this.payload).accept(socket);
                }
            case 20:
                SessionListener sessionListener = (SessionListener) this.owner;
                List wifiInfoList = (List) this.payload;
                // The status listener is found through the owner's session and its RTCP holder. If
                // it is null, the Wi-Fi info update is only logged.
                CompatUtils statusListener = ((ContinuitySessionListenerHolder) ((ContinuitySession) sessionListener.owner).rtcpSession).sessionListener;
                if (statusListener == null) {
                    ContinuityLog.logWarning("ContinuitySessionListenerHolder", "notifyWifiInfoUpdated", "null mSessionStatusListener");
                    return;
                } else {
                    ContinuityLog.logDebug("ContinuitySessionListenerHolder", "notifyWifiInfoUpdated", "");
                    statusListener.onItemsChanged(wifiInfoList);
                    return;
                }
            case 21:
                ((continuity.ConnectionCallback) this.owner).session.forceDisconnect(1012, (String) this.payload);
                return;
            case 22:
                SimpleMessageManager messageManager = (SimpleMessageManager) this.owner;
                BaseMessageListener registeredListener = (BaseMessageListener) this.payload;
                // The listener is installed before message 2008 is sent, so a reply handled after
                // the send already finds it. It is cleared again if the send fails.
                messageManager.registry.simpleMessageListener = new SessionMessageReceiver(2, registeredListener);
                MessageSender messageSender = messageManager.sender;
                messageSender.getClass();
                // The configured mode travels in arg1 of the register message.
                int registerArg = ConfigHolder.config.mode;
                Message registerMessage = Message.obtain();
                registerMessage.arg1 = registerArg;
                registerMessage.what = 2008;
                if (!messageSender.send(registerMessage)) {
                    ContinuityLog.logWarning("ContinuitySimpleMessageManagerImpl", "registerMessageListener", "fail sendRegisterMessageListenerCommand");
                    messageManager.registry.simpleMessageListener = null;
                    return;
                }
                return;
            case 23:
                ContinuityFileManager discoveryManager = (ContinuityFileManager) this.owner;
                DiscoveryListener cameraEventListener = (DiscoveryListener) this.payload;
                // Uses the same pattern as the message listener: the discovery handler is
                // installed, message 2002 is sent with the config mode in arg1, and the handler is
                // removed if send returns false.
                discoveryManager.registry.discoveryListener = new DeviceEventHandler(1, cameraEventListener);
                MessageSender discoverySender = discoveryManager.sender;
                discoverySender.getClass();
                int discoveryArg = ConfigHolder.config.mode;
                Message discoveryMessage = Message.obtain();
                discoveryMessage.arg1 = discoveryArg;
                discoveryMessage.what = 2002;
                if (!discoverySender.send(discoveryMessage)) {
                    ContinuityLog.logWarning("ContinuityDiscoveryManagerImpl", "startDiscovery", "fail sendStartDiscoveryCommand");
                    discoveryManager.registry.discoveryListener = null;
                    return;
                }
                return;
            case 24:
                // Only logs the set-up request: device id, packet-loss offset, stream lists and
                // the host controller's current stream state. Nothing is started or changed.
                StreamServer setUpServer = (StreamServer) this.owner;
                String deviceId = (String) this.payload;
                MultiHandler setUpListener = setUpServer.listener;
                ContinuityLog.logDebug("SingleMediaStreamServer", "onSetUpRequested", "Trigger Callback");
                int enableOption = setUpServer.packetLossOffset;
                ArrayList streamList = setUpServer.streamList;
                ArrayList streamIdList = setUpServer.streamIdList;
                setUpListener.getClass();
                HwLog.info("[HWRS_CS]McfControllerImplHost", "deviceId : " + deviceId + ", enableOption - " + enableOption + ", configOption - " + streamList + ", codecOption - " + streamIdList + ", stream state : " + ((GuestStreamHostController) setUpListener.target).getStreamState().state);
                return;
            default:
                // Handles a media codec error. The generic error is always logged, and a null
                // error string returns before any teardown.
                ErrorCallback errorCallback = (ErrorCallback) this.owner;
                String error = (String) this.payload;
                MultiHandler errorListener = errorCallback.listener;
                ContinuityLog.logDebug("StreamServer", "triggerMediaCodecError", "Trigger Callback");
                errorListener.getClass();
                HwLog.error("[HWRS_CS]McfControllerImplHost", "Media Codec Error");
                if (error == null) {
                    return;
                } else {
                    HwLog.error("[HWRS_CS]McfControllerImplHost", "error : " + error);
                }
                // With an error string present, the streaming server is stopped first, and then
                // the disconnectStreamingRTP message is sent through the host controller.
                GuestStreamHostController streamingHost = (GuestStreamHostController) errorListener.target;
                streamingHost.stopStreamingServer();
                streamingHost.sendMessage("disconnectStreamingRTP");
        }
    }
}
