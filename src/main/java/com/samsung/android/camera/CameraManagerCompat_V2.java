/*
 * Connects client code and the platform's device-injection session API in both directions, using
 * reflection and anonymous adapters. Going out, startDeviceInjector and startRemoteDeviceInjector
 * look up the framework methods on CameraManager and invoke them, first wrapping the client's
 * StatusCallback and, on the remote path, its RemoteDevice into framework types. Coming back, the
 * framework drives the RemoteDevice adapter; when it passes its own CharacteristicBuilder or
 * RemoteDeviceCallback, the adapter wraps those into this class's abstract types before the client
 * sees them. No state is kept between calls; each adapter closes over the one object it forwards
 * to.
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

public class CameraManagerCompat_V2 {
    /**
     * A null client callback gives null, so the framework then receives no callback; otherwise
     * every status event is relayed with its arguments unchanged.
     */
    private static android.hardware.camera2.DeviceInjectorSession.StatusCallback createCallback(final StatusCallback statusCallback) {
        if (statusCallback != null) {
            return new android.hardware.camera2.DeviceInjectorSession.StatusCallback() {
                @Override
                public void onClose() {
                    statusCallback.onClose();
                }

                @Override
                public void onError(int i) {
                    statusCallback.onError(i);
                }

                @Override
                public void onInjectionPendingStarted(String source, String target) {
                    statusCallback.onInjectionPendingStarted(source, target);
                }

                @Override
                public void onInjectionPendingStopped(String source, String target) {
                    statusCallback.onInjectionPendingStopped(source, target);
                }

                @Override
                public void onInjectionStarted(String source, String target, String extra) {
                    statusCallback.onInjectionStarted(source, target, extra);
                }

                @Override
                public void onInjectionStopped(String source, String target, String extra) {
                    statusCallback.onInjectionStopped(source, target, extra);
                }

                @Override
                public void onSessionCreated(android.hardware.camera2.DeviceInjectorSession deviceInjectorSession) {
                    // The session is handed on as a plain Object, so StatusCallback
                    // implementations need not reference the framework session class.
                    statusCallback.onSessionCreated(deviceInjectorSession);
                }
            };
        }
        return null;
    }

    /**
     * Wraps a framework builder so the client can fill it through this class's
     * CharacteristicBuilder; a null builder becomes null, which the client's
     * getCameraCharacteristic then receives.
     */
    private static CharacteristicBuilder createCharacteristicBuilder(final android.hardware.camera2.DeviceInjectorSession.CharacteristicBuilder characteristicBuilder) {
        if (characteristicBuilder != null) {
            return new CharacteristicBuilder() {
                @Override
                public CharacteristicBuilder addSupportedAEMode(int i) {
                    characteristicBuilder.addSupportedAEMode(i);
                    // Each setter discards the framework builder's return value and returns the
                    // adapter itself, so a chain such as addSupportedAEMode(a).setLensFacing(b)
                    // stays on this wrapper and every step reaches the same underlying builder.
                    return this;
                }

                @Override
                public CharacteristicBuilder addSupportedAFMode(int i) {
                    characteristicBuilder.addSupportedAFMode(i);
                    return this;
                }

                @Override
                public CharacteristicBuilder addSupportedAWBMode(int i) {
                    characteristicBuilder.addSupportedAWBMode(i);
                    return this;
                }

                @Override
                public CharacteristicBuilder addSupportedCaptureSize(Size size) {
                    characteristicBuilder.addSupportedCaptureSize(size);
                    return this;
                }

                @Override
                public CharacteristicBuilder addSupportedControlMode(int i) {
                    characteristicBuilder.addSupportedControlMode(i);
                    return this;
                }

                @Override
                public CharacteristicBuilder addSupportedEffectMode(int i) {
                    characteristicBuilder.addSupportedEffectMode(i);
                    return this;
                }

                @Override
                public CharacteristicBuilder addSupportedSceneMode(int i) {
                    characteristicBuilder.addSupportedSceneMode(i);
                    return this;
                }

                @Override
                public CharacteristicBuilder addSupportedStreamingSize(Size size) {
                    characteristicBuilder.addSupportedStreamingSize(size);
                    return this;
                }

                @Override
                public CameraCharacteristics build() {
                    // build is the only method here that returns the framework's own result, the
                    // CameraCharacteristics assembled from all earlier add and set calls.
                    return characteristicBuilder.build();
                }

                @Override
                public CharacteristicBuilder setAELockAvailable(boolean available) {
                    characteristicBuilder.setAELockAvailable(available);
                    return this;
                }

                @Override
                public CharacteristicBuilder setAWBLockAvailable(boolean available) {
                    characteristicBuilder.setAWBLockAvailable(available);
                    return this;
                }

                @Override
                public CharacteristicBuilder setActiveArraySize(Size size) {
                    characteristicBuilder.setActiveArraySize(size);
                    return this;
                }

                @Override
                public CharacteristicBuilder setFlashAvailable(boolean available) {
                    characteristicBuilder.setFlashAvailable(available);
                    return this;
                }

                @Override
                public CharacteristicBuilder setLensFacing(int i) {
                    characteristicBuilder.setLensFacing(i);
                    return this;
                }

                @Override
                public CharacteristicBuilder setSensorOrientation(int i) {
                    characteristicBuilder.setSensorOrientation(i);
                    return this;
                }
            };
        }
        return null;
    }

    /**
     * Adapts a client RemoteDevice into the framework interface given to
     * startRemoteDeviceInjector; the framework calls these methods, and whatever the client
     * returns travels back unchanged.
     */
    private static android.hardware.camera2.DeviceInjectorSession.RemoteDevice createDevice(final RemoteDevice remoteDevice) {
        if (remoteDevice != null) {
            return new android.hardware.camera2.DeviceInjectorSession.RemoteDevice() {
                @Override
                public void clearRequest() {
                    remoteDevice.clearRequest();
                }

                @Override
                public void close() {
                    remoteDevice.close();
                }

                @Override
                public CaptureRequest createDefaultRequest(CaptureRequest.Builder builder) {
                    // The framework supplies the builder and gets back exactly the CaptureRequest
                    // the client returns; this layer does not inspect it.
                    return remoteDevice.createDefaultRequest(builder);
                }

                @Override
                public int createStream(Surface surface, Size size) {
                    // The client's int result is returned as is; this layer keeps no record of
                    // which streams exist.
                    return remoteDevice.createStream(surface, size);
                }

                @Override
                public void deleteStream(int i) {
                    remoteDevice.deleteStream(i);
                }

                @Override
                public CameraCharacteristics getCameraCharacteristic(android.hardware.camera2.DeviceInjectorSession.CharacteristicBuilder characteristicBuilder) {
                    // A new compat builder is made on every call, so the client fills the
                    // framework's builder through it; the characteristics the client returns go
                    // straight back to the framework.
                    return remoteDevice.getCameraCharacteristic(CameraManagerCompat_V2.createCharacteristicBuilder(characteristicBuilder));
                }

                @Override
                public String open(String cameraId, int i) {
                    return remoteDevice.open(cameraId, i);
                }

                @Override
                public void setCallback(android.hardware.camera2.DeviceInjectorSession.RemoteDeviceCallback remoteDeviceCallback) {
                    // The framework callback is wrapped before the client stores it, so results
                    // and errors the client reports later reach the framework through
                    // createDeviceCallback's adapter; a null callback reaches the client as null.
                    remoteDevice.setCallback(CameraManagerCompat_V2.createDeviceCallback(remoteDeviceCallback));
                }

                @Override
                public void submitRequest(CaptureRequest captureRequest, int[] streamIds, boolean repeating) {
                    remoteDevice.submitRequest(captureRequest, streamIds, repeating);
                }
            };
        }
        return null;
    }

    /**
     * Works in the reverse direction to createDevice: the client calls these methods and they
     * forward to the framework's callback.
     */
    private static RemoteDeviceCallback createDeviceCallback(final android.hardware.camera2.DeviceInjectorSession.RemoteDeviceCallback remoteDeviceCallback) {
        if (remoteDeviceCallback != null) {
            return new RemoteDeviceCallback() {
                @Override
                public void onCaptureResult(Map<CaptureResult.Key, Object> map) {
                    // The result map is passed by reference; this layer neither copies nor checks
                    // it.
                    remoteDeviceCallback.onCaptureResult(map);
                }

                @Override
                public void onError(int i) {
                    remoteDeviceCallback.onError(i);
                }
            };
        }
        return null;
    }

    /**
     * Starts an injector identified by an id string; the status callback is adapted and the
     * framework method is called reflectively.
     */
    public static void startDeviceInjector(CameraManager cameraManager, String[] sourceIds, String[] targetIds, String injectorId, Executor executor, StatusCallback statusCallback) {
        try {
            // Java evaluates the lookup before the invoke arguments, so if the method is missing
            // no adapter is built; a missing framework class surfaces as NoClassDefFoundError, an
            // Error this catch block does not handle.
            Class.forName("android.hardware.camera2.CameraManager").getDeclaredMethod("startDeviceInjector", String[].class, String[].class, String.class, Executor.class, android.hardware.camera2.DeviceInjectorSession.StatusCallback.class).invoke(cameraManager, sourceIds, targetIds, injectorId, executor, createCallback(statusCallback));
        } catch (Exception e) {
            // Only a warning is logged, so callers cannot tell from this method whether injection
            // started.
            Log.w("IJT", "startDeviceInjector", e);
        }
    }

    /**
     * Remote variant: takes a client RemoteDevice in place of an injector id, and adapts both the
     * device and the status callback before the reflective call.
     */
    public static void startRemoteDeviceInjector(CameraManager cameraManager, String[] sourceIds, String[] targetIds, RemoteDevice remoteDevice, Executor executor, StatusCallback statusCallback) {
        try {
            // The framework receives the createDevice adapter, never the client's object, so every
            // framework call on the device goes through the forwarding methods above.
            Class.forName("android.hardware.camera2.CameraManager").getDeclaredMethod("startRemoteDeviceInjector", String[].class, String[].class, android.hardware.camera2.DeviceInjectorSession.RemoteDevice.class, Executor.class, android.hardware.camera2.DeviceInjectorSession.StatusCallback.class).invoke(cameraManager, sourceIds, targetIds, createDevice(remoteDevice), executor, createCallback(statusCallback));
        } catch (Exception e) {
            // Logged and swallowed like startDeviceInjector, with the method name as the message
            // so the two failures can be told apart.
            Log.w("IJT", "startRemoteDeviceInjector", e);
        }
    }


    /**
     * The client gets an instance of this from RemoteDevice.setCallback; instances built by
     * createDeviceCallback forward both methods to the framework.
     */
    public static abstract class RemoteDeviceCallback {
        public abstract void onCaptureResult(Map<CaptureResult.Key, Object> map);

        public abstract void onError(int i);
    }

    /**
     * Implemented by the client to act as the injected camera; the framework reaches it only
     * through the createDevice adapter.
     */
    public static abstract class RemoteDevice {
        public abstract void clearRequest();

        public abstract void close();

        public abstract CaptureRequest createDefaultRequest(CaptureRequest.Builder builder);

        public abstract int createStream(Surface surface, Size size);

        public abstract void deleteStream(int i);

        /**
         * The builder given here wraps a framework builder, so calling build on it produces
         * platform CameraCharacteristics directly.
         */
        public abstract CameraCharacteristics getCameraCharacteristic(CharacteristicBuilder characteristicBuilder);

        public abstract String open(String cameraId, int i);

        /**
         * The argument is always a wrapper made by createDeviceCallback, or null when the
         * framework passed null.
         */
        public abstract void setCallback(RemoteDeviceCallback remoteDeviceCallback);

        /**
         * The request, stream id array and repeating flag arrive exactly as the framework passed
         * them.
         */
        public abstract void submitRequest(CaptureRequest captureRequest, int[] streamIds, boolean repeating);
    }

    /**
     * Fluent builder handed to RemoteDevice.getCameraCharacteristic; each add or set method
     * returns a builder for chaining, and build ends the chain.
     */
    public static abstract class CharacteristicBuilder {
        public abstract CharacteristicBuilder addSupportedAEMode(int i);

        public abstract CharacteristicBuilder addSupportedAFMode(int i);

        public abstract CharacteristicBuilder addSupportedAWBMode(int i);

        public abstract CharacteristicBuilder addSupportedCaptureSize(Size size);

        public abstract CharacteristicBuilder addSupportedControlMode(int i);

        public abstract CharacteristicBuilder addSupportedEffectMode(int i);

        public abstract CharacteristicBuilder addSupportedSceneMode(int i);

        public abstract CharacteristicBuilder addSupportedStreamingSize(Size size);

        public abstract CameraCharacteristics build();

        public abstract CharacteristicBuilder setAELockAvailable(boolean available);

        public abstract CharacteristicBuilder setAWBLockAvailable(boolean available);

        public abstract CharacteristicBuilder setActiveArraySize(Size size);

        public abstract CharacteristicBuilder setFlashAvailable(boolean available);

        public abstract CharacteristicBuilder setLensFacing(int i);

        public abstract CharacteristicBuilder setSensorOrientation(int i);
    }

    /**
     * Receives session status events relayed by createCallback; implementations run on whatever
     * thread the framework uses with the executor passed to the start methods.
     */
    public static abstract class StatusCallback {
        public abstract void onClose();

        public abstract void onError(int i);

        public abstract void onInjectionPendingStarted(String source, String target);

        public abstract void onInjectionPendingStopped(String source, String target);

        public abstract void onInjectionStarted(String source, String target, String extra);

        public abstract void onInjectionStopped(String source, String target, String extra);

        /**
         * Typed as Object so implementations compile without referencing the framework session
         * class.
         */
        public abstract void onSessionCreated(Object deviceInjectorSession);
    }
}
