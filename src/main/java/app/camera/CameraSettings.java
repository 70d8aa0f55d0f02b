/*
 * Builds a feature-to-int table once, at construction. The context constructor reads each
 * CameraFeature's stored int under the feature's enum name and falls back to feature.value. The
 * int constructor uses the built-in values only. The map is untyped, keyed by the enum constants
 * with boxed int values.
 */
package app.camera;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.HashMap;

/**
 * Process-wide camera feature settings: each CameraFeature's value, read from the "camera-vdc"
 * preferences, with the feature's built-in value where none is stored. Writers update features
 * and the preferences together.
 */
public final class CameraSettings {
    public static volatile CameraSettings instance;
    public final HashMap features = new HashMap();
    public final Context context;

    public CameraSettings(Context context) {
        this.context = context;
        // Mode 0 is MODE_PRIVATE; since the keys are enum names, renaming a feature leaves its
        // stored value behind under the old name.
        SharedPreferences prefs = context.getSharedPreferences("camera-vdc", 0);
        for (CameraFeature feature : CameraFeature.values()) {
            this.features.put(feature, prefs.getInt(feature.name(), feature.value));
        }
    }

    /**
     * Without a context: every feature keeps its built-in value and nothing is stored.
     */
    public CameraSettings(int unused) {
        this.context = null;
        for (CameraFeature feature : CameraFeature.values()) {
            this.features.put(feature, feature.value);
        }
    }
}
