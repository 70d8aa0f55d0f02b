/*
 * Runs a background thread that receives RTCP datagrams on a track's RTP socket and turns the
 * guest's receiver reports into packet-loss levels. start() creates the thread once. run() loops
 * on receive with a short timeout until stop() interrupts it. readReport() parses each datagram
 * and finds the block that names this sender's SSRC. For that block it queues a PacketLossTask on
 * the callback executor, but only when lossReports is on and an ErrorCallback is set.
 */
package app.rtcp;

import app.net.ContinuityLog;
import app.net.ExecutorUtil;
import app.streaming.ErrorCallback;
import app.streaming.PacketLossTask;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.SocketTimeoutException;
import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;

/**
 * Reads the receiver reports the guest sends back to a track's RTP socket (one per sender
 * report). When lossReports is set (the video track), the loss of the block about this sender is
 * handed to the stream server as a packet-loss level, which steps the encoder bitrate.
 */
public final class ReportReader implements Runnable {
    public final DatagramSocket socket;
    public final int ssrc;
    public ErrorCallback errorCallback;
    public boolean lossReports;
    public Thread thread;

    public ReportReader(DatagramSocket socket, int ssrc) {
        this.socket = socket;
        this.ssrc = ssrc;
    }

    public final void start() {
        // A second start() while a thread is set, or a missing socket, does nothing.
        if (this.thread != null || this.socket == null) {
            return;
        }
        Thread reader = new Thread(this, "RtcpReportReader");
        this.thread = reader;
        reader.start();
    }

    public final void stop() {
        Thread reader = this.thread;
        // thread is cleared before the interrupt, so start() can create a new reader at once; the
        // old one leaves its loop within one receive timeout.
        this.thread = null;
        if (reader != null) {
            reader.interrupt();
        }
    }

    @Override
    public final void run() {
        DatagramPacket packet = new DatagramPacket(new byte[1500], 1500);
        try {
            // The timeout lets the loop see stop() while no report arrives.
            this.socket.setSoTimeout(500);
        } catch (IOException e) {
            ContinuityLog.logError("ReportReader", "run", e.getMessage());
            return;
        }
        while (!Thread.currentThread().isInterrupted()) {
            try {
                // receive() shrinks the packet length to the datagram it got, so the length is
                // reset to the full 1500 bytes each time.
                packet.setLength(1500);
                this.socket.receive(packet);
                readReport(ByteBuffer.wrap(packet.getData(), packet.getOffset(), packet.getLength()));
            } catch (SocketTimeoutException e) {
                // nothing received, check for stop
            } catch (IOException e) {
                // Any other socket error, such as a closed socket, ends the thread.
                ContinuityLog.logError("ReportReader", "run", e.getMessage());
                return;
            }
        }
    }

    /**
     * A receiver report (type 201) with its report blocks; other packets are ignored.
     */
    public final void readReport(ByteBuffer buffer) {
        try {
            // Only the first RTCP packet of a datagram is read; the low 5 bits of its first byte
            // give the block count.
            int first = buffer.get() & 0xFF;
            int reportCount = first & 31;
            int packetType = buffer.get() & 0xFF;
            buffer.getShort();
            if (packetType != 201) {
                return;
            }
            buffer.getInt(); // SSRC of the guest
            for (int i = 0; i < reportCount; i++) {
                ReportBlock block = ReportBlock.decode(buffer);
                // Blocks about other sources are skipped; this.ssrc is masked so a negative int
                // compares equal to its unsigned form.
                if (block.ssrc != (this.ssrc & 0xFFFFFFFFL)) {
                    continue;
                }
                // Fraction lost is in 1/256 units; the server gets it as a percentage.
                int lossPercent = block.fractionLost * 100 / 256;
                ContinuityLog.logDebug("ReportReader", "readReport", "fraction lost : " + block.fractionLost + ", cumulative : " + block.cumulativeLost);
                ErrorCallback server = this.errorCallback;
                if (this.lossReports && server != null) {
                    ExecutorUtil.executeOnCallback(new PacketLossTask(server, lossPercent, 0));
                }
            }
        } catch (BufferUnderflowException e) {
            // A datagram shorter than its header and blocks claim is logged; blocks handled before
            // the shortfall have already been queued.
            ContinuityLog.logError("ReportReader", "readReport", "Exception : " + e.getMessage());
        }
    }
}
