/*
 * Runs a deferred call that carries one int to one of several receivers, with the receiver picked
 * by kind. Each branch in run() casts target to the type that branch expects and hands argument to
 * it: a camera sensor lookup, a feature event, a fold-state change in a sharing screen, a progress
 * callback, a session status listener, or a stream server error listener. If target is the wrong
 * type for its kind, the cast throws ClassCastException when run() executes. Each call to run()
 * takes exactly one branch and then returns.
 */
package app.task;

import com.samsung.android.hwresourceshare.R;
import android.graphics.Rect;
import android.hardware.camera2.CameraCharacteristics;
import android.widget.Toast;

import app.camera.CameraController;
import app.camera.CompatUtils;
import app.camera.MetadataWrapper;
import app.solreren.ConnectUtils;
import app.solreren.DeviceStateTracker;
import app.solreren.HwLog;
import app.solreren.SystemUtils;
import app.net.ContinuityLog;
import app.remotecamera.CameraProxyManager;
import app.streaming.MediaStreamServer;
import app.task2.MultiHandler;

import com.samsung.android.hwresourceshare.sharing.SharingActivity;

import app.rtp.ContinuitySession;
import continuity.ContinuitySessionListenerHolder;

/**
 * Runnable that hands an int argument to one of several targets; {@code kind} selects the target.
 */
public final class HostController implements Runnable {
    /**
     * Selects the branch in run(): 3 to 7 each have a case, and any other value is handled as a
     * MediaStreamServer target.
     */
    public final int kind;
    /**
     * Must match the type that kind selects in run(), or the cast there fails.
     */
    public final Object target;
    public final int argument;

    /**
     * The first parameter becomes argument and the second becomes kind, so new HostController(1,
     * 3, controller) looks up camera id "1".
     */
    public HostController(int n, int k, Object obj) {
        this.kind = k;
        this.target = obj;
        this.argument = n;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 3: {
                Object[] objArray = new Object[2];
                objArray[0] = "active array size";
                int n = this.argument;
                CameraController cameraController = (CameraController) this.target;
                try {
                    // The camera id is the decimal string of argument, so 0 becomes "0". An
                    // unknown id throws, and the catch below logs it under "openCamera".
                    Rect result = cameraController.cameraManager.getCameraCharacteristics(String.valueOf(n))
                            .get(CameraCharacteristics.SENSOR_INFO_ACTIVE_ARRAY_SIZE);
                    objArray[1] = result;
                    CompatUtils.logInfo(objArray, "[VCamera]HALServiceManager");
                    // The rectangle is stored and settings is replaced only after the lookup
                    // returns, so neither changes when an exception is thrown.
                    cameraController.sensorRects.put(n, result);
                    cameraController.settings = new MetadataWrapper(n, new byte[128]);
                } catch (Exception e2) {
                    CompatUtils.logError(new Object[]{"openCamera", e2}, "[VCamera]HALServiceManager");
                }
                return;
            }
            case 4: {
                CameraProxyManager manager = (CameraProxyManager) this.target;
                manager.featureHelper.handleEvent(manager.context, this.argument);
                return;
            }
            case 5: {
                SharingActivity this$0 = (SharingActivity) this.target;
                int n = this.argument;
                // Only modes 0, 2 and 3 are recorded. Other values skip straight to the visibility
                // check below. The old mode is read before it is overwritten so the transition can
                // be compared.
                if (n == 2 || n == 3 || n == 0) {
                    final int cameraMode = this$0.cameraMode;
                    this$0.cameraMode = n;
                    if (SystemUtils.isFoldable()) {
                        // Going from an active state to 0 on a foldable sends the disconnect
                        // message, stops the server and sends a screen event. It then returns, so
                        // the visibility update at the end is skipped.
                        if (DeviceStateTracker.isActiveState(cameraMode) && n == 0) {
                            HwLog.warn("[HWRS_CS]LockScreenActivity", "User closes device ! Close camera sharing");
                            HwLog.debug("[HWRS_CS]LockScreenActivity", "disconnect streaming");
                            this$0.mcfController.sendMessage("disconnectStreamingRTP");
                            this$0.mcfController.stopStreamingServer();
                            ConnectUtils.sendScreenEvent("0009", "003");
                            return;
                        }
                        // Going from 0 to an active state while the front camera is in use forces
                        // the rear camera. A toast of duration 1, which is LENGTH_LONG, is shown,
                        // and control falls through to the visibility update.
                        if (cameraMode == 0 && DeviceStateTracker.isActiveState(n) && SystemUtils.isFoldType()
                                && "front".equals(this$0.sharingInfo.cameraType)) {
                            HwLog.warn("[HWRS_CS]LockScreenActivity",
                                    "User opens device when using front camera ! Switch camera to rear");
                            this$0.mcfController.updateCameraFacing();
                            this$0.switchCamera();
                            Toast.makeText(this$0, this$0.getString(R.string.toast_rear_camera_forced), 1).show();
                        }
                    }
                }
                // This step runs for every argument value unless the close path above has already
                // returned.
                if (this$0.sharingInfo.sending && SystemUtils.isFoldType()) {
                    this$0.updateCameraVisibility();
                }
                return;
            }
            case 6: {
                CompatUtils compatUtils = (CompatUtils) this.target;
                compatUtils.onProgressChanged(this.argument);
                return;
            }
            case 7: {
                ContinuitySession session = (ContinuitySession) this.target;
                int sessionStatus = this.argument;
                // rtcpSession is cast to the holder type. A null listener only logs a warning, and
                // the status is not delivered.
                CompatUtils compatUtils =
                        ((ContinuitySessionListenerHolder) session.rtcpSession).sessionListener;
                if (compatUtils == null) {
                    ContinuityLog.logWarning("ContinuitySessionListenerHolder", "notifySessionStatusChanged",
                            "null mSessionStatusListener");
                } else {
                    ContinuityLog.logDebug("ContinuitySessionListenerHolder", "notifySessionStatusChanged",
                            String.valueOf(sessionStatus));
                    compatUtils.onProgressChanged(sessionStatus);
                }
                return;
            }
            default: {
                MediaStreamServer this$0 = (MediaStreamServer) this.target;
                int n = this.argument;
                final MultiHandler multiHandler = this$0.listener;
                // With no listener set, the error code is dropped and nothing is logged.
                if (multiHandler != null) {
                    ContinuityLog.logDebug("ContinuityMediaStreamServer", "onRtspServerError", "Trigger Callback");
                    multiHandler.logHostError(n);
                }
                return;
            }
        }
    }
}
