/*
 * Moves media into a stream's packetizer by one of two paths. feedData encodes raw byte buffers
 * through the stream and queues them for a packetizer input stream built on that queue. feedCodec
 * instead hands the packetizer an input stream over a MediaCodec. In both paths the packetizer is
 * started once its input stream is installed.
 */
package app.stream;

import app.packetizer.MediaInputStream;
import app.packetizer.PacketSender;

import android.media.MediaCodec;

import app.net.ContinuityLog;

import java.io.File;
import java.nio.ByteBuffer;
import java.util.LinkedList;

public final class MediaFeeder {
    public File file;
    /**
     * Shared with the packetizer's input stream, and it is also the lock that producer and
     * consumer synchronize on.
     */
    public final LinkedList packetQueue;
    public boolean packetizing;
    public final MediaStream stream;
    public final int mode;
    public final int timestamp;

    public MediaFeeder(MediaStream mediaStream, int mode, int timestamp) {
        this.stream = mediaStream;
        this.mode = mode;
        this.timestamp = timestamp;
        this.packetQueue = new LinkedList();
        this.packetizing = false;
    }

    public final void feedData(byte[] data) {
        MediaStream mediaStream = this.stream;
        byte[] encodeBuffer = mediaStream.encodeBuffer(data);
        ByteBuffer allocateDirect = ByteBuffer.allocateDirect(encodeBuffer.length);
        allocateDirect.put(encodeBuffer);
        boolean started = this.packetizing;
        LinkedList linkedList = this.packetQueue;
        // Only the first call made while a packetizer exists installs the queue-backed input
        // stream and starts packetizing; later calls just enqueue, and without a packetizer the
        // data is queued with no input stream created for it.
        if (!started && mediaStream.packetizer != null) {
            mediaStream.packetizer.inputStream = new MediaInputStream(null, linkedList, this.file);
            ContinuityLog.logDebug("MediaStream", "onFormattedFeedData", "in. Packetization Start.");
            mediaStream.packetizer.start();
            this.packetizing = true;
        }
        // The packetizer's stream takes chunks from the other end under the same lock.
        synchronized (linkedList) {
            linkedList.add(allocateDirect);
            // Wakes any reader waiting on the queue for the next chunk.
            linkedList.notifyAll();
        }
    }

    public final void feedCodec(MediaCodec mediaCodec) {
        MediaStream mediaStream = this.stream;
        if (mediaStream.packetizer == null) {
            return;
        }
        // In mode 1 the sender's clock is set from the value given at construction, which
        // AudioStream supplies as the sample rate.
        if (this.mode == 1) {
            long clock = this.timestamp;
            PacketSender packetSender = mediaStream.packetizer.sender;
            packetSender.clock = clock;
        }
        // Unlike feedData, every call here replaces the input stream and starts the packetizer
        // again.
        mediaStream.packetizer.inputStream = new MediaInputStream(mediaCodec, null, this.file);
        ContinuityLog.logDebug("MediaStream", "onFormattedFeedMediaCodec", "in. Packetization Start.");
        mediaStream.packetizer.start();
        this.packetizing = true;
    }
}
