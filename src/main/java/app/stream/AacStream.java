/*
 * Describes and feeds an AAC audio stream over RTP. configure maps the config's sample rate to an
 * index, builds the SDP media section with payload type 96, and points the packetizer at the
 * destination. start configures the stream and then hands off to MediaStream.start.
 * getSessionDescription works only after configure has run. Incoming buffers are passed through
 * unchanged.
 */
package app.stream;

import app.net.ContinuityLog;
import app.packetizer.AudioPacketizer;
import app.streaming.ErrorCallback;

import java.io.IOException;

public final class AacStream extends AudioStream {
    /**
     * Searched by position, and the matching position is stored in sampleRateIndex; the three -1
     * slots match no real rate.
     */
    public static final int[] SAMPLE_RATES = {96000, 88200, 64000, 48000, 44100, 32000, 24000, 22050, 16000, 12000, 11025, 8000, 7350, -1, -1, -1};
    public String sdp;
    public int sampleRateIndex;
    public AudioConfig audioConfig2;

    public AacStream(AudioConfig audioConfig) {
        this.audioConfig = audioConfig;
        this.packetizer = new AudioPacketizer(AudioPacketizer.AAC);
    }

    @Override // app.stream.MediaStream
    public final void configure() {
        ContinuityLog.logInfo("AACStream", "configure", "in");
        super.configure();
        if (this.packetizer != null) {
            this.packetizer.setPayloadType(96);
        }
        applyDestination();
        // This is the same object the constructor received, so the fallback below also changes the
        // caller's config.
        this.audioConfig2 = this.audioConfig;
        int i;
        for (i = 0; i < 16; i++) {
            if (SAMPLE_RATES[i] == this.audioConfig2.sampleRate) {
                this.sampleRateIndex = i;
                break;
            }
        }
        // no supported rate matched: fall back to 16 kHz, index 8
        if (i > 12) {
            // Reached when the loop ran to 16 without a match, or when it stopped on a -1 slot at
            // 13 to 15.
            this.audioConfig2.sampleRate = 16000;
            this.sampleRateIndex = 8;
        }
        AudioConfig audioConfig2 = this.audioConfig2;
        // Packs a fixed 4096 with the rate index in bits 7 to 10 and the channel count in bits 3
        // to 6; 44100 Hz stereo gives 4096 | 4 << 7 | 2 << 3 = 4624, which is written as hex 1210
        // in the fmtp line.
        int config = ((this.sampleRateIndex & 15) << 7) | 4096 | ((audioConfig2.channels & 15) << 3);
        int[] ports = {this.rtpPort, this.rtcpPort};
        this.sdp = "m=audio " + ports[0] + " RTP/AVP 96" + "\r\n" + rtpMap(96, "mpeg4-generic") + "\r\na=fmtp:96 streamtype=5; profile-level-id=15; mode=AAC-hbr; config=" + Integer.toHexString(config) + "; SizeLength=13; IndexLength=3; IndexDeltaLength=3;\r\n";
    }

    @Override // app.stream.MediaStream
    public final byte[] encodeBuffer(byte[] data) {
        return data;
    }

    @Override // app.stream.MediaStream
    public final String getSessionDescription() {
        ContinuityLog.logInfo("AACStream", "getStreamSessionDescription", "in");
        String str = this.sdp;
        if (str != null) {
            return str;
        }
        throw new IllegalStateException("Not Configured");
    }

    @Override // app.stream.MediaStream
    public final int start(ErrorCallback errorCallback) throws IOException {
        ContinuityLog.logInfo("AACStream", "start", "in");
        // Returns 1001 for an active stream without reconfiguring, since configure throws while
        // streaming; otherwise 1000 is returned whatever super.start gives.
        if (this.streaming) {
            return 1001;
        }
        configure();
        super.start(errorCallback);
        return 1000;
    }
}
