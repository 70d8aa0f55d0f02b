/*
 * Chooses the camera backend once per instance, exposes it as featureHelper, and relays camera
 * phase changes to a background thread. The constructor switches the virtual camera solution
 * feature on in the shared CameraSettings, both in memory and in preferences, and then picks the
 * matching HalCallback singleton. registerCameraCallback attaches or detaches deviceStateCallback
 * through reflection. informCameraPhase queues one HostController task per phase on a lazily
 * started "cameraProxy" thread, so phases run one at a time in call order.
 */
package app.remotecamera;

import android.content.Context;
import android.content.SharedPreferences;
import android.hardware.camera2.CameraManager;
import android.hardware.camera2.SemCameraDeviceStateCallback;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;

import app.camera.CameraController;
import app.camera.CameraFeature;
import app.camera.CameraSettings;
import app.camera.CompatUtils;
import app.camera.HalCallback;
import app.camera.RemoteDeviceManager;
import app.solreren.AllowedAppList;
import app.solreren.HwLog;
import app.task.HostController;

import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Objects;

public final class CameraProxyManager {
    public final CameraDeviceStateListener deviceStateCallback;
    public HandlerThread cameraThread;
    public final Context context;
    public final HalCallback featureHelper;
    public Handler handler;
    public int remotePhase;

    public static Context getContext(CameraProxyManager cameraProxyManager) {
        return cameraProxyManager.context;
    }

    /**
     * Callbacks arrive on the main looper. Unregistering only works because the same final
     * listener instance is passed both times. Both calls are Samsung-only and made by reflection;
     * where the platform lacks them nothing is registered.
     */
    public final void registerCameraCallback(boolean register) {
        // "camera" is the value of Context.CAMERA_SERVICE; the method is looked up again on each
        // call, and a null lookup skips the call.
        CameraManager cameraManager = (CameraManager) context.getSystemService("camera");
        CameraDeviceStateListener callback = this.deviceStateCallback;
        if (register) {
            Method registerMethod = CompatUtils.findMethod(CameraManager.class, "registerSemCameraDeviceStateCallback", SemCameraDeviceStateCallback.class, Handler.class);
            if (registerMethod != null) {
                CompatUtils.invokeMethod(cameraManager, registerMethod, callback, new Handler(Looper.getMainLooper()));
            }
        } else {
            Method unregisterMethod = CompatUtils.findMethod(CameraManager.class, "unregisterSemCameraDeviceStateCallback", SemCameraDeviceStateCallback.class);
            if (unregisterMethod != null) {
                CompatUtils.invokeMethod(cameraManager, unregisterMethod, callback);
            }
        }
    }

    public CameraProxyManager(Context context) {
        this.deviceStateCallback = new CameraDeviceStateListener(this);
        this.context = context;
        // CameraSettings is a process-wide singleton created lazily with double-checked locking on
        // its class, so later managers reuse the first instance and its context.
        if (CameraSettings.instance == null) {
            synchronized (CameraSettings.class) {
                if (CameraSettings.instance == null) {
                    CameraSettings.instance = new CameraSettings(context);
                }
            }
        }
        CameraSettings settings = CameraSettings.instance;
        CameraFeature feature = CameraFeature.VIRTUAL_CAMERA_SOLUTION;
        Integer enabled = 1;
        ((HashMap) settings.features).put(feature, enabled);
        Context settingsContext = (Context) settings.context;
        if (settingsContext != null) {
            // Mode 0 is Context.MODE_PRIVATE and apply() writes asynchronously; when the settings
            // hold no context only the in-memory map entry is set.
            SharedPreferences.Editor editor = settingsContext.getSharedPreferences("camera-vdc", 0).edit();
            editor.putInt("VIRTUAL_CAMERA_SOLUTION", 1);
            editor.apply();
        }
        if (CameraSettings.instance == null) {
            synchronized (CameraSettings.class) {
                if (CameraSettings.instance == null) {
                    CameraSettings.instance = new CameraSettings(0);
                }
            }
        }
        HashMap features = (HashMap) CameraSettings.instance.features;
        HalCallback halCallback;
        // The remote-device backend is used when the virtual camera solution is enabled
        if (Objects.nonNull(features.get(feature)) && ((Integer) features.get(feature)).intValue() == 1) {
            if (RemoteDeviceManager.instance == null) {
                // Both backend singletons use double-checked locking on HalCallback.class, so the
                // first constructor to take the lock builds the instance and the others reuse it.
                synchronized (HalCallback.class) {
                    if (RemoteDeviceManager.instance == null) {
                        RemoteDeviceManager.instance = new RemoteDeviceManager(context);
                    }
                }
            }
            // Because 1 was just stored for this feature in the same settings map, this branch is
            // taken unless the map changed in between; CameraController is used for a missing
            // entry or any other value.
            halCallback = RemoteDeviceManager.instance;
        } else {
            if (CameraController.instance == null) {
                synchronized (HalCallback.class) {
                    if (CameraController.instance == null) {
                        CameraController.instance = new CameraController(context);
                    }
                }
            }
            halCallback = CameraController.instance;
        }
        this.featureHelper = halCallback;
    }

    public final void informCameraPhase(int phase) {
        HwLog.debug("[HWRS_CS]CameraProxyManager", "informRemoteCameraPhase : " + phase);
        // The thread and handler are built on the first call and reused afterwards, and one looper
        // serves every post.
        if (handler == null) {
            (cameraThread = new HandlerThread("cameraProxy")).start();
            handler = new Handler(cameraThread.getLooper());
        }
        handler.post(new HostController(phase, 4, this));
    }

    public static boolean containsSolution(CameraProxyManager cameraProxyManager, String packageName) {
        // The allowed list is a single string split on ';' and an entry must equal packageName
        // exactly, so a prefix such as "com.example" does not match "com.example.app".
        return Arrays.asList(AllowedAppList.getAllowedApps(cameraProxyManager.context).split(";")).contains(packageName);
    }
}
