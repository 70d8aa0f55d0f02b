/*
 * Bridges the public camera-injection API to CameraManagerCompat_V3 for one CameraManager.
 * startDeviceInjector serves injection named by package. startRemoteDeviceInjector serves
 * injection backed by a caller's DeviceInjectorSession.RemoteDevice: the compat layer calls into
 * the caller's device through a delegating RemoteDevice, and status events travel back through a
 * delegating StatusCallback. Raw sessions reach the caller only after DeviceInjectorSessionImpl_V3
 * wraps them, and the remote device callback forwards capture results, errors and orientation
 * changes. Missing compat classes or methods raise linkage errors, which both entry points turn
 * into RuntimeException.
 */
package com.samsung.android.camera;

import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraManager;
import android.hardware.camera2.CaptureRequest;
import android.hardware.camera2.CaptureResult;
import android.util.Log;
import android.util.Size;
import android.view.Surface;

import java.util.Map;
import java.util.concurrent.Executor;

class CameraManagerWrapperImpl_V3 extends CameraManagerWrapper {
    private static final String TAG = "ijt/CMWImplV3";

    /**
     * Non-null by construction; each compat entry point receives it as its first argument.
     */
    protected final CameraManager mCameraManager;

    public CameraManagerWrapperImpl_V3(CameraManager cameraManager) {
        // The null check comes before the compat class is touched, so a null manager yields
        // IllegalArgumentException even on a device without the compat class.
        if (cameraManager == null) {
            throw new IllegalArgumentException("manager is null instance");
        }
        mCameraManager = cameraManager;
        // Loading the compat class up front surfaces its absence as an uncaught linkage error from
        // this constructor.
        new CameraManagerCompat_V3(); // loads the compat class
    }

    @Override
    public void startDeviceInjector(String[] exposedCameraIds,
                                    String[] injectingCameraIds,
                                    String packageName,
                                    Executor executor,
                                    DeviceInjectorSession.StatusCallback callback) {
        try {
            // The adapter captures callback and calls it directly, so it must never be handed on
            // when callback is null; the guard on the compat call below enforces that.
            CameraManagerCompat_V3.StatusCallback compatCallback = new CameraManagerCompat_V3.StatusCallback() {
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
                    // Session wrapping can fail with a linkage error after the injector call has
                    // returned, where the outer catch no longer applies, so it is guarded here
                    // too.
                    try {
                        callback.onSessionCreated(DeviceInjectorSessionImpl_V3.getInstance(session));
                    } catch (NoSuchMethodError | NoClassDefFoundError | AbstractMethodError e) {
                        Log.e(TAG, "Fail to load compat library", e);
                        throw new RuntimeException("Fail to create session instance", e);
                    }
                }
            };
            // executor is passed through unchanged; this wrapper does not dispatch onto it itself.
            CameraManagerCompat_V3.startDeviceInjector(mCameraManager, exposedCameraIds, injectingCameraIds, packageName, executor, callback == null ? null : compatCallback);
        } catch (NoSuchMethodError | NoClassDefFoundError | AbstractMethodError e) {
            Log.e(TAG, "Fail to invoke startDeviceInjector", e);
            throw new RuntimeException("Fail to invoke startDeviceInjector", e);
        }
    }

    /**
     * Unlike the local path there is no package name; the caller's sourceDevice stands in for the
     * camera being injected.
     */
    @Override
    public void startRemoteDeviceInjector(String[] exposedCameraIds, String[] injectingCameraIds, DeviceInjectorSession.RemoteDevice sourceDevice, Executor executor, DeviceInjectorSession.StatusCallback statusCallback) {
            try {
            // Uses the same one-to-one status forwarding as the local path, captured over
            // statusCallback.
            CameraManagerCompat_V3.StatusCallback compatCallback = new CameraManagerCompat_V3.StatusCallback() {
                @Override
                public void onClose() {
                    statusCallback.onClose();
                }

                @Override
                public void onError(int error) {
                    statusCallback.onError(error);
                }

                @Override
                public void onInjectionPendingStarted(String streamId, String injectingStreamId) {
                    statusCallback.onInjectionPendingStarted(streamId, injectingStreamId);
                }

                @Override
                public void onInjectionPendingStopped(String streamId, String injectingStreamId) {
                    statusCallback.onInjectionPendingStopped(streamId, injectingStreamId);
                }

                @Override
                public void onInjectionStarted(String streamId, String injectingStreamId, String launchedPackageName) {
                    statusCallback.onInjectionStarted(streamId, injectingStreamId, launchedPackageName);
                }

                @Override
                public void onInjectionStopped(String streamId, String injectingStreamId, String launchedPackageName) {
                    statusCallback.onInjectionStopped(streamId, injectingStreamId, launchedPackageName);
                }

                @Override
                public void onSessionCreated(Object session) {
                    try {
                        statusCallback.onSessionCreated(DeviceInjectorSessionImpl_V3.getInstance(session));
                    } catch (NoSuchMethodError | NoClassDefFoundError | AbstractMethodError e) {
                        Log.e(TAG, "Fail to load compat library", e);
                        throw new RuntimeException("Fail to create session instance", e);
                    }
                }
            };
            // Each RemoteDevice method forwards to sourceDevice, and return values such as the int
            // from createStream, the String from open and the CaptureRequest from
            // createDefaultRequest are returned without change.
            final CameraManagerCompat_V3.RemoteDevice remoteDevice = new CameraManagerCompat_V3.RemoteDevice() {
                @Override
                public void clearRequest() {
                    sourceDevice.clearRequest();
                }

                @Override
                public void close() {
                    sourceDevice.close();
                }

                @Override
                public CaptureRequest createDefaultRequest(CaptureRequest.Builder requestBuilder) {
                    return sourceDevice.createDefaultRequest(requestBuilder);
                }

                @Override
                public int createStream(Surface surface, Size size) {
                    return sourceDevice.createStream(surface, size);
                }

                // The id is passed as received; this adapter keeps no record of the streams
                // created or deleted.
                @Override
                public void deleteStream(int id) {
                  sourceDevice.deleteStream(id);
                }

                // The compat builder is hidden behind a public CharacteristicBuilder, so the
                // caller's device works only with public types; the CameraCharacteristics it
                // returns are what the compat layer receives.
                @Override
                public CameraCharacteristics getCameraCharacteristic(CameraManagerCompat_V3.CharacteristicBuilder builder) {
                    DeviceInjectorSession.CharacteristicBuilder characteristicBuilder = new DeviceInjectorSession.CharacteristicBuilder() {
                        @Override
                        public DeviceInjectorSession.CharacteristicBuilder addSupportedAEMode(int mode) {
                            builder.addSupportedAEMode(mode);
                            // Each setter records the value on the compat builder and returns the
                            // wrapper. A chain such as addSupportedStreamingSize(new Size(1280,
                            // 720)).setAELockAvailable(false).build() therefore stays on the
                            // public type and ends in the compat builder's build().
                            return this;
                        }

                        @Override
                        public DeviceInjectorSession.CharacteristicBuilder addSupportedAFMode(int mode) {
                            builder.addSupportedAFMode(mode);
                            return this;
                        }

                        @Override
                        public DeviceInjectorSession.CharacteristicBuilder addSupportedAWBMode(int mode) {
                            builder.addSupportedAWBMode(mode);
                            return this;
                        }

                        @Override
                        public DeviceInjectorSession.CharacteristicBuilder addSupportedCaptureSize(Size size) {
                            builder.addSupportedCaptureSize(size);
                            return this;
                        }

                        @Override
                        public DeviceInjectorSession.CharacteristicBuilder addSupportedControlMode(int mode) {
                            builder.addSupportedControlMode(mode);
                            return this;
                        }

                        @Override
                        public DeviceInjectorSession.CharacteristicBuilder addSupportedEffectMode(int mode) {
                            builder.addSupportedEffectMode(mode);
                            return this;
                        }

                        @Override
                        public DeviceInjectorSession.CharacteristicBuilder addSupportedSceneMode(int mode) {
                            builder.addSupportedSceneMode(mode);
                            return this;
                        }

                        @Override
                        public DeviceInjectorSession.CharacteristicBuilder addSupportedStreamingSize(Size size) {
                            builder.addSupportedStreamingSize(size);
                            return this;
                        }

                        @Override
                        public CameraCharacteristics build() {
                            // The wrapper holds no state of its own, so building twice calls the
                            // compat builder's build() twice.
                            return builder.build();
                        }

                        @Override
                        public DeviceInjectorSession.CharacteristicBuilder setAELockAvailable(boolean available) {
                            builder.setAELockAvailable(available);
                            return this;
                        }

                        @Override
                        public DeviceInjectorSession.CharacteristicBuilder setAWBLockAvailable(boolean available) {
                            builder.setAWBLockAvailable(available);
                            return this;
                        }

                        @Override
                        public DeviceInjectorSession.CharacteristicBuilder setActiveArraySize(Size size) {
                            builder.setActiveArraySize(size);
                            return this;
                        }

                        @Override
                        public DeviceInjectorSession.CharacteristicBuilder setFlashAvailable(boolean available) {
                            builder.setFlashAvailable(available);
                            return this;
                        }

                        @Override
                        public DeviceInjectorSession.CharacteristicBuilder setLensFacing(int facing) {
                            builder.setLensFacing(facing);
                            return this;
                        }

                        @Override
                        public DeviceInjectorSession.CharacteristicBuilder setSensorOrientation(int orientation) {
                            builder.setSensorOrientation(orientation);
                            return this;
                        }
                    };
                    // The characteristics come solely from what the caller's device builds;
                    // nothing is added or checked here.
                    return sourceDevice.getCameraCharacteristic(characteristicBuilder);
                }

                @Override
                public String open(String cameraId, int format) {
                    return sourceDevice.open(cameraId, format);
                }

                // Each call registers a fresh public callback wrapping deviceCallback on
                // sourceDevice; the adapter does not remember earlier ones.
                @Override
                public void setCallback(CameraManagerCompat_V3.RemoteDeviceCallback deviceCallback) {
                    sourceDevice.setCallback(new DeviceInjectorSession.RemoteDeviceCallback() {
                        @Override
                        public void onCaptureResult(Map<CaptureResult.Key, Object> captureResult) {
                          deviceCallback.onCaptureResult(captureResult);
                        }

                        @Override
                        public void onError(int error) {
                            deviceCallback.onError(error);
                        }
                        
                        // Orientation values from the caller are forwarded to the compat callback
                        // as received.
                        @Override
                        public void onOrientationChanged(int value) {
                            deviceCallback.onOrientationChanged(value);
                        }
                    });
                }

                // The ids array and the repeat flag pass through untouched, together with the
                // request.
                @Override
                public void submitRequest(CaptureRequest captureRequest, int[] ids, boolean repeat) {
                    sourceDevice.submitRequest(captureRequest, ids, repeat);
                }
            };
            // The info logs are paired around the compat call; only the first appears if the call
            // throws.
            Log.i(TAG, "start remote device injector");
            // statusCallback may be null, in which case null is passed in place of the adapter;
            // remoteDevice is passed in every case.
            CameraManagerCompat_V3.startRemoteDeviceInjector(mCameraManager, exposedCameraIds, injectingCameraIds, remoteDevice, executor, statusCallback == null ? null : compatCallback);
            Log.i(TAG, "start remote device injector done");
        } catch (NoSuchMethodError | NoClassDefFoundError | AbstractMethodError e) {
            Log.e(TAG, "Fail to invoke startRemoteDeviceInjector", e);
            throw new RuntimeException("Fail to invoke startRemoteDeviceInjector", e);
        }
    }
}
