/*
 * Streams 16-bit little-endian PCM as G.711 mu-law over RTP with static payload type 0. configure
 * addresses the packetizer and builds the SDP media section. start configures the stream and hands
 * off to MediaStream.start. encodeBuffer turns each two-byte sample into one mu-law byte before
 * the feeder queues it.
 */
package app.stream;

import app.net.ContinuityLog;
import app.packetizer.AudioPacketizer;
import app.streaming.ErrorCallback;

import java.io.IOException;

public final class MulawStream extends AudioStream {
    public String sdp;

    public MulawStream(AudioConfig audioConfig) {
        this.audioConfig = audioConfig;
        this.packetizer = new AudioPacketizer(AudioPacketizer.MULAW);
    }

    @Override // app.stream.MediaStream
    public final void configure() {
        ContinuityLog.logInfo("MlawStream", "configure", "in");
        super.configure();
        if (this.packetizer != null) {
            this.packetizer.setPayloadType(0);
        }
        applyDestination();
        int[] ports = {this.rtpPort, this.rtcpPort};
        // The rtpmap line gets a trailing /1 channel count, giving a=rtpmap:0 PCMU/8000/1 for an
        // 8000 Hz config.
        this.sdp = "m=audio " + ports[0] + " RTP/AVP 0" + "\r\n" + rtpMap(0, "PCMU") + "/1\r\n";
    }

    @Override // app.stream.MediaStream
    public final byte[] encodeBuffer(byte[] pcm) {
        int code;
        // The output has one byte per input pair, so a trailing odd byte is ignored and an empty
        // input yields an empty result.
        byte[] encoded = new byte[pcm.length / 2];
        int readIndex = 0;
        int count = 0;
        int writeIndex = 0;
        // 16-bit little-endian samples to one mu-law byte each
        while (count < encoded.length) {
            int highIndex = readIndex + 1;
            // Joins the low and high bytes of a little-endian pair into a sign-extended 16-bit
            // sample, scaled down to the 14-bit range the segments below expect.
            int sample = (((pcm[readIndex] & 255) + (pcm[highIndex] << 8)) * 65536) >> 18;
            // Zero and positive samples fill codes 255 down to 128, with the step size doubling
            // from 2 to 256 per segment and larger magnitudes giving smaller codes; bytes 144 and
            // 1 form 400, scaled to 100, which falls in the 95-to-222 segment and gives ((222 -
            // 100) >> 3) + 208 = 223.
            if (sample >= 0) {
                if (sample <= 0) {
                    code = 255;
                } else if (sample <= 30) {
                    code = ((30 - sample) >> 1) + 240;
                } else if (sample <= 94) {
                    code = ((94 - sample) >> 2) + 224;
                } else if (sample <= 222) {
                    code = ((222 - sample) >> 3) + 208;
                } else if (sample <= 478) {
                    code = ((478 - sample) >> 4) + 192;
                } else if (sample <= 990) {
                    code = ((990 - sample) >> 5) + 176;
                } else if (sample <= 2014) {
                    code = ((2014 - sample) >> 6) + 160;
                } else if (sample <= 4062) {
                    code = ((4062 - sample) >> 7) + 144;
                } else if (sample <= 8158) {
                    code = ((8158 - sample) >> 8) + 128;
                } else {
                    // Samples above 8158 clip to 128, the code for the largest positive magnitude.
                    code = 128;
                }
            } else if (-1 <= sample) {
                // Negative samples mirror the positive segments with the top bit clear, codes 127
                // down to 0: bytes 112 and 254 form -400, scaled to -100, giving ((-100 + 223) >>
                // 3) + 80 = 95, which is 223 without its top bit.
                code = 127;
            } else if (-31 <= sample) {
                code = ((sample + 31) >> 1) + 112;
            } else if (-95 <= sample) {
                code = ((sample + 95) >> 2) + 96;
            } else if (-223 <= sample) {
                code = ((sample + 223) >> 3) + 80;
            } else if (-479 <= sample) {
                code = ((sample + 479) >> 4) + 64;
            } else if (-991 <= sample) {
                code = ((sample + 991) >> 5) + 48;
            } else if (-2015 <= sample) {
                code = ((sample + 2015) >> 6) + 32;
            } else if (-4063 <= sample) {
                code = ((sample + 4063) >> 7) + 16;
            } else if (-8159 <= sample) {
                code = (sample + 8159) >> 8;
            } else {
                // Samples below -8159 clip to code 0.
                code = 0;
            }
            int nextWrite = writeIndex + 1;
            encoded[writeIndex] = (byte) code;
            count++;
            readIndex = highIndex + 1;
            writeIndex = nextWrite;
        }
        return encoded;
    }

    @Override // app.stream.MediaStream
    public final String getSessionDescription() {
        ContinuityLog.logInfo("MlawStream", "getStreamSessionDescription", "in");
        String str = this.sdp;
        // Before configure there is no SDP; unlike AacStream, this logs and returns an empty
        // description instead of throwing.
        if (str == null) {
            ContinuityLog.logError("MlawStream", "getStreamSessionDescription", "SDP is empty");
            str = "";
        }
        return str;
    }

    @Override // app.stream.MediaStream
    public final int start(ErrorCallback errorCallback) throws IOException {
        ContinuityLog.logInfo("MlawStream", "start", "in");
        // An active stream is reported with 1001 and left unconfigured, since configure throws
        // while streaming.
        if (this.streaming) {
            return 1001;
        }
        configure();
        super.start(errorCallback);
        return 1000;
    }
}
