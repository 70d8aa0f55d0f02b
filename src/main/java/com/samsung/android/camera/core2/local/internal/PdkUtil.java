/*
 * Loads a helper class once from a system jar through its own PathClassLoader, and looks up its
 * static setSamsungParameter(CameraDevice, String) method by reflection in the static initializer.
 * If the class or method is missing, the cached Method stays null. isInitialized reports whether
 * the lookup succeeded, and setSamsungParameter forwards a device and parameter string to the
 * helper, logging instead of throwing when no method was found or the call fails.
 */
package com.samsung.android.camera.core2.local.internal;

import android.hardware.camera2.CameraDevice;
import android.util.Log;

import dalvik.system.PathClassLoader;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class PdkUtil {
    private static final String TAG = "PdkUtil";
    private static final String CUSTOM_INTERFACE_HELPER_NAME = "com.samsung.android.sdk.camera.impl.internal.CustomInterfaceHelper";
    private static final ClassLoader mClassLoader;
    private static Method mSetParameterMethods;

    static {
        // The parent is the framework loader, so CameraDevice resolves to the caller's class,
        // which getMethod needs in order to match the parameter type.
        mClassLoader = new PathClassLoader("/system/framework/scamera_sdk_util.jar", Log.class.getClassLoader());

        try {
            Class<?> customInterfaceHelperClazz = Class.forName(CUSTOM_INTERFACE_HELPER_NAME, true, mClassLoader);
            mSetParameterMethods = customInterfaceHelperClazz.getMethod("setSamsungParameter",
                                                                        CameraDevice.class, String.class);

            Log.v(TAG, "Custom interface " + mSetParameterMethods.getName() + " Impl. from preloaded jar.");
        } catch (NoSuchMethodException | ClassNotFoundException ignore) {
            mSetParameterMethods = null;
        }
    }

    private PdkUtil() {
    }

    public static boolean isInitialized() {
        return mSetParameterMethods != null;
    }

    public static void setSamsungParameter(CameraDevice deviceImpl, String parameters) {
        if (mSetParameterMethods != null) {
            try {
                // A null receiver calls the target as a static method.
                mSetParameterMethods.invoke(null, deviceImpl, parameters);
            } catch (IllegalAccessException | IllegalArgumentException | InvocationTargetException e) {
                Log.e(TAG, "Fail to set samsung parameter to camera device.", e);
            }
        } else {
            Log.e(TAG, "Fail to set samsung parameter to camera device. (No implementation)");
        }
    }
}
