/*
 * Exposes encoded frames as a byte stream for the packetizer: nextFrame loops until current holds
 * unread bytes, pulling from the codec (dequeue) or the queue (poll), and both sources wait at
 * most 100 ms per try so close and interrupts are noticed. Reads take bytes from current only,
 * release the codec buffer once it is drained, and append what the array read returns to file when
 * one is set.
 */
package app.packetizer;

import android.media.MediaCodec;

import app.net.ContinuityLog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.util.LinkedList;

/**
 * Encoded frames as an InputStream: either the output buffers of an encoder (MediaCodec) or the
 * chunks a feeder queues (LinkedList of ByteBuffers). read never crosses a frame, so a read after
 * the end of a frame starts the next one, and getTimestamp gives that frame's time in us. Frames
 * are also appended to file when one is set.
 */
public final class MediaInputStream extends InputStream {
    /**
     * A non-null codec is used; queue is read only when codec is null.
     */
    public final MediaCodec codec;
    public final LinkedList queue;
    public final File file;
    public final MediaCodec.BufferInfo bufferInfo = new MediaCodec.BufferInfo();
    public ByteBuffer current;
    /**
     * Index of the codec output buffer held in current, or -1 when none is held.
     */
    public int bufferIndex = -1;
    public long timestampUs;
    /**
     * Set from the output format's mime; decides whether codec config buffers are dropped.
     */
    public boolean audio;
    public FileOutputStream fileOutput;
    public boolean closed;

    public MediaInputStream(MediaCodec codec, LinkedList queue, File file) {
        this.codec = codec;
        this.queue = queue;
        this.file = file;
    }

    public final long getTimestamp() {
        return this.timestampUs;
    }

    /**
     * Bytes left in the current frame, waiting for the next frame when none is left. 0 means the
     * thread was interrupted or the stream closed.
     */
    @Override
    public final int available() throws IOException {
        if (!nextFrame()) {
            return 0;
        }
        return this.current.remaining();
    }

    @Override
    public final int read() throws IOException {
        if (!nextFrame()) {
            return -1;
        }
        int value = this.current.get() & 0xFF;
        releaseIfDone();
        return value;
    }

    @Override
    public final int read(byte[] buffer, int offset, int length) throws IOException {
        if (!nextFrame()) {
            return -1;
        }
        // count never exceeds what is left of the frame, so a 3000-byte frame read with a
        // 2048-byte array gives 2048 and then 952.
        int count = Math.min(length, this.current.remaining());
        this.current.get(buffer, offset, count);
        if (this.file != null) {
            save(buffer, offset, count);
        }
        // Releasing as soon as the frame is drained hands the codec buffer back before the next
        // dequeue.
        releaseIfDone();
        return count;
    }

    @Override
    public final void close() {
        // Setting closed before notifying lets a poll waiting on the queue wake, after which
        // nextFrame returns false.
        this.closed = true;
        releaseBuffer();
        if (this.queue != null) {
            synchronized (this.queue) {
                this.queue.notifyAll();
            }
        }
        if (this.fileOutput != null) {
            try {
                this.fileOutput.close();
            } catch (IOException e) {
                ContinuityLog.logError("MediaInputStream", "close", e.getMessage());
            }
            this.fileOutput = null;
        }
    }

    private boolean nextFrame() {
        // A timeout, a format change or a skipped buffer returns true without setting current, so
        // the loop tries again.
        while (this.current == null || !this.current.hasRemaining()) {
            releaseBuffer();
            if (this.closed || Thread.currentThread().isInterrupted()) {
                return false;
            }
            if (this.codec != null) {
                if (!dequeue()) {
                    return false;
                }
            } else if (!poll()) {
                return false;
            }
        }
        return true;
    }

    private boolean dequeue() {
        int index;
        try {
            // The timeout is in us: 100000 us is 100 ms.
            index = this.codec.dequeueOutputBuffer(this.bufferInfo, 100000L);
        } catch (IllegalStateException e) {
            ContinuityLog.logError("MediaInputStream", "dequeue", "Codec stopped : " + e.getMessage());
            // A stopped codec closes the stream, so later reads return -1.
            this.closed = true;
            return false;
        }
        if (index == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
            String mime = this.codec.getOutputFormat().getString("mime");
            this.audio = mime != null && mime.startsWith("audio/");
            return true;
        }
        // Other negative indices, such as a timeout, yield no frame.
        if (index < 0) {
            return true;
        }
        // The AAC decoder on the guest is configured with its own AudioSpecificConfig, so an
        // audio encoder's config buffer is not sent. H.264 parameter sets are sent in band.
        if ((this.bufferInfo.flags & MediaCodec.BUFFER_FLAG_CODEC_CONFIG) != 0 && this.audio) {
            this.codec.releaseOutputBuffer(index, false);
            return true;
        }
        ByteBuffer output = this.codec.getOutputBuffer(index);
        if (output == null) {
            this.codec.releaseOutputBuffer(index, false);
            return true;
        }
        // Bounds the buffer to the valid bytes so remaining equals the frame size.
        output.position(this.bufferInfo.offset);
        output.limit(this.bufferInfo.offset + this.bufferInfo.size);
        this.bufferIndex = index;
        this.current = output;
        this.timestampUs = this.bufferInfo.presentationTimeUs;
        return true;
    }

    private boolean poll() {
        synchronized (this.queue) {
            if (this.queue.isEmpty()) {
                try {
                    this.queue.wait(100L);
                } catch (InterruptedException e) {
                    // Restores the interrupt so nextFrame and the packetizer loop see it.
                    Thread.currentThread().interrupt();
                    return false;
                }
                return true;
            }
            ByteBuffer chunk = (ByteBuffer) this.queue.poll();
            // Queued buffers come in as written; flip makes their written bytes readable from 0.
            chunk.flip();
            this.current = chunk;
            // Queued chunks carry no time, so the moment they are taken from the queue is used, in
            // us.
            this.timestampUs = System.nanoTime() / 1000L;
        }
        return true;
    }

    private void releaseIfDone() {
        if (this.current != null && !this.current.hasRemaining()) {
            releaseBuffer();
        }
    }

    private void releaseBuffer() {
        if (this.codec != null && this.bufferIndex >= 0) {
            try {
                this.codec.releaseOutputBuffer(this.bufferIndex, false);
            } catch (IllegalStateException e) {
                ContinuityLog.logError("MediaInputStream", "release", e.getMessage());
            }
        }
        // Both fields reset even when release threw, so nextFrame never reads a released buffer
        // again.
        this.bufferIndex = -1;
        this.current = null;
    }

    private void save(byte[] buffer, int offset, int count) {
        try {
            if (this.fileOutput == null) {
                // Opened lazily in append mode, so the first saved frame creates the file and
                // later runs add to it.
                this.fileOutput = new FileOutputStream(this.file, true);
            }
            this.fileOutput.write(buffer, offset, count);
        } catch (IOException e) {
            ContinuityLog.logError("MediaInputStream", "save", e.getMessage());
        }
    }
}
