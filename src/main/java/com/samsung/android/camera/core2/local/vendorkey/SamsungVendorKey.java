package com.samsung.android.camera.core2.local.vendorkey;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Marks a key constant as a Samsung vendor metadata key ("samsung.android.*"), which only devices
 * whose camera HAL publishes that tag can read or set.
 */
@Documented
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface SamsungVendorKey {
}
