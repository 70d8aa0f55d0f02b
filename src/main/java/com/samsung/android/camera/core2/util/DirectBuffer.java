/*
 * Declares a package-visible ByteBuffer field alongside a static wrap factory and a remaining
 * method.
 */
package com.samsung.android.camera.core2.util;

import java.nio.ByteBuffer;

/**
 * Dummy direct buffer.
 */

public class DirectBuffer {
    ByteBuffer mByteBuffer;

    public static DirectBuffer wrap(ByteBuffer buffer, boolean readOnly) {
        return null;
    }

    public int remaining() {
        return 0;
    }
}
