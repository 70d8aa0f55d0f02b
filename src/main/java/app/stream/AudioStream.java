/*
 * Base for audio streams that share an audio configuration; it starts the feeder-based encoding
 * path and formats the SDP rtpmap line from the configured sample rate.
 */
package app.stream;

import app.net.ContinuityLog;

public abstract class AudioStream extends MediaStream {
    public AudioConfig audioConfig = AudioConfig.DEFAULT;

    @Override // app.stream.MediaStream
    public final void encode() {
        ContinuityLog.logInfo("AudioStream", "encodeWithMediaCodec", "in");
        // Only mode 1 is handled; it marks the stream as streaming and creates a feeder that
        // receives the sample rate as its clock value.
        if (this.mode == 1) {
            MediaFeeder mediaFeeder = new MediaFeeder(this, 1, this.audioConfig.sampleRate);
            this.streaming = true;
            this.feeder = mediaFeeder;
            return;
        }
        ContinuityLog.logError("AudioStream", "encodeWithMediaCodec", "Mode not supported");
    }

    public final String rtpMap(int payloadType, String encoding) {
        // With payload 0, PCMU and an 8000 Hz config, this yields a=rtpmap:0 PCMU/8000.
        return "a=rtpmap:" + payloadType + " " + encoding + "/" + this.audioConfig.sampleRate;
    }
}
