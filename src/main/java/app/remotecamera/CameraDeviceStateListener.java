/*
 * Logs each camera device state change and routes it by whether the client package passes
 * CameraProxyManager.containsSolution for the owner. For packages that fail the check, only event
 * code 0 has an effect: it shows a toast through the owner's application context. For packages
 * that pass, event codes 1 and 3 call the session tracker's opened and closed hooks. Any other
 * combination is only logged.
 */
package app.remotecamera;

import app.solreren.CameraSessionTracker;
import app.solreren.ConnectUtils;
import app.solreren.HwLog;

import android.content.Context;
import android.hardware.camera2.SemCameraDeviceStateCallback;

public final class CameraDeviceStateListener extends SemCameraDeviceStateCallback {

    /**
     * Owning manager, consulted on every callback for its context and for the package check, so it
     * must be set before the callback is registered.
     */
    public final CameraProxyManager owner;

    public CameraDeviceStateListener(CameraProxyManager owner) {
        this.owner = owner;
    }

    @Override
    public final void onCameraDeviceStateChanged(String cameraId, int deviceState, int event, String clientPackage) {
        super.onCameraDeviceStateChanged(cameraId, deviceState, event, clientPackage);

        StringBuilder sb = new StringBuilder("onCameraDeviceStateChanged: ");
        sb.append(cameraId);
        sb.append(", ");
        sb.append(deviceState);
        sb.append(", ");
        sb.append(event);
        sb.append(", ");
        sb.append(clientPackage);
        String logMessage = sb.toString();

        HwLog.debug("[HWRS_CS]CameraProxyManager", logMessage);

        boolean isSolutionPackage = CameraProxyManager.containsSolution(this.owner, clientPackage);

        if (!isSolutionPackage) {
            // Event codes other than 0 from these packages are logged and otherwise ignored.
            if (event == 0) {
                Context context = CameraProxyManager.getContext(this.owner);
                // The application context is used rather than the manager's context as returned.
                Context appContext = context.getApplicationContext();
                ConnectUtils.showToast(appContext);
            }
        } else {
            // Event code 0 and any code other than 1 or 3 leave the tracker untouched for these
            // packages.
            boolean isOpenEvent = (1 == event);
            if (isOpenEvent) {
                CameraSessionTracker.onCameraOpened(clientPackage);
            } else {
                boolean isCloseEvent = (3 == event);
                if (isCloseEvent) {
                    CameraSessionTracker.onCameraClosed(clientPackage);
                }
            }
        }
    }
}
