package com.samsung.android.hwresourceshare;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.ImageFormat;
import android.hardware.camera2.CameraCaptureSession;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraManager;
import android.hardware.camera2.CaptureRequest;
import android.hardware.camera2.impl.CameraCaptureSessionImpl;
import android.hardware.camera2.params.StreamConfiguration;
import android.hardware.camera2.params.StreamConfigurationDuration;
import android.hardware.camera2.params.StreamConfigurationMap;
import android.media.ImageReader;
import android.os.Handler;
import android.util.Range;
import android.util.Size;
import android.view.Surface;
import com.samsung.android.camera.core2.local.vendorkey.SemCameraCharacteristics;
import java.lang.reflect.Array;
import java.lang.reflect.Constructor;
import java.nio.ByteBuffer;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Map;
import java.util.WeakHashMap;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowCameraCaptureSessionImpl;
import org.robolectric.shadows.ShadowCameraCharacteristics;
import org.robolectric.shadows.ShadowImageReader;
import org.robolectric.util.ReflectionHelpers;

/**
 * Stands in for the phone's camera hardware under Robolectric. {@link #install} adds a rear camera "0" and a front
 * camera "1" to Robolectric's CameraManager shadow, with what the app reads: facing, YUV_420_888 output sizes
 * ({@link #SIZES}), AE fps ranges and Samsung's UniHAL video modes (rear 30 blur, 40 auto framing, 50 beauty,
 * 60 hdr; front 30 and 50). While a capture session has a repeating request, {@link Session} puts a synthetic
 * frame into each ImageReader target about 30 times a second: a darker top half (Y = 16 + frame % 100) over a
 * lighter bottom half (Y = 140 + frame % 100), U = {@link #U} and V = {@link #V} throughout. {@link Frame} gives
 * the image the app then acquires that frame's planes (Robolectric's ImageReader has none). Both shadows are
 * listed in robolectric.properties, so every test and the Launch start have them.
 */
public final class CameraStandIn {
  /**
   * The sizes in order, largest first; each one becomes a YUV_420_888 output whose minimum frame
   * duration is 33,333,333 ns, one frame at 30 fps.
   */
  public static final Size[] SIZES = {new Size(2048, 1536), new Size(1920, 1080), new Size(1024, 768), new Size(640, 480)};
  public static final int U = 90;
  public static final int V = 200;
  /**
   * Holds only the newest frame per reader, so a second post before the app acquires the image
   * replaces the first. The keys are weak, so a reader that is collected drops its bytes. The map
   * is synchronized because the pump thread writes while the app's image thread reads.
   */
  private static final Map<ImageReader, byte[]> FRAMES = Collections.synchronizedMap(new WeakHashMap<>());

  private CameraStandIn() {}

  public static void install(Context context) {
    // lastRequest is static and outlives a test, so it is cleared here; otherwise a test could see
    // the request from the test before it.
    Session.lastRequest = null;
    CameraManager manager = (CameraManager) context.getSystemService(Context.CAMERA_SERVICE);
    shadowOf(manager).addCamera("0", characteristics(CameraCharacteristics.LENS_FACING_BACK, new int[] {30, 40, 50, 60}));
    shadowOf(manager).addCamera("1", characteristics(CameraCharacteristics.LENS_FACING_FRONT, new int[] {30, 50}));
  }

  /**
   * Both cameras get the same sizes and fps ranges; only facing and the mode list differ between
   * them.
   */
  private static CameraCharacteristics characteristics(int facing, int[] modes) {
    CameraCharacteristics characteristics = ShadowCameraCharacteristics.newCameraCharacteristics();
    ShadowCameraCharacteristics shadow = shadowOf(characteristics);
    shadow.set(CameraCharacteristics.LENS_FACING, facing);
    // Two AE ranges are offered: a variable 15 to 30 and a fixed 30 to 30.
    shadow.set(CameraCharacteristics.CONTROL_AE_AVAILABLE_TARGET_FPS_RANGES, new Range[] {new Range<>(15, 30), new Range<>(30, 30)});
    shadow.set(SemCameraCharacteristics.UNIHAL_VIDEO_AVAILABLE_MODES, modes);
    StreamConfiguration[] outputs = new StreamConfiguration[SIZES.length];
    StreamConfigurationDuration[] durations = new StreamConfigurationDuration[SIZES.length];
    for (int i = 0; i < SIZES.length; i++) {
      outputs[i] = new StreamConfiguration(ImageFormat.YUV_420_888, SIZES[i].getWidth(), SIZES[i].getHeight(), false);
      durations[i] = new StreamConfigurationDuration(ImageFormat.YUV_420_888, SIZES[i].getWidth(), SIZES[i].getHeight(), 33_333_333L);
    }
    // Only the YUV outputs and their minimum durations are supplied; the stall durations are an
    // empty array and the other configuration arrays are null.
    shadow.set(CameraCharacteristics.SCALER_STREAM_CONFIGURATION_MAP, new StreamConfigurationMap(outputs, durations,
        new StreamConfigurationDuration[0], null, null, null, null, null, null, null, null, null, null, null, null, null, null, false, false));
    return characteristics;
  }

  /** Puts frame n into the surface when it is an ImageReader's (Robolectric's ImageReader surface). */
  static void post(Surface surface, int n) {
    // Surfaces that do not belong to a reader return quietly, so a request may also target
    // surfaces that get no frames.
    if (!surface.getClass().getName().endsWith("ShadowImageReader$FakeSurface")) return;
    // Goes from the fake surface to its enclosing shadow (the synthetic this$0 field) and then to
    // that shadow's imageReader field, so this relies on those field names.
    ImageReader reader = ReflectionHelpers.getField(ReflectionHelpers.getField(surface, "this$0"), "imageReader");
    int luma = reader.getWidth() * reader.getHeight();
    // I420 layout: the luma bytes, then a quarter of that for U, then a quarter for V. For
    // 640x480, luma is 307200 and the frame is 460800 bytes, with U at 307200 and V at 384000.
    byte[] frame = new byte[luma * 3 / 2];
    // The brightness cycles with n % 100. At n = 5 the top is 21 and the bottom is 145; at n = 99
    // the bottom is 239, which still fits an unsigned byte.
    Arrays.fill(frame, 0, luma / 2, (byte) (16 + n % 100));
    Arrays.fill(frame, luma / 2, luma, (byte) (140 + n % 100));
    Arrays.fill(frame, luma, luma * 5 / 4, (byte) U);
    Arrays.fill(frame, luma * 5 / 4, frame.length, (byte) V);
    // The bytes are stored before the post so that the image the post creates already finds them
    // in FRAMES.
    FRAMES.put(reader, frame);
    // Nothing is drawn; locking and then unlocking the canvas is only what makes the reader see a
    // new image.
    Canvas canvas = surface.lockCanvas(null);
    surface.unlockCanvasAndPost(canvas);
  }

  /** Puts an I420 frame of the reader's size into the surface when it is an ImageReader's (a decoder's output). */
  static void post(Surface surface, byte[] i420) {
    if (!surface.getClass().getName().endsWith("ShadowImageReader$FakeSurface")) return;
    // i420 must have the reader's width × height × 3/2 bytes, because Frame slices it at those
    // offsets and nothing here checks the length.
    FRAMES.put(ReflectionHelpers.getField(ReflectionHelpers.getField(surface, "this$0"), "imageReader"), i420);
    surface.unlockCanvasAndPost(surface.lockCanvas(null));
  }

  /** The capture session: streams frames to the repeating request's targets until it stops or closes. */
  @Implements(value = CameraCaptureSessionImpl.class, isInAndroidSdk = false)
  public static class Session extends ShadowCameraCaptureSessionImpl {
    /** The request the camera streams by now, as the app last set it. */
    public static volatile CaptureRequest lastRequest;
    /**
     * The single thread that streams for this session; it is replaced on every
     * setRepeatingRequest.
     */
    private Thread pump;

    @Implementation
    @Override
    protected int setRepeatingRequest(CaptureRequest request, CameraCaptureSession.CaptureCallback callback, Handler handler) {
      // Stops the previous pump first, so only one thread ever feeds this session's targets.
      stopPump();
      lastRequest = request;
      // The targets are read once, when the request is set, and the pump keeps using that
      // collection.
      Collection<Surface> targets = request.getTargets();
      pump = new Thread(() -> {
        try {
          // n counts from 0 for each request. The loop ends on the interrupt sent by stopPump,
          // seen either at this check or as the InterruptedException thrown from sleep.
          for (int n = 0; !Thread.currentThread().isInterrupted(); n++) {
            for (Surface surface : targets) post(surface, n);
            Thread.sleep(33);
          }
        } catch (InterruptedException e) {
          // stopped
        }
      }, "CameraStandIn");
      // Daemon, so a pump that is left running does not keep the test JVM alive.
      pump.setDaemon(true);
      pump.start();
      // Returns the same sequence id, 1, for every request.
      return 1;
    }

    @Implementation
    protected void stopRepeating() {
      stopPump();
    }

    @Implementation
    @Override
    protected void close() {
      stopPump();
      super.close();
    }

    /**
     * Synchronized so that concurrent stop and close calls do not both work on the same pump. The
     * join waits at most one second, and the reference is dropped after that even if the thread is
     * still alive.
     */
    private synchronized void stopPump() {
      if (pump != null) {
        pump.interrupt();
        try {
          pump.join(1000);
        } catch (InterruptedException e) {
          // Puts back the caller's interrupt flag that join cleared.
          Thread.currentThread().interrupt();
        }
        pump = null;
      }
    }
  }

  /** The image an ImageReader hands out: planar Y, U, V of the frame last put into its reader. */
  @Implements(className = "android.media.ImageReader$SurfaceImage", isInAndroidSdk = false)
  public static class Frame extends ShadowImageReader.ShadowSurfaceImage {
    /**
     * The real SurfaceImage this shadow stands behind.
     */
    @RealObject private Object image;

    @Implementation
    protected Object nativeCreatePlanes(int numPlanes, int hardwareBufferFormat, long usage) throws Exception {
      // SurfaceImage is an inner class, so its this$0 field is the ImageReader that produced it,
      // which is the key used in FRAMES.
      ImageReader reader = ReflectionHelpers.getField(image, "this$0");
      byte[] frame = FRAMES.get(reader);
      // If nothing was posted to this reader, the image gets no planes.
      if (frame == null) return null;
      int w = reader.getWidth();
      int luma = w * reader.getHeight();
      // SurfacePlane is a private nested class. It is loaded through the image's own class loader,
      // so the plane type matches the one the image expects.
      Class<?> type = Class.forName("android.media.ImageReader$SurfaceImage$SurfacePlane", false, image.getClass().getClassLoader());
      // The constructor takes the enclosing image, a row stride, a pixel stride and the plane's
      // buffer.
      Constructor<?> plane = type.getDeclaredConstructor(image.getClass(), int.class, int.class, ByteBuffer.class);
      plane.setAccessible(true);
      Object planes = Array.newInstance(type, 3);
      // Y has row stride w and pixel stride 1, while U and V have row stride w/2. For 640x480, Y
      // is 307200 bytes at offset 0, and U and V are 76800 bytes each, at 307200 and 384000.
      // slice() makes each buffer start at position 0.
      Array.set(planes, 0, plane.newInstance(image, w, 1, ByteBuffer.wrap(frame, 0, luma).slice()));
      Array.set(planes, 1, plane.newInstance(image, w / 2, 1, ByteBuffer.wrap(frame, luma, luma / 4).slice()));
      Array.set(planes, 2, plane.newInstance(image, w / 2, 1, ByteBuffer.wrap(frame, luma * 5 / 4, luma / 4).slice()));
      return planes;
    }
  }
}
