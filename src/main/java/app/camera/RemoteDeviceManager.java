/*
 * Carries frames from the host stream to the camera service on the guest. onMetadata copies each
 * frame into a pooled buffer and queues it on the WifiRemoteDevice, and handleEvent wakes device
 * calls waiting on its conditions under mcfLock. setCameraStatus controls the injector: 0 starts
 * it on a new thread, 1 closes the DeviceInjectorSession and shuts down the executor. The status
 * callback writes session when one is created or closed, and setCameraStatus reads and clears it.
 * Listener, characteristics, orientation and connection state go to the device; the app list is
 * only stored.
 */
package app.camera;

import android.content.Context;
import android.util.Log;

import com.samsung.android.camera.DeviceInjectorSession;
import com.samsung.android.camera.RemoteCharacteristics;

import app.continuity.GuestCameraHandler;
import app.rtp.RunnableTask;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.locks.ReentrantLock;

/**
 * The guest's camera backend: it lends a WifiRemoteDevice to the camera service through the device
 * injector and feeds it the frames decoded from the host's stream. The injector is started when
 * the camera status turns virtual (0) and its session is closed when it turns local (1).
 * cameraId holds the remote device, remoteDeviceIds the ';'-separated allowed app list handed to
 * the injector, and callback the injector's status callback.
 */
public final class RemoteDeviceManager implements HalCallback {
    public static final String TAG = "[VCamera_1.6.46]RDIManager";
    public static volatile RemoteDeviceManager instance;

    public final Context context;
    public ExecutorService executor;
    public String remoteDeviceIds;
    public final WifiRemoteDevice cameraId;
    public final DeviceInjectorSession.StatusCallback callback;
    public DeviceInjectorSession session;
    /**
     * Starts at 1, so a first call with 1 does nothing and only a 0 starts the injector.
     */
    public int cameraStatus = 1;

    public RemoteDeviceManager(Context context) {
        this.context = context;
        this.cameraId = new WifiRemoteDevice();
        // The injector reports through this callback; only onSessionCreated and onClose change
        // state, by setting and clearing session, and the others just log.
        this.callback = new DeviceInjectorSession.StatusCallback() {
            @Override
            public void onClose() {
                Log.i(TAG, "onClose");
                RemoteDeviceManager.this.session = null;
            }

            @Override
            public void onError(int error) {
                Log.e(TAG, "onError: " + error);
            }

            @Override
            public void onInjectionPendingStarted(String streamId, String injectingStreamId) {
                Log.i(TAG, "onInjectionPendingStarted: " + streamId + ", " + injectingStreamId);
            }

            @Override
            public void onInjectionPendingStopped(String streamId, String injectingStreamId) {
                Log.i(TAG, "onInjectionPendingStopped: " + streamId + ", " + injectingStreamId);
            }

            @Override
            public void onInjectionStarted(String streamId, String injectingStreamId, String launchedPackageName) {
                Log.i(TAG, "onInjectionStarted: " + streamId + ", " + injectingStreamId + ", " + launchedPackageName);
            }

            @Override
            public void onInjectionStopped(String streamId, String injectingStreamId, String launchedPackageName) {
                Log.i(TAG, "onInjectionStopped: " + streamId + ", " + injectingStreamId + ", " + launchedPackageName);
            }

            @Override
            public void onSessionCreated(DeviceInjectorSession session) {
                Log.i(TAG, "onSessionCreated");
                RemoteDeviceManager.this.session = session;
            }
        };
    }

    @Override
    public final void setListener(GuestCameraHandler listener) {
        this.cameraId.mcfController = listener;
    }

    /**
     * 0 turns the camera virtual and starts the injector on its own thread; 1 turns it local and
     * closes the injector session. Repeating the current status does nothing.
     */
    @Override
    public final void setCameraStatus(int status) {
        Log.i(TAG, "setCameraStatus: " + status);
        // E.g. the calls 0, 0, 1 start the injector once and close it once; the second 0 returns
        // here.
        if (status == this.cameraStatus) {
            return;
        }
        this.cameraStatus = status;
        if (status == 0) {
            // Returning here leaves session and executor untouched; session is filled in later by
            // onSessionCreated.
            new Thread(new RunnableTask(7, this), "RDIManager").start();
            return;
        }
        DeviceInjectorSession injectorSession = this.session;
        // The field is cleared before close, so it never points at a session that is being closed.
        this.session = null;
        if (injectorSession != null) {
            try {
                injectorSession.close();
            } catch (Exception e) {
                Log.e(TAG, "failed close remote device injector: " + e);
            }
        }
        if (this.executor != null) {
            // shutdown lets tasks already queued finish but accepts no new ones.
            this.executor.shutdown();
            this.executor = null;
        }
    }

    @Override
    public final void setAppList(String apps) {
        Log.i(TAG, "setAppList: " + apps);
        // Only stored; this method does not pass the new list to an injector that is already
        // running.
        this.remoteDeviceIds = apps;
    }

    /**
     * Queues one NV21 frame for the device. data is copied into a pooled buffer, because the caller
     * returns it to the pool right after; when the device still holds an unread frame, the new one
     * is dropped.
     */
    @Override
    public final void onMetadata(byte[] data) {
        if (data == null) {
            return;
        }
        // The pooled buffer is taken at exactly data.length, so the copy below fills it.
        byte[] copy = MemoryPool.getInstance().acquireExact(data.length);
        System.arraycopy(data, 0, copy, 0, data.length);
        // A full queue rejects the frame and the copy goes back to the pool; the device keeps the
        // older frame.
        if (!this.cameraId.frameQueue.offer(new Frame(copy, 2))) {
            MemoryPool.getInstance().release(copy);
        }
    }

    /**
     * The remote preview size becomes the device's streaming size, the size frames arrive at.
     */
    @Override
    public final void onCharacteristics(RemoteCharacteristics characteristics) {
        Log.i(TAG, "onCharacteristics: " + characteristics);
        // A null preview size keeps the previous one.
        if (characteristics.getPreviewSize() != null) {
            this.cameraId.previewSize = characteristics.getPreviewSize();
        }
    }

    /**
     * The host's orientation in degrees, passed on to the camera service through the device
     * callback while an app has the device open.
     */
    @Override
    public final void onSessionChanged(int orientation) {
        DeviceInjectorSession.RemoteDeviceCallback deviceCallback = this.cameraId.callback;
        // With no app holding the device, the orientation is dropped, not stored for later.
        if (deviceCallback != null) {
            deviceCallback.onOrientationChanged(orientation);
        }
    }

    @Override
    public final void handleMessage(int key, int value) {
        // key is ignored; value is the phase, and the manager's own context is passed.
        handleEvent(this.context, value);
    }

    @Override
    public final void updateConnectionStatus(int status) {
        Log.i(TAG, "updateConnectionStatus: " + status);
        // Written without mcfLock, so a change does not wake any waiting device call.
        this.cameraId.connectionState = status;
    }

    /**
     * A camera phase reached on the remote side releases the device call that waits for it: 2
     * opened, 3 stream configured, 4 preview started, 5 closed.
     */
    @Override
    public final void handleEvent(Context context, int phase) {
        Log.i(TAG, "handleEvent: " + phase);
        WifiRemoteDevice device = this.cameraId;
        ReentrantLock lock = device.mcfLock;
        // Each condition is signalled while mcfLock is held; signalling a ReentrantLock condition
        // without holding its lock throws IllegalMonitorStateException.
        lock.lock();
        try {
            // signalAll wakes every waiter on that condition. A phase that arrives with no waiter
            // is not remembered, and phases other than 2 to 5 are ignored.
            switch (phase) {
                case 2:
                    device.openSignal.signalAll();
                    break;
                case 3:
                    device.configureSignal.signalAll();
                    break;
                case 4:
                    device.previewSignal.signalAll();
                    break;
                case 5:
                    device.closeSignal.signalAll();
                    break;
            }
        } finally {
            lock.unlock();
        }
    }
}
