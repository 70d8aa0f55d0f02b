/*
 * Relays vendor device-state changes to CameraController: a device reporting state 1 becomes the
 * current camera, and if its client matches the parked pendingClient, a status 0 request is issued
 * and the pending client cleared.
 */
package app.camera;

import android.hardware.camera2.SemCameraDeviceStateCallback;

public final class CameraStateCallback extends SemCameraDeviceStateCallback {
    public final CameraController controller;

    public CameraStateCallback(CameraController controller) {
        this.controller = controller;
    }

    @Override
    public final void onCameraDeviceStateChanged(String cameraId, int value, int state, String clientName) {
        super.onCameraDeviceStateChanged(cameraId, value, state, clientName);
        CompatUtils.logDebug(new Object[]{"CameraStatus", cameraId, value, state, clientName, "1.6.46"}, "[VCamera]HALServiceManager");
        if (state == 1) {
            CameraController controller = this.controller;
            // Set first so setCameraStatus below sees a non-negative id and enqueues instead of
            // parking again; a non-numeric id throws NumberFormatException.
            controller.currentCameraId = Integer.parseInt(cameraId);
            String pendingClient = controller.pendingClient;
            if (pendingClient != null && pendingClient.equals(clientName)) {
                controller.setCameraStatus(0);
                this.controller.pendingClient = null;
            }
        }
    }
}
