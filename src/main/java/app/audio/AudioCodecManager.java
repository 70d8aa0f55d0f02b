/*
 * Captures microphone PCM and sends it either through an AAC encoder or as raw chunks, and plays
 * decoded audio back through an AudioTrack, with both sides set up from one MediaConfig.
 * startCapture sets the format through configureFormat and opens the recorder. It then either
 * starts the encoder or posts an AudioFeedTask that calls startSending, which creates the capture
 * thread. startPlayback opens the track and runs the decode-output loop in AudioFeedTask; that
 * loop calls releaseResources when it ends, while stopAudio tears down the capture side.
 * recordLock serializes capture setup, the capture loop and its teardown, and playLock does the
 * same for playback.
 */
package app.audio;

import app.dispatch.CameraEffectNames;
import app.task.DispatchTask;
import app.task2.TaskRunner;
import app.rtp.RunnableTask;
import app.solreren.HwLog;
import app.solreren.SystemUtils;
import app.solreren.ConnectUtils;
import app.pelmeria.ShareSettingsHolder;
import camera.sharing.ContinuitySessionHost;
import camera.sharing.MediaConfig;

import android.content.Context;
import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.AudioTrack;
import android.media.MediaCodec;
import android.media.MediaFormat;
import android.os.Handler;
import android.os.Looper;

import com.samsung.android.media.SemVirtualAudioDevice;

import java.io.IOException;
import java.nio.ByteBuffer;

public final class AudioCodecManager {
    /**
     * While false, the playback loop writes silence in place of decoded audio; releaseResources
     * clears it.
     */
    public boolean enabled;
    /**
     * Bytes of decoded output still to discard; set on enable, lowered by each skipped buffer's
     * size, and it may end below zero by the last buffer's overshoot.
     */
    public int bytesToDrop;
    public MediaCodec encoder;
    public MediaCodec decoder;
    public AudioRecord audioRecord;
    public AudioTrack audioTrack;
    public Thread captureThread;
    public Thread playThread;
    public ShareSettingsHolder listener;
    public String codecName;
    /**
     * Input channel mask from configureFormat: 12 for stereo, 16 for anything else; 16 is also
     * what marks mono for the encoder's channel count and for the bitrate.
     */
    public int channelConfig;
    /**
     * Output channel mask for the track: 12 for stereo, 4 otherwise.
     */
    public int outChannelMask;
    public int sampleRate;
    /**
     * Set by configureFormat to channels × bits per sample × sampleRate / 8 and passed to the
     * encoder under the bitrate key.
     */
    public int bitrate;
    public SemVirtualAudioDevice playDevice;
    public SemVirtualAudioDevice recordDevice;
    /**
     * Direct buffer of the recorder's minimum size, allocated only on the g711-mlaw path.
     */
    public ByteBuffer directBuffer;
    /**
     * Delayed task posted by startEncoder, kept so stopAudio can remove it from mainHandler before
     * it runs.
     */
    public DispatchTask pendingTimeout;
    /**
     * Encoding value handed to AudioRecord, AudioTrack and AudioFormat: 3 when the configured
     * depth is 8, else 2; configureFormat counts 3 as 8 bits per sample and 2 as 16.
     */
    public int bitDepth;
    /**
     * Set by stopAudio under recordLock; startSending and the encoder feed loop check it under the
     * same lock and quit, and startCapture resets it.
     */
    public boolean recordingStopped;
    /**
     * Checked under playLock by startPlayback and by the decode loop, both of which stop when it
     * is true.
     */
    public boolean playbackStopped;
    public final Object recordLock;
    public final Object playLock;
    /**
     * Main-looper handler used for the delayed timeout so it can be cancelled; the feed tasks are
     * posted through separate handlers and cannot be removed through this one.
     */
    public final Handler mainHandler;
    public boolean needsRelease;
    /**
     * One-element id array passed to both virtual device connections.
     */
    public final int[] deviceIds = {0};
    /**
     * Rates in descending order; findSampleRateIndex returns positions in this table.
     */
    public final int[] SAMPLE_RATES =
            {96000, 88200, 64000, 48000, 44100, 32000, 24000, 22050, 16000, 12000, 11025, 8000, 7350};

    public AudioCodecManager() {
        enabled = false;
        recordingStopped = false;
        playbackStopped = false;
        recordLock = new Object();
        playLock = new Object();
        mainHandler = new Handler(Looper.getMainLooper());
        needsRelease = false;
    }

    /**
     * Logs the size only when the low five bits of count are zero, so one call in 32 logs: counts
     * 0, 32, 64 and so on.
     */
    public static void logDataSize(int count, int size, boolean isSending) {
        if ((count & 0x1f) == 0) {
            HwLog.debug("[HWRS_CS]AudioCodecManager", CameraEffectNames.formatSizeMessage(size, isSending ? "sendData Size : " : "receiveData Size : "));
        }
    }

    /**
     * Linear search for the rate's position: 48000 gives 3. An unlisted rate gives 11, the
     * position of 8000, and only that case logs a warning, because index reaches the table length
     * only when no entry matched.
     */
    public final int findSampleRateIndex(int sampleRate) {
        int index = 0, result;
        while (true) {
            int[] rates = SAMPLE_RATES;
            if (index >= rates.length) {
                result = 11;
                break;
            }
            if (sampleRate == rates[index]) {
                result = index;
                break;
            }
            index++;
        }
        if (index == SAMPLE_RATES.length) {
            HwLog.warn("[HWRS_CS]AudioCodecManager", "SampleRate - " + sampleRate);
        }
        return result;
    }

    /**
     * Reads codec, channel layout, rate and depth from the audio part of the config; a null
     * channel string throws NullPointerException at the equals call.
     */
    public final void configureFormat(MediaConfig mediaConfig) {
        ContinuitySessionHost audioConfig = mediaConfig.audioConfig;
        // Audio fields of ContinuitySessionHost: keys codec, finalResult channel, reason rate,
        // connectionId bit depth, task url.
        codecName = (String) audioConfig.keys;
        channelConfig = ((String) audioConfig.finalResult).equals("stereo") ? 12 : 16;
        audioConfig = mediaConfig.audioConfig;
        outChannelMask = !((String) audioConfig.finalResult).equals("stereo") ? 4 : 12;
        int rate = audioConfig.reason;
        // Only 8, 16, 24, 32 and 48 are accepted, read as kHz; any other value, 0 included,
        // becomes 48, so sampleRate is always between 8000 and 48000.
        if (rate != 8 && rate != 16 && rate != 24 && rate != 32 && rate != 48) {
            rate = 48;
        }
        sampleRate = rate * 1000;
        int depth = audioConfig.connectionId;
        bitDepth = depth == 8 ? 3 : 2;
        boolean isMono = channelConfig == 16;
        bitrate = isMono ? 1 : 2;
        // Example: stereo at depth 16 and rate 48 gives 2 × 16 × 48000 / 8 = 192000; mono at depth
        // 8 and rate 8 gives 1 × 8 × 8000 / 8 = 8000.
        bitrate = (bitrate * (bitDepth == 3 ? 8 : 16) * sampleRate) / 8;
        HwLog.debug("[HWRS_CS]AudioCodecManager", "codec :" + codecName + " channel :" + channelConfig + " sampleRate :" + sampleRate + " bitDepth :" + bitDepth + " bitrate :" + bitrate);
    }

    /**
     * Precondition: audioRecord already exists, as startCapture ensures before calling this under
     * recordLock.
     */
    public final void startEncoder(int maxInputSize, ShareSettingsHolder shareSettings) {
        // If creation throws, the stack trace is printed, and when no encoder is held only an
        // error is logged below.
        try {
            encoder = MediaCodec.createEncoderByType("audio/mp4a-latm");
        } catch (IOException ex) {
            ex.printStackTrace();
        }
        if (encoder == null) {
            HwLog.error("[HWRS_CS]AudioCodecManager", "mMediaCodec is null");
        } else {
            MediaFormat format = new MediaFormat();
            format.setString("mime", "audio/mp4a-latm");
            format.setInteger("bitrate", bitrate);
            format.setInteger("channel-count", 16 == channelConfig ? 1 : 2);
            format.setInteger("sample-rate", sampleRate);
            format.setInteger("aac-profile", 2);
            format.setInteger("max-input-size", maxInputSize);
            encoder.configure(format, null, null, 1);
            // Recorder and encoder are both running before the posted AudioFeedTask (kind 2)
            // reaches startSending; that call takes recordLock, so its body cannot run until
            // startCapture leaves the lock.
            audioRecord.startRecording();
            encoder.start();
            new Handler(Looper.getMainLooper()).post(new AudioFeedTask(this, maxInputSize, 2));
            // Posted 200 ms later on mainHandler and remembered in pendingTimeout so stopAudio can
            // cancel it.
            DispatchTask task = pendingTimeout = new DispatchTask(this, 7, shareSettings);
            mainHandler.postDelayed(task, 200L);
        }
    }

    /**
     * Tears down only the playback side: track, virtual play device and decoder, each nulled so
     * that a second call skips it. Called from the decode loop's finally block, without taking
     * playLock.
     */
    public final void releaseResources() {
        AudioTrack track = audioTrack;
        if (track != null) {
            track.stop();
            audioTrack.release();
            audioTrack = null;
        }
        SemVirtualAudioDevice device = playDevice;
        if (device != null) {
            device.disconnectVirtualAudioDevice();
            playDevice = null;
        }
        MediaCodec codec = decoder;
        if (codec != null) {
            codec.stop();
            decoder.release();
            decoder = null;
        }
        playThread = null;
        enabled = false;
    }

    public final void setEnabled(boolean enabledValue) {
        // on enabling, decoded output is discarded until bytesToDrop is used up
        if (!enabled && enabledValue) {
            // Only a false-to-true change resets the count, to half the sample rate in bytes:
            // 24000 at 48000 Hz.
            bytesToDrop = sampleRate / 2;
        }
        enabled = enabledValue;
    }

    /**
     * Returns silently without record permission. Setup up to starting the codec path runs under
     * recordLock, so it cannot interleave with stopAudio or with a capture-loop iteration.
     */
    public final void startCapture(Context context, MediaConfig mediaConfig, ShareSettingsHolder settings) {
        if (!ConnectUtils.hasRecordAudioPermission(context)) {
            return;
        }
        synchronized (recordLock) {
            // Cleared first so that a capture started after stopAudio is not rejected by
            // startSending.
            recordingStopped = false;
            configureFormat(mediaConfig);
            int minBufferSize = AudioRecord.getMinBufferSize(sampleRate, channelConfig, bitDepth);
            listener = settings;
            // On devices passing both SystemUtils checks, capture goes through a
            // SemVirtualAudioDevice with the same format; otherwise it uses a plain AudioRecord
            // with source 7 and the minimum buffer size.
            if (SystemUtils.isTablet() && SystemUtils.isSamsungExperienceAtLeast7(context)) {
                recordDevice = new SemVirtualAudioDevice(context);
                AudioFormat format = new AudioFormat.Builder().setEncoding(bitDepth).setSampleRate(sampleRate).setChannelMask(channelConfig).build();
                audioRecord = recordDevice.connectVirtualAudioOutputDevice(format, deviceIds, null, false);
            } else {
                audioRecord = new AudioRecord(7, sampleRate, channelConfig, bitDepth, minBufferSize);
            }
            String codec = codecName;
            // The hash test only narrows the choice and equals confirms the name, giving 0 for
            // mp4a-latm, 1 for g711-mlaw and -1 for anything else, hash collisions included.
            int hashCode = codec.hashCode();
            int codecIndex;
            if (hashCode != -90327349) {
                if (hashCode == 1866820338 && codec.equals("g711-mlaw")) {
                    codecIndex = 1;
                } else {
                    codecIndex = -1;
                }
            } else if (codec.equals("mp4a-latm")) {
                codecIndex = 0;
            } else {
                codecIndex = -1;
            }
            if (codecIndex != 0) {
                if (codecIndex != 1) {
                    // An unknown codec leaves the recorder created but never started.
                    HwLog.error("[HWRS_CS]AudioCodecManager", "Invalid Codec : " + codecName);
                } else {
                    Handler handler = new Handler(Looper.getMainLooper());
                    // No encoder is used on this path: recording starts here, and an AudioFeedTask
                    // (kind 1) reaches startSending after 100 ms with the minimum buffer size.
                    directBuffer = ByteBuffer.allocateDirect(minBufferSize);
                    audioRecord.startRecording();
                    handler.postDelayed(new AudioFeedTask(this, minBufferSize, 1), 100L);
                }
            } else {
                startEncoder(minBufferSize, settings);
            }
        }
        // Checked outside the lock; when set, the default ringtone plays once and the flag is
        // cleared.
        if (needsRelease) {
            SystemUtils.playDefaultRingtone(context);
            needsRelease = false;
        }
    }

    /**
     * Checked before taking the lock, because the AAC path needs the encoder made by startEncoder.
     */
    public final void startSending(int bufferSize) {
        if ("mp4a-latm".equals(codecName) && encoder == null) {
            HwLog.warn("[HWRS_CS]AudioCodecManager", "mMediaCodec is null");
            return;
        }
        synchronized (recordLock) {
            // A send posted before stopAudio ran ends here instead of starting a thread over
            // released objects.
            if (recordingStopped) {
                HwLog.warn("[HWRS_CS]AudioCodecManager", "recording already stopped");
                return;
            }
            String codec = codecName;
            int hashCode = codec.hashCode();
            int codecIndex;
            if (hashCode != -90327349) {
                if (hashCode == 1866820338 && codec.equals("g711-mlaw")) {
                    codecIndex = 1;
                } else {
                    codecIndex = -1;
                }
            } else if (codec.equals("mp4a-latm")) {
                codecIndex = 0;
            } else {
                codecIndex = -1;
            }
            if (codecIndex != 0) {
                if (codecIndex != 1) {
                    HwLog.error("[HWRS_CS]AudioCodecManager", "Invalid Codec : " + codecName);
                } else {
                    // The raw path reads through RunnableTask; the AAC path feeds the encoder's
                    // input buffers through TaskRunner kind 1 with the given chunk size.
                    captureThread = new Thread(new RunnableTask(20, this));
                }
            } else {
                ByteBuffer[] inputBuffers = encoder.getInputBuffers();
                captureThread = new Thread(new TaskRunner(this, inputBuffers, bufferSize));
            }
            // The invalid-codec branch creates no thread, and the null check skips starting when
            // none is held.
            Thread thread = captureThread;
            if (thread != null) {
                thread.start();
            }
        }
    }

    /**
     * Precondition: decoder is already configured and started by the caller, since this method
     * only opens the track and starts the loop. Without a decoder the loop throws and ends through
     * releaseResources.
     */
    public final void startPlayback(Context context) {
        HwLog.debug("[HWRS_CS]AudioCodecManager", "startDecodeAudio in");
        int minBufferSize = AudioTrack.getMinBufferSize(sampleRate, outChannelMask, bitDepth);
        synchronized (playLock) {
            if (playbackStopped) {
                HwLog.warn("[HWRS_CS]AudioCodecManager", "playing already stopped");
                return;
            }
            // Same device choice as capture, but with the output mask and a virtual input device.
            if (SystemUtils.isTablet() && SystemUtils.isSamsungExperienceAtLeast7(context)) {
                playDevice = new SemVirtualAudioDevice(context);
                AudioFormat format = new AudioFormat.Builder().setEncoding(bitDepth).setSampleRate(sampleRate).setChannelMask(outChannelMask).build();
                audioTrack = playDevice.connectVirtualAudioInputDevice(format, deviceIds, null);
            } else {
                audioTrack = new AudioTrack(0, sampleRate, outChannelMask, bitDepth, minBufferSize, 1);
            }
            audioTrack.play();
        }
        // The decode loop starts outside playLock and takes it again on each iteration.
        playThread = new Thread(new AudioFeedTask(this, minBufferSize, 0));
        playThread.start();
    }

    /**
     * Tears down the capture side under recordLock. The capture loop holds that lock for a whole
     * dequeue-read-queue step, so teardown waits for the current step. The loop's next
     * recordingStopped check then ends it, even if the interrupt is missed.
     */
    public final void stopAudio() {
        HwLog.debug("[HWRS_CS]AudioCodecManager", "stopAudioFeed in");
        synchronized (recordLock) {
            recordingStopped = true;
            DispatchTask pending = pendingTimeout;
            // Only the timeout can be removed here; feed tasks already posted are stopped by the
            // recordingStopped check in startSending.
            if (pending != null) {
                mainHandler.removeCallbacks(pending);
            }
            if (listener != null) {
                ShareSettingsHolder.logRecordingStopped();
            }
            Thread thread = captureThread;
            if (thread != null) {
                thread.interrupt();
                captureThread = null;
            }
            AudioRecord record = audioRecord;
            if (record != null) {
                record.stop();
                audioRecord.release();
                audioRecord = null;
            }
            SemVirtualAudioDevice device = recordDevice;
            if (device != null) {
                device.disconnectVirtualAudioDevice();
                recordDevice = null;
            }
            MediaCodec codec = encoder;
            if (codec != null) {
                codec.stop();
                encoder.release();
                encoder = null;
            }
        }
    }
}
