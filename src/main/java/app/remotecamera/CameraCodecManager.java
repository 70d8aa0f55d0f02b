/*
 * Runs a camera2 capture session that feeds frames into an ImageReader-backed EncodingSource, plus
 * an optional extra surface, and switches vendor video effects through one shared
 * CaptureRequest.Builder. startPreview picks an output size, replaces the EncodingSource, builds a
 * fresh request builder and asks the CameraDevice for a new session. The session itself arrives
 * later through sessionStateCallback. setEffect and resetAllEffects write vendor keys into
 * requestBuilder and resubmit it through updateRepeatingRequest, so they need both the builder and
 * the session in place. stopCamera tears down encoder threads and codecs first, then the
 * EncodingSource.
 */
package app.remotecamera;

import app.task.DispatchTask;

import app.effect.EffectState;

import android.content.Context;
import android.graphics.ImageFormat;
import android.hardware.camera2.CameraCaptureSession;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraDevice;
import android.hardware.camera2.CameraManager;
import android.hardware.camera2.CaptureRequest;
import android.hardware.camera2.params.OutputConfiguration;
import android.hardware.camera2.params.SessionConfiguration;
import android.hardware.camera2.params.StreamConfigurationMap;
import android.media.MediaCodec;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.util.Size;
import android.view.Surface;

import com.samsung.android.camera.core2.local.vendorkey.SemCameraCharacteristics;
import com.samsung.android.camera.core2.local.vendorkey.SemCaptureRequest;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.CopyOnWriteArrayList;

import app.effect.EffectTypeMapper;

import app.dispatch.CameraEffectNames;
import app.solreren.ConnectUtils;
import app.solreren.HwLog;
import app.camera.OrientationListener;
import app.continuity.CameraCallbackRelay;
import app.rtp.RunnableTask;
import camera.sharing.CameraPreset;
import camera.sharing.MediaConfig;

public final class CameraCodecManager {
  public final DeviceStateCallback cameraStateCallback;
  public final CameraResourceHelper cameraHelper;
  public final Context context;
  public final McfController eventPublisher;
  /**
   * Holds the last effect type and value; type 0 means no effect is active, and setEffectState is
   * the only writer here.
   */
  public EffectState effectState;
  /**
   * Set true by reconfigureCamera just before the session is rebuilt.
   */
  public boolean reconfiguring;

  public HandlerThread handlerThread;
  public CameraDevice cameraDevice;
  public CameraCaptureSession captureSession;
  public MediaCodecManager encoder;
  /**
   * Optional second output that startPreview adds after the ImageReader surface; null means the
   * session outputs only to the reader.
   */
  public Surface extraSurface;
  public EncodingSource encodingSource;
  public final SessionStateCallback sessionStateCallback;
  public boolean running;
  /**
   * Recreated from the preview template on every startPreview, so effect keys written earlier do
   * not carry over to a rebuilt session.
   */
  public CaptureRequest.Builder requestBuilder;
  public Handler handler;
  /**
   * Passed, along with mirrored, into each new EncodingSource.
   */
  public int rotation;
  public boolean mirrored;

  /**
   * Volatile so the double-checked locking in getInstance never sees a partly built instance.
   */
  public static volatile CameraCodecManager instance;

  public CameraCodecManager(Context context) {
    this.encodingSource = null;
    this.encoder = null;
    this.cameraDevice = null;
    this.requestBuilder = null;
    this.captureSession = null;
    this.handlerThread = null;
    this.effectState = null;
    this.running = false;
    this.reconfiguring = false;
    this.mirrored = false;
    this.cameraStateCallback = new DeviceStateCallback(this);
    this.sessionStateCallback = new SessionStateCallback(this);
    this.context = context;
    this.cameraHelper = CameraResourceHelper.getInstance(context);
    this.eventPublisher = McfController.getInstance();
  }

  /**
   * Only the first call's context is kept; later calls get the same instance whatever context they
   * pass.
   */
  public static CameraCodecManager getInstance(Context context) {
    if (instance == null) {
      synchronized (CameraCodecManager.class) {
        if (instance == null) {
          instance = new CameraCodecManager(context);
        }
      }
    }
    return instance;
  }

  /**
   * First publishes the effect via McfController event 6, then sends an analytics event. The
   * effect name maps to an event code, the code to an index, and the index to a value. For
   * example, "face" with enabled 3 gives code "0013", index 1 and value 3, while "backgroundBlur"
   * with enabled 1 gives "0012", index 0 and value 1. An unmatched name sends an empty code with
   * value -1.
   */
  public final void logEffect(int effectType, int enabled, boolean flipped) {
    boolean on = false;
    McfController publisher = this.eventPublisher;
    publisher.encodeWidth = effectType;
    publisher.encodeHeight = enabled;
    publisher.mirrored = true;
    publisher.flipped = flipped;
    publisher.dispatchSessionEvent(6);
    // flipped true tags the event "Phone", false tags it "PC".
    String effectFrom = flipped ? "Phone" : "PC";
    int effectIndex = -1;
    String eventCode = "";
    switch (CameraEffectNames.getEffectName(effectType)) {
      case "backgroundBlur":
        eventCode = "0012";
        break;
      case "autoFraming":
        eventCode = "0014";
        break;
      case "cameraType":
        eventCode = "0011";
        break;
      case "face":
        eventCode = "0013";
        break;
      case "hdr":
        eventCode = "0015";
        break;
    }
    HashMap hashMap = new HashMap();
    hashMap.put("EffectFrom", effectFrom);
    switch (eventCode) {
      case "0012":
        effectIndex = 0;
        break;
      case "0013":
        effectIndex = 1;
        break;
      case "0014":
        effectIndex = 2;
        break;
      case "0015":
        effectIndex = 3;
        break;
    }

    // Face effect reports its level, the others report on/off
    long value = -1;
    switch (effectIndex) {
      case 0:
        if (enabled == 1) on = true;
        value = on ? 1 : 0;
        break;
      case 1:
        value = enabled;
        break;
      case 2:
      case 3:
        if (enabled == 1) on = true;
        value = on ? 1 : 0;
        break;
    }

    ConnectUtils.sendEvent(eventCode, value, "003", hashMap, 0);
  }

  /**
   * Stops the repeating request first, so that all key changes below reach the camera together in
   * one resubmission at the end.
   */
  public final void setEffect(int effect, int progress) {
    EffectState oldState = this.effectState;
    if (oldState != null) {
      HwLog.info("[HWRS_CS]CameraCodecManager", "old (" + CameraEffectNames.getEffectName(oldState.type) + ", " + oldState.value + ")");
    }
    HwLog.info("[HWRS_CS]CameraCodecManager", "new (" + CameraEffectNames.getEffectName(effect) + ", " + progress + ")");
    if (this.captureSession == null) {
      HwLog.error("[HWRS_CS]CameraCodecManager", "CameraCaptureSession is null");
    } else {
      HwLog.debug("[HWRS_CS]CameraCodecManager", "stop repeating");
      try {
        this.captureSession.stopRepeating();
      } catch (Exception e) {
        e.printStackTrace();
      }
    }
    // Effect 5 clears the state but does not return, so the switch below still runs for its
    // ordinal and the request is resubmitted.
    if (effect == 5) {
      setEffectState(0, 0);
    } else if (progress == 0) {
      HwLog.debug("[HWRS_CS]CameraCodecManager", "effect off");
      resetAllEffects();
      setEffectState(0, 0);
      return;
    } else {
      EffectState currentState = this.effectState;
      // Resets only when a different effect is active. For example, raising face from 2 to 4 keeps
      // the other keys, but moving from blur to face zeroes them first.
      if (!(currentState == null || currentState.type == 0 || currentState.type == effect)) {
        HwLog.debug("[HWRS_CS]CameraCodecManager", "select new effect");
        resetAllEffects();
      }
      setEffectState(effect, progress);
    }
    switch (EffectTypeMapper.ordinal(effect)) {
      case 0:
        applyBlur();
        break;
      case 1:
        applyFace(progress);
        break;
      case 2:
        applyAutoFraming(progress);
        break;
      case 3:
        HwLog.info("[HWRS_CS]CameraCodecManager", "hdrEffect");
        // HDR sets only the video mode and no extra key.
        this.requestBuilder.set(SemCaptureRequest.UNIHAL_VIDEO_MODE, 60);
        break;
      case 4:
        // Touches no request key: it publishes "front" when lensFacing is 1 and "rear" otherwise,
        // via event 5, yet the request is still resubmitted below.
        this.eventPublisher.deviceName = this.cameraHelper.lensFacing == 1 ? "front" : "rear";
        this.eventPublisher.dispatchSessionEvent(5);
        break;
    }
    // With no session this only logs an error, so the builder changes wait for the next
    // submission.
    updateRepeatingRequest();
  }

  public final void applyAutoFraming(int i) {
    HwLog.info("[HWRS_CS]CameraCodecManager", "autoFramingEffect : " + i);
    // Any value other than 1 turns auto framing off while still selecting mode 40.
    this.requestBuilder.set(SemCaptureRequest.UNIHAL_VIDEO_MODE, 40);
    this.requestBuilder.set(SemCaptureRequest.UNIHAL_VIDEO_AUTO_FRAMING_MODE, i == 1 ? 1 : 0);
  }

  public final void applyBlur() {
    HwLog.info("[HWRS_CS]CameraCodecManager", "blurEffect");
    this.requestBuilder.set(SemCaptureRequest.UNIHAL_VIDEO_MODE, 30);
    this.requestBuilder.set(SemCaptureRequest.UNIHAL_VIDEO_SEGMENTATION_MODE, 3);
  }

  public final void applyFace(int i) {
    HwLog.info("[HWRS_CS]CameraCodecManager", "faceEffect : " + i);
    this.requestBuilder.set(SemCaptureRequest.UNIHAL_VIDEO_MODE, 50);
    // The level is passed straight through without any range check.
    this.requestBuilder.set(SemCaptureRequest.UNIHAL_VIDEO_BEAUTY_LEVEL, i);
  }

  public final int[] getAvailableModes() {
    CameraResourceHelper cameraResourceHelper = this.cameraHelper;
    int[] modes;
    try {
      // primary is used as the CameraManager and secondary as the camera id.
      modes = ((CameraManager) cameraResourceHelper.primary).getCameraCharacteristics((String) cameraResourceHelper.secondary)
          .get(SemCameraCharacteristics.UNIHAL_VIDEO_AVAILABLE_MODES);
    } catch (Exception e) {
      // Any failure yields an empty array rather than an exception.
      e.printStackTrace();
      modes = new int[0];
    }
    return modes;
  }

  public final CameraPreset getTargetSize() {
    // With no encoder the default target is 1920x1440.
    return this.encoder != null ? this.encoder.resolution : new CameraPreset(1920, 1440);
  }

  public final void applyHostEffect(int effect, int enabled) {
    HwLog.debug("[HWRS_CS]CameraCodecManager", "apply CameraEffect from host");
    if (effect == 0) {
      HwLog.error("[HWRS_CS]CameraCodecManager", "effect is invalid");
      return;
    }
    setEffect(effect, enabled);
    // For effects whose range is -1, the logged value becomes the lens side instead: 0 when
    // lensFacing is 1, otherwise 1.
    if (CameraEffectNames.getEffectRange(effect) == -1) {
      enabled = this.cameraHelper.lensFacing == 1 ? 0 : 1;
    }
    // flipped is true here, so host-applied effects are logged with EffectFrom "Phone".
    logEffect(effect, enabled, true);
  }

  /**
   * Does nothing without an open session, and the surface is then ignored. When keepSurface is
   * false the surface is dropped, so the rebuilt session outputs only to the ImageReader.
   */
  public final void reconfigureCamera(Surface surface, boolean keepSurface) {
    HwLog.debug("[HWRS_CS]CameraCodecManager", "reconfigureCamera: " + keepSurface);
    if (this.captureSession != null) {
      try {
        this.captureSession.stopRepeating();
        // The old session is closed before startPreview asks for a new one on the same device.
        this.captureSession.close();
      } catch (Exception e) {
        HwLog.error("[HWRS_CS]CameraCodecManager", "reconfigureCamera: " + e);
      }
      if (!keepSurface) {
        surface = null;
      }
      this.extraSurface = surface;
      this.reconfiguring = true;
      startPreview();
    }
  }

  public final void resetAllEffects() {
    HwLog.info("[HWRS_CS]CameraCodecManager", "reset all Effects");
    // Without a builder or session, nothing is zeroed or resubmitted.
    if (this.requestBuilder == null || this.captureSession == null) {
      HwLog.error("[HWRS_CS]CameraCodecManager", "camera is not ready");
      return;
    }
    this.requestBuilder.set(SemCaptureRequest.UNIHAL_VIDEO_MODE, 0);
    this.requestBuilder.set(SemCaptureRequest.UNIHAL_VIDEO_SEGMENTATION_MODE, 0);
    this.requestBuilder.set(SemCaptureRequest.UNIHAL_VIDEO_AUTO_FRAMING_MODE, 0);
    this.requestBuilder.set(SemCaptureRequest.UNIHAL_VIDEO_BEAUTY_LEVEL, 0);
    updateRepeatingRequest();
  }

  public final void addMediaEventCallback(CameraCallbackRelay relay) {
    CopyOnWriteArrayList<CameraCallbackRelay> copyOnWriteArrayList = this.eventPublisher.sessionListeners;
    // addIfAbsent ignores a relay that is already registered.
    copyOnWriteArrayList.addIfAbsent(relay);
    HwLog.debug("[HWRS_CS]McfEventPublisher", "add CameraMediaEventCallback : " + copyOnWriteArrayList.size());
  }

  public final void setEffectState(int effect, int progress) {
    // The state object is created lazily once and then mutated in place.
    if (this.effectState == null) {
      this.effectState = new EffectState();
      this.effectState.type = effect;
      this.effectState.value = progress;
      return;
    }
    this.effectState.type = effect;
    this.effectState.value = progress;
  }

  public final void updateRepeatingRequest() {
    if (this.captureSession == null) {
      HwLog.error("[HWRS_CS]CameraCodecManager", "CameraCaptureSession is null");
      return;
    }
    try {
      // Submits with no capture callback; exceptions are printed rather than propagated.
      this.captureSession.setRepeatingRequest(this.requestBuilder.build(), null, this.handler);
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  public final void startPreview() {
    HwLog.info("[HWRS_CS]CameraCodecManager", "start CameraPreview");
    HwLog.debug("[HWRS_CS]CameraCodecManager", "start EncodingSource");

    int targetWidth = this.getTargetSize().width;
    int targetHeight = this.getTargetSize().height;

    CameraResourceHelper cameraResourceHelper = this.cameraHelper;

    Size targetSize = new Size(targetWidth, targetHeight);

    try {
      StreamConfigurationMap streamConfigurationMap = ((CameraManager) cameraResourceHelper.primary).getCameraCharacteristics((String) cameraResourceHelper.secondary).get(CameraCharacteristics.SCALER_STREAM_CONFIGURATION_MAP);

      if (streamConfigurationMap != null) {

        // Candidates are the sizes the camera supports for YUV_420_888 output.
        List outputSizes = Arrays.asList(streamConfigurationMap.getOutputSizes(ImageFormat.YUV_420_888));

        if (!outputSizes.isEmpty()) {
          // Fall back to the supported size whose area is closest to the target
          if (!outputSizes.contains(new Size(targetSize.getWidth(), targetSize.getHeight()))) {
            // Example: the target 1920x1440 (2764800 pixels) is unsupported; 1920x1080 differs by
            // 691200 and 2560x1440 by 921600, so 1920x1080 is chosen.
            targetSize = (Size) Collections.min(outputSizes, Comparator.comparingInt(new AreaDifference(targetSize)));
          }
        }
      }
    } catch (Exception e) {
      // If the lookup fails, the unadjusted target size is used.
      e.printStackTrace();
    }

    EncodingSource old = this.encodingSource;
    if (old != null) {
      if (old.orientationListener != null) {
        old.orientationListener.disable();
        old.orientationListener = null;
      }
      try {
        if (old.imageReader != null) {
          // The image listener is detached before the thread quits, and the thread is joined
          // before the reader closes, so no callback touches a closed reader.
          old.imageReader.setOnImageAvailableListener(null, null);
        }
        if (old.thread != null && old.thread.isAlive()) {
          old.thread.quitSafely();
          old.thread.join();
          old.thread = null;
        }
        if (old.imageReader != null) {
          old.imageReader.close();
          old.imageReader = null;
        }
      } catch (Exception e) {
        e.printStackTrace();
      }
    }
    // The new source receives both the camera output size and the original target size.
    EncodingSource source = encodingSource = new EncodingSource(context, targetSize, new Size(targetWidth, targetHeight), rotation, mirrored);

    source.orientationMode = 0;
    source.sensorMode = 0;
    source.orientationListener = new OrientationListener(source, source.context, 1);
    source.orientationListener.enable();
    source.thread = new HandlerThread("encodingSource");
    source.thread.start();

    final Looper looper = source.thread.getLooper();
    final Handler handler = new Handler(looper);
    // Image callbacks run on the source's own handler thread, not on the main thread.
    source.imageReader.setOnImageAvailableListener(source.imageListener, handler);
    // Reads encoder.streamConfig, so an encoder must exist before startPreview runs.
    applyMediaConfig(this.encoder.streamConfig);
    ArrayList<Surface> arrayList = new ArrayList<>();
    // The reader surface always comes first; the extra surface is appended only when set.
    arrayList.add(this.encodingSource.imageReader.getSurface());
    if (this.extraSurface != null) {
      arrayList.add(this.extraSurface);
    }
    try {
      this.requestBuilder = this.cameraDevice.createCaptureRequest(CameraDevice.TEMPLATE_PREVIEW);
    } catch (Exception e2) {
      HwLog.error("[HWRS_CS]CameraCodecManager", e2.getMessage());
    }
    ArrayList<OutputConfiguration> arrayList2 = new ArrayList<>();
    for (Surface surface : arrayList) {
      // Each surface is both a request target and a session output, because a request may only
      // target configured outputs.
      this.requestBuilder.addTarget(surface);
      arrayList2.add(new OutputConfiguration(surface));
    }
    try {
      MainThreadExecutor executor = new MainThreadExecutor(this);
      SessionStateCallback callback = this.sessionStateCallback;
      // Session type 0 is the regular camera2 session; its callbacks run on MainThreadExecutor,
      // and the built request is supplied as session parameters.
      SessionConfiguration configuration = new SessionConfiguration(0, arrayList2, executor, callback);
      configuration.setSessionParameters(this.requestBuilder.build());
      // This only asks for the session; captureSession is not assigned here but arrives
      // asynchronously through sessionStateCallback.
      this.cameraDevice.createCaptureSession(configuration);
    } catch (Exception e3) {
      HwLog.error("[HWRS_CS]CameraCodecManager", e3.getMessage());
    }
  }

  /**
   * Validates, then posts DispatchTask code 8 to the main looper; the config is applied there, not
   * on the caller's thread.
   */
  public final void applyMediaConfig(MediaConfig mediaconfig) {
    if (mediaconfig == null) {
      HwLog.error("[HWRS_CS]CameraCodecManager", "MediaConfig is null");
      return;
    }
    if (this.encodingSource == null) {
      HwLog.error("[HWRS_CS]CameraCodecManager", "EncodingSource is null");
      return;
    }
    HwLog.debug("[HWRS_CS]CameraCodecManager", "config : " + mediaconfig.toString());
    new Handler(Looper.getMainLooper()).post(new DispatchTask(this, 8, mediaconfig));
  }

  public final void stopCamera() {
    HwLog.info("[HWRS_CS]CameraCodecManager", "stop Camera");
    // Cleared first, and the image listener detached next, so no new frames enter the pipeline
    // during teardown.
    this.running = false;
    EncodingSource source = this.encodingSource;
    if (source != null && source.imageReader != null) {
      source.imageReader.setOnImageAvailableListener(null, null);
    }
    MediaCodecManager codecManager = this.encoder;
    if (codecManager != null) {
      HwLog.debug("[HWRS_CS]MediaCodecManager", "stop encoder");
      // Encoder threads are interrupted and the list cleared while holding the manager's lock.
      synchronized (codecManager) {
        HwLog.info("[HWRS_CS]MediaCodecManager", "stop EncodeThread");
        for (Thread thread : (ArrayList<Thread>) codecManager.listeners) {
          thread.interrupt();
        }
        codecManager.listeners.clear();
      }
      // Each codec is reset before it is released.
      for (Map.Entry<?, ?> entry : ((Map<?, ?>) codecManager.codecs).entrySet()) {
        ((MediaCodec) entry.getValue()).reset();
        ((MediaCodec) entry.getValue()).release();
      }
      codecManager.codecs.clear();
      this.encoder = null;
    }
    EncodingSource stoppedSource = this.encodingSource;
    if (stoppedSource != null) {
      if (stoppedSource.orientationListener != null) {
        stoppedSource.orientationListener.disable();
        stoppedSource.orientationListener = null;
      }
      try {
        if (stoppedSource.thread != null && stoppedSource.thread.isAlive()) {
          HwLog.info("[HWRS_CS]EncodingSource", "stop ImagedThread");
          stoppedSource.thread.quitSafely();
          stoppedSource.thread.join();
          stoppedSource.thread = null;
        }
        if (stoppedSource.imageReader != null) {
          stoppedSource.imageReader.close();
          stoppedSource.imageReader = null;
        }
        // Each queue is drained before the queue map itself is cleared.
        for (Map.Entry<?, ?> entry : ((Map<?, ?>) stoppedSource.outputQueues).entrySet()) {
          ((BlockingQueue<?>) entry.getValue()).clear();
        }
        stoppedSource.outputQueues.clear();
      } catch (Exception e) {
        e.printStackTrace();
      }
      this.encodingSource = null;
    }
    // Posts RunnableTask code 21 to the main looper once teardown finishes.
    new Handler(Looper.getMainLooper()).post(new RunnableTask(21, this));
  }
}
