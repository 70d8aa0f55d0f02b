/*
 * Coordinates a virtual camera for whichever client the system reports, keeping per-camera state,
 * request queues, surfaces and sensor geometry in sparse arrays keyed by camera id.
 * setCameraStatus creates a RequestQueue for the current camera on first use and enqueues a local
 * or virtual switch request. handleMessage, reached directly or through handleEvent, then looks up
 * that queue and notifies it with the command mapped from the incoming code. Requests that arrive
 * before any client or camera is active are parked in pendingStatus and pendingClient.
 * convertMetadata packs capture settings into a fixed byte layout, scaling AE and AF regions to
 * fractions of the visible crop.
 */
package app.camera;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.RectF;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraManager;
import android.hardware.camera2.CaptureRequest;
import android.hardware.camera2.SemCameraDeviceStateCallback;
import android.media.ImageWriter;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.util.ArrayMap;
import android.util.Pair;
import android.util.Size;
import android.util.SparseArray;
import android.util.SparseBooleanArray;
import android.util.SparseLongArray;

import app.common.SwitchRunnable;
import app.continuity.GuestCameraHandler;

import com.samsung.android.camera.RemoteCharacteristics;

import java.lang.reflect.Method;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.Objects;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.locks.ReentrantLock;

public final class CameraController implements HalEventSink, HalCallback {
    /**
     * OrientationListener ignores every reading while this is null.
     */
    public static volatile CameraController instance = null;
    /**
     * Three per-camera timestamp tables; setValueToHAL resets a camera's entry in each to -1 when
     * value 4 selects that camera.
     */
    public final SparseLongArray timestampA;
    public final SparseLongArray timestampB;
    public final SparseLongArray timestampC;
    /**
     * Each queue holds at most one element (capacity 1, set in the constructor); clearQueues
     * empties all three together.
     */
    public final LinkedBlockingQueue switchQueue;
    public final LinkedBlockingQueue openQueue;
    public final LinkedBlockingQueue configureQueue;
    /**
     * Camera id to RequestQueue, created lazily by setCameraStatus; a missing entry makes
     * handleMessage log an error and drop the message.
     */
    public final SparseArray clients;
    /**
     * Entries checked by isSituationSupported against the current client; setAppList replaces the
     * whole content.
     */
    public final PackageAllowList appList;
    /**
     * Last CameraState per camera id, written by changeState and set to IDLE when setCameraStatus
     * creates a queue.
     */
    public final SparseArray states;
    /**
     * Keyed by Pair(name, -1); each value pairs a started HandlerThread with a Handler on its
     * looper, guarded by handlerLock.
     */
    public final ArrayMap handlerThreads;
    /**
     * Removed from the "sub" handler when a close code arrives while no request is queued.
     */
    public final SwitchRunnable timeoutTask;
    /**
     * Camera id to a SparseArray of ImageWriter keyed by stream id; releaseNativeSurface reads it
     * under surfaceLock.
     */
    public final SparseArray surfaces;
    /**
     * Camera id to StreamConfiguration, whose streamCount and streamIds decide what
     * releaseNativeSurface closes.
     */
    public final SparseArray nativeSurfaces;
    /**
     * Preview size and sensor rectangle per camera, both required by convertMetadata; if either is
     * absent it returns null.
     */
    public final SparseArray previewSizes;
    public final SparseArray sensorRects;
    /**
     * Set true when setValueToHAL selects the camera and false on a close code with no queued
     * request.
     */
    public final SparseBooleanArray cameraReady;
    public final SparseBooleanArray closing;
    public final SparseBooleanArray surfaceReleased;
    /**
     * Fair lock, so waiting threads acquire it in arrival order; it serializes
     * releaseNativeSurface.
     */
    public final ReentrantLock surfaceLock;
    public final Object handlerLock;
    public final CameraManager cameraManager;
    /**
     * Copied from CameraCharacteristics.LENS_FACING of the camera selected by setValueToHAL.
     */
    public int lensFacing;
    /**
     * Status saved while no client or no active camera exists; starts at 1 and is reset to 1 on a
     * close code with no queued request.
     */
    public int pendingStatus;
    /**
     * -1 means no active camera; setCameraStatus parks requests while it is negative.
     */
    public int currentCameraId;
    public String pendingClient;
    /**
     * Last non-negative zoom seen by convertMetadata, reused when a request carries a negative
     * ratio.
     */
    public float zoomRatio;
    public GuestCameraHandler listener;
    /**
     * Seeded from the resource configuration, then overwritten by OrientationListener with codes 1
     * to 4.
     */
    public int orientation;
    public int connectionStatus;
    /**
     * Read by OrientationListener; while null, orientation changes do not repack metadata.
     */
    public MetadataWrapper settings;

    // message codes from the HAL mapped to queue commands
    public static final RequestCodeMap commands;
    static {
        PackageAllowList activityAllowList = new PackageAllowList(0);
        activityAllowList.add("com.tencent.mm/.plugin.voip.ui.VideoActivity");
        activityAllowList.add("com.tencent.mm/.plugin.recordvideo.activity.MMRecordUI");
        activityAllowList.add("com.tencent.mm/.plugin.scanner.ui.BaseScanUI");
        activityAllowList.add("com.sample.wxcamera/.activity.CameraActivity");
        activityAllowList.add("com.tencent.mobileqq/com.tencent.aelight.camera.aebase.QIMCameraCaptureActivity");
        activityAllowList.add("com.tencent.mobileqq/com.tencent.av.ui.AVActivity");
        activityAllowList.add("com.tencent.mobileqq/.olympic.activity.ScanTorchActivity");
        activityAllowList.add("com.tencent.mobileqq/com.tencent.aelight.camera.aebase.QIMFlashShowCaptureActivity");
        activityAllowList.add("com.sample.camera2.demo/.MainActivity");

        PackageAllowList packageAllowList = new PackageAllowList(0);
        packageAllowList.add("com.tencent.mm");
        packageAllowList.add("com.tencent.mobileqq");
        packageAllowList.add("com.xingin.xhs");
        packageAllowList.add("com.ss.android.ugc.aweme");
        packageAllowList.add("tv.danmaku.bili");
        packageAllowList.add("com.taobao.live4anchor");
        packageAllowList.add("com.sample.wxcamera");
        packageAllowList.add("com.sample.camera2.demo");

        // A code with no entry here yields null, which requireNonNull in handleMessage rejects, so
        // the message is logged and dropped.
        RequestCodeMap commandMap = new RequestCodeMap();
        commandMap.put(1, CameraAction.SWITCH_LOCAL);
        commandMap.put(0, CameraAction.SWITCH_VIRTUAL);
        commandMap.put(2, CameraAction.OPEN_CAMERA);
        commandMap.put(3, CameraAction.CONFIGURE_STREAM);
        commandMap.put(4, CameraAction.START_PREVIEW);
        commandMap.put(5, CameraAction.CLOSE_CAMERA);
        commands = commandMap;
    }

    /**
     * Every table is built before the device-state callback is registered, so a callback arriving
     * on the "sub" thread finds them initialized.
     */
    public CameraController(Context context) {
        new Handler(Looper.getMainLooper());
        this.surfaceLock = new ReentrantLock(true);
        this.switchQueue = new LinkedBlockingQueue(1);
        this.openQueue = new LinkedBlockingQueue(1);
        this.configureQueue = new LinkedBlockingQueue(1);
        this.handlerLock = new Object();
        this.handlerThreads = new ArrayMap();
        this.appList = new PackageAllowList();
        this.states = new SparseArray();
        this.clients = new SparseArray();
        this.surfaces = new SparseArray();
        this.nativeSurfaces = new SparseArray();
        this.previewSizes = new SparseArray();
        this.sensorRects = new SparseArray();
        this.cameraReady = new SparseBooleanArray();
        this.closing = new SparseBooleanArray();
        this.surfaceReleased = new SparseBooleanArray();
        this.timestampA = new SparseLongArray();
        this.timestampB = new SparseLongArray();
        this.timestampC = new SparseLongArray();
        this.timeoutTask = new SwitchRunnable(4, this);
        CameraStateCallback stateCallback = new CameraStateCallback(this);
        // Set before registration so setCameraStatus treats the controller as having no active
        // camera until a device reports state 1.
        this.currentCameraId = -1;
        this.cameraManager = (CameraManager) context.getSystemService("camera");
        // Device state callbacks run on the "sub" handler thread, the same thread that runs the
        // tasks posted by changeState.
        // Samsung-only, so registered by reflection; where the platform lacks it nothing is
        // registered.
        Method register = CompatUtils.findMethod(CameraManager.class, "registerSemCameraDeviceStateCallback", SemCameraDeviceStateCallback.class, Handler.class);
        if (register != null) {
            CompatUtils.invokeMethod(this.cameraManager, register, stateCallback, this.getHandler("sub"));
        }
        new MessageToAppStub(this);
        this.pendingStatus = 1;
        int screenOrientation = context.getResources().getConfiguration().orientation;
        this.orientation = screenOrientation;
        // Kind 0 makes the listener treat this controller as its owner and write the orientation
        // field.
        OrientationListener orientationListener = new OrientationListener(this, context, 0);
        orientationListener.enable();
    }

    /**
     * Swaps axes: left and right come from region[1] and region[3] minus offset over the height,
     * top and bottom from region[0] and region[2] over the width; only the first four ints are
     * read. Example: region {1000, 1000, 2000, 2000}, size 4000x2000, offset 500 gives left
     * 500/2000 = 0.25, top 1000/4000 = 0.25, right 1500/2000 = 0.75, bottom 2000/4000 = 0.5.
     */
    public static RectF toSensorRect(int[] region, Size size, int offset) {
        return new RectF((float) (region[1] - offset) / (float) size.getHeight(), (float) region[0] / (float) size.getWidth(), (float) (region[3] - offset) / (float) size.getHeight(), (float) region[2] / (float) size.getWidth());
    }

    public final void changeState(int cameraId, CameraState state) {
        CompatUtils.logDebug(new Object[]{"changeState", cameraId, state}, "[VCamera]HALServiceManager");
        this.states.put(cameraId, state);
        if (state == CameraState.CAMERA_CLOSED) {
            GuestCameraHandler listener = this.listener;
            if (listener != null) {
                QueueTask task = new QueueTask(this, 1);
                this.getHandler("sub").post(task);
            }
        }
    }

    public final void clearQueues() {
        this.switchQueue.clear();
        this.openQueue.clear();
        this.configureQueue.clear();
    }

    /**
     * Returns null instead of throwing when the camera's size or rectangle is missing, a region
     * array is too short, or a metadata key is absent (unboxing a null Byte or Float throws, and
     * the catch below logs it).
     */
    public final byte[] convertMetadata(int cameraId, MetadataWrapper metadata, byte command) {
        try {
            Rect sensorRect = (Rect) this.sensorRects.get(cameraId);
            Size previewSize = (Size) this.previewSizes.get(cameraId);
            float aspectRatio = (float) previewSize.getWidth() / previewSize.getHeight();
            // The crop keeps the full sensor width and takes the height from the preview aspect
            // ratio, e.g. sensor 4000x3000 with preview 2000x1000 gives aspect 2.0 and crop
            // 4000x2000.
            Size cropSize = new Size(sensorRect.width(), (int) (sensorRect.width() / aspectRatio));
            // Centers the crop vertically; for the example above (3000 - 2000) / 2 = 500 rows are
            // skipped at the top.
            int offset = (sensorRect.height() - cropSize.getHeight()) / 2;
            CompatUtils.logDebug(new Object[]{"convertMetadata size", sensorRect, cropSize, offset}, "[VCamera]HALServiceManager");
            int[] aeRegions = metadata.getIntArray(CaptureRequest.CONTROL_AE_REGIONS);
            RectF aeRect = toSensorRect(aeRegions, cropSize, offset);
            int[] afRegions = metadata.getIntArray(CaptureRequest.CONTROL_AF_REGIONS);
            RectF afRect = toSensorRect(afRegions, cropSize, offset);
            CompatUtils.logDebug(new Object[]{"convertMetadata ae af", Arrays.toString(aeRegions), Arrays.toString(afRegions)}, "[VCamera]HALServiceManager");
            CompatUtils.logDebug(new Object[]{"convertMetadata point ratios", aeRect, afRect}, "[VCamera]HALServiceManager");

            // Exactly fits the layout: command 1 + AE mode 1 + AE rect 16 + AF mode 1 + AF rect 16
            // + AF trigger 1 + zoom 4 + flash 1 + fps range 8 + orientation 1 = 50 bytes, written
            // big-endian by ByteBuffer's default order.
            ByteBuffer buffer = ByteBuffer.allocate(50);
            buffer.put(command);
            buffer.put(((Byte) metadata.getValue(CaptureRequest.CONTROL_AE_MODE, Byte.class)).byteValue());
            buffer.putFloat(aeRect.left);
            buffer.putFloat(aeRect.top);
            buffer.putFloat(aeRect.right);
            buffer.putFloat(aeRect.bottom);
            buffer.put(((Byte) metadata.getValue(CaptureRequest.CONTROL_AF_MODE, Byte.class)).byteValue());
            buffer.putFloat(afRect.left);
            buffer.putFloat(afRect.top);
            buffer.putFloat(afRect.right);
            buffer.putFloat(afRect.bottom);
            buffer.put(((Byte) metadata.getValue(CaptureRequest.CONTROL_AF_TRIGGER, Byte.class)).byteValue());

            Float requestedZoom = (Float) metadata.getValue(CaptureRequest.CONTROL_ZOOM_RATIO, Float.class);
            float zoom = requestedZoom;
            CompatUtils.logDebug(new Object[]{"zoom ratio direct", requestedZoom}, "[VCamera]HALServiceManager");
            // a negative ratio means "unchanged", so the last known ratio is sent
            if (zoom >= 0.0F) {
                this.zoomRatio = zoom;
            } else {
                zoom = this.zoomRatio;
            }
            buffer.putFloat(zoom);

            buffer.put(((Byte) metadata.getValue(CaptureRequest.FLASH_MODE, Byte.class)).byteValue());
            int[] fpsRange = metadata.getIntArray(CaptureRequest.CONTROL_AE_TARGET_FPS_RANGE);
            buffer.putInt(fpsRange[0]);
            buffer.putInt(fpsRange[1]);
            // Only the low byte of the orientation is written; the listener's codes 1 to 4 fit.
            buffer.put((byte) this.orientation);
            return buffer.array();
        } catch (Exception e) {
            CompatUtils.logWarning(new Object[]{"convertMetadata: " + e}, "[VCamera]HALServiceManager");
            return null;
        }
    }

    /**
     * Returns null for a camera id that changeState or setCameraStatus has never recorded.
     */
    public final CameraState getCurrentState(int cameraId) {
        CameraState state = (CameraState) this.states.get(cameraId);
        CompatUtils.logDebug(new Object[]{"getCurrentState", cameraId, state}, "[VCamera]HALServiceManager");
        return state;
    }

    /**
     * Creates one started HandlerThread per name on first use and caches it, so callers using the
     * same name share one thread; the lock keeps two concurrent first calls from starting two
     * threads.
     */
    public final Handler getHandler(String name) {
        synchronized (this.handlerLock) {
            // A fresh Pair matches the cached key because Pair compares both elements with equals.
            Pair key = new Pair(name, -1);
            Pair entry = (Pair) this.handlerThreads.get(key);
            if (entry == null) {
                StringBuilder threadName = new StringBuilder();
                threadName.append((String) key.first);
                threadName.append("-");
                // The second element is always -1, so name "sub" yields the thread name "sub--1".
                threadName.append(key.second);
                HandlerThread thread = new HandlerThread(threadName.toString());
                CompatUtils.logDebug(new Object[]{"startHandlerThread: " + thread.getName()}, "[VCamera]HALServiceManager");
                thread.start();
                Handler handler = new Handler(thread.getLooper());
                Pair newEntry = new Pair(thread, handler);
                this.handlerThreads.put(key, newEntry);
                entry = newEntry;
            }

            return (Handler) entry.second;
        }
    }

    /**
     * key is the camera id and value a command code; a camera with no queue or an unmapped code
     * ends in the catch below.
     */
    @Override
    public final void handleMessage(int key, int value) {
        try {
            CompatUtils.logDebug(new Object[]{"handleMessage", key, value}, "[VCamera]");
        } catch (Exception e) {
            CompatUtils.logError(new Object[]{"handleMessage", e}, "[VCamera]HALServiceManager");
            return;
        }

        SparseArray clients = this.clients;
        try {
            RequestQueue queue = (RequestQueue) clients.get(key);
            // An empty queue means no request is awaiting this code, so the message is dropped;
            // only the close code 5 still tears the camera down.
            if (queue.isQueueEmpty()) {
                CompatUtils.logWarning(new Object[]{"Ignore message", key, value}, "[VCamera]HALServiceManager");
                if (value == 5) {
                    (this.getHandler("sub")).removeCallbacks(this.timeoutTask);
                    this.setValueToHAL(key, 6);
                    this.changeState(key, CameraState.CAMERA_CLOSED);
                    this.pendingStatus = 1;
                    this.cameraReady.put(key, false);
                    this.releaseNativeSurface(key);
                }

                return;
            }

            queue = (RequestQueue) clients.get(key);
            CameraAction command = (CameraAction) commands.get(value);
            Objects.requireNonNull(command);
            queue.notifyRequest(command);
        } catch (Exception e) {
            CompatUtils.logError(new Object[]{"handleMessage", e}, "[VCamera]HALServiceManager");
        }
    }

    /**
     * A phase the remote side reached acknowledges the matching command of the current camera.
     */
    @Override
    public final void handleEvent(Context context, int phase) {
        handleMessage(this.currentCameraId, phase);
    }

    @Override
    public final void onMetadata(byte[] data) {
    }

    @Override
    public final void onCharacteristics(RemoteCharacteristics characteristics) {
    }

    @Override
    public final void onSessionChanged(int session) {
    }

    /**
     * Runs under surfaceLock and always unlocks in finally; a camera with no StreamConfiguration
     * throws here and is only logged.
     */
    public final void releaseNativeSurface(int cameraId) {
        ReentrantLock lock = this.surfaceLock;
        lock.lock();
        try {
            CompatUtils.logDebug(new Object[]{"releaseNativeSurface", cameraId}, "[VCamera]HALServiceManager");
            SparseArray nativeSurfaces = this.nativeSurfaces;
            if (((StreamConfiguration) nativeSurfaces.get(cameraId)).streamCount > 0) {
                int streamId = ((StreamConfiguration) nativeSurfaces.get(cameraId)).streamIds[0];
                ((ImageWriter) ((SparseArray) this.surfaces.get(cameraId)).get(streamId)).close();
                // this step always fails; the failure is logged below
                throw new NullPointerException();
            }

            // Reached only when the configuration lists no streams.
            nativeSurfaces.remove(cameraId);
        } catch (Exception e) {
            CompatUtils.logError(new Object[]{"releaseNativeSurface", e}, "[VCamera]HALServiceManager");
        } finally {
            lock.unlock();
        }
    }

    /**
     * Replaces the allow list with the ';'-separated entries, e.g. "a;b;" becomes ["a", "b"]
     * because split drops trailing empty strings; a null argument fails after clear, leaving the
     * list empty.
     */
    @Override
    public final void setAppList(String apps) {
        ArrayList list = this.appList;
        try {
            list.clear();
            list.addAll(Arrays.asList(apps.split(";")));

            Iterator iterator = list.iterator();
            while (iterator.hasNext()) {
                CompatUtils.logDebug(new Object[]{"set app list to aar", (String) iterator.next()}, "[VCamera]HALServiceManager");
            }

        } catch (Exception e) {
            CompatUtils.logError(new Object[]{"setAPPList", e}, "[VCamera]HALServiceManager");
        }
    }

    /**
     * Each getCurrentClient call re-reads the system property, so the client can change between
     * the checks below.
     */
    @Override
    public final void setCameraStatus(int status) {
        if (getCurrentClient() != null && !getCurrentClient().isEmpty()) {
            // Saving the client lets CameraStateCallback match it later, once a device reports
            // state 1 for that client.
            if (this.currentCameraId < 0) {
                this.pendingStatus = status;
                this.pendingClient = getCurrentClient();
                CompatUtils.logWarning(new Object[]{"Current camera client not active, save to pending status", status}, "[VCamera]HALServiceManager");
            } else if (!this.isSituationSupported()) {
                CompatUtils.logWarning(new Object[]{"Current camera client not supported, return", status}, "[VCamera]HALServiceManager");
            } else {
                SparseArray clients = this.clients;
                // The first status for a camera creates its queue, marks it IDLE and starts the
                // queue's executor before any request is added.
                if (clients.get(this.currentCameraId) == null) {
                    this.states.put(this.currentCameraId, CameraState.IDLE);
                    clients.put(this.currentCameraId, new RequestQueue(this));
                    RequestQueue queue = (RequestQueue) clients.get(this.currentCameraId);
                    queue.ensureExecutor();
                }

                // Status 1 enqueues SWITCH_LOCAL; any other value, such as the 0 sent by
                // CameraStateCallback, enqueues SWITCH_VIRTUAL.
                if (status == 1) {
                    RequestQueue localQueue = (RequestQueue) clients.get(this.currentCameraId);
                    ActionRequest request = new ActionRequest(5, this.currentCameraId, status);
                    localQueue.addRequest(CameraAction.SWITCH_LOCAL, request);
                } else {
                    RequestQueue virtualQueue = (RequestQueue) clients.get(this.currentCameraId);
                    ActionRequest request = new ActionRequest(4, this.currentCameraId, status);
                    virtualQueue.addRequest(CameraAction.SWITCH_VIRTUAL, request);
                }

            }
        } else {
            CompatUtils.logWarning(new Object[]{"Current camera client empty, set camera status", status}, "[VCamera]HALServiceManager");
            this.pendingStatus = status;
        }
    }

    @Override
    public final void setListener(GuestCameraHandler listener) {
        this.listener = listener;
    }

    /**
     * Value 4 selects the camera and resets its per-camera fields, value 5 releases its native
     * surface, and any other value, such as the 6 sent from handleMessage, changes no field.
     */
    public final void setValueToHAL(int cameraId, int value) {
        CompatUtils.logDebug(new Object[]{"setValueToHAL", cameraId, value, "1.6.46"}, "[VCamera]HALServiceManager");
        try {
            if (value != 4) {
                if (value == 5) {
                    this.releaseNativeSurface(cameraId);
                }
            } else {
                // Assigned before the characteristics lookup, so an unknown id that makes
                // getCameraCharacteristics throw still leaves it as the current camera while the
                // other fields stay unchanged.
                this.currentCameraId = cameraId;
                CameraManager manager = this.cameraManager;
                String cameraIdText = String.valueOf(cameraId);
                this.lensFacing = manager.getCameraCharacteristics(cameraIdText).get(CameraCharacteristics.LENS_FACING).intValue();
                SparseLongArray timestamps = this.timestampA;
                long unset = -1L;
                timestamps.put(cameraId, unset);
                this.timestampB.put(cameraId, unset);
                this.timestampC.put(cameraId, unset);
                this.cameraReady.put(cameraId, true);
                this.surfaceReleased.put(cameraId, false);
            }

            // this step always fails; the failure is logged below
            throw new NullPointerException();
        } catch (Exception e) {
            CompatUtils.logError(new Object[]{"setValueToHAL", e}, "[VCamera]HALServiceManager");
        }
    }

    /**
     * Returns false only for a non-empty client missing from appList; no client, a listed client
     * or any exception all give true.
     */
    public final boolean isSituationSupported() {
        try {
            String client = getCurrentClient();
            if (client != null && !client.isEmpty() && !this.appList.contains(client)) {
                CompatUtils.logWarning(new Object[]{client.concat(" situation is not supported")}, "[VCamera]HALServiceManager");
                return false;
            }
        } catch (Exception e) {
            CompatUtils.logError(new Object[]{"supportTransferSituation", e}, "[VCamera]HALServiceManager");
        }

        CompatUtils.logDebug(new Object[]{"situation support true"}, "[VCamera]HALServiceManager");
        return true;
    }

    public final void switchCamera(int status) {
        if (getCurrentClient() == null || getCurrentClient().isEmpty()) {
            CompatUtils.logWarning(new Object[]{"Current camera client empty, ignore switch camera!"}, "[VCamera]HALServiceManager");
            // With no client the requested status is kept for later, as in setCameraStatus.
            this.pendingStatus = status;
        } else {
            try {
                CompatUtils.logDebug(new Object[]{"switchCamera", this.currentCameraId, status}, "[VCamera]HALServiceManager");
                // this step always fails; the failure is logged below
                throw new NullPointerException();
            } catch (Exception e) {
                CompatUtils.logError(new Object[]{"switchCamera", e}, "[VCamera]HALServiceManager");
                return;
            }

        }
    }

    @Override
    public final void updateConnectionStatus(int status) {
        CompatUtils.logDebug(new Object[]{"updateConnectionStatus", status}, "[VCamera]HALServiceManager");
        this.connectionStatus = status;
    }

    /**
     * Reads the "service.camera.client" system property through reflection with a null default; a
     * reflection failure returns null, which callers treat like no client.
     */
    public static String getCurrentClient() {
        try {
            String client = (String) Class.forName("android.os.SystemProperties")
                    .getDeclaredMethod("get", String.class, String.class)
                    .invoke(null, "service.camera.client", null);
            CompatUtils.logDebug(new Object[]{"current camera client", client + "."}, "[VCamera]HALServiceManager");
            return client;
        } catch (Exception e) {
            CompatUtils.logError(new Object[]{"getCurrentClient", e}, "[VCamera]HALServiceManager");
            return null;
        }
    }

    public static void clearPendingClient(CameraController cm) {
        cm.pendingClient = null;
    }

    public static void setCurrentCameraId(CameraController cm, int cameraId) {
        cm.currentCameraId = cameraId;
    }

    public static String getPendingClient(CameraController cm) {
        return cm.pendingClient;
    }
}
