/*
 * A subclass gets inputStream and a payload type set, then start launches a thread running
 * RunnableTask for loopType with this packetizer; loops such as H264Packetizer's fill buffer from
 * sender and call send. stop ends the thread, then the receiver-report reading, then the stream.
 */
package app.packetizer;

import app.net.ContinuityLog;
import app.rtp.RunnableTask;
import app.streaming.ErrorCallback;

import java.io.IOException;
import java.io.InputStream;

/**
 * Reads encoded frames from inputStream and sends them as RTP packets through sender. Each
 * subclass runs one loop of RunnableTask (1 AAC, 2 H.264, 3 mu-law) on its own thread between
 * start and stop.
 */
public abstract class Packetizer {
    /** 12 bytes of RTP header plus the payload fit in one datagram below the usual 1500 MTU. */
    public static final int MAX_PACKET_SIZE = 1272;

    public final PacketSender sender = new PacketSender();
    public InputStream inputStream;
    public byte[] buffer;
    public int maxPacketSize = MAX_PACKET_SIZE;
    /** Time of the current frame, in ns. */
    public long timestamp;
    public ErrorCallback errorCallback;
    public Thread thread;
    /** The RunnableTask case that holds this packetizer's loop. */
    public final int loopType;

    public Packetizer(int loopType) {
        this.loopType = loopType;
    }

    public final void setPayloadType(int payloadType) {
        this.sender.setPayloadType(payloadType);
    }

    /**
     * Starts the loop on a new thread, stopping the previous one first, so a new input stream
     * takes over at once.
     */
    public final void start() {
        if (this.thread != null) {
            stopThread();
        }
        ContinuityLog.logDebug("Packetizer", "start", "in");
        // The frame time starts from 0 on each run.
        this.timestamp = 0L;
        this.sender.startReports();
        // The thread name carries the loop type, e.g. "Packetizer2" for H.264.
        Thread loop = new Thread(new RunnableTask(this.loopType, this), "Packetizer" + this.loopType);
        this.thread = loop;
        loop.start();
    }

    public final void stop() {
        ContinuityLog.logDebug("Packetizer", "stop", "in");
        // The thread is stopped before the stream is closed; closing a MediaInputStream also wakes
        // a read waiting on its queue.
        stopThread();
        this.sender.stopReports();
        InputStream stream = this.inputStream;
        if (stream != null) {
            try {
                stream.close();
            } catch (IOException e) {
                ContinuityLog.logError("Packetizer", "stop", e.getMessage());
            }
        }
        this.inputStream = null;
    }

    private void stopThread() {
        Thread loop = this.thread;
        // The join waits at most 1 s, so stop returns within about a second even if the loop has
        // not ended.
        this.thread = null;
        if (loop != null) {
            loop.interrupt();
            try {
                loop.join(1000L);
            } catch (InterruptedException e) {
                // Restores the caller's interrupt flag, which the join cleared.
                Thread.currentThread().interrupt();
            }
        }
    }

    /**
     * Sends the current buffer, RTP header included, as one packet of the given length.
     */
    public final void send(int length) throws IOException {
        this.sender.send(length);
    }
}
