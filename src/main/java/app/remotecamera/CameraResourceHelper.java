/*
 * Opens a camera picked by lens facing through a lazily created singleton that holds the system
 * CameraManager, and separately splits colon-separated session messages into tokens. The
 * constructor decides the role by setting kind, and openCamera and toString read primary according
 * to that role. openCamera casts primary to CameraManager, so calling it on a kind 2 instance
 * throws ClassCastException. After openCamera runs, lensFacing and secondary record the last
 * selection.
 */
package app.remotecamera;

import app.solreren.HwLog;

import android.content.Context;
import android.hardware.camera2.CameraAccessException;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraManager;
import android.os.Handler;

import java.util.Locale;

/**
 * Holds one of two roles picked by kind, and the three fields mean different things per role.
 * Kind 0: primary is the CameraManager, secondary the chosen camera id, lensFacing the requested
 * facing. Kind 2: primary is the token array, secondary the first token, lensFacing the token
 * count.
 */
public final class CameraResourceHelper {

    public Object primary;

    /**
     * Volatile so the double-checked locking in getInstance publishes a fully initialized helper
     * to other threads.
     */
    public static volatile CameraResourceHelper instance;

    // Role of this instance: 0 camera manager, 2 session message
    public int kind;

    public Object secondary;

    public int lensFacing;

    public static CameraResourceHelper getInstance(Context context) {
        if (instance == null) {
            synchronized (CameraResourceHelper.class) {
                // Rechecked under the lock so two threads racing past the first check create only
                // one helper.
                if (instance == null) {
                    CameraResourceHelper helper = new CameraResourceHelper();
                    helper.primary = null;
                    helper.lensFacing = 0;
                    helper.secondary = null;
                    helper.primary = (CameraManager) context.getSystemService("camera");
                    // Published only after primary holds the manager, so readers never see a
                    // half-built helper.
                    instance = helper;
                }
            }
        }
        return instance;
    }

    public void openCamera(String lens, DeviceStateCallback callback, Handler handler) throws CameraAccessException {
        // Defaults to facing 1 when lens is null or any other word; for example "FRONT" lowercases
        // to "front" and gives 0, while "side" keeps 1.
        int targetLensFacing = 1;

        if (lens != null) {
            // Locale.ROOT keeps lowercasing independent of the device language.
            Locale locale = Locale.ROOT;
            String lowerCaseLens = lens.toLowerCase(locale);
            lowerCaseLens.getClass();

            String normalizedLens = "rear";
            boolean isRequestingRear = lowerCaseLens.equals(normalizedLens);
            if (isRequestingRear) {
                targetLensFacing = 1;
            } else if (lowerCaseLens.equals("front")) {
                targetLensFacing = 0;
            }

            String logMessage = "Selected lens : " + targetLensFacing;
            HwLog.debug("[HWRS_CS]CameraDeviceManager", logMessage);
        }

        this.lensFacing = targetLensFacing;
        CameraManager manager = (CameraManager) this.primary;

        String[] cameraIds = manager.getCameraIdList();
        int size = cameraIds.length;
        String selectedCameraId = "";

        // Takes the first id whose LENS_FACING equals the target; ids whose characteristics cannot
        // be read are skipped after printing the stack trace.
        for (int i = 0; i < size; i++) {
            Object rawCameraId = cameraIds[i];
            String cameraId = (String) rawCameraId;

            try {
                CameraCharacteristics characteristics = manager.getCameraCharacteristics(cameraId);
                CameraCharacteristics.Key<?> lensFacingKey = CameraCharacteristics.LENS_FACING;
                Object value = characteristics.get((CameraCharacteristics.Key<Integer>) lensFacingKey);
                Integer lensFacingValue = (Integer) value;

                // Null check covers cameras that report no facing value.
                if (lensFacingValue != null && lensFacingValue == targetLensFacing) {
                    selectedCameraId = cameraId;
                    break;
                }
            } catch (CameraAccessException exception) {
                exception.printStackTrace();
            }
        }

        // If no camera matched, the initial value is stored and passed unchanged to
        // CameraManager.openCamera.
        this.secondary = selectedCameraId;

        StringBuilder sb = new StringBuilder("openCamera (");
        sb.append(lens);
        sb.append(") : Lens - ");
        sb.append(this.lensFacing);
        sb.append(", Camera ID - ");
        String cameraId = (String) this.secondary;
        sb.append(cameraId);

        HwLog.info("[HWRS_CS]CameraDeviceManager", sb.toString());
        // Camera2 opening is asynchronous; the outcome reaches callback on the handler's thread.
        manager.openCamera((String) this.secondary, callback, handler);
    }

    @Override
    public String toString() {
        // Kind 2 appends "|" after every token, so tokens a and b give "a|b|"; other kinds use
        // Object.toString.
        switch (this.kind) {
            case 2:
                StringBuilder builder = new StringBuilder();
                String[] tokens = (String[]) this.primary;

                int length = tokens.length;
                int index = 0;
                while (index < length) {
                    String token = tokens[index];
                    builder.append(token);
                    builder.append("|");
                    index++;
                }

                return builder.toString();

            default:
                String result = super.toString();
                return result;
        }
    }

    public CameraResourceHelper() {
        this.kind = 0;
    }

    public CameraResourceHelper(String message) {
        this.kind = 2;
        // A message made only of colons splits into an empty array, so tokens[0] then throws
        // ArrayIndexOutOfBoundsException.
        String[] tokens = message.split(":");
        this.primary = tokens;
        int length = tokens.length;
        this.lensFacing = length;
        this.secondary = tokens[0];

        if (length > 1) {
            String token = tokens[1];
        }

        // kind is already 2 here, so the joined token form is logged.
        HwLog.debug("[HWRS_CS]SessionMessage", toString());
    }

}
