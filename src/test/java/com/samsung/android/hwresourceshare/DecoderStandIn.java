/*
 * Makes fake decoders that the guest creates by MIME type. For video, the shadow calls
 * AvcDecoder.process on each queued unit: frameOf strips the start code and header and undoes the
 * escaping, inflate undoes the deflating when CodecStandIn.deflate is set, and the NV12 frame is
 * turned into I420 and handed to CameraStandIn.post. The reader's Frame shadow then serves those
 * bytes as planes. Audio is accepted only after a valid csd-0 at configure, and is then copied
 * through unchanged.
 */
package com.samsung.android.hwresourceshare;

import android.media.MediaFormat;
import android.media.MediaCrypto;
import android.view.Surface;
import java.nio.ByteBuffer;
import java.util.Arrays;
import java.util.zip.DataFormatException;
import java.util.zip.Inflater;
import org.robolectric.shadows.ShadowMediaCodec;

/**
 * Stands in for the tablet's hardware decoders under Robolectric's MediaCodec shadow; {@link #install} registers
 * them by type, as the guest creates them (createDecoderByType).
 * video/avc is the inverse of the phone's encoder stand-in ({@link CodecStandIn}): an access unit is a start code,
 * one NAL header byte and a raw NV12 frame with emulation prevention (00 00 03 0x stands for 00 00 0x). The decoder
 * drops the start code and the header, undoes the escaping (and the deflating, with {@link CodecStandIn#deflate})
 * and renders the frame, at the size the app configured,
 * into the output surface it was configured with (the guest's ImageReader, through {@link CameraStandIn}, which
 * hands the reader's images their planes). Rendering happens when the unit is queued.
 * audio/mp4a-latm: an AAC unit of the phone's stand-in is its PCM itself, so decoding copies it to the output; as a
 * decoder of raw AAC units it needs the stream's AudioSpecificConfig (csd-0, AAC LC) and gives nothing without it.
 */
public final class DecoderStandIn {
  /**
   * 4,147,200 × 9/8 + 64 = 4,665,664 bytes of input room for one escaped 1920x1440 unit and its
   * header.
   */
  private static final int VIDEO_INPUT = 1920 * 1440 * 3 / 2 * 9 / 8 + 64;

  private DecoderStandIn() {}

  public static void install() {
    ShadowMediaCodec.addDecoder(MediaFormat.MIMETYPE_VIDEO_AVC, new ShadowMediaCodec.CodecConfig(VIDEO_INPUT, 64, new AvcDecoder()));
    // Both audio buffers hold 65536 bytes.
    ShadowMediaCodec.addDecoder(MediaFormat.MIMETYPE_AUDIO_AAC, new ShadowMediaCodec.CodecConfig(65536, 65536, new AacDecoder()));
  }

  /** The NV12 frame an access unit of the phone's encoder stand-in carries (null when it carries none). */
  static byte[] frameOf(ByteBuffer unit) {
    // Works from the buffer's current position rather than from 0, and leaves the position at the
    // end of the unit.
    int start = unit.position();
    if (unit.remaining() < 5 || unit.get(start) != 0 || unit.get(start + 1) != 0) return null;
    // code is the start code's length: 3 for 00 00 01, 4 for 00 00 00 01, and 0 for anything else.
    // For 00 00 00 01 65 …, code is 4 and the frame starts 5 bytes in.
    int code = unit.get(start + 2) == 1 ? 3 : unit.get(start + 2) == 0 && unit.get(start + 3) == 1 ? 4 : 0;
    if (code == 0) return null;
    // Skips the start code and the single NAL header byte.
    unit.position(start + code + 1);
    byte[] frame = new byte[unit.remaining()];
    int length = 0;
    int zeros = 0;
    while (unit.hasRemaining()) {
      byte b = unit.get();
      // Drops any 03 that follows two zeros, whatever the next byte is, mirroring the encoder's
      // escaping rule.
      if (zeros >= 2 && b == 3) {
        zeros = 0;
        continue;
      }
      frame[length++] = b;
      zeros = b == 0 ? zeros + 1 : 0;
    }
    // Trimmed to the bytes actually kept, since each dropped escape made the frame shorter than
    // the unit.
    return Arrays.copyOf(frame, length);
  }

  private static final class AvcDecoder implements ShadowMediaCodec.CodecConfig.Codec {
    private Surface surface;
    private int width;
    private int height;

    @Override
    public void onConfigured(MediaFormat format, Surface surface, MediaCrypto crypto, int flags) {
      this.surface = surface;
      // The configured size fixes the frame length that process accepts.
      width = format.getInteger(MediaFormat.KEY_WIDTH);
      height = format.getInteger(MediaFormat.KEY_HEIGHT);
    }

    @Override
    public void process(ByteBuffer in, ByteBuffer out) {
      byte[] nv12 = frameOf(in);
      int luma = width * height;
      // The inflated frame must come out at exactly luma × 3/2 bytes, or inflate returns null.
      if (CodecStandIn.deflate && nv12 != null) nv12 = inflate(nv12, luma * 3 / 2);
      // Units with no frame, a frame of the wrong size, or no configured surface produce nothing
      // and raise no error.
      if (nv12 == null || nv12.length != luma * 3 / 2 || surface == null) return;
      byte[] i420 = new byte[nv12.length];
      System.arraycopy(nv12, 0, i420, 0, luma);
      // NV12 interleaves U and V; here they are split into planes. For 1920x1440, luma is
      // 2,764,800, so U[i] = nv12[luma + 2i] goes to luma + i and V[i] = nv12[luma + 2i + 1] goes
      // to 3,456,000 + i.
      for (int i = 0; i < luma / 4; i++) {
        i420[luma + i] = nv12[luma + 2 * i];
        i420[luma * 5 / 4 + i] = nv12[luma + 2 * i + 1];
      }
      CameraStandIn.post(surface, i420);
    }
  }

  private static byte[] inflate(byte[] packed, int size) {
    Inflater inflater = new Inflater();
    inflater.setInput(packed);
    byte[] frame = new byte[size];
    try {
      // Succeeds only when exactly size bytes came out and the deflate stream ended; shorter
      // output, leftover stream or corrupt data all give null.
      return inflater.inflate(frame) == size && inflater.finished() ? frame : null;
    } catch (DataFormatException e) {
      return null;
    } finally {
      inflater.end();
    }
  }

  private static final class AacDecoder implements ShadowMediaCodec.CodecConfig.Codec {
    private boolean configured;

    @Override
    public void onConfigured(MediaFormat format, Surface surface, MediaCrypto crypto, int flags) {
      ByteBuffer config = format.containsKey("csd-0") ? format.getByteBuffer("csd-0") : null;
      // The top five bits of csd-0's first byte are the audio object type, and 2 means AAC LC. For
      // example, 0x12 & 0xF8 = 0x10, and 0x10 >> 3 = 2.
      configured = config != null && config.remaining() >= 2 && (config.get(config.position()) & 0xF8) >> 3 == 2;
    }

    @Override
    public void process(ByteBuffer in, ByteBuffer out) {
      // Without a valid configuration each unit is consumed and the output stays empty.
      if (configured) out.put(in);
    }
  }
}
