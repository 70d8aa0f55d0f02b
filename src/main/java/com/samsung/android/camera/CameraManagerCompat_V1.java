/*
 * Starts the platform camera manager's device injector through reflection and hands the framework
 * a status callback that relays each event to a client StatusCallback. The caller subclasses
 * StatusCallback and passes it to startDeviceInjector, which wraps it with createCallback before
 * invoking the framework method. No state is kept, so each call builds a fresh adapter.
 */
package com.samsung.android.camera;

import android.hardware.camera2.CameraManager;
import android.util.Log;

import java.util.concurrent.Executor;

public class CameraManagerCompat_V1 {
    /**
     * A null client callback yields null, which is then passed to the framework as its callback;
     * otherwise each event method forwards its arguments one to one.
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
                    // The session arrives typed as the framework class, but the client method
                    // takes Object, so client code never names that type in its own signatures.
                    statusCallback.onSessionCreated(deviceInjectorSession);
                }
            };
        }
        return null;
    }

    public static void startDeviceInjector(CameraManager cameraManager, String[] sourceIds, String[] targetIds, String injectorId, Executor executor, StatusCallback statusCallback) {
        try {
            // The method is looked up by name and exact parameter types on every call; if it is
            // missing or the target throws (which invoke wraps), the catch below handles it.
            Class.forName("android.hardware.camera2.CameraManager").getDeclaredMethod("startDeviceInjector", String[].class, String[].class, String.class, Executor.class, android.hardware.camera2.DeviceInjectorSession.StatusCallback.class).invoke(cameraManager, sourceIds, targetIds, injectorId, executor, createCallback(statusCallback));
        } catch (Exception e) {
            // Failures are only logged, so the caller gets no exception or return value saying the
            // injector did not start.
            Log.w("IJT", "startDeviceInjector", e);
        }
    }


    public static abstract class StatusCallback {
        public abstract void onClose();
        public abstract void onError(int i);
        public abstract void onInjectionPendingStarted(String source, String target);
        public abstract void onInjectionPendingStopped(String source, String target);
        public abstract void onInjectionStarted(String source, String target, String extra);
        public abstract void onInjectionStopped(String source, String target, String extra);
        public abstract void onSessionCreated(Object deviceInjectorSession);
    }
}
