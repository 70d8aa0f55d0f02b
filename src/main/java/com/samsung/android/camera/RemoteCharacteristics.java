/*
 * Immutable value made through its nested Builder, which collects the preview size and copies it
 * into a new instance on each build, so one builder can produce several instances.
 */
package com.samsung.android.camera;

import android.util.Size;

/**
 * What the guest knows of the remote camera before it is opened: the size the remote streams its
 * preview at. Built with Builder; a size that is never set stays null.
 */
public final class RemoteCharacteristics {
    private final Size mPreviewSize;

    private RemoteCharacteristics(Size previewSize) {
        mPreviewSize = previewSize;
    }

    public Size getPreviewSize() {
        return mPreviewSize;
    }

    @Override
    public String toString() {
        return "RemoteCharacteristics{previewSize=" + mPreviewSize + "}";
    }

    public static final class Builder {
        private Size mPreviewSize;

        public Builder setPreviewSize(Size previewSize) {
            mPreviewSize = previewSize;
            return this;
        }

        /**
         * Every call creates a fresh instance from the builder's current value, so later setter
         * calls do not change instances already built.
         */
        public RemoteCharacteristics build() {
            return new RemoteCharacteristics(mPreviewSize);
        }
    }
}
