/*
 * Empty abstract base whose protected constructor limits creation to subclasses.
 */
package com.samsung.android.camera.core2.local.vendorkey;

/**
 * Common base of the vendor key holders (SemCaptureRequest, SemCaptureResult,
 * SemCameraCharacteristics). It carries no state; the holders expose their keys and helpers as
 * statics.
 */
public abstract class SemCameraMetadata {
    protected SemCameraMetadata() {
    }
}
