/*
 * Chooses an injector implementation for the running device and declares the two injection entry
 * points every implementation must provide. getInstance checks the context, obtains the platform
 * CameraManager and picks CameraManagerWrapperImpl_V3 or CameraManagerWrapperImpl_V2 from the
 * declared version of the injector system feature. Callers then use the returned object's
 * startDeviceInjector or startRemoteDeviceInjector.
 */
package com.samsung.android.camera;

import android.content.Context;
import android.hardware.camera2.CameraManager;
import android.util.Log;

import java.util.concurrent.Executor;

public abstract class CameraManagerWrapper {
    /**
     * Feature-version thresholds; API_LEVEL_SUPPORT_ORIENTATION matches the literal 4 checked in
     * getInstance.
     */
    public static final int API_LEVEL_FIRST_OFFICIAL = 2;
    public static final int API_LEVEL_REMOTE_INJECTION = 2;
    public static final int API_LEVEL_SUPPORT_ORIENTATION = 4;
    public static final String INJECTOR_FEATURE = "com.samsung.android.camera.deviceinjector";
    public static final String INTENT_ACTION_DEVICE_INJECTOR_REQUIREMENT_MET = "intentfilter.samsung.vtcamerasetting.deviceinjector.option";
    public static final String INTENT_EXTRA_REQUIREMENT_MET = "dex_and_camera";
    private static final String TAG = "ijt/CameraManagerWrapper";

    /**
     * Throws for a null context, a missing package manager or a missing CameraManager, but returns
     * null when constructing an implementation fails with one of the three caught linkage errors,
     * so callers must check the result.
     */
    public static CameraManagerWrapper getInstance(Context context) {
        CameraManagerWrapper cameraManagerWrapper;
        if (context == null) {
            Log.e(TAG, "Context is null");
            throw new IllegalArgumentException("Context is null");
        } else if (context.getPackageManager() == null) {
            Log.e(TAG, "Unable to acquire package manager");
            throw new RuntimeException("Unable to acquire package manager");
        } else {
            // getSystemService(Class) can return null, which is checked just below.
            CameraManager cameraManager = context.getSystemService(CameraManager.class);
            if (cameraManager == null) {
                Log.e(TAG, "Unable to acquire camera manager");
                throw new RuntimeException("Unable to acquire camera manager");
            }
            try {
                // Feature version 4 adds orientation callbacks (V3 implementation)
                if (context.getPackageManager().hasSystemFeature(INJECTOR_FEATURE, 4)) {
                    cameraManagerWrapper = new CameraManagerWrapperImpl_V3(cameraManager);
                } else {
                    cameraManagerWrapper = new CameraManagerWrapperImpl_V2(cameraManager);
                }
            } catch (NoSuchMethodError | NoClassDefFoundError | AbstractMethodError e) {
                Log.e(TAG, "Fail to load compat library", e);
                cameraManagerWrapper = null;
            }
            return cameraManagerWrapper;
        }
    }

    public abstract void startDeviceInjector(String[] sourceIds, String[] targetIds, String injectorId, Executor executor, DeviceInjectorSession.StatusCallback statusCallback);

    public abstract void startRemoteDeviceInjector(String[] sourceIds, String[] targetIds, DeviceInjectorSession.RemoteDevice remoteDevice, Executor executor, DeviceInjectorSession.StatusCallback statusCallback);
}
