/*
 * Drives the receiving side of a shared camera session. setupStreams builds an H.264 decoder that
 * renders into an ImageReader on a dedicated decode thread, plus an AAC decoder, then asks the
 * media stream client to play and feeds each sender's depacketized data into those decoders.
 * startStreams announces that sharing is on, notifies the camera service, and routes audio either
 * to the current camera client's uid or through transient audio focus. stopStreams either freezes
 * video (blurred last frame plus a 33 ms repeating task) while the video state is active, or tears
 * the send side down; audio is stopped on the main looper. preset must be set before setupStreams
 * or stopStreams, and startStreams with audio needs the audioManager that only setupStreams with
 * audio assigns.
 */
package app.continuity;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.media.AudioAttributes;
import android.media.AudioFocusRequest;
import android.media.AudioManager;
import android.media.AudioRecord;
import android.media.ImageReader;
import android.media.MediaCodec;
import android.media.MediaCrypto;
import android.media.MediaFormat;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Looper;
import android.view.Surface;

import com.samsung.android.hwresourceshare.provider.RemoteCameraInfoDataBase;
import com.samsung.vdc.camera.LibUtils;

import app.audio.AudioCodecManager;
import app.audio.AudioCodecs;
import app.camera.BufferBucket;
import app.camera.MemoryPool;
import app.solreren.HwLog;
import app.solreren.SystemUtils;
import files.ContinuityFileManager;
import app.net.ContinuityLog;
import app.net.ExecutorUtil;
import app.remotecamera.CameraProxyManager;
import app.remotecamera.ImageAvailableHandler;
import app.state.StreamState;
import app.streaming.CommandTask;
import app.streaming.MediaStreamClient;
import app.support.CompositeStore;
import camera.sharing.CameraPreset;
import camera.sharing.ContinuitySessionHost;
import camera.sharing.MediaConfig;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Future;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

public final class GuestStreamingManager {
    public static final String TAG = "[HWRS_CS]GuestStreamingManager";

    /**
     * videoConfig supplies the preset name, frame rate and bitrate used by setupStreams.
     */
    public MediaConfig videoMediaConfig;
    /**
     * Handed to the audio codec manager's configureFormat when the audio decoder is created.
     */
    public MediaConfig audioMediaConfig;
    /**
     * Sizes the ImageReader in setupStreams and the frame blurred in stopStreams, so it must be
     * assigned before either runs.
     */
    public CameraPreset preset;
    public ImageReader imageReader;
    public MediaCodec videoDecoder;
    public AudioManager audioManager;
    public AudioFocusRequest audioFocusRequest;
    public MediaCodec audioDecoder;
    public int clientUid;
    /**
     * Reset to zero each time the video decoder is set up.
     */
    public long frameTimestamp;
    /**
     * Last received frame, read and rewritten in place only while holding frameLock.
     */
    public byte[] lastFrame;
    /**
     * Quit, joined and cleared in stopStreams when streaming stops from state 5, 2 or 0.
     */
    public HandlerThread sendThread;
    public Handler sendHandler;
    /**
     * Created lazily by setupStreams when decodeHandler is null and cleared by stopStreams, so a
     * later setup builds a fresh thread.
     */
    public HandlerThread decodeThread;
    public Handler decodeHandler;
    public CountDownLatch latch;
    /**
     * Single-thread scheduler created by stopStreams for the repeating task; it and scheduledTask
     * are replaced and cleared under this object's monitor.
     */
    public ScheduledThreadPoolExecutor executor;
    public ScheduledFuture scheduledTask;
    public final Object frameLock = new Object();
    /**
     * Receives decoded images from imageReader on decodeHandler.
     */
    public final ImageAvailableHandler imageListener = new ImageAvailableHandler(1, this);
    /**
     * Registered with audioManager in startStreams to switch audio playback by whether clientUid
     * is recording.
     */
    public final RecordingConfigListener recordingCallback = new RecordingConfigListener(this);
    public final Context context;
    public final ContinuityFileManager fileManager;
    /**
     * Its state code picks which branch of stopStreams runs.
     */
    public final StreamState videoState;
    public final StreamState audioState;
    public final CameraProxyManager cameraProxyManager;

    public GuestStreamingManager(Context context, ContinuityFileManager continuityFileManager, CameraProxyManager cameraProxyManager) {
        this.context = context;
        this.fileManager = continuityFileManager;
        this.videoState = new StreamState();
        this.audioState = new StreamState();
        this.cameraProxyManager = cameraProxyManager;
    }

    public final void stopStreams(boolean video, boolean audio) {
        HwLog.debug(TAG, "state : " + videoState.state + ", video : " + video + ", audio : " + audio);
        if (video) {
            // While the video state is active the picture is frozen instead of the send side being
            // dismantled, yet the decoder, reader and decode thread below are released in both
            // branches.
            if (videoState.isActive()) {
                CameraPreset preset = this.preset;
                int width = preset.width;
                int height = preset.height;
                synchronized (frameLock) {
                    if (lastFrame != null) {
                        // Blur the last frame in place through a pooled scratch buffer
                        byte[] blurred = MemoryPool.getInstance().acquireExact(lastFrame.length);
                        LibUtils.blurNV21(this.context, lastFrame, blurred, width, height);
                        // The copy length comes from the scratch buffer, so this relies on
                        // acquireExact returning exactly lastFrame.length bytes; a longer buffer
                        // would make arraycopy throw.
                        System.arraycopy(blurred, 0, lastFrame, 0, blurred.length);
                        MemoryPool.getInstance().release(blurred);
                    }
                }
                synchronized (this) {
                    // A missing proxy manager is only logged; scheduling still goes ahead.
                    if (cameraProxyManager == null) {
                        HwLog.error(TAG, "CameraProxyManager is null");
                    }
                    // Each call builds a new executor; cancelScheduledSend, which startStreams
                    // calls first, shuts it down.
                    executor = new ScheduledThreadPoolExecutor(1);
                    synchronized (this) {
                        // Repeat the send task every 33 ms
                        this.scheduledTask = executor.scheduleWithFixedDelay(new AudioStopTask(this, 1), 0L, 33L, TimeUnit.MILLISECONDS);
                    }
                }
            } else {
                int state = videoState.state;
                // Only states 5, 2 and 0 trigger this teardown; any other inactive state goes
                // straight to releasing the decoder.
                if (state == 5 || state == 2 || state == 0) {
                    Context context = this.context;
                    // getClass() only forces the singleton to be created and throws
                    // NullPointerException if getInstance returns null; the notification is a
                    // static call.
                    RemoteCameraInfoDataBase.getInstance(context).getClass();
                    RemoteCameraInfoDataBase.notifySharingChanged(context, false);
                    cancelScheduledSend();
                    HandlerThread sendThread = this.sendThread;
                    if (sendThread != null && sendThread.isAlive()) {
                        // quitSafely lets already queued messages run before the looper stops and
                        // join waits for that, so no send work is left when the handler is nulled.
                        this.sendThread.quitSafely();
                        try {
                            this.sendThread.join();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        this.sendThread = null;
                        sendHandler = null;
                    }
                    MemoryPool pool = MemoryPool.getInstance();
                    synchronized (pool) {
                        // Clears every bucket's list and then the map, so pooled buffers are
                        // dropped instead of carried into the next session.
                        for (int index = 0; index < pool.bucketsBySize.size(); index++) {
                            int key = pool.bucketsBySize.keyAt(index);
                            ArrayList buffers = ((BufferBucket) pool.bucketsBySize.get(key)).buffers;
                            if (buffers != null) {
                                buffers.clear();
                            }
                        }
                        pool.bucketsBySize.clear();
                        pool.sentinel = new BufferBucket(0);
                        // Restores the limit to 10485760 bytes, which is 10 × 1024 × 1024, with
                        // nothing pooled.
                        pool.maxBytes = 10485760;
                        pool.pooledBytes = 0;
                    }
                }
            }
            HwLog.info(TAG, "resetDecoder");
            MediaCodec videoDecoder = this.videoDecoder;
            if (videoDecoder != null) {
                // The codec is reset and released before the ImageReader whose surface it renders
                // into is closed.
                videoDecoder.reset();
                this.videoDecoder.release();
                this.videoDecoder = null;
            }
            ImageReader imageReader = this.imageReader;
            if (imageReader != null) {
                imageReader.close();
                this.imageReader = null;
            }
            HwLog.debug(TAG, "stop DecodeThread");
            HandlerThread decodeThread = this.decodeThread;
            // The decode thread goes last, after the reader that posts image callbacks to its
            // handler is closed.
            if (decodeThread != null && decodeThread.isAlive()) {
                this.decodeThread.quitSafely();
                try {
                    this.decodeThread.join();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                this.decodeThread = null;
                decodeHandler = null;
            }
        }
        if (audio) {
            // Audio teardown is posted to the main thread as AudioStopTask kind 0, so it runs
            // asynchronously rather than before this method returns.
            new Handler(Looper.getMainLooper()).post(new AudioStopTask(this, 0));
        }
    }

    public final void startStreams(boolean video, boolean audio) {
        Context context = this.context;
        // Ends the repeating task stopStreams started, so resuming leaves the frozen-frame period
        // before anything else.
        cancelScheduledSend();
        if (video) {
            RemoteCameraInfoDataBase.getInstance(context).getClass();
            RemoteCameraInfoDataBase.notifySharingChanged(context, true);
            try {
                // Calls ICameraService.notifyDeviceInjectorOrientationChange through the hidden service binder
                Class<?> stubClass = Class.forName("android.hardware.ICameraService$Stub");
                stubClass.getMethod("notifyDeviceInjectorOrientationChange", new Class[0])
                        .invoke(stubClass.getDeclaredMethod("asInterface", IBinder.class)
                        .invoke(null,
                        (IBinder) Class.forName("android.os.ServiceManager")
                        .getDeclaredMethod("getService", String.class).invoke(null, "media.camera")), new Object[0]);
            } catch (Exception e) {
                // Any failure in the reflective lookup or call is caught and logged, and sharing
                // continues without it.
                HwLog.error(TAG, e.toString());
            }
        }
        if (audio) {
            String packageName = SystemUtils.getCameraClient();
            // A known camera client gets audio routed to its uid; with a null or empty name the
            // device takes transient audio focus instead.
            if (packageName != null && !packageName.isEmpty()) {
                PackageManager packageManager = context.getPackageManager();
                int uid;
                try {
                    // Flag 1 is PackageManager.GET_ACTIVITIES, though only the uid is used; an
                    // uninstalled package leaves the uid at 0.
                    ApplicationInfo applicationInfo = packageManager.getApplicationInfo(packageName, 1);
                    HwLog.debug("", "current camera client uid: " + applicationInfo.uid);
                    uid = applicationInfo.uid;
                } catch (PackageManager.NameNotFoundException e) {
                    e.printStackTrace();
                    uid = 0;
                }
                this.clientUid = uid;
                AudioManager audioManager = this.audioManager;
                Handler handler = new Handler(context.getMainLooper());
                // Needs audioManager from setupStreams with audio; the callback runs on the main
                // looper.
                audioManager.registerAudioRecordingCallback(recordingCallback, handler);
                // On the newer platform level the uid goes into the codec manager's deviceIds[0];
                // otherwise it is passed as a parameter string, e.g. uid 10123 gives
                // l_continuity;appuid=10123;appdir=3;controller=...
                if (SystemUtils.isSamsungExperienceAtLeast7(context)) {
                    AudioCodecManager audioCodecManager = AudioCodecs.manager;
                    int clientUid = this.clientUid;
                    audioCodecManager.deviceIds[0] = clientUid;
                } else {
                    this.audioManager.setParameters("l_continuity;appuid=" + this.clientUid
                            + ";appdir=3;controller=com.samsung.android.hwresourceshare");
                }
            } else {
                AudioCodecs.manager.setEnabled(true);
                // Focus type 2 is AUDIOFOCUS_GAIN_TRANSIENT, usage 2 is voice communication and
                // content type 1 is speech; the request is kept in audioFocusRequest.
                AudioFocusRequest request = audioFocusRequest = new AudioFocusRequest.Builder(2)
                        .setAudioAttributes(new AudioAttributes.Builder().setUsage(2).setContentType(1).build())
                        .setWillPauseWhenDucked(false).setAcceptsDelayedFocusGain(false).build();
                this.audioManager.requestAudioFocus(request);
            }
            // Playback starts in both branches; with a camera client, recordingCallback can later
            // switch it off.
            AudioCodecs.manager.startPlayback(context);
        }
    }

    public final void setupStreams(String deviceId, boolean video, boolean audio) {
        Context context = this.context;
        if (video) {
            HwLog.info(TAG, "setup VideoDecoder");
            this.frameTimestamp = 0L;
            // Format 35 is ImageFormat.YUV_420_888 with up to 10 images held at once; the size
            // comes from preset, while the decoder takes its size from the preset named in
            // videoMediaConfig.
            ImageReader reader = ImageReader.newInstance(this.preset.width, this.preset.height, 35, 10);
            // The decode thread is reused across setups and only created when no handler exists.
            if (this.decodeHandler == null) {
                this.decodeThread = new HandlerThread("Decode");
                this.decodeThread.start();
                this.decodeHandler = new Handler(this.decodeThread.getLooper());
            }
            reader.setOnImageAvailableListener(this.imageListener, this.decodeHandler);
            this.imageReader = reader;
            MediaConfig mediaConfig = this.videoMediaConfig;
            new HashMap<>();
            new ArrayList<>();
            // finalResult must hold a name fromName resolves; connectionId is read as the frame
            // rate and reason as the bitrate in megabits.
            CameraPreset cameraPreset = CameraPreset.fromName((String) mediaConfig.videoConfig.finalResult);
            ContinuitySessionHost continuitySessionHost = mediaConfig.videoConfig;
            int fps = continuitySessionHost.connectionId;
            int bitrate = continuitySessionHost.reason;
            HwLog.info("[HWRS_CS]MediaCodecManager", cameraPreset.toString() + ", FPS :" + fps + ", Bitrate : " + bitrate);
            Surface surface = this.imageReader.getSurface();
            HwLog.debug("[HWRS_CS]MediaCodecManager", "setup MediaCodec Decoder");
            MediaFormat format = MediaFormat.createVideoFormat("video/avc", cameraPreset.width, cameraPreset.height);
            // Scaled from megabits, e.g. 8 becomes 8000000 bits per second; bitrate mode 2 is
            // constant bitrate.
            format.setInteger("bitrate", bitrate * 1000000);
            format.setInteger("bitrate-mode", 2);
            format.setInteger("frame-rate", fps);
            // Color format 21 is COLOR_FormatYUV420SemiPlanar.
            format.setInteger("color-format", 21);
            format.setFloat("i-frame-interval", 1.0f);
            format.setByteBuffer("", ByteBuffer.wrap(new byte[]{}));
            format.setByteBuffer("", ByteBuffer.wrap(new byte[]{}));
            // 12600000 microseconds is 12.6 seconds.
            format.setInteger("durationUs", 12600000);
            String string = format.getString("mime");
            MediaCodec videoCodec = null;
            // The mime set above starts with video/, so this branch is always taken.
            if (string.startsWith("video/")) {
                try {
                    HwLog.info("[HWRS_CS]MediaCodecManager", "mime is video/avc");
                    // If creation throws IOException, videoCodec stays null, videoDecoder becomes
                    // null and the play step skips the video feed.
                    videoCodec = MediaCodec.createDecoderByType(string);
                    // Output goes to the ImageReader surface, so decoded frames reach
                    // imageListener on the decode thread.
                    videoCodec.configure(format, surface, null, 0);
                    videoCodec.start();
                } catch (IOException e) {
                    HwLog.error("[HWRS_CS]MediaCodecManager", "Media codec failed : " + e.getMessage());
                }
            }
            this.videoDecoder = videoCodec;
        }
        if (audio) {
            // Refreshed on every audio setup; startStreams relies on it being set here.
            AudioManager audioManager = (AudioManager) context.getSystemService("audio");
            this.audioManager = audioManager;
            // An existing decoder is reused, so repeated setup does not create a second one.
            if (this.audioDecoder == null) {
                MediaCodec createdCodec = null;
                AudioCodecManager audioCodecManager = AudioCodecs.manager;
                MediaConfig audioConfig = this.audioMediaConfig;
                audioCodecManager.getClass();
                HwLog.debug("[HWRS_CS]AudioCodecManager", "createAudioDecoder in");
                audioCodecManager.configureFormat(audioConfig);
                // The input limit is twice the minimum recording buffer for the configured rate,
                // channel mask and sample format, e.g. a minimum of 3840 bytes gives 7680.
                int minBufferSize = AudioRecord.getMinBufferSize(audioCodecManager.sampleRate, audioCodecManager.channelConfig, audioCodecManager.bitDepth) * 2;
                boolean configured = false;
                // Creation and configuration hold playLock, so they cannot interleave with other
                // code holding that lock; playbackStopped is cleared first.
                synchronized (audioCodecManager.playLock) {
                    audioCodecManager.playbackStopped = false;
                    try {
                        audioCodecManager.decoder = MediaCodec.createDecoderByType("audio/mp4a-latm");
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    MediaCodec mediaCodec = audioCodecManager.decoder;
                    if (mediaCodec == null) {
                        HwLog.error("[HWRS_CS]AudioCodecManager", "decoder is null");
                    } else {
                        MediaFormat mediaFormat = new MediaFormat();
                        mediaFormat.setString("mime", "audio/mp4a-latm");
                        mediaFormat.setInteger("bitrate", audioCodecManager.bitrate);
                        // Mask 16 is AudioFormat.CHANNEL_IN_MONO and maps to one channel; any
                        // other mask is treated as two.
                        mediaFormat.setInteger("channel-count", 16 == audioCodecManager.channelConfig ? 1 : 2);
                        mediaFormat.setInteger("sample-rate", audioCodecManager.sampleRate);
                        // Profile 2 is AAC-LC.
                        mediaFormat.setInteger("aac-profile", 2);
                        mediaFormat.setInteger("max-input-size", minBufferSize);
                        // AAC AudioSpecificConfig: object type, sampling frequency index, channel configuration
                        ByteBuffer byteBufferAllocate = ByteBuffer.allocate(2);
                        // Byte 0 holds object type 2 (the 16) in its top five bits and the upper
                        // three bits of the sample-rate index; index 4 gives 0x12.
                        byteBufferAllocate.put((byte) (((byte) (audioCodecManager.findSampleRateIndex(audioCodecManager.sampleRate) >> 1)) | 16));
                        byteBufferAllocate.position(1);
                        // Byte 1 takes the index's lowest bit as its top bit and the channel count
                        // shifted left by 3; index 4 in stereo gives 0x10, index 3 in stereo gives
                        // 0x80 | 0x10 = 0x90.
                        byte indexLowBit = (byte) (audioCodecManager.findSampleRateIndex(audioCodecManager.sampleRate) << 7 & 0x80);
                        byteBufferAllocate.put((byte) ((16 != audioCodecManager.channelConfig ? 2 : 1) << 3 | indexLowBit));
                        // flip sets the limit to 2 and the position to 0 so the codec reads both
                        // bytes.
                        byteBufferAllocate.flip();
                        mediaFormat.setByteBuffer("csd-0", byteBufferAllocate);
                        mediaCodec.configure(mediaFormat, (Surface) null, (MediaCrypto) null, 0);
                        HwLog.debug("[HWRS_CS]AudioCodecManager", "create audio decoder : " + audioCodecManager.decoder.toString());
                        configured = true;
                    }
                }
                // The decoder is started outside the lock and only when configuration succeeded;
                // otherwise audioDecoder stays null.
                if (configured) {
                    audioCodecManager.decoder.start();
                    createdCodec = audioCodecManager.decoder;
                }
                this.audioDecoder = createdCodec;
            }
        }
        MediaCodec audioCodec = this.audioDecoder;
        MediaCodec videoCodec = this.videoDecoder;
        ContinuityFileManager continuityFileManager = this.fileManager;
        // Without a file manager the decoders are set up but nothing is played.
        if (continuityFileManager != null) {
            ContinuityLog.logInfo("ContinuityStreamingManagerImpl", "playStream", "");
            MediaStreamClient mediaStreamClient = continuityFileManager.client;
            if (mediaStreamClient.mediaInfoMap.containsKey(deviceId)) {
                for (Integer config : (ArrayList<Integer>) mediaStreamClient.enabledConfigs) {
                    int configValue = config;
                    // Only values 1 to 12 are checked, so configStates needs at least 13 slots; if
                    // any checked config is already playing, the method returns without sending a
                    // play command or attaching decoders.
                    if (configValue > 0 && configValue <= 12) {
                        AtomicBoolean playing = mediaStreamClient.configStates[configValue];
                        if (playing != null && playing.get()) {
                            ContinuityLog.logInfo("ContinuityMediaStreamClient", "playStream",
                                    "Already Playing for config value - " + configValue);
                            return;
                        }
                    }
                }
                ContinuityLog.logInfo("ContinuityMediaStreamClient", "sendPlayCommand", "");
                if (mediaStreamClient.rtspClient != null) {
                    // The play command is sent on an IO thread, so it may still be in flight when
                    // the decoders are attached below.
                    ExecutorUtil.executeOnIO(new CommandTask(mediaStreamClient, deviceId, 0));
                }
                if (videoCodec != null) {
                    app.dispatch.MediaStreamClient videoSender = mediaStreamClient.videoSender;
                    if (videoSender != null) {
                        ContinuityLog.logInfo("MediaStreamClient", "processMedia", "");
                        // Depacketized video goes through CompositeStore into the decoder that
                        // renders to the ImageReader.
                        videoSender.depacketize(new CompositeStore(videoSender, videoCodec));
                    }
                }
                if (audioCodec != null) {
                    app.dispatch.MediaStreamClient audioSender = mediaStreamClient.audioSender;
                    if (audioSender != null) {
                        ContinuityLog.logInfo("MediaStreamClient", "processMedia", "");
                        audioSender.depacketize(new CompositeStore(audioSender, audioCodec));
                        return;
                    }
                }
                return;
            }
            // Reached only when deviceId is not in mediaInfoMap.
            ContinuityLog.logError("ContinuityMediaStreamClient", "playStream", "Device Id of Server Invalid.");
        }
    }

    /**
     * Shares this object's monitor with the scheduling in stopStreams; cancel(true) interrupts a
     * running task, and both fields are cleared so a second call does nothing.
     */
    public final synchronized void cancelScheduledSend() {
        Future future = this.scheduledTask;
        if (future != null) {
            future.cancel(true);
            this.scheduledTask = null;
        }
        ScheduledThreadPoolExecutor scheduledThreadPoolExecutor = this.executor;
        if (scheduledThreadPoolExecutor != null) {
            scheduledThreadPoolExecutor.shutdown();
            this.executor = null;
        }
    }
}
