/*
 * Controls one RTP media stream through three steps. depacketize picks an AAC or H.264
 * depacketizer by streamType and attaches it to payloadExtractor as listener. start launches a
 * single-thread executor running a TaskRunnable with the RTP and RTCP sockets. stop closes the
 * sockets, shuts the executors down and clears extractor and handler state. socketHandler and
 * payloadExtractor are not assigned here, and depacketize leaves no listener attached while
 * payloadExtractor is null.
 */
package app.dispatch;

import android.media.MediaCodec;
import android.os.Handler;

import java.net.DatagramSocket;
import java.util.concurrent.ThreadPoolExecutor;

import app.net.ContinuityLog;
import app.net.ExecutorUtil;
import app.rtcp.RtcpSocketHandler;
import app.rtp.ContinuitySession;
import app.rtp.PacketDepacketizer;
import app.rtp.RtpPayloadExtractor;
import app.support.CompositeStore;

public final class MediaStreamClient {

    /**
     * Appended to the socket thread's name, keeping threads of separate clients apart.
     */
    public final int threadId;
    public ContinuitySession socketHandler;
    public RtpPayloadExtractor payloadExtractor;
    public final int streamType;
    public final MediaCodec.BufferInfo bufferInfo;
    // Rtp Socket Thread
    public ThreadPoolExecutor executor;

    public MediaStreamClient(final int threadId, final int streamType) {

        this.streamType = streamType;
        this.bufferInfo =
                new MediaCodec.BufferInfo();
        this.threadId = threadId;
    }

    public final void depacketize(final CompositeStore decoder) {
        final PacketDepacketizer packetDepacketizer;

        switch (streamType) {
            // Stream type 0 gets the AAC path, and every other value gets H.264.
            case 0:
                ContinuityLog.logInfo("VideoStreamClient", "depacketize", "in");
                // Only the starting size; AacDepacketizer replaces the array when a frame is
                // larger.
                final int aacBufferSize = 350;
                final AacDepacketizer aacDepacketizer = new AacDepacketizer(decoder);
                aacDepacketizer.aacBuffer = new byte[aacBufferSize];
                packetDepacketizer = aacDepacketizer;
                if (payloadExtractor != null) {
                    // Each stream type sets its own sequenceOffset on the extractor before the
                    // listener is attached.
                    payloadExtractor.sequenceOffset = 10;
                    payloadExtractor.listener = packetDepacketizer;
                }

                return;
            default:
                ContinuityLog.logInfo("VideoStreamClient", "depacketize", "in");
                packetDepacketizer = new H264Depacketizer(decoder);
                if (payloadExtractor != null) {
                    final int videoSequenceOffset = 275;
                    payloadExtractor.sequenceOffset = videoSequenceOffset;
                    payloadExtractor.listener = packetDepacketizer;
                }

        }
    }


    public final void start(final DatagramSocket rtpSocket, final DatagramSocket rtcpSocket) {
        ContinuityLog.logInfo("MediaStreamClient", "start", "in");

        // While an executor exists, a repeated start is ignored and no second socket task is
        // submitted.
        if (executor == null) {
            executor = ExecutorUtil.newThreadPool(
                    1,
                    "RtpSocketThread" + threadId,
                    true);
            ExecutorUtil.submitTask(executor, new TaskRunnable(this, rtpSocket, rtcpSocket, 0));
        }
    }

    public final void stop() {
        ContinuityLog.logInfo("MediaStreamClient", "stop", "in");
        ContinuitySession liveSocketHandler = socketHandler;
        if (liveSocketHandler != null) {
            ContinuityLog.logDebug("RtpSocketClientHandler", "stopConnection", "in");
            // socketHandler's fields are cast here: listenerRegistry to the RTP socket,
            // rtcpSession to the RTCP handler and sendState to its executor. Closing a
            // DatagramSocket makes a blocked receive throw, which lets the socket threads end.
            DatagramSocket liveSocket = (DatagramSocket) liveSocketHandler.listenerRegistry;
            if (liveSocket != null) {
                liveSocket.close();
                liveSocketHandler.listenerRegistry = null;
            }
            RtcpSocketHandler liveRtcpHandler = (RtcpSocketHandler) liveSocketHandler.rtcpSession;
            if (liveRtcpHandler != null) {
                liveRtcpHandler.socket.close();
            }
            ThreadPoolExecutor liveSocketExecutor = (ThreadPoolExecutor) liveSocketHandler.sendState;
            if (liveSocketExecutor != null) {
                liveSocketExecutor.shutdownNow();
            }
            // Both references are dropped even when they were null, leaving the session empty.
            liveSocketHandler.rtcpSession = null;
            liveSocketHandler.sendState = null;
        }
        ThreadPoolExecutor liveExecutor = executor;
        if (liveExecutor != null) {
            ExecutorUtil.shutdownAndLog(liveExecutor);
        }
        RtpPayloadExtractor liveExtractor = payloadExtractor;
        if (liveExtractor != null) {
            // Pending packets are discarded, and queued handler work is removed before the media
            // thread quits, so none of it runs after stop.
            liveExtractor.bufferedPackets.clear();
            Handler liveHandler = liveExtractor.handler;
            if (liveHandler == null) {
                // With no handler, the listener and media thread are left untouched.
                ContinuityLog.logError("RtpPayloadExtractor","stop","Packet Handler is null");
            } else {
                liveHandler.removeCallbacksAndMessages(null);
                liveExtractor.mediaThread.quit();
                liveExtractor.listener = null;
                liveExtractor.handler = null;
            }
        }

        // Clearing the fields lets a later start create a new executor.
        executor = null;
        payloadExtractor = null;
        socketHandler = null;
    }
}
