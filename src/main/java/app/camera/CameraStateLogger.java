/*
 * Constructing one writes a single info log whose tag and message both carry LibUtils.lib_version;
 * the object keeps no state.
 */
package app.camera;

import android.util.Log;

import com.samsung.vdc.camera.LibUtils;

/**
 * Logs the VCamera library version when a virtual camera device is created.
 */
public final class CameraStateLogger {
    public CameraStateLogger() {
        Log.i("[VCamera_" + LibUtils.lib_version + "]CameraStateLogger", "remote device created, lib version " + LibUtils.lib_version);
    }
}
