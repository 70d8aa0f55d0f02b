/*
 * Couples the app's injected camera device to a simulated client in three stages. The Injector
 * shadow catches the injection start, builds one CameraServiceStandIn around the adapted device
 * and callback, and queues it on INJECTIONS for awaitInjection. A test then drives it as a client:
 * open, then createStream per size, then submit, takeFrame per stream id, and finally close.
 * Frames pass from the device through the Writer shadow, which turns each NV21 image into I420 for
 * CameraStandIn.post. They then reach the ImageReader, whose listener converts again to I420 and
 * queues the bytes under the stream id.
 */
package com.samsung.android.hwresourceshare;

import android.graphics.ImageFormat;
import android.graphics.Rect;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraManager;
import android.hardware.camera2.CaptureRequest;
import android.hardware.camera2.CaptureResult;
import android.hardware.camera2.DeviceInjectorSession;
import android.hardware.camera2.impl.CameraMetadataNative;
import android.hardware.camera2.params.StreamConfiguration;
import android.hardware.camera2.params.StreamConfigurationDuration;
import android.hardware.camera2.params.StreamConfigurationMap;
import android.media.Image;
import android.media.ImageReader;
import android.media.ImageWriter;
import android.os.Handler;
import android.os.HandlerThread;
import android.util.Size;
import android.view.Surface;
import app.camera.RemoteDeviceManager;
import app.continuity.GuestController;
import com.samsung.android.camera.CameraManagerCompat_V2;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executor;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowCameraCharacteristics;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

/**
 * Stands in for Samsung's camera service on the tablet, the side of the device injection the app lends its
 * RemoteDevice to (CameraManager.startRemoteDeviceInjector, absent from AOSP). The app reaches that method by
 * reflection in CameraManagerCompat_V2 (Robolectric's package manager never reports the injector feature's
 * version 4, so the V2 wrapper is the one chosen); {@link Injector} takes the call there and hands this stand-in
 * what the platform method receives: the app's device and status callback adapted to the framework's types by
 * the compat class itself (android.hardware.camera2.DeviceInjectorSession, itself a stand-in in stubs/). The
 * stand-in then does what the camera service does for a client app that opens the injected camera: opens the
 * device, reads its characteristics, sets its callback, creates streams on the client's surfaces (ImageReaders
 * here), submits requests and takes the frames the device writes out of those readers. {@link Writer} is the
 * ImageWriter the device writes with (Robolectric has none): it hands out NV21-backed YUV_420_888 images, as the
 * device expects, and puts each queued image into the target reader through {@link CameraStandIn}.
 * Both shadows are listed in robolectric.properties, with com.samsung.android.camera among the instrumented packages
 * (so every test shares one sandbox: libyuv_utils loads in one class loader only).
 */
public final class CameraServiceStandIn {
  /**
   * Static, so injections from an earlier test stay queued until reset is called; the blocking
   * queue needs no further locking.
   */
  private static final LinkedBlockingQueue<CameraServiceStandIn> INJECTIONS = new LinkedBlockingQueue<>();

  /** The ids the app asked to expose its device for. */
  public final String[] sourceIds;
  /**
   * Results and error codes arrive through the callback set in open, possibly while the test
   * reads, hence copy-on-write lists.
   */
  public final List<Map<CaptureResult.Key, Object>> results = new CopyOnWriteArrayList<>();
  public final List<Integer> errors = new CopyOnWriteArrayList<>();
  /**
   * Set only by Session.close; volatile so the test thread sees it.
   */
  public volatile boolean sessionClosed;
  public CameraCharacteristics characteristics;
  /**
   * Filled by the Characteristics builder while the device describes itself in open. build reads
   * this same list, and nothing clears it.
   */
  public final List<Size> streamingSizes = new ArrayList<>();
  private final DeviceInjectorSession.RemoteDevice device;
  private final Executor executor;
  private final DeviceInjectorSession.StatusCallback callback;
  /**
   * Both maps are keyed by the stream id the device returns from createStream.
   */
  private final Map<Integer, LinkedBlockingQueue<byte[]>> frames = new HashMap<>();
  private final Map<Integer, ImageReader> readers = new HashMap<>();
  /**
   * Created on the first createStream and shared by every reader's listener; close quits it and
   * sets it back to null.
   */
  private HandlerThread clientThread;

  private CameraServiceStandIn(String[] sourceIds, DeviceInjectorSession.RemoteDevice device, Executor executor,
      DeviceInjectorSession.StatusCallback callback) {
    this.sourceIds = sourceIds;
    this.device = device;
    this.executor = executor;
    this.callback = callback;
  }

  public static void reset() {
    INJECTIONS.clear();
  }

  /** The next injection the app starts, waiting up to timeoutMs for it (null if none comes). */
  public static CameraServiceStandIn awaitInjection(long timeoutMs) throws InterruptedException {
    // Returns null when no injection arrives within timeoutMs.
    return INJECTIONS.poll(timeoutMs, TimeUnit.MILLISECONDS);
  }

  /**
   * The turns the tablet's virtual camera tells the app that opened it: the callback the camera service sets on the
   * tablet's device for that app.
   */
  public static List<Integer> watchTurns(GuestController tablet) {
    List<Integer> turns = new CopyOnWriteArrayList<>(); // added to on the SDK's thread
    ((RemoteDeviceManager) tablet.cameraProxy.featureHelper).cameraId.callback =
        new com.samsung.android.camera.DeviceInjectorSession.RemoteDeviceCallback() {
          @Override
          public void onCaptureResult(Map<CaptureResult.Key, Object> result) {}

          @Override
          public void onError(int error) {}

          @Override
          public void onOrientationChanged(int orientation) {
            turns.add(orientation);
          }
        };
    return turns;
  }

  /** A client app opens the injected camera: the service opens the device and reads what it offers. */
  public String open(String cameraId, int facing) {
    // The device is opened first, then described through a fresh Characteristics builder. The
    // callback is set last, so results or errors sent before that point are not recorded.
    String name = device.open(cameraId, facing);
    characteristics = device.getCameraCharacteristic(new Characteristics());
    device.setCallback(new DeviceInjectorSession.RemoteDeviceCallback() {
      @Override
      public void onCaptureResult(Map<CaptureResult.Key, Object> result) {
        results.add(result);
      }

      @Override
      public void onError(int error) {
        errors.add(error);
      }

      @Override
      public void onOrientationChanged(int orientation) {}
    });
    return name;
  }

  /** A client output of the given size (an ImageReader, as camera clients use); returns the device's stream id. */
  public int createStream(Size size) {
    // One handler thread serves every reader of this client; it is created only when a stream is
    // first made.
    if (clientThread == null) {
      clientThread = new HandlerThread("CameraClient");
      clientThread.start();
    }
    // At most two images may be held. The listener closes each image as soon as it is copied, so
    // the reader does not run out.
    ImageReader reader = ImageReader.newInstance(size.getWidth(), size.getHeight(), ImageFormat.YUV_420_888, 2);
    LinkedBlockingQueue<byte[]> queue = new LinkedBlockingQueue<>();
    reader.setOnImageAvailableListener(r -> {
      try (Image image = r.acquireNextImage()) {
        queue.add(i420(image));
      }
    }, new Handler(clientThread.getLooper()));
    // The reader and its frame queue are stored under the device's stream id for takeFrame,
    // clearFrames and close.
    int id = device.createStream(reader.getSurface(), size);
    readers.put(id, reader);
    frames.put(id, queue);
    return id;
  }

  public void submit(boolean repeating, int... streamIds) {
    // A blank metadata builder goes to the device, which fills its default request. That request
    // is then submitted for the listed streams, once or repeating.
    CaptureRequest.Builder builder = new CaptureRequest.Builder(new CameraMetadataNative(), false, -1, "0", null);
    device.submitRequest(device.createDefaultRequest(builder), streamIds, repeating);
  }

  /** The next frame the device wrote to the stream, as I420 (null if none came within timeoutMs). */
  public byte[] takeFrame(int streamId, long timeoutMs) throws InterruptedException {
    // streamId must be one that createStream returned. Frames queued before close stay readable.
    return frames.get(streamId).poll(timeoutMs, TimeUnit.MILLISECONDS);
  }

  public void clearFrames(int streamId) {
    frames.get(streamId).clear();
  }

  /** The client closes the camera. */
  public void close() {
    // The device is closed before the readers it writes to. quitSafely lets queued listener
    // messages run before the thread ends. The frame queues are kept.
    device.close();
    for (ImageReader reader : readers.values()) reader.close();
    readers.clear();
    if (clientThread != null) clientThread.quitSafely();
    clientThread = null;
  }

  /**
   * Copies Y, then U, then V into one planar array, reading each sample at row × rowStride +
   * column × pixelStride, so planar and interleaved chroma give the same output. A 4×2 image gives
   * 8 luma bytes and 2 each for U and V, 12 in all, which is 4 × 2 × 3 / 2.
   */
  private static byte[] i420(Image image) {
    int w = image.getWidth();
    int h = image.getHeight();
    byte[] out = new byte[w * h * 3 / 2];
    Image.Plane[] planes = image.getPlanes();
    int offset = 0;
    for (int p = 0; p < 3; p++) {
      int pw = p == 0 ? w : w / 2;
      int ph = p == 0 ? h : h / 2;
      ByteBuffer buffer = planes[p].getBuffer();
      for (int y = 0; y < ph; y++) {
        for (int x = 0; x < pw; x++) {
          out[offset++] = buffer.get(y * planes[p].getRowStride() + x * planes[p].getPixelStride());
        }
      }
    }
    return out;
  }

  /** The camera service's session of one injection; closing it ends the injection. */
  private final class Session extends DeviceInjectorSession {
    @Override
    public void close() {
      sessionClosed = true;
      executor.execute(callback::onClose);
    }
  }

  /** The builder the service hands the device for its characteristics. */
  private final class Characteristics extends DeviceInjectorSession.CharacteristicBuilder {
    private final CameraCharacteristics built = ShadowCameraCharacteristics.newCameraCharacteristics();
    private final List<Integer> afModes = new ArrayList<>();

    private <T> Characteristics set(CameraCharacteristics.Key<T> key, T value) {
      org.robolectric.Shadows.shadowOf(built).set(key, value);
      return this;
    }

    @Override
    public DeviceInjectorSession.CharacteristicBuilder addSupportedAEMode(int mode) {
      return this;
    }

    @Override
    public DeviceInjectorSession.CharacteristicBuilder addSupportedAFMode(int mode) {
      afModes.add(mode);
      return this;
    }

    @Override
    public DeviceInjectorSession.CharacteristicBuilder addSupportedAWBMode(int mode) {
      return this;
    }

    @Override
    public DeviceInjectorSession.CharacteristicBuilder addSupportedCaptureSize(Size size) {
      return this;
    }

    @Override
    public DeviceInjectorSession.CharacteristicBuilder addSupportedControlMode(int mode) {
      return this;
    }

    @Override
    public DeviceInjectorSession.CharacteristicBuilder addSupportedEffectMode(int mode) {
      return this;
    }

    @Override
    public DeviceInjectorSession.CharacteristicBuilder addSupportedSceneMode(int mode) {
      return this;
    }

    @Override
    public DeviceInjectorSession.CharacteristicBuilder addSupportedStreamingSize(Size size) {
      streamingSizes.add(size);
      return this;
    }

    @Override
    public CameraCharacteristics build() {
      set(CameraCharacteristics.CONTROL_AF_AVAILABLE_MODES, afModes.stream().mapToInt(Integer::intValue).toArray());
      // One YUV_420_888 output per streaming size, each with a minimum frame duration of
      // 33,333,333 ns, about 30 frames per second; the false argument marks each entry as an
      // output rather than an input.
      StreamConfiguration[] outputs = new StreamConfiguration[streamingSizes.size()];
      StreamConfigurationDuration[] durations = new StreamConfigurationDuration[streamingSizes.size()];
      for (int i = 0; i < outputs.length; i++) {
        Size size = streamingSizes.get(i);
        outputs[i] = new StreamConfiguration(ImageFormat.YUV_420_888, size.getWidth(), size.getHeight(), false);
        durations[i] = new StreamConfigurationDuration(ImageFormat.YUV_420_888, size.getWidth(), size.getHeight(), 33_333_333L);
      }
      set(CameraCharacteristics.SCALER_STREAM_CONFIGURATION_MAP, new StreamConfigurationMap(outputs, durations,
          new StreamConfigurationDuration[0], null, null, null, null, null, null, null, null, null, null, null, null, null, null, false, false));
      return built;
    }

    @Override
    public DeviceInjectorSession.CharacteristicBuilder setAELockAvailable(boolean available) {
      return set(CameraCharacteristics.CONTROL_AE_LOCK_AVAILABLE, available);
    }

    @Override
    public DeviceInjectorSession.CharacteristicBuilder setAWBLockAvailable(boolean available) {
      return set(CameraCharacteristics.CONTROL_AWB_LOCK_AVAILABLE, available);
    }

    @Override
    public DeviceInjectorSession.CharacteristicBuilder setActiveArraySize(Size size) {
      // The active array is placed at the origin with the given size.
      return set(CameraCharacteristics.SENSOR_INFO_ACTIVE_ARRAY_SIZE, new Rect(0, 0, size.getWidth(), size.getHeight()));
    }

    @Override
    public DeviceInjectorSession.CharacteristicBuilder setFlashAvailable(boolean available) {
      return set(CameraCharacteristics.FLASH_INFO_AVAILABLE, available);
    }

    @Override
    public DeviceInjectorSession.CharacteristicBuilder setLensFacing(int facing) {
      return set(CameraCharacteristics.LENS_FACING, facing);
    }

    @Override
    public DeviceInjectorSession.CharacteristicBuilder setSensorOrientation(int orientation) {
      return set(CameraCharacteristics.SENSOR_ORIENTATION, orientation);
    }
  }

  /** Takes the platform call the compat class makes by reflection; the adapting stays the compat class's own. */
  @Implements(value = CameraManagerCompat_V2.class, isInAndroidSdk = false)
  public static class Injector {
    @Implementation
    protected static void startRemoteDeviceInjector(CameraManager cameraManager, String[] sourceIds, String[] targetIds,
        CameraManagerCompat_V2.RemoteDevice remoteDevice, Executor executor, CameraManagerCompat_V2.StatusCallback statusCallback) {
      DeviceInjectorSession.RemoteDevice device = ReflectionHelpers.callStaticMethod(CameraManagerCompat_V2.class, "createDevice",
          ClassParameter.from(CameraManagerCompat_V2.RemoteDevice.class, remoteDevice));
      DeviceInjectorSession.StatusCallback callback = ReflectionHelpers.callStaticMethod(CameraManagerCompat_V2.class, "createCallback",
          ClassParameter.from(CameraManagerCompat_V2.StatusCallback.class, statusCallback));
      CameraServiceStandIn service = new CameraServiceStandIn(sourceIds, device, executor, callback);
      // onSessionCreated is posted to the app's executor before the service is queued, so a test
      // can hold the service before the app has handled the session.
      executor.execute(() -> callback.onSessionCreated(service.new Session()));
      INJECTIONS.add(service);
    }
  }

  /** The ImageWriter the device writes its frames with, onto an ImageReader's surface. */
  @Implements(ImageWriter.class)
  public static class Writer {
    private Surface surface;
    private int width;
    private int height;

    /**
     * Keeps the surface for queueInputImage. Width and height are read from the ImageReader behind
     * the surface only when it is Robolectric's ImageReader fake surface; otherwise they stay 0.
     */
    @Implementation
    protected void __constructor__(Surface surface, int maxImages, boolean useSurfaceImageFormatInfo, int imageFormat,
        int width, int height) {
      this.surface = surface;
      if (surface.getClass().getName().endsWith("ShadowImageReader$FakeSurface")) {
        ImageReader reader = ReflectionHelpers.getField(ReflectionHelpers.getField(surface, "this$0"), "imageReader");
        this.width = reader.getWidth();
        this.height = reader.getHeight();
      }
    }

    @Implementation
    protected Image dequeueInputImage() {
      // Each call returns a new zeroed NV21 buffer of the reader's size; nothing is pooled, so
      // close has nothing to release.
      return new Nv21Image(width, height);
    }

    @Implementation
    protected void queueInputImage(Image image) {
      // Only images from dequeueInputImage pass the cast. Luma is copied as is, and the NV21
      // chroma pairs are split, U into the first half of the I420 chroma area and V into the
      // second. For 4×2, luma is 8, and nv21[8..11] = V0 U0 V1 U1 becomes i420[8..11] = U0 U1 V0
      // V1.
      byte[] nv21 = ((Nv21Image) image).data;
      int luma = width * height;
      byte[] i420 = new byte[nv21.length];
      System.arraycopy(nv21, 0, i420, 0, luma);
      for (int i = 0; i < luma / 4; i++) {
        i420[luma * 5 / 4 + i] = nv21[luma + 2 * i];
        i420[luma + i] = nv21[luma + 2 * i + 1];
      }
      CameraStandIn.post(surface, i420);
    }

    @Implementation
    protected void close() {}
  }

  /** A YUV_420_888 image over one NV21 array: chroma planes are views of the VU pairs, V first. */
  private static final class Nv21Image extends Image {
    final byte[] data;
    private final int width;
    private final int height;
    private final Plane[] planes;

    Nv21Image(int width, int height) {
      this.width = width;
      this.height = height;
      int luma = width * height;
      data = new byte[luma * 3 / 2];
      // The U view starts one byte after the V view and both step by 2, so U sample k is data[luma
      // + 1 + 2k] and V sample k is data[luma + 2k]. Each chroma row of width/2 samples spans
      // width bytes. Views of luma/2 − 1 bytes still reach the last sample: for 4×2, U covers
      // data[9..11] and V covers data[8..10].
      planes = new Plane[] {
          new View(ByteBuffer.wrap(data, 0, luma).slice(), width, 1),
          new View(ByteBuffer.wrap(data, luma + 1, luma / 2 - 1).slice(), width, 2),
          new View(ByteBuffer.wrap(data, luma, luma / 2 - 1).slice(), width, 2)};
    }

    @Override
    public int getFormat() {
      return ImageFormat.YUV_420_888;
    }

    @Override
    public int getWidth() {
      return width;
    }

    @Override
    public int getHeight() {
      return height;
    }

    @Override
    public long getTimestamp() {
      return 0;
    }

    @Override
    public int getTransform() {
      return 0;
    }

    @Override
    public int getScalingMode() {
      return 0;
    }

    @Override
    public Plane[] getPlanes() {
      // A copy of the plane array only; the planes and their buffers are shared, so writes through
      // them land in data.
      return planes.clone();
    }

    @Override
    public void close() {}
  }

  /**
   * Returns its buffer as is, so the position and limit are shared by every caller of getBuffer.
   */
  private static final class View extends Image.Plane {
    private final ByteBuffer buffer;
    private final int rowStride;
    private final int pixelStride;

    View(ByteBuffer buffer, int rowStride, int pixelStride) {
      this.buffer = buffer;
      this.rowStride = rowStride;
      this.pixelStride = pixelStride;
    }

    @Override
    public int getRowStride() {
      return rowStride;
    }

    @Override
    public int getPixelStride() {
      return pixelStride;
    }

    @Override
    public ByteBuffer getBuffer() {
      return buffer;
    }
  }
}
