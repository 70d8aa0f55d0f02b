/*
 * Keeps a camera's raw metadata buffer next to a map of entries read from it. Both getters look an
 * entry up by the key's name, so two keys with the same name read the same entry.
 */
package app.camera;

import android.hardware.camera2.CaptureRequest;

import java.util.HashMap;

/**
 * Capture settings of one camera as the HAL hands them over: the raw metadata buffer and the
 * entries read from it, keyed by the key name. A key with no entry reads as null.
 */
public final class MetadataWrapper {
    public final int cameraId;
    public final byte[] buffer;
    public final HashMap entries = new HashMap();

    public MetadataWrapper(int cameraId, byte[] buffer) {
        this.cameraId = cameraId;
        this.buffer = buffer;
    }

    public final int[] getIntArray(CaptureRequest.Key key) {
        return (int[]) this.entries.get(key.getName());
    }

    /**
     * Class.cast passes null through, so a missing entry gives null; an entry of another type
     * throws ClassCastException.
     */
    public final Object getValue(CaptureRequest.Key key, Class type) {
        return type.cast(this.entries.get(key.getName()));
    }
}
