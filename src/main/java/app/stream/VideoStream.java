/*
 * Sets up an H.264 track on MediaStream: the constructor installs the packetizer, configure sets
 * the payload type and builds the SDP media section from rtpPort, and start configures and then
 * runs MediaStream's start unless streaming is already set. encode creates the feeder only in mode
 * 1, and encodeBuffer passes frames through unchanged.
 */
package app.stream;

import app.net.ContinuityLog;
import app.packetizer.H264Packetizer;
import app.streaming.ErrorCallback;

import java.io.IOException;

/**
 * H.264 track, payload type 96 at 90 kHz. The host's video encoder feeds it through the
 * MediaFeeder that encode() creates; encoderType (1 OMX.google.h264.encoder, 2
 * c2.qti.avc.encoder, 3 c2.exynos.h264.encoder) names that encoder.
 */
public final class VideoStream extends MediaStream {
    public final VideoConfig videoConfig;
    public final int encoderType;
    public String sdp;

    public VideoStream(VideoConfig videoConfig, int encoderType) {
        this.videoConfig = videoConfig;
        this.encoderType = encoderType;
        H264Packetizer h264Packetizer = new H264Packetizer();
        // The guest's receiver reports on video drive the encoder bitrate.
        h264Packetizer.sender.callbacks.lossReports = true;
        this.packetizer = h264Packetizer;
    }

    @Override // app.stream.MediaStream
    public final void configure() {
        ContinuityLog.logInfo("VideoStream", "configure", "in");
        // The base configure runs before the payload type is set and before rtpPort is read for
        // the SDP.
        super.configure();
        if (this.packetizer != null) {
            this.packetizer.setPayloadType(96);
        }
        applyDestination();
        // Example: with rtpPort 5006 the section starts m=video 5006 RTP/AVP 96, and the fmtp line
        // announces packetization mode 1.
        this.sdp = "m=video " + this.rtpPort + " RTP/AVP 96\r\na=rtpmap:96 H264/90000\r\na=fmtp:96 packetization-mode=1;\r\n";
    }

    @Override // app.stream.MediaStream
    public final void encode() {
        ContinuityLog.logInfo("VideoStream", "encodeWithMediaCodec", "in");
        // Any other mode only logs, leaving streaming and feeder as they were.
        if (this.mode == 1) {
            MediaFeeder mediaFeeder = new MediaFeeder(this, 2, 90000);
            this.streaming = true;
            this.feeder = mediaFeeder;
            return;
        }
        ContinuityLog.logError("VideoStream", "encodeWithMediaCodec", "Mode not supported");
    }

    @Override // app.stream.MediaStream
    public final byte[] encodeBuffer(byte[] data) {
        return data;
    }

    @Override // app.stream.MediaStream
    public final String getSessionDescription() {
        ContinuityLog.logInfo("VideoStream", "getStreamSessionDescription", "in");
        String str = this.sdp;
        if (str != null) {
            return str;
        }
        // Before configure has run, sdp is null and this throws.
        throw new IllegalStateException("Not Configured");
    }

    @Override // app.stream.MediaStream
    public final int start(ErrorCallback errorCallback) throws IOException {
        ContinuityLog.logInfo("VideoStream", "start", "in");
        if (this.streaming) {
            // 1001 means already streaming, and configure and the base start are skipped; 1000
            // follows a completed start.
            return 1001;
        }
        configure();
        super.start(errorCallback);
        return 1000;
    }
}
