/*
 * Abstract contract of camera injection as callers see it: a session that can be closed, a status
 * callback for its lifecycle, and a remote device that the caller implements. The camera service
 * calls the RemoteDevice to open it, to describe it through a CharacteristicBuilder, to create and
 * delete streams for surfaces and to submit capture requests. The device sends results, errors and
 * orientation back through the RemoteDeviceCallback it was given in setCallback. Nothing here
 * holds state; every member is abstract.
 */
package com.samsung.android.camera;

import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CaptureRequest;
import android.hardware.camera2.CaptureResult;
import android.util.Size;
import android.view.Surface;

import java.util.Map;

/**
 * Caller-side types of the device injector. CameraManagerWrapper adapts them onto the compat
 * layer, which in turn wraps them as the framework's types; a session reaches the caller through
 * StatusCallback.onSessionCreated, wrapped by DeviceInjectorSessionImpl_V2 or _V3.
 */
public abstract class DeviceInjectorSession {
    /**
     * Ends the injection this session stands for.
     */
    public abstract void close();

    /**
     * onSessionCreated hands over the session that the caller later closes. The pending and the
     * started or stopped pairs each name a stream id and an injecting stream id, and only the
     * started and stopped events also carry a package name.
     */
    public static abstract class StatusCallback {
        public abstract void onClose();

        public abstract void onError(int error);

        public abstract void onInjectionPendingStarted(String streamId, String injectingStreamId);

        public abstract void onInjectionPendingStopped(String streamId, String injectingStreamId);

        public abstract void onInjectionStarted(String streamId, String injectingStreamId, String launchedPackageName);

        public abstract void onInjectionStopped(String streamId, String injectingStreamId, String launchedPackageName);

        public abstract void onSessionCreated(DeviceInjectorSession session);
    }

    /**
     * Implemented by callers; the camera service drives it through the compat layer.
     */
    public static abstract class RemoteDevice {
        public abstract void clearRequest();

        public abstract void close();

        public abstract CaptureRequest createDefaultRequest(CaptureRequest.Builder builder);

        /**
         * Returns an int, the same type that deleteStream takes as streamId and that submitRequest
         * takes in its streamIds array.
         */
        public abstract int createStream(Surface surface, Size size);

        public abstract void deleteStream(int streamId);

        public abstract CameraCharacteristics getCameraCharacteristic(CharacteristicBuilder builder);

        public abstract String open(String cameraId, int facing);

        public abstract void setCallback(RemoteDeviceCallback callback);

        public abstract void submitRequest(CaptureRequest request, int[] streamIds, boolean repeating);
    }

    /**
     * Handed to RemoteDevice.getCameraCharacteristic; each setter returns the builder for chaining and
     * build() gives the characteristics the camera service reports for the device.
     */
    public static abstract class CharacteristicBuilder {
        public abstract CharacteristicBuilder addSupportedAEMode(int mode);

        public abstract CharacteristicBuilder addSupportedAFMode(int mode);

        public abstract CharacteristicBuilder addSupportedAWBMode(int mode);

        public abstract CharacteristicBuilder addSupportedCaptureSize(Size size);

        public abstract CharacteristicBuilder addSupportedControlMode(int mode);

        public abstract CharacteristicBuilder addSupportedEffectMode(int mode);

        public abstract CharacteristicBuilder addSupportedSceneMode(int mode);

        public abstract CharacteristicBuilder addSupportedStreamingSize(Size size);

        public abstract CameraCharacteristics build();

        public abstract CharacteristicBuilder setAELockAvailable(boolean available);

        public abstract CharacteristicBuilder setAWBLockAvailable(boolean available);

        public abstract CharacteristicBuilder setActiveArraySize(Size size);

        public abstract CharacteristicBuilder setFlashAvailable(boolean available);

        public abstract CharacteristicBuilder setLensFacing(int facing);

        public abstract CharacteristicBuilder setSensorOrientation(int orientation);
    }

    /**
     * Given to the RemoteDevice through setCallback. onOrientationChanged reaches the camera
     * service only with the V3 wrapper; the V2 wrapper drops it.
     */
    public static abstract class RemoteDeviceCallback {
        /**
         * Results arrive as a map from capture result key to value rather than as a CaptureResult
         * object.
         */
        public abstract void onCaptureResult(Map<CaptureResult.Key, Object> result);

        public abstract void onError(int error);

        public abstract void onOrientationChanged(int orientation);
    }
}
