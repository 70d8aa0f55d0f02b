/*
 * Runs one step of an AudioCodecManager's audio pipeline, chosen by kind. Kind 0 is the playback
 * loop: it drains decoder output under playLock and writes PCM or silence to the track. It calls
 * releaseResources whenever it ends. Every other kind only calls startSending with the stored
 * buffer size.
 */
package app.audio;

import android.media.MediaCodec;

import app.solreren.HwLog;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.util.Arrays;

public final class AudioFeedTask
        implements Runnable {
    /**
     * 0 runs the decode loop; 1, 2 and any other value call startSending.
     */
    public final int kind;
    public final AudioCodecManager owner;
    public final int bufferSize;

    public AudioFeedTask(AudioCodecManager owner, int bufferSize, int kind) {
        this.kind = kind;
        this.owner = owner;
        this.bufferSize = bufferSize;
    }

    @Override
    public final void run() {
        switch (kind) {
            default:
                owner.startSending(bufferSize);
                return;
            case 1:
                owner.startSending(bufferSize);
                return;
            case 0:
                AudioCodecManager manager = owner;
                int bufferSize = this.bufferSize;
                manager.getClass();
                android.media.MediaCodec.BufferInfo info = new android.media.MediaCodec.BufferInfo();
                // Starts at the track's minimum buffer size and grows to the largest output buffer
                // seen.
                byte[] chunk = new byte[bufferSize];
                try {
                    int count = 0;
                    try {
                        // Ends on interrupt, on playbackStopped, or on a RuntimeException such as
                        // one from a released codec; every one of these paths passes through the
                        // finally block.
                        while (!Thread.interrupted()) {
                            Object lock;
                            lock = manager.playLock;
                            synchronized (lock) {
                                if (manager.playbackStopped) {
                                    HwLog.warn("[HWRS_CS]AudioCodecManager", "playing already stopped");
                                    return;
                                }
                                // Waits up to 10000 microseconds; a negative index means no buffer
                                // was ready, and continue leaves the synchronized block, freeing
                                // playLock between tries.
                                int index = manager.decoder.dequeueOutputBuffer(info, 10000L);
                                if (index < 0) {
                                    continue;
                                }
                                int size = info.size;
                                if (size > 0) {
                                    if (chunk.length < size) {
                                        chunk = new byte[size];
                                        HwLog.debug("[HWRS_CS]AudioCodecManager", "reallocate buffer: " + info.size);
                                    }
                                    ByteBuffer outputBuffer = manager.decoder.getOutputBuffer(index);
                                    if (manager.enabled) {
                                        int drop = manager.bytesToDrop;
                                        // Example: with 24000 bytes to drop and 4096-byte buffers,
                                        // six buffers are skipped, leaving -576, and the seventh
                                        // is played.
                                        if (drop > 0) {
                                            manager.bytesToDrop = drop - info.size;
                                            HwLog.debug("[HWRS_CS]AudioCodecManager", "dropBufferSize: " + manager.bytesToDrop);
                                        } else {
                                            outputBuffer.get(chunk, 0, info.size);
                                            manager.audioTrack.write(chunk, 0, info.size);
                                            AudioCodecManager.logDataSize(count, info.size, false);
                                            count++;
                                        }
                                    } else {
                                        // while disabled, play silence instead of the decoded data
                                        Arrays.fill(chunk, 0, info.size, (byte) 0);
                                        manager.audioTrack.write(chunk, 0, info.size, 1);
                                    }
                                    ((Buffer) outputBuffer).clear();
                                }
                                // An empty buffer, such as the end of stream, goes back too.
                                manager.decoder.releaseOutputBuffer(index, false);
                            }
                        }
                    } catch (RuntimeException e) {
                        e.printStackTrace();
                    }
                } finally {
                    HwLog.debug("[HWRS_CS]AudioCodecManager", "startDecodeAudio release AudioTrack and decoder");
                    // Runs on every exit, so the track, play device and decoder are freed even
                    // after an exception.
                    manager.releaseResources();
                }
        }
    }
}
