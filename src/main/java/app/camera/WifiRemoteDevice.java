/*
 * Acts as a virtual camera by extending the injector session's RemoteDevice and feeding it frames
 * from a remote peer reached through mcfController. Every overridden entry point runs under
 * stateLock, and the expected order is open, setCallback, createStream, submitRequest, then
 * clearRequest or close. Open, stream configure, preview start and, when connected, close each
 * hold mcfLock, notify the peer and wait up to timeoutMillis on a condition this class never
 * signals itself. processFrame takes one frame from the single-slot frameQueue, converts it to
 * NV21 per stream, writes it through that stream's ImageWriter under writerLock and reports
 * changed capture state to callback.
 */
package app.camera;

import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraMetadata;
import android.hardware.camera2.CaptureRequest;
import android.hardware.camera2.CaptureResult;
import android.media.Image;
import android.media.ImageWriter;
import android.os.RemoteException;
import android.util.Log;
import android.util.Size;
import android.view.Surface;

import com.samsung.android.camera.DeviceInjectorSession;
import com.samsung.vdc.camera.LibUtils;

import app.continuity.GuestCameraHandler;
import app.solreren.HwLog;
import app.rtp.RunnableTask;
import app.task.DispatchTask;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Objects;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.ReentrantLock;

// Samsung Camera Service의 Remote 기기 idea를 이용하여 virtual camera를 만드는 클래스
public final class WifiRemoteDevice extends DeviceInjectorSession.RemoteDevice {

    /**
     * Sensor orientation in degrees, keyed by the facing value and read by
     * getCameraCharacteristic. For example, facing 0 reports 270 and facing 2 reports 0.
     */
    public static final RequestCodeMap sensorOrientations;

    static {
        RequestCodeMap orientations = new RequestCodeMap();
        orientations.put(1, 90);
        orientations.put(0, 270);
        orientations.put(2, 0);
        sensorOrientations = orientations;
    }

    // state variable
    public volatile boolean streamConfigured;
    /**
     * Only createStream reads this, and true makes it skip the remote configure handshake. close
     * resets it to false, and nothing in this class sets it to true.
     */
    public volatile boolean ready;
    /**
     * Monitor for every overridden entry point. synchronized is reentrant, which lets close and
     * submitRequest call clearRequest while already holding it.
     */
    public final Object stateLock = new Object();
    /**
     * Fair lock guarding imageWriters, so outputFrame never writes through a writer that close or
     * deleteStream is closing or removing.
     */
    public final ReentrantLock writerLock = new ReentrantLock(true);


    /**
     * incrementAndGet runs before first use, so stream ids start at 2 and rise by one per
     * createStream. close does not reset the counter.
     */
    public final AtomicInteger streamIdGenerator = new AtomicInteger(1);
    /**
     * Maps stream id to target Surface. deleteStream uses the removal result from this map to
     * decide whether to close that stream's writer.
     */
    public final HashMap surfaces = new HashMap<>();
    /**
     * Maps stream id to requested Size, which outputFrame compares with previewSize to decide
     * whether the frame must be scaled.
     */
    public final HashMap streamSizes = new HashMap<>();
    /**
     * This is the only size advertised by getCameraCharacteristic. A stream of exactly this size
     * triggers the configure handshake, and incoming frames are treated as having these
     * dimensions.
     */
    public Size previewSize = new Size(1280, 720);
    public Size activeArraySize = new Size(4032, 3024);
    /**
     * Last capture result sent to callback. processFrame replaces it with a new map and compares
     * by equals, so only changes are reported.
     */
    public HashMap lastResult = new HashMap();
    public boolean opened;
    /**
     * Holds one ImageWriter per stream id, each created with a limit of two images.
     */
    public final HashMap imageWriters = new HashMap<>();
    /**
     * Only the value 1 makes close notify the remote and wait for closeSignal; any other value
     * skips that step.
     */
    public int connectionState;

    // scheduler
    public ScheduledThreadPoolExecutor executor;
    /**
     * Repeating frame task from the last streaming submitRequest, which clearRequest cancels and
     * clears.
     */
    public ScheduledFuture frameTask;

    // camera info
    public int facing;
    public String targetId;

    /**
     * All four conditions belong to mcfLock, so a thread must hold mcfLock both to wait on them
     * and to signal them.
     */
    public final Condition configureSignal;
    public final Condition closeSignal;
    public final Condition openSignal;
    public final Condition previewSignal;
    public final ReentrantLock mcfLock;
    /**
     * Upper bound in milliseconds for each remote handshake wait. A timeout is only logged, and
     * the caller carries on.
     */
    public final long timeoutMillis = 3000;

    /**
     * open resets this, and each outputFrame call advances it once, however many streams it
     * writes.
     */
    public int frameCount;
    public GuestCameraHandler mcfController;
    /**
     * Holds CaptureMode to Boolean flags. open seeds REPEATING and CAPTURE as false, and close
     * clears the map.
     */
    public final HashMap activeStates = new HashMap();
    public DeviceInjectorSession.RemoteDeviceCallback callback;

    /**
     * All three queues get capacity one in the constructor, so at most one frame, request or
     * result is pending at a time.
     */
    public final LinkedBlockingQueue frameQueue;
    public final LinkedBlockingQueue requestQueue;
    public final LinkedBlockingQueue resultQueue;

    /**
     * True when any mode flag is true. An empty map, as after close, gives false.
     */
    public final boolean isActive() {
        for (Object o : this.activeStates.values()) {
            if ((boolean) o) {
                return true;
            }
        }
        return false;
    }

    /**
     * Logs only when the combined flag changes. With REPEATING already true, setting CAPTURE to
     * true leaves isActive true before and after, so nothing is logged.
     */
    public final void setState(CaptureMode state, boolean active) {
        boolean prevState = isActive();
        this.activeStates.put(state, active);
        if (prevState != isActive()) {
            Log.i("[VCamera_1.6.46]" + WifiRemoteDevice.class.getSimpleName(),
                    "device is " + (isActive() ? "active" : "idle"));
        }
    }

    /**
     * Builds a fresh map of AE, AF and AWB states from the CAPTURE flag alone. A missing flag
     * counts as false through Boolean.TRUE.equals and gives the converged, not-focused-locked,
     * inactive set.
     */
    public final HashMap buildCaptureResult() {
        HashMap res = new HashMap<>();
        boolean active = Boolean.TRUE.equals(activeStates.get(CaptureMode.CAPTURE));
        if (active) {
            res.put(CaptureResult.CONTROL_AE_STATE, CaptureResult.CONTROL_AE_STATE_PRECAPTURE);
            res.put(CaptureResult.CONTROL_AF_STATE, CaptureResult.CONTROL_AF_STATE_FOCUSED_LOCKED);
            res.put(CaptureResult.CONTROL_AWB_STATE, CaptureResult.CONTROL_AWB_STATE_LOCKED);
        } else {
            res.put(CaptureResult.CONTROL_AE_STATE, CaptureResult.CONTROL_AE_STATE_CONVERGED);
            res.put(CaptureResult.CONTROL_AF_STATE, CaptureResult.CONTROL_AF_STATE_NOT_FOCUSED_LOCKED);
            res.put(CaptureResult.CONTROL_AWB_STATE, CaptureResult.CONTROL_AWB_STATE_INACTIVE);
        }
        return res;
    }

    /**
     * Creating all conditions from mcfLock ties every handshake wait to that one lock.
     */
    public WifiRemoteDevice() {
        mcfLock = new ReentrantLock();
        openSignal = mcfLock.newCondition();
        configureSignal = mcfLock.newCondition();
        previewSignal = mcfLock.newCondition();
        closeSignal = mcfLock.newCondition();
        frameQueue = new LinkedBlockingQueue<>(1);
        requestQueue = new LinkedBlockingQueue<>(1);
        resultQueue = new LinkedBlockingQueue<>(1);
        new CameraStateLogger();
    }

    /**
     * Stops frame delivery by draining the queues, cancelling the repeating task, and handing a
     * DispatchTask with a latch to the single-thread executor, then blocking on that latch. The
     * task therefore runs only after tasks already queued. Does nothing while closed.
     */
    @Override
    public final void clearRequest() {
        synchronized (stateLock) {
            Log.i("[VCamera_1.6.46]" + WifiRemoteDevice.class.getSimpleName(),
                    String.format("clearRequest targetId: %s, facing: %d", targetId, facing));
            if (!opened) {
                return;
            }
            frameQueue.clear();
            requestQueue.clear();
            resultQueue.clear();

            if (frameTask != null) {
                // Passing false lets a run already in progress finish instead of interrupting it.
                frameTask.cancel(false);
                frameTask = null;
            }

            CountDownLatch latch = new CountDownLatch(1);
            executor.execute(new DispatchTask(this, 3, latch));

            try {
                // stateLock stays held during this wait, so no other entry point can run until the
                // latch is released. An interrupt ends the wait early and is only logged.
                latch.await();
            } catch (InterruptedException ie) {
                Log.e("[VCamera_1.6.46]" + WifiRemoteDevice.class.getSimpleName(),
                        "wait until idle is interrupted");
            } finally {
                Log.i("[VCamera_1.6.46]" + WifiRemoteDevice.class.getSimpleName(),
                        "clear request done");
            }
        }
    }

    /**
     * Tears down in order: stop requests, stop the executor, tell the remote when connected, close
     * the writers, then clear every map and flag. opened becomes false last, so a second call
     * returns at once.
     */
    @Override
    public final void close() {
        synchronized (stateLock) {
            Log.i("[VCamera_1.6.46]" + WifiRemoteDevice.class.getSimpleName(),
                    String.format("close targetId: %s, facing: %d", targetId, facing));
            if (!opened) {
                return;
            }
            clearRequest();
            // shutdown refuses new tasks, and the three-second wait lets queued ones finish. A
            // timeout or interrupt is only logged before executor is dropped.
            executor.shutdown();
            try {
                if (!executor.awaitTermination(3, TimeUnit.SECONDS)) {
                    Log.e("[VCamera_1.6.46]" + WifiRemoteDevice.class.getSimpleName(),
                            "executor termination timeout");
                }
            } catch (InterruptedException e) {
                Log.i("[VCamera_1.6.46]" + WifiRemoteDevice.class.getSimpleName(),
                        "executor wait interrupted");
            }

            // open builds a new executor, which is what lets the device be reopened.
            executor = null;

            try {
                int targetFacing = Integer.parseInt(targetId);

            } catch (Exception e) {
                // Error parsing cameraId
            }

            if (connectionState == 1) {
                // Taking mcfLock before onCameraClosed means a signal sent from another thread
                // cannot land before await starts, because the signaller must wait until await
                // releases the lock.
                mcfLock.lock();
                //Remote에게 close 했다고 알리기
                try {
                    mcfController.onCameraClosed();
                    boolean closed = closeSignal.await(timeoutMillis, TimeUnit.MILLISECONDS);
                    if (!closed) {
                        Log.e("[VCamera_1.6.46]" + WifiRemoteDevice.class.getSimpleName(), "Timeout waiting for remote camera close!!");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    mcfLock.unlock();
                }
            } else {
                Log.w("[VCamera_1.6.46]" + WifiRemoteDevice.class.getSimpleName(),
                        "connection off status, skip callback");
            }

            // Writers are closed under writerLock so an outputFrame still running cannot use one
            // mid-close. The finally empties the map even when a close throws.
            writerLock.lock();
            try {
                for (Object o : imageWriters.values()) {
                    ((android.media.ImageWriter) o).close();
                }
            } catch (Exception e) {
                Log.w("[VCamera_1.6.46]" + WifiRemoteDevice.class.getSimpleName(),
                        "close writer", e);
            } finally {
                imageWriters.clear();
                writerLock.unlock();
            }

            frameQueue.clear();
            requestQueue.clear();
            resultQueue.clear();
            surfaces.clear();
            streamSizes.clear();
            activeStates.clear();
            lastResult.clear();

            // After the next open, the callback must be supplied again through setCallback.
            callback = null;
            streamConfigured = false;
            ready = false;
            opened = false;
        }
    }

    /**
     * Returns the caller's builder built as is, after checking that the device is open.
     */
    @Override
    public final android.hardware.camera2.CaptureRequest createDefaultRequest(CaptureRequest.Builder builder) {
        synchronized (stateLock) {
            Log.i("[VCamera_1.6.46]" + WifiRemoteDevice.class.getSimpleName(),
                    "createDefaultRequest");
            checkOpen();
            return builder.build();
        }
    }

    /**
     * Registers a stream by allocating an id and storing its surface, size and a new ImageWriter.
     * For a preview-sized stream it also runs the configure handshake unless ready is set. The id
     * is returned even when the handshake times out or throws.
     */
    @Override
    public final int createStream(Surface surface, Size size) {
        synchronized (stateLock) {
            Log.i("[VCamera_1.6.46]" + WifiRemoteDevice.class.getSimpleName(),
                    String.format("createStream targetId: %s, facing: %d, Size: %s", targetId, facing, size));
            checkOpen();
            int streamId = streamIdGenerator.incrementAndGet();
            this.surfaces.put(streamId, surface);
            this.streamSizes.put(streamId, size);
            // The second argument caps the writer at two images dequeued at once.
            this.imageWriters.put(streamId, android.media.ImageWriter.newInstance(surface, 2));

            try {
                int targetCameraId = Integer.parseInt(this.targetId);
            } catch (Exception e) {
                // Error parsing cameraId
            }

            // Size.equals compares width and height, so a 1280x720 stream runs the handshake while
            // a 1920x1080 one does not. Both branches unlock mcfLock.
            if (size.equals(previewSize)) {
                mcfLock.lock();
                if (!ready) {
                    streamConfigured = true;
                    GuestCameraHandler mcf = mcfController;
                    int width = size.getWidth();
                    int height = size.getHeight();
                    HwLog.debug("[HWRS_CS]McfControllerImplGuest", "configureStreams");
                    //Remote에게 configure stream
                    try {
                        // The peer is told while mcfLock is held, so its signal on configureSignal
                        // cannot arrive before await begins. await releases the lock while it
                        // waits.
                        mcf.guest.cameraProxy.informCameraPhase(3);
                        boolean configured = configureSignal.await(timeoutMillis, TimeUnit.MILLISECONDS);
                        if (!configured) {
                            Log.e("[VCamera_1.6.46]" + WifiRemoteDevice.class.getSimpleName(), "Timeout waiting for remote camera configure stream!!");
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    } finally {
                        mcfLock.unlock();
                    }
                } else {
                    mcfLock.unlock();
                }
            }
            return streamId;
        }
    }

    /**
     * Shared guard for the entry points that must fail with an exception on a closed device.
     */
    public final void checkOpen() {
        if (!(this.opened)) {
            throw new IllegalStateException("device is closed");
        }
    }


    /**
     * Unlike the checkOpen callers, a closed device here only logs and returns. An unknown id
     * finds no surface, so no writer is touched and only the size entry removal runs.
     */
    @Override
    public final void deleteStream(int streamId) {
        synchronized (stateLock) {
            Log.i("[VCamera_1.6.46]" + WifiRemoteDevice.class.getSimpleName(),
                    String.format("deleteStream targetId: %s, facing: %d, streamId: %s", targetId, facing, streamId));
            if (!(this.opened)) {
                Log.w("[VCamera_1.6.46]" + WifiRemoteDevice.class.getSimpleName(), "device is closed!!");
                return;
            }

            Surface surface = (Surface) surfaces.remove(streamId);

            // 실제 surface 제거가 있었다면 cleanup
            if (surface != null) {
                writerLock.lock();
                try {
                    // A missing writer makes requireNonNull throw, which is caught and logged. The
                    // finally still removes the entry.
                    Objects.requireNonNull((android.media.ImageWriter) this.imageWriters.get(streamId)).close();
                } catch (Exception e) {
                    Log.w("[VCamera_1.6.46]" + WifiRemoteDevice.class.getSimpleName(),
                            "close writer", e);
                } finally {
                    imageWriters.remove(streamId);
                    writerLock.unlock();
                }
            }

            streamSizes.remove(streamId);
        }
    }

    /**
     * For each target stream: copy the frame, scale it when the stream size differs from
     * previewSize, convert it to NV21 at stream dimensions, fill the three planes of a dequeued
     * image and queue it. frame.data itself is left for the caller to release.
     */
    public final void outputFrame(Frame frame, int[] targetIds) {
        writerLock.lock();
        try {

            for (int streamId : targetIds) {
                final android.media.ImageWriter imgWriter = (android.media.ImageWriter) imageWriters.get(streamId);
                final Size streamSize = (Size) streamSizes.get(streamId);

                if (imgWriter == null || streamSize == null) {
                    Log.e("[VCamera_1.6.46]" + WifiRemoteDevice.class.getSimpleName(),
                            "Failed to get image writer / stream size by id, return");
                    return;
                }

                Log.i("[VCamera_1.6.46]" + WifiRemoteDevice.class.getSimpleName(),
                        "output frame data to stream id " + streamId + " size " + streamSize);

                // PERF: frame 복사, 필요 시 영상 처리
                byte[] data = MemoryPool.getInstance().acquireExact(frame.data.length);
                System.arraycopy(frame.data, 0, data, 0, frame.data.length);
                // The copy's own type: a capture stream's scaled copy is I420, the next stream's is not.
                int type = frame.type;

                // Example with preview 1280x720 and a 1920x1080 stream: the copy becomes I420 at
                // 1280x720, is scaled into a 1920x1080 buffer, and the smaller copy goes back to
                // the pool.
                if (!streamSize.equals(previewSize)) {
                    Log.i("[VCamera_1.6.46]" + WifiRemoteDevice.class.getSimpleName(),
                            "process frame for capture stream: " + previewSize + " -> " + streamSize);
                    final byte[] next = MemoryPool.getInstance().acquireForSize(streamSize);

                    // frame type: 0 = I420, 1 = NV12, 2 = NV21
                    if (type == 1) {
                        LibUtils.NV12ToI420(data, previewSize.getWidth(), previewSize.getHeight());
                    } else if (type == 2) {
                        LibUtils.NV21ToI420(data, previewSize.getWidth(), previewSize.getHeight());
                    }

                    LibUtils.processI420(data, next, previewSize, streamSize);
                    MemoryPool.getInstance().release(data);
                    data = next;

                    // revise frame type
                    type = 0;
                }
                // This last in-place step leaves NV21 at stream size. I420 and NV12 data are
                // converted, while type 2 data is already NV21 and is left as is.
                if (type == 0) {
                    LibUtils.I420ToNV21(data, streamSize.getWidth(), streamSize.getHeight());
                } else if (type == 1) {
                    LibUtils.NV12ToNV21(data, streamSize.getWidth(), streamSize.getHeight());
                }

                Image image = imgWriter.dequeueInputImage();

                ByteBuffer buffer = image.getPlanes()[0].getBuffer();
                // Luma takes the first width*height bytes, which is 921600 for 1280x720.
                buffer.put(data, 0, streamSize.getWidth() * streamSize.getHeight());

                buffer = image.getPlanes()[1].getBuffer();
                // For 1280x720 this position is 460798.
                int pos = streamSize.getWidth() * streamSize.getHeight() / 2 - 2;
                ((Buffer) buffer).position(pos);

                buffer = image.getPlanes()[1].getBuffer();
                // Writes the final byte of the 12-bits-per-pixel buffer, at index
                // width*height*3/2-1, which is 1382399 for 1280x720.
                buffer.put(data[streamSize.getWidth() * streamSize.getHeight() * 3 / 2 - 1]);

                buffer = image.getPlanes()[2].getBuffer();
                // Copies width*height/2-1 chroma bytes from offset width*height, 460799 for
                // 1280x720, one short of the whole interleaved chroma block.
                buffer.put(data, streamSize.getWidth() * streamSize.getHeight(), streamSize.getWidth() * streamSize.getHeight() / 2 - 1);

                imgWriter.queueInputImage(image);
                // Once the image is queued, the working buffer goes back to the pool, whether it
                // is the plain copy or the scaled one.
                MemoryPool.getInstance().release(data);
            }
            Log.i("[VCamera_1.6.46]" + WifiRemoteDevice.class.getSimpleName(),
                    "output frame number: " + frameCount);
            frameCount++;
        } finally {
            writerLock.unlock();
        }
    }

    /**
     * Handles one frame slot: waits up to one second for a frame, writes it to the given streams,
     * releases its data and reports capture state if it changed. A timeout returns quietly with no
     * result and no error. Any exception is logged and passed on as callback.onError(1).
     */
    public final void processFrame(int[] streamIds) {
        try {
            Frame frame = (Frame) this.frameQueue.poll(1L, TimeUnit.SECONDS);
            if (frame != null && frame.data != null) {
                outputFrame(frame, streamIds);
                // Released only after outputFrame returns, because every stream copies from
                // frame.data.
                MemoryPool.getInstance().release(frame.data);
            } else {
                Log.w("[VCamera_1.6.46]" + WifiRemoteDevice.class.getSimpleName(), "Timeout for get remote frame data 1s");
                return;
            }

            HashMap results = buildCaptureResult();
            // Right after open, lastResult is empty, so the first result is always sent. Later
            // identical maps are skipped until the CAPTURE flag changes.
            if (!(this.lastResult.equals(results))) {
                this.lastResult = results;
                Log.i("[VCamera_1.6.46]" + WifiRemoteDevice.class.getSimpleName(), "onCaptureResult: " + results);
                this.callback.onCaptureResult(this.lastResult);
            }
        } catch (Exception e) {
            Log.e("[VCamera_1.6.46]" + WifiRemoteDevice.class.getSimpleName(), "fail to frame processing", e);
            try {
                // keeps the RemoteException handler valid when onError declares none
                if (false) {
                    throw (RemoteException) null;
                }
                this.callback.onError(1);
                return;
            } catch (RemoteException e2) {
                Log.e("[VCamera_1.6.46]" + WifiRemoteDevice.class.getSimpleName(), "fail to notify error");
            }
        }
    }

    /**
     * Describes the device only while it is open: active array, orientation by facing, flash, six
     * AF modes, and previewSize as the single streaming size.
     */
    @Override
    public final CameraCharacteristics getCameraCharacteristic(DeviceInjectorSession.CharacteristicBuilder builder) {
        synchronized (stateLock) {
            Log.i("[VCamera_1.6.46]" + WifiRemoteDevice.class.getSimpleName(),
                    String.format("getCameraCharacteristic targetId: %s, facing: %d", targetId, facing));
            this.checkOpen();
            return builder
                    .setActiveArraySize(activeArraySize)
                    .setSensorOrientation((Integer) sensorOrientations.get(facing))
                    .setLensFacing(facing)
                    .setFlashAvailable(true)
                    .addSupportedAFMode(CameraMetadata.CONTROL_AF_MODE_OFF)
                    .addSupportedAFMode(CameraMetadata.CONTROL_AF_MODE_AUTO)
                    .addSupportedAFMode(CameraMetadata.CONTROL_AF_MODE_MACRO)
                    .addSupportedAFMode(CameraMetadata.CONTROL_AF_MODE_CONTINUOUS_VIDEO)
                    .addSupportedAFMode(CameraMetadata.CONTROL_AF_MODE_CONTINUOUS_PICTURE)
                    .addSupportedAFMode(CameraMetadata.CONTROL_AF_MODE_EDOF)
                    .addSupportedStreamingSize(previewSize)
                    .build();
        }
    }


    /**
     * Records target and facing, notifies the remote if a controller is set, and waits up to
     * timeoutMillis on openSignal. It then prepares the mode flags and a fresh single-thread
     * executor. A timeout is logged and the device still opens.
     */
    @Override
    public final String open(String targetId, int facing) {
        synchronized (stateLock) {
            Log.i("[VCamera_1.6.46]" + WifiRemoteDevice.class.getSimpleName(),
                    String.format("open targetId: %s, facing: %d", targetId, facing));
            this.targetId = targetId;
            this.facing = facing;
            try {
                int openedCameraId = Integer.parseInt(targetId);
            } catch (Exception e) {
                //Error parsing cameraId
            }

            mcfLock.lock();
            // Remote에게 open 했다고 알리기
            if (mcfController instanceof GuestCameraHandler) {
                mcfController.onCameraOpened(facing, targetId);
            }
            try {
                boolean opened = openSignal.await(timeoutMillis, TimeUnit.MILLISECONDS);
                if (!opened) {
                    Log.e("[VCamera_1.6.46]" + WifiRemoteDevice.class.getSimpleName(), "Timeout waiting for remote camera open!!");
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                mcfLock.unlock();
            }

            // Seeding both flags as false makes the first capture result the idle set.
            this.activeStates.put(CaptureMode.REPEATING, false);
            this.activeStates.put(CaptureMode.CAPTURE, false);
            // With one thread, frame, dispatch and capture tasks never run at the same time.
            this.executor = new ScheduledThreadPoolExecutor(1);
            frameCount = 0;

            this.opened = true;

            return "WifiRemoteCamera";
        }
    }

    /**
     * processFrame uses this callback for results and errors. close clears it, so it must be set
     * after each open.
     */
    @Override
    public final void setCallback(DeviceInjectorSession.RemoteDeviceCallback oCallback) {
        synchronized (stateLock) {
            Log.i("[VCamera_1.6.46]" + WifiRemoteDevice.class.getSimpleName(),
                    "setCallback");
            checkOpen();
            this.callback = oCallback;

        }
    }

    /**
     * A streaming request replaces any running stream: clear, handshake with the remote, then
     * start the frame tasks. A single capture only queues one CaptureTask. The AF trigger is read
     * just for logging.
     */
    @Override
    public final void submitRequest(android.hardware.camera2.CaptureRequest request, int[] streamIds, boolean streaming) {
        synchronized (stateLock) {
            Log.i("[VCamera_1.6.46]" + WifiRemoteDevice.class.getSimpleName(),
                    String.format("submitRequest targetId: %s, facing: %d, streamIds: %s, streaming: %s", targetId, facing, Arrays.toString(streamIds), streaming));
            checkOpen();
            if (streaming) {
                clearRequest();

                try {
                    int openedCameraId = Integer.parseInt(targetId);
                } catch (Exception e) {
                    //"Error parsing cameraId
                }
                // Drops any frame that arrived while clearRequest was waiting.
                frameQueue.clear();

                mcfLock.lock();
                //Remote에게 projection 하기
                GuestCameraHandler mcfController = this.mcfController;
                HwLog.debug("[HWRS_CS]McfControllerImplGuest", "preview is started");
                try {
                    // Same notify-then-await pattern under mcfLock as in createStream. On timeout
                    // or error the preview tasks still start.
                    mcfController.guest.cameraProxy.informCameraPhase(4);
                    boolean projected = previewSignal.await(timeoutMillis, TimeUnit.MILLISECONDS);
                    if (!projected) {
                        Log.e("[VCamera_1.6.46]" + WifiRemoteDevice.class.getSimpleName(), "Timeout waiting for remote camera start preview!!");

                    }
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    mcfLock.unlock();

                }

                executor.execute(new RunnableTask(8, this));
                // The 33 ms period gives about 30 runs per second after a 33 ms initial delay. A
                // run that overruns delays later runs but never overlaps them.
                frameTask = executor.scheduleAtFixedRate(
                        new CaptureTask(this, streamIds, 0), 33, 33, TimeUnit.MILLISECONDS);
            } else {
                executor.execute(new CaptureTask(this, streamIds, 1));
            }

            // This is null when the request sets no AF trigger, and the value does not change
            // behaviour.
            final Integer afTrigger = request.get(CaptureRequest.CONTROL_AF_TRIGGER);
            Log.i("[VCamera_1.6.46]" + WifiRemoteDevice.class.getSimpleName(),
                    "af trigger request: " + String.valueOf(afTrigger));
        }
    }

}
