/*
 * Maps orientation sensor readings to codes 1 to 4 and pushes changes to an owner whose type
 * depends on kind. Kind 0 treats the owner as a CameraController, updating its orientation field
 * and repacking its saved metadata; any other kind treats it as an EncodingSource and tells its
 * McfController about a new code. Both branches use the same windows: above 350 or below 10
 * degrees gives 1, 261 to 279 gives 2, 171 to 189 gives 3, 81 to 99 gives 4, and readings between
 * windows are ignored.
 */
package app.camera;

import android.content.Context;
import android.view.OrientationEventListener;

import app.remotecamera.EncodingSource;
import app.remotecamera.McfController;

public final class OrientationListener extends OrientationEventListener {
    public final int kind;
    public final Object owner;

    public OrientationListener(Object owner, Context context, int kind) {
        super(context);
        this.kind = kind;
        this.owner = owner;
    }

    @Override
    public final void onOrientationChanged(int degrees) {
        switch (this.kind) {
            case 0:
                CompatUtils.logDebug(new Object[]{"orientation", degrees}, "[VCamera]HALServiceManager");
                // -1 is OrientationEventListener.ORIENTATION_UNKNOWN, reported when the device is
                // flat.
                if (degrees == -1 || CameraController.instance == null) {
                    return;
                }

                CameraController cm;
                MetadataWrapper metadata;
                // Each window returns early when the code is unchanged, so metadata is repacked
                // only on a real change, e.g. 355 then 5 degrees both give 1 and the second
                // reading does nothing.
                if (degrees > 350 || degrees < 10) {
                    cm = (CameraController) this.owner;
                    if (cm.orientation == 1) {
                        return;
                    }

                    cm.orientation = 1;
                } else if (degrees > 260 && degrees < 280) {
                    cm = (CameraController) this.owner;
                    if (cm.orientation == 2) {
                        return;
                    }

                    cm.orientation = 2;
                } else if (degrees > 170 && degrees < 190) {
                    cm = (CameraController) this.owner;
                    if (cm.orientation == 3) {
                        return;
                    }

                    cm.orientation = 3;
                } else {
                    if (degrees <= 80 || degrees >= 100) {
                        return;
                    }

                    cm = (CameraController) this.owner;
                    if (cm.orientation == 4) {
                        return;
                    }

                    cm.orientation = 4;
                }

                cm = (CameraController) this.owner;
                metadata = cm.settings;
                if (metadata == null) {
                    return;
                }

                // Repacks the saved settings with command 0 for the current camera so the new
                // orientation byte is included; a null result ends the handling.
                if (cm.listener == null || cm.convertMetadata(cm.currentCameraId, metadata, (byte) 0) == null) {
                    return;
                }

                cm.listener.getClass();
                return;
            default:
                if (degrees == -1) {
                    return;
                }

                EncodingSource source = (EncodingSource) this.owner;
                // A reading outside every window leaves source.sensorMode unchanged, so the
                // comparison below sees no change.
                if (degrees <= 350 && degrees >= 10) {
                    if (degrees > 260 && degrees < 280) {
                        source.sensorMode = 2;
                    } else if (degrees > 170 && degrees < 190) {
                        source.sensorMode = 3;
                    } else if (degrees > 80 && degrees < 100) {
                        source.sensorMode = 4;
                    }
                } else {
                    source.sensorMode = 1;
                }

                // Event 8 is dispatched only when the code differs from the last applied one, e.g.
                // a reading of 270 after mode 1 sets deviceOrientation to 2 and dispatches once.
                int lastOrientation = source.orientationMode;
                int orientation = source.sensorMode;
                if (lastOrientation != orientation) {
                    McfController controller = source.mcfController;
                    controller.deviceOrientation = orientation;
                    controller.dispatchControllerEvent(8);
                }

                // Records the applied code so later readings in the same window dispatch nothing.
                source.orientationMode = source.sensorMode;
                return;
        }
    }
}
