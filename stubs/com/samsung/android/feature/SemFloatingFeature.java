/*
 * Stand-in for Samsung's floating-feature store (com.samsung.android.feature.SemFloatingFeature): a feature is
 * read as the system property of the same name, so a run sets one with SystemProperties; absent, the default.
 */
package com.samsung.android.feature;

import android.os.SystemProperties;

public class SemFloatingFeature {
    private static final SemFloatingFeature INSTANCE = new SemFloatingFeature();

    public static SemFloatingFeature getInstance() {
        return INSTANCE;
    }

    public boolean getBoolean(String name) {
        return SystemProperties.getBoolean(name, false);
    }

    public int getInt(String name) {
        return SystemProperties.getInt(name, 0);
    }
}
