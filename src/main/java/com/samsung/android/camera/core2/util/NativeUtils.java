/*
 * Static JNI wrappers around a native library loaded once at class initialization, used to push
 * camera frames into Surfaces, configure a Surface's format, size, dataspace, orientation and
 * timing, and copy pixel or JPEG data out of Images. Most public methods null- or range-check
 * their arguments with ConditionChecker and then make one native call. Surface operations route
 * the native status through throwOnError, which maps ENODEV to BufferQueueAbandonedException and
 * other negative codes to UnsupportedOperationException. The Image and buffer helpers instead
 * reject unsupported formats or any nonzero status with RuntimeException. The blob path of
 * produceFrame reconfigures the Surface's format and size itself before producing, so those
 * settings are overwritten there.
 */
package com.samsung.android.camera.core2.util;

import app.dispatch.CameraEffectNames;

import android.graphics.ImageFormat;
import android.media.Image;
import android.util.AndroidException;
import android.util.Log;
import android.util.Size;
import android.view.Surface;

import java.nio.ByteBuffer;

public class NativeUtils {
    /**
     * Dataspace values that callers can pass to setDataSpaceToSurface or compare against
     * getDataSpaceFromImage.
     */
    public static final int DATASPACE_ADOBE_RGB = 0x90b0000;
    public static final int DATASPACE_DCI_P3 = 0x94a0000;
    public static final int DATASPACE_DISPLAY_P3 = 0x88a0000;
    public static final int DATASPACE_V0_JFIF = 0x8c20000;
    /**
     * HAL pixel format codes; 35 equals ImageFormat.YUV_420_888, which is why the format checks
     * below treat the two as the same value.
     */
    public static final int HAL_PIXEL_FORMAT_BGRA_8888 = 5;
    public static final int HAL_PIXEL_FORMAT_BLOB = 33;
    public static final int HAL_PIXEL_FORMAT_IMPLEMENTATION_DEFINED = 34;
    public static final int HAL_PIXEL_FORMAT_RGBA_8888 = 1;
    public static final int HAL_PIXEL_FORMAT_YCbCr_420_888 = 35;
    public static final int HAL_PIXEL_FORMAT_YCrCb_420_SP = 17;
    public static final int NATIVE_WINDOW_SCALING_MODE_SCALE_TO_WINDOW = 1;
    private static final String TAG = "NativeUtils";
    /**
     * Because this is true, the two-argument setSurfaceFormat always passes false for
     * useBlobFormat.
     */
    private static final boolean USE_BLOB_FORMAT_OVERRIDE = true;
    /**
     * Native status that throwOnError turns into BufferQueueAbandonedException rather than the
     * generic unknown-error exception.
     */
    private static final int ENODEV = -19;
    private static final int NO_ERROR = 0;

    static {
        // Runs before any native method can be called; if the library cannot be loaded,
        // System.loadLibrary throws UnsatisfiedLinkError and the class fails to initialize.
        System.loadLibrary("nativeutils-jni");
    }

    private native static int nativeConnectSurface(Surface surface);

    /**
     * row_stride and pixel_stride hold one entry per plane, indexed in the same order as srcYUV.
     */
    private native static int nativeConvertFlexibleToNV21(ByteBuffer[] srcYUV,
            ByteBuffer dstYUV, int width, int height,
            int[] row_stride, int[] pixel_stride);

    private native static Surface nativeCreatePrivateSurface(Surface surface);

    /**
     * Fills size with the width at index 0 and the height at index 1, as getSurfaceSize reads
     * them.
     */
    private native static int nativeDetectSurfaceDimens(Surface surface,
            int[] size);

    private native static int nativeDirectBufferProduceFrame(Surface surface,
            DirectBuffer buffer, int width, int height, int format);

    private native static int nativeDisconnectSurface(Surface surface);

    private native static ByteBuffer nativeGetBufferfromImage(Image image);

    private native static int nativeGetDataSpaceFromImage(Image image);

    private native static int nativeGetJpegFooterSize();

    private native static int nativeGetJpegSize(Image image);

    private native static long nativeGetNativeContext(Image image);

    private native static int nativeGetNativeUtilVersion();

    private native static int nativeProduceFrameWithNV21(Surface surface,
            long timestamp, int width, int height);

    private native static int nativeProduceFrameWithNV21FromBuffer(
            Surface surface, DirectBuffer data, int width, int height,
            int row_stride, int height_slice);

    private native static int nativeProduceFrameWithYuv420(Surface surface,
            Image image);

    private native static int nativePutByteBufferFromImage(Image image,
            ByteBuffer buffer);

    private native static int nativePutByteBufferFromSurface(Surface surface,
            ByteBuffer buffer);

    private native static int nativeSetDataSpaceToSurface(Surface surface,
            int dataspace);

    private native static int nativeSetDequeueTimeout(Surface surface,
            long timeout);

    private native static int nativeSetNextTimestamp(Surface surface,
            long timestamp);

    private native static int nativeSetScalingMode(Surface surface, int mode);

    private native static int nativeSetSurfaceDimens(Surface surface, int width,
            int height);

    /**
     * useBlobFormat is forwarded unchanged from the three-argument setSurfaceFormat, or forced to
     * false by the two-argument overload.
     */
    private native static int nativeSetSurfaceFormat(Surface surface,
            int format, boolean useBlobFormat);

    private native static int nativeSetSurfaceMirror(Surface surface,
            int degree, int flip, int mirror);

    private native static int nativeSetSurfaceOrientation(Surface surface,
            int degree, int flip);

    public static void produceFrameWithNV21(Surface surface, long timestamp,
            int width, int height) throws BufferQueueAbandonedException {
        ConditionChecker.checkNotNull(surface);
        ConditionChecker.checkNotNull(timestamp);
        ConditionChecker.checkPositive(width, "width");
        ConditionChecker.checkPositive(height, "height");

        throwOnError(
                nativeProduceFrameWithNV21(surface, timestamp, width, height));
    }

    /**
     * Convenience overload that never requests the blob format for the Surface.
     */
    public static void setSurfaceFormat(Surface surface, int format)
            throws BufferQueueAbandonedException {
        ConditionChecker.checkNotNull(surface);

        throwOnError(
                nativeSetSurfaceFormat(surface, format, !USE_BLOB_FORMAT_OVERRIDE));
    }

    public static void setSurfaceFormat(Surface surface, int format,
            boolean useBlobFormat) throws BufferQueueAbandonedException {
        ConditionChecker.checkNotNull(surface);

        throwOnError(nativeSetSurfaceFormat(surface, format, useBlobFormat));
    }

    /**
     * Unlike the timestamp overload, this takes pixel data from a DirectBuffer; row_stride and
     * height_slice must both be positive and are passed through for the native side to lay out the
     * NV21 planes.
     */
    public static void produceFrameWithNV21(Surface surface, DirectBuffer data,
            int width, int height, int row_stride, int height_slice)
            throws BufferQueueAbandonedException {
        ConditionChecker.checkNotNull(surface);
        ConditionChecker.checkNotNull(data);
        ConditionChecker.checkPositive(width, "width");
        ConditionChecker.checkPositive(height, "height");
        ConditionChecker.checkPositive(row_stride, "row_stride");
        ConditionChecker.checkPositive(height_slice, "height_slice");

        throwOnError(nativeProduceFrameWithNV21FromBuffer(surface, data, width,
                height, row_stride, height_slice));
    }

    public static void connectSurface(Surface surface)
            throws BufferQueueAbandonedException {
        ConditionChecker.checkNotNull(surface);

        throwOnError(nativeConnectSurface(surface));
    }

    /**
     * The caller must size dstYUV for NV21, a full-resolution luma plane plus half as many chroma
     * bytes: a 1920x1080 image needs at least 1920*1080*3/2 = 3,110,400 bytes of capacity,
     * otherwise an AssertionError is thrown.
     */
    public static void convertFlexibleToNV21(Image srcImage, ByteBuffer dstYUV) {
        ConditionChecker.checkNotNull(srcImage);
        ConditionChecker.checkNotNull(dstYUV);

        if (srcImage.getFormat() != HAL_PIXEL_FORMAT_YCbCr_420_888) {
            throw new AssertionError("Image format should be 420_888.");
        }

        if ((srcImage.getWidth() * srcImage.getHeight() * 3 / 2) > dstYUV
                .capacity()) {
            throw new AssertionError("target buffer is too small.");
        }

        // The arrays are fixed at three entries for Y, U and V; the loop fills as many as the
        // Image reports planes, so unused slots stay null or zero.
        ByteBuffer[] _srcBuffer = new ByteBuffer[3];
        int[] _srcRowstride = new int[3];
        int[] _srcPixelstride = new int[3];
        for (int i = 0; i < srcImage.getPlanes().length; i++) {
            _srcBuffer[i] = srcImage.getPlanes()[i].getBuffer();
            _srcRowstride[i] = srcImage.getPlanes()[i].getRowStride();
            _srcPixelstride[i] = srcImage.getPlanes()[i].getPixelStride();
        }
        nativeConvertFlexibleToNV21(_srcBuffer, dstYUV, srcImage.getWidth(),
                srcImage.getHeight(), _srcRowstride, _srcPixelstride);
    }

    /**
     * Logs the native library version at error level, then throws RuntimeException if the native
     * side returns no Surface, so callers never receive null.
     */
    public static Surface createPrivateSurface(Surface surface) {
        ConditionChecker.checkNotNull(surface);

        Log.e(TAG, "NativeUtils version is " + getNativeUtilVersion());
        Surface mSurface = nativeCreatePrivateSurface(surface);

        if (mSurface == null)
            throw new RuntimeException("Fail to create surface.");

        return mSurface;
    }

    public static void disConnectSurface(Surface surface)
            throws BufferQueueAbandonedException {
        ConditionChecker.checkNotNull(surface);

        throwOnError(nativeDisconnectSurface(surface));
    }

    /**
     * Only YUV_420_888, JPEG, RAW_SENSOR, RAW10, RAW12 and DEPTH16 are accepted; any other format
     * throws RuntimeException naming the format code before native code is reached.
     */
    public static ByteBuffer getByteBufferfromImage(Image image) {
        ConditionChecker.checkNotNull(image);

        if (image.getFormat() != HAL_PIXEL_FORMAT_YCbCr_420_888
                && image.getFormat() != ImageFormat.JPEG
                && image.getFormat() != ImageFormat.RAW_SENSOR
                && image.getFormat() != ImageFormat.RAW10
                && image.getFormat() != ImageFormat.RAW12
                && image.getFormat() != ImageFormat.DEPTH16) {
            throw new RuntimeException(
                    "getByteBufferfromImage - not support image format "
                            + image.getFormat());
        }
        return nativeGetBufferfromImage(image);
    }

    public static int getDataSpaceFromImage(Image image) {
        ConditionChecker.checkNotNull(image);

        return nativeGetDataSpaceFromImage(image);
    }

    /**
     * Uses the same format check and native buffer lookup as getByteBufferfromImage, but wraps the
     * result with DirectBuffer.wrap(buffer, false).
     */
    public static DirectBuffer getDirectBufferfromImage(Image image) {
        ConditionChecker.checkNotNull(image);

        if (image.getFormat() != HAL_PIXEL_FORMAT_YCbCr_420_888
                && image.getFormat() != ImageFormat.JPEG
                && image.getFormat() != ImageFormat.RAW_SENSOR
                && image.getFormat() != ImageFormat.RAW10
                && image.getFormat() != ImageFormat.RAW12
                && image.getFormat() != ImageFormat.DEPTH16) {
            throw new RuntimeException(
                    "getDirectBufferfromImage - not support image format "
                            + image.getFormat());
        }
        ByteBuffer buffer = nativeGetBufferfromImage(image);
        return DirectBuffer.wrap(buffer, false);
    }

    public static int getJpegSizefromImage(Image image) {
        ConditionChecker.checkNotNull(image);

        return nativeGetJpegSize(image);
    }

    public static long getNativeContext(Image image) {
        ConditionChecker.checkNotNull(image);

        return nativeGetNativeContext(image);
    }

    public static int getNativeUtilVersion() {
        return nativeGetNativeUtilVersion();
    }

    /**
     * A two-element array receives the dimensions from native code; an abandoned queue surfaces as
     * BufferQueueAbandonedException instead of a zero Size.
     */
    public static Size getSurfaceSize(Surface surface)
            throws BufferQueueAbandonedException {
        ConditionChecker.checkNotNull(surface);

        int[] size = new int[2];
        throwOnError(nativeDetectSurfaceDimens(surface, size));

        return new Size(size[0], size[1]);
    }

    /**
     * For HAL_PIXEL_FORMAT_BLOB the width and height arguments are not used; the Surface is
     * resized to a square computed from the data length, while other formats are produced at the
     * given size.
     */
    public static void produceFrame(Surface surface, DirectBuffer data,
            int width, int height, int format)
            throws BufferQueueAbandonedException {
        ConditionChecker.checkNotNull(surface);
        ConditionChecker.checkNotNull(data);
        ConditionChecker.checkPositive(width, "width");
        ConditionChecker.checkPositive(height, "height");

        // Adds the native JPEG footer size to the remaining bytes and rounds up to a multiple of
        // 4; only the blob branch reads this value.
        final int alignedSize = (data.remaining() + nativeGetJpegFooterSize()
                + 3) & ~3;
        if (format == HAL_PIXEL_FORMAT_BLOB) {
            // Blob data is carried in a square RGBA surface, side aligned to 16
            int squareSize = (int) (Math.ceil(Math.sqrt(alignedSize)));
            squareSize = (squareSize + 0xf) & ~0xf;
            // The Surface is switched to RGBA_8888 and resized before the native produce call,
            // which is still told the data is BLOB; this reorder-sensitive setup must precede the
            // frame.
            setSurfaceFormat(surface, NativeUtils.HAL_PIXEL_FORMAT_RGBA_8888);
            setSurfaceDimens(surface, squareSize, squareSize);

            throwOnError(nativeDirectBufferProduceFrame(surface, data,
                    squareSize, squareSize, HAL_PIXEL_FORMAT_BLOB));
        } else {
            throwOnError(nativeDirectBufferProduceFrame(surface, data, width,
                    height, format));
        }
    }

    /**
     * Passes the Image straight to native code, which produces a YUV420 frame into the Surface;
     * the status goes through throwOnError.
     */
    public static void produceFrameWithYuv420(Surface surface, Image image)
            throws BufferQueueAbandonedException {
        ConditionChecker.checkNotNull(surface);
        throwOnError(nativeProduceFrameWithYuv420(surface, image));
    }

    /**
     * Accepts the same formats as getByteBufferfromImage. Unlike throwOnError, any nonzero native
     * result, positive or negative, throws RuntimeException here, which the message attributes to
     * a buffer that may be too small.
     */
    public static void putByteBufferFromImage(Image image, ByteBuffer buffer) {
        ConditionChecker.checkNotNull(image);
        ConditionChecker.checkNotNull(buffer);

        if (image.getFormat() != ImageFormat.JPEG
                && image.getFormat() != ImageFormat.YUV_420_888
                && image.getFormat() != ImageFormat.RAW_SENSOR
                && image.getFormat() != ImageFormat.RAW10
                && image.getFormat() != ImageFormat.RAW12
                && image.getFormat() != ImageFormat.DEPTH16) {
            throw new RuntimeException(
                    "putByteBufferFromImage - Can only support YUV_420_888 or JPEG or RAW");
        }
        if (nativePutByteBufferFromImage(image, buffer) != NO_ERROR) {
            throw new RuntimeException(
                    "putByteBufferFromImage failed. buffer size problem?");
        }
    }

    /**
     * Copies Surface content into the caller's buffer; as in putByteBufferFromImage, any nonzero
     * status throws RuntimeException rather than BufferQueueAbandonedException.
     */
    public static void putByteBufferFromSurface(Surface surface,
            ByteBuffer buffer) {
        ConditionChecker.checkNotNull(surface);
        ConditionChecker.checkNotNull(buffer);

        if (nativePutByteBufferFromSurface(surface, buffer) != NO_ERROR) {
            throw new RuntimeException(
                    "putBufferFromSurface failed. buffer size problem?");
        }
    }

    public static void setDataSpaceToSurface(Surface surface, int dataspace)
            throws BufferQueueAbandonedException {
        ConditionChecker.checkNotNull(surface);

        throwOnError(nativeSetDataSpaceToSurface(surface, dataspace));
    }

    public static void setDequeueTimeout(Surface surface, long timeout)
            throws BufferQueueAbandonedException {
        ConditionChecker.checkNotNull(surface);

        throwOnError(nativeSetDequeueTimeout(surface, timeout));
    }

    public static void setNextTimestamp(Surface surface, long timestamp)
            throws BufferQueueAbandonedException {
        ConditionChecker.checkNotNull(surface);

        throwOnError(nativeSetNextTimestamp(surface, timestamp));
    }

    public static void setScalingMode(Surface surface, int mode)
            throws BufferQueueAbandonedException {
        ConditionChecker.checkNotNull(surface);

        throwOnError(nativeSetScalingMode(surface, mode));
    }

    public static void setSurfaceDimens(Surface surface, int width, int height)
            throws BufferQueueAbandonedException {
        ConditionChecker.checkNotNull(surface);
        ConditionChecker.checkPositive(width, "width");
        ConditionChecker.checkPositive(height, "height");

        throwOnError(nativeSetSurfaceDimens(surface, width, height));
    }

    /**
     * Any negative native result, ENODEV included, triggers a fallback to setSurfaceOrientation
     * with the mirror value dropped; only the fallback's status is checked by throwOnError, and
     * zero or positive results are ignored.
     */
    public static void setSurfaceMirror(Surface surface, int degree, int flip,
            int mirror) throws BufferQueueAbandonedException {
        ConditionChecker.checkNotNull(surface);

        if (nativeSetSurfaceMirror(surface, degree, flip, mirror) < 0) {
            setSurfaceOrientation(surface, degree, flip);
        }
    }

    public static void setSurfaceOrientation(Surface surface, int degree,
            int flip) throws BufferQueueAbandonedException {
        ConditionChecker.checkNotNull(surface);

        throwOnError(nativeSetSurfaceOrientation(surface, degree, flip));
    }

    // Negative native results are errors; positive ones are passed through
    private static int throwOnError(int c)
            throws BufferQueueAbandonedException {
        // ENODEV is matched before the sign test, so -19 becomes BufferQueueAbandonedException
        // while every other negative code becomes UnsupportedOperationException; every caller in
        // this class discards the returned value.
        switch (c) {
        case ENODEV:
            throw new BufferQueueAbandonedException();
        case NO_ERROR:
            return 0;
        default:
            if (c < 0)
                throw new UnsupportedOperationException(
                        CameraEffectNames.appendInt(c, "Unknown error "));
            return c;
        }
    }

    /**
     * Checked exception, since AndroidException extends Exception, thrown by throwOnError when
     * native code reports ENODEV; its constructors forward to the matching AndroidException
     * constructors.
     */
    public static class BufferQueueAbandonedException
            extends AndroidException {
        private static final long serialVersionUID = 8156983617641970876L;

        public BufferQueueAbandonedException() {
        }

        public BufferQueueAbandonedException(String name) {
            super(name);
        }

        public BufferQueueAbandonedException(String name, Throwable cause) {
            super(name, cause);
        }

        public BufferQueueAbandonedException(Exception cause) {
            super(cause);
        }
    }

}
