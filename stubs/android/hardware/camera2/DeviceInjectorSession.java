/*
 * Stand-in for Samsung's framework class android.hardware.camera2.DeviceInjectorSession (not in AOSP):
 * the session a camera-service device injection hands back, and the types the Samsung
 * CameraManager.startDeviceInjector / startRemoteDeviceInjector entry points take. The app reaches those
 * entry points only through reflection (com.samsung.android.camera.CameraManagerCompat_V2/_V3), so on a
 * platform without them the calls degrade to a logged warning. Only the members the compat layer uses.
 */
package android.hardware.camera2;

import android.util.Size;
import android.view.Surface;

import java.util.Map;

public abstract class DeviceInjectorSession {
    /** Ends the injection this session stands for. */
    public abstract void close();

    public static abstract class StatusCallback {
        public abstract void onClose();

        public abstract void onError(int error);

        public abstract void onInjectionPendingStarted(String source, String target);

        public abstract void onInjectionPendingStopped(String source, String target);

        public abstract void onInjectionStarted(String source, String target, String extra);

        public abstract void onInjectionStopped(String source, String target, String extra);

        public abstract void onSessionCreated(DeviceInjectorSession session);
    }

    /** A camera the camera service drives on behalf of the app that opened the injected id. */
    public static abstract class RemoteDevice {
        public abstract void clearRequest();

        public abstract void close();

        public abstract CaptureRequest createDefaultRequest(CaptureRequest.Builder builder);

        public abstract int createStream(Surface surface, Size size);

        public abstract void deleteStream(int streamId);

        public abstract CameraCharacteristics getCameraCharacteristic(CharacteristicBuilder builder);

        public abstract String open(String cameraId, int facing);

        public abstract void setCallback(RemoteDeviceCallback callback);

        public abstract void submitRequest(CaptureRequest request, int[] streamIds, boolean repeating);
    }

    /** Handed to RemoteDevice.getCameraCharacteristic by the camera service, which builds the result. */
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

    /** Set on the RemoteDevice by the camera service; the device reports results, errors and orientation. */
    public static abstract class RemoteDeviceCallback {
        public abstract void onCaptureResult(Map<CaptureResult.Key, Object> result);

        public abstract void onError(int error);

        public abstract void onOrientationChanged(int orientation);
    }
}
