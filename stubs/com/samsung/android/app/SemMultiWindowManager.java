/*
 * Stand-in for Samsung's com.samsung.android.app.SemMultiWindowManager (not in AOSP). Only the called member.
 * This host has no Samsung multi-window, so the current mode is always MODE_NONE (0).
 */
package com.samsung.android.app;

public class SemMultiWindowManager {
    public static final int MODE_NONE = 0;

    public int getMode() {
        return MODE_NONE;
    }
}
