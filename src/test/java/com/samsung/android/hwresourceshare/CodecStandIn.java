/*
 * Makes a fake video encoder that the app can find and create by name. install lists it in
 * MediaCodecList and registers an AvcEncoder with the MediaCodec shadow. The shadow calls
 * onConfigured when the codec is configured and process for each queued input buffer. The frame
 * counter and key interval persist across frames until the next configure. The static deflate flag
 * is read on each process call and must match what DecoderStandIn expects.
 */
package com.samsung.android.hwresourceshare;

import android.media.MediaCodecInfo;
import android.media.MediaCodecInfo.CodecProfileLevel;
import android.media.MediaFormat;
import android.media.MediaCrypto;
import android.view.Surface;
import java.nio.ByteBuffer;
import java.util.zip.Deflater;
import org.robolectric.shadows.MediaCodecInfoBuilder;
import org.robolectric.shadows.ShadowMediaCodec;
import org.robolectric.shadows.ShadowMediaCodecList;

/**
 * Stands in for the phone's hardware H.264 encoder under Robolectric's MediaCodec shadow: {@link #install} lists
 * {@value #ENCODER} (video/avc, High profile, level 4.1, NV12 input) in MediaCodecList and registers the codec.
 * Its small real job: each raw frame queued to it (up to 1920x1440 NV12) comes out as one Annex-B access unit,
 * a start code, a slice NAL header (IDR, type 5, on the first frame and then every frame-rate x i-frame-interval
 * frames, else type 1) and the frame's bytes with emulation prevention (00 00 0x becomes 00 00 03 0x), so no
 * start code stands inside the unit. Nothing is compressed, unless {@link #deflate} is set: then the frame's bytes
 * are deflated before the escaping (the launcher sets it: a raw 1440p frame is 4 MB, more than loopback UDP carries
 * thirty times a second).
 */
public final class CodecStandIn {
  public static final String ENCODER = "c2.qti.avc.encoder";
  /** Whether units carry their frame deflated, which the decoder stand-in undoes. */
  public static boolean deflate;
  /**
   * The largest NV12 frame: 1920 × 1440 × 3/2 = 4,147,200 bytes.
   */
  private static final int INPUT = 1920 * 1440 * 3 / 2;

  private CodecStandIn() {}

  public static void install() {
    CodecProfileLevel high = new CodecProfileLevel();
    high.profile = CodecProfileLevel.AVCProfileHigh;
    high.level = CodecProfileLevel.AVCLevel41;
    ShadowMediaCodecList.addCodec(MediaCodecInfoBuilder.newBuilder().setName(ENCODER).setIsEncoder(true)
        .setCapabilities(MediaCodecInfoBuilder.CodecCapabilitiesBuilder.newBuilder()
            .setMediaFormat(MediaFormat.createVideoFormat(MediaFormat.MIMETYPE_VIDEO_AVC, 1920, 1440)).setIsEncoder(true)
            .setProfileLevels(new CodecProfileLevel[] {high})
            .setColorFormats(new int[] {MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420SemiPlanar}).build())
        .build());
    // The output capacity INPUT × 3/2 + 5 leaves room for the worst-case escaping and the 5-byte
    // header. All zeros become 00 00 03 repeated, which adds one byte per two input bytes.
    ShadowMediaCodec.addEncoder(ENCODER, new ShadowMediaCodec.CodecConfig(INPUT, INPUT * 3 / 2 + 5, new AvcEncoder()));
  }

  private static final class AvcEncoder implements ShadowMediaCodec.CodecConfig.Codec {
    private int frame;
    private int keyInterval = 30;

    @Override
    public void onConfigured(MediaFormat format, Surface surface, MediaCrypto crypto, int flags) {
      // Each configure restarts the count, so the first frame after it is always an IDR.
      frame = 0;
      if (format.containsKey(MediaFormat.KEY_FRAME_RATE) && format.containsKey(MediaFormat.KEY_I_FRAME_INTERVAL)) {
        // Key interval = frame rate × i-frame interval, rounded, and at least 1. At 30 fps with an
        // interval of 1 it is 30; with 0.5 it is 15; an interval of 0 gives 1, so every frame is
        // an IDR. Without both keys the previous value, or 30, stays.
        keyInterval = Math.max(1, Math.round(format.getInteger(MediaFormat.KEY_FRAME_RATE) * format.getFloat(MediaFormat.KEY_I_FRAME_INTERVAL)));
      }
    }

    @Override
    public void process(ByteBuffer in, ByteBuffer out) {
      // 0x65 is an H.264 header with nal_ref_idc 3 and type 5 (IDR); 0x41 has nal_ref_idc 2 and
      // type 1. With an interval of 30, frames 0 and 30 get 0x65 and frames 1 to 29 get 0x41.
      out.put(new byte[] {0, 0, 0, 1, (byte) (frame++ % keyInterval == 0 ? 0x65 : 0x41)});
      if (deflate) {
        byte[] raw = new byte[in.remaining()];
        in.get(raw);
        Deflater deflater = new Deflater(Deflater.BEST_SPEED);
        deflater.setInput(raw);
        deflater.finish();
        // deflate returns the number of packed bytes written, and the new in covers exactly those
        // bytes; the header has already gone out unescaped.
        byte[] packed = new byte[raw.length + 64];
        in = ByteBuffer.wrap(packed, 0, deflater.deflate(packed));
        deflater.end();
      }
      // zeros counts consecutive zero bytes already written and is reset by an inserted 03.
      // Example: 00 00 01 goes out as 00 00 03 01, and 00 00 00 00 goes out as 00 00 03 00 00.
      int zeros = 0;
      while (in.hasRemaining()) {
        byte b = in.get();
        if (zeros >= 2 && (b & 0xFF) <= 3) {
          out.put((byte) 3);
          zeros = 0;
        }
        out.put(b);
        zeros = b == 0 ? zeros + 1 : 0;
      }
    }
  }
}
