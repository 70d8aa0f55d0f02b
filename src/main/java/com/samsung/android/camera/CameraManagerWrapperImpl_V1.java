/*
 * Adapts the public camera-injection API onto the CameraManagerCompat_V1 layer for a CameraManager
 * supplied at construction. startDeviceInjector wraps the caller's
 * DeviceInjectorSession.StatusCallback in a compat callback that forwards each event, turning the
 * raw session object into a DeviceInjectorSessionImpl_V1, and then hands everything to the static
 * compat entry point. Linkage errors from the compat layer surface as RuntimeException, and remote
 * injection is not offered at all.
 */
package com.samsung.android.camera;

import android.hardware.camera2.CameraManager;
import android.util.Log;

import java.util.concurrent.Executor;

class CameraManagerWrapperImpl_V1 extends CameraManagerWrapper {
    private static final String TAG = "ijt/CMWImpl33";

    protected final CameraManager mCameraManager;

    public CameraManagerWrapperImpl_V1(CameraManager cameraManager) {
        // A null manager is rejected here, so later compat calls never receive a null
        // mCameraManager.
        if (cameraManager == null) {
            throw new IllegalArgumentException("manager is null instance");
        }
        mCameraManager = cameraManager;
        // Constructing the compat object forces its class to load now, so a missing or
        // incompatible compat class fails this constructor with an uncaught linkage error instead
        // of failing at the first injector call.
        new CameraManagerCompat_V1(); // loads the compat class
    }

    @Override
    public void startDeviceInjector(String[] exposedCameraIds,
                                    String[] injectingCameraIds,
                                    String packageName,
                                    Executor executor,
                                    DeviceInjectorSession.StatusCallback callback) {
        try {
            // The adapter is built even when callback is null, but it is only passed on when
            // callback is non-null, because its methods call callback directly.
            CameraManagerCompat_V1.StatusCallback compatCallback = new CameraManagerCompat_V1.StatusCallback() {
                @Override
                public void onClose() {
                    callback.onClose();
                }

                @Override
                public void onError(int error) {
                    callback.onError(error);
                }

                @Override
                public void onInjectionPendingStarted(String streamId, String injectingStreamId) {
                    callback.onInjectionPendingStarted(streamId, injectingStreamId);
                }

                @Override
                public void onInjectionPendingStopped(String streamId, String injectingStreamId) {
                    callback.onInjectionPendingStopped(streamId, injectingStreamId);
                }

                @Override
                public void onInjectionStarted(String streamId, String injectingStreamId, String launchedPackageName) {
                    callback.onInjectionStarted(streamId, injectingStreamId, launchedPackageName);
                }

                @Override
                public void onInjectionStopped(String streamId, String injectingStreamId, String launchedPackageName) {
                    callback.onInjectionStopped(streamId, injectingStreamId, launchedPackageName);
                }

                @Override
                public void onSessionCreated(Object session) {
                    // This can run after startDeviceInjector has returned, outside the outer
                    // catch, so it converts linkage errors from wrapping the session into a
                    // RuntimeException itself.
                    try {
                        callback.onSessionCreated(DeviceInjectorSessionImpl_V1.getInstance(session));
                    } catch (NoSuchMethodError | NoClassDefFoundError | AbstractMethodError e) {
                        Log.e(TAG, "Fail to load compat library", e);
                        throw new RuntimeException("Fail to create session instance", e);
                    }
                }
            };
            CameraManagerCompat_V1.startDeviceInjector(mCameraManager, exposedCameraIds, injectingCameraIds, packageName, executor, callback == null ? null : compatCallback);
        } catch (NoSuchMethodError | NoClassDefFoundError | AbstractMethodError e) {
            Log.e(TAG, "Fail to invoke startDeviceInjector", e);
            throw new RuntimeException("Fail to invoke startDeviceInjector", e);
        }
    }

    @Override
    public void startRemoteDeviceInjector(String[] exposedCameraIds, String[] injectingCameraIds, DeviceInjectorSession.RemoteDevice device, Executor executor, DeviceInjectorSession.StatusCallback callback) {
        // Remote injection has no V1 compat path, so every call fails regardless of its arguments.
        throw new RuntimeException("device does not support remote device injection");
    }
}
