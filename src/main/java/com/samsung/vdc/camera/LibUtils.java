/*
 * Static helpers for a camera pipeline that convert YUV 4:2:0 frames between the I420, NV12 and
 * NV21 layouts, crop, scale, letterbox, rotate and blur them, and write frames or JPEG bytes to
 * storage. Frames are flat byte arrays holding a w*h luma plane followed by w*h/2 chroma bytes.
 * Most converters rewrite the chroma region of the array they are given, so inputs are often
 * changed as a side effect. Temporary arrays come from the shared MemoryPool and are handed back
 * with release once the work is done. Scaling, cropping, mirroring, ARGB conversion and the extra
 * blur pass are native methods from the library loaded in the static block; the main blur runs
 * through RenderScript on a downscaled bitmap.
 */
package com.samsung.vdc.camera;

import app.camera.CompatUtils;
import app.camera.MemoryPool;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.ImageFormat;
import android.graphics.Rect;
import android.graphics.YuvImage;
import android.media.ExifInterface;
import android.media.Image;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.renderscript.Allocation;
import android.renderscript.Element;
import android.renderscript.RenderScript;
import android.renderscript.ScriptIntrinsicBlur;
import android.util.Size;

import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.concurrent.Executor;

/** @noinspection ResultOfMethodCallIgnored, unused, UnusedReturnValue */
public class LibUtils {

    public static final String lib_version = "1.6.46";

    /**
     * Corner codes that select one of rotateSP's four pixel walks; any other value makes rotateSP
     * copy the frame unchanged.
     */
    public static final int rotate_sp_type_left_bottom = 0;
    public static final int rotate_sp_type_right_bottom = 1;
    public static final int rotate_sp_type_right_top = 2;
    public static final int rotate_sp_type_left_top = 3;

    /**
     * Layout codes: I420 stores a U block then a V block, NV12 stores interleaved U,V pairs and
     * NV21 stores interleaved V,U pairs, all after the same w*h luma plane.
     */
    public static final int I420 = 0, NV12= 1, NV21 = 2;

    public static final int STREAM_PREVIEW = 0;
    public static final int STREAM_CAPTURE = 1;
    public static final int STREAM_PREVIEW_LAND = 2;

    static {
        // Binds every native method declared in this class; if the library cannot be loaded,
        // initializing LibUtils fails and none of its methods can run.
        System.loadLibrary("yuv_utils");
    }

    /**
     * Produces a 14-digit local-time stamp from year down to seconds, used as a file name prefix;
     * two calls within the same second return the same text.
     */
    public static String getTimeBySystemTimeMills() {
        SimpleDateFormat time = new SimpleDateFormat("yyyyMMddHHmmss");
        return time.format(System.currentTimeMillis());
    }


    /**
     * Encodes the bitmap as JPEG at quality 100 into sdcard/DCIM/fileName. Errors are only logged,
     * so the caller gets no failure signal, and the bitmap stays owned by the caller.
     */
    public static void saveBitmap(Bitmap bm, String fileName){
        try{
            FileOutputStream fos = new FileOutputStream("sdcard/DCIM/" + fileName);
            BufferedOutputStream bos = new BufferedOutputStream(fos);
            bm.compress(Bitmap.CompressFormat.JPEG, 100, bos);
            bos.flush();
            bos.close();
        }catch (Exception e){
            CompatUtils.logError(new Object[]{"saveBitmap", e}, "[VCamera]");
        }
    }

    /**
     * First stage of a fallback chain for raw bytes: DCIM, then the app's external Pictures
     * directory (saveBytesToData), then the cache directory (saveBytesToCache). An existing file
     * is overwritten because append is false, and each stage logs the path it tries.
     */
    private static void saveBytesToDCIM(Context context, byte[] bytes, String fileName) {
        File file = new File("sdcard/DCIM/", fileName);
        CompatUtils.logWarning(new Object[]{"saveBytes", file.getAbsolutePath()}, "[VCamera]");
        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(file, false);
            fos.write(bytes, 0, bytes.length);
            fos.flush();
            fos.close();
        } catch (Exception e) {
            CompatUtils.logError(new Object[]{"saveBytesToDCIM", e}, "[VCamera]");
            // Any failure here, such as a missing or unwritable directory, moves the same bytes on
            // to the next location.
            saveBytesToData(context, bytes, fileName);
        }
    }

    private static void saveBytesToData(Context context, byte[] bytes, String fileName) {
        ContextWrapper contextWrapper = new ContextWrapper(context.getApplicationContext());

        // App-scoped external Pictures directory, reached through the application context.
        File file = new File(contextWrapper.getExternalFilesDir(Environment.DIRECTORY_PICTURES), fileName);
        CompatUtils.logWarning(new Object[]{"saveBytes", file.getAbsolutePath()}, "[VCamera]");
        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(file, false);
            fos.write(bytes, 0, bytes.length);
            fos.flush();
            fos.close();
        } catch (Exception e) {
            CompatUtils.logError(new Object[]{"saveBytesToData", e}, "[VCamera]");
            // Last resort; the cache stage only logs its own failure and has no further fallback.
            saveBytesToCache(context, bytes, fileName);
        }
    }

    /**
     * Overwrites fileName in the app's internal cache directory; failures are logged and
     * swallowed.
     */
    private static void saveBytesToCache(Context context, byte[] bytes, String fileName) {
        File file = new File(context.getCacheDir().getAbsolutePath() + "/" + fileName);
        CompatUtils.logWarning(new Object[]{"saveBytes", file.getAbsolutePath()}, "[VCamera]");
        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(file, false);
            fos.write(bytes, 0, bytes.length);
            fos.flush();
            fos.close();
        } catch (Exception e) {
            CompatUtils.logError(new Object[]{"saveBytesToCache", e}, "[VCamera]");
        }
    }

    /**
     * Turns NV21 into a bitmap by compressing the whole frame to an in-memory JPEG at quality 100
     * and decoding it back, so the result is lossy ARGB. Only IOException is caught, and it leaves
     * the returned value null.
     */
    public static Bitmap nv21ToBitmap(byte[] nv21, int width, int height){
        Bitmap bitmap = null;
        try {
            YuvImage image = new YuvImage(nv21, ImageFormat.NV21, width, height, null);
            ByteArrayOutputStream stream = new ByteArrayOutputStream();
            image.compressToJpeg(new Rect(0, 0, width, height), 100, stream);
            bitmap = BitmapFactory.decodeByteArray(stream.toByteArray(), 0, stream.size());
            stream.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return bitmap;
    }

    /**
     * Sets the EXIF orientation of a JPEG by writing it to a temp file in the cache directory,
     * editing that file with ExifInterface and reading it back, since saveAttributes works on a
     * file path. A copy is also kept as capture.jpeg in the cache. If writing or reading the temp
     * file fails the input bytes are returned; an EXIF failure alone still returns the re-read
     * file without the new tag.
     */
    public static byte[] writeOrientationExif2Jpeg(Context context, byte[] jpeg, int captureOrientationDegree){
        saveBytesToCache(context, jpeg, "capture.jpeg");
        String currentJpegFilePath = context.getCacheDir().getAbsolutePath() + "/temp";
        File currentJpegFile = new File(currentJpegFilePath);
        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(currentJpegFile, false);
            fos.write(jpeg, 0, jpeg.length);
            fos.flush();
            fos.close();
        } catch (Exception e) {
            CompatUtils.logError(new Object[]{"write jpeg", e}, "[VCamera]");
            return jpeg;
        }

        CompatUtils.logInfo(new Object[]{"cache for exif update", currentJpegFile.getAbsolutePath(), currentJpegFile.length()}, "[VCamera]");
        try {
            ExifInterface exif = new ExifInterface(currentJpegFile.getAbsolutePath());
            // The argument is treated as a code, not degrees: 1 gives ORIENTATION_ROTATE_90 and
            // every other value ORIENTATION_ROTATE_270.
            String orientation = Integer.toString(captureOrientationDegree == 1 ? ExifInterface.ORIENTATION_ROTATE_90 : ExifInterface.ORIENTATION_ROTATE_270);
            exif.setAttribute(ExifInterface.TAG_ORIENTATION, orientation);
            exif.saveAttributes();
        } catch (Exception e) {
            CompatUtils.logError(new Object[]{"write exif", e}, "[VCamera]");
        }

        // Sized from the file after saveAttributes, which can differ from the input length once
        // the EXIF block is rewritten; bytesRead is only logged.
        byte[] bytes = new byte[(int) currentJpegFile.length()];
        int bytesRead = 0;
        try {
            FileInputStream fis = new FileInputStream(currentJpegFile.getAbsolutePath());
            bytesRead = fis.read(bytes, 0, (int) currentJpegFile.length());
            fis.close();
        } catch (Exception e) {
            CompatUtils.logError(new Object[]{"read jpeg", e}, "[VCamera]");
            return jpeg;
        }
        CompatUtils.logInfo(new Object[]{"exif update done: " + currentJpegFile.getAbsolutePath(), currentJpegFile.length(), bytesRead}, "[VCamera]");
        currentJpegFile.delete();
        return bytes;
    }

    /**
     * True when Build.MODEL contains any of the three listed strings; contains is used, so a match
     * anywhere in the model name counts.
     */
    public static boolean isTabS8() {
        String model = Build.MODEL;
        return model.contains("SM-X70") || model.contains("SM-X80") || model.contains("SM-X90");
    }

    /**
     * Model-string check: true for models containing the listed string or any model isTabS8
     * accepts.
     */
    public static boolean i420Encode() {
        return Build.MODEL.contains("SM-S90") || isTabS8();
    }

    /**
     * Saves a bitmap as a quality-100 JPEG in Pictures/VirtualCamera through MediaStore, named
     * yyyyMMddHHmmss_res.jpg, for example with res 1280x720. The directory is first created on the
     * raw external storage path, and the method returns early if mkdirs fails. Every path past
     * that check recycles the bitmap, so callers must not use it afterwards.
     */
    public static void dumpFrameToPictures(Context context, Bitmap bitmap, String res) {
        String relativePath = Environment.DIRECTORY_PICTURES + File.separator + "VirtualCamera";
        String cDir =  Environment.getExternalStorageDirectory().getPath() + File.separator + relativePath;
        File avatarFile = new File(cDir);
        if (!avatarFile.exists()) {
            boolean succeed = avatarFile.mkdirs();
            if (!succeed) {
                CompatUtils.logError(new Object[]{"make virtual camera dir failed"}, "[VCamera]");
                return;
            }
        }
        String displayName = getTimeBySystemTimeMills() + "_" + res + ".jpg";
        CompatUtils.logInfo(new Object[]{"dumpFrameToPictures: " + displayName}, "[VCamera]");

        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.TITLE, displayName);
        values.put(MediaStore.Images.Media.DISPLAY_NAME, displayName);
        values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
        values.put(MediaStore.Images.Media.DATE_TAKEN, displayName);
        // RELATIVE_PATH places the new entry under Pictures/VirtualCamera in the shared images
        // collection.
        values.put(MediaStore.Images.Media.RELATIVE_PATH, relativePath);

        ContentResolver resolver = context.getContentResolver();
        Uri uri = null;
        OutputStream outputStream = null;
        try {
            uri = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
            outputStream = resolver.openOutputStream(uri);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, outputStream);
            outputStream.flush();
            outputStream.close();
        } catch (Exception e) {
            CompatUtils.logError(new Object[]{"dumpFrameToPictures", e}, "[VCamera]");
            // Removes the MediaStore row created by insert so a failed dump leaves no empty entry
            // behind.
            if (uri != null) {
                resolver.delete(uri, null, null);
            }
        } finally {
            // Runs on success and failure alike; the second close covers the case where compress
            // or flush threw before the first close was reached.
            bitmap.recycle();
            if (outputStream != null) {
                try {
                    outputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Brings the frame to NV21 in place, since nv21ToBitmap reads only NV21, then saves it as a
     * JPEG named after its size. The array is overwritten and then released to MemoryPool, so it
     * must be a pooled buffer the caller no longer uses. Any other format code throws before
     * anything is written.
     */
    public static void convertAndDumpYuv(int format, byte[] f, Size s, Context context) {
        //swap U/V, no need to flip
        if (format == I420) {
            I420ToNV21(f, s.getWidth(), s.getHeight());
        } else if (format == NV12) {
            NV12ToNV21(f, s.getWidth(), s.getHeight());
        } else if (format != NV21) {
            throw new IllegalArgumentException("Wrong yuv format to dump!! " + format);
        }
        Bitmap bitmap = nv21ToBitmap(f, s.getWidth(), s.getHeight());
        dumpFrameToPictures(context, bitmap, s.getWidth() + "x" + s.getHeight());
        MemoryPool.getInstance().release(f);
    }

    /**
     * When dump is true, copies the frame into a pooled buffer and hands the copy to the executor,
     * so the caller may reuse nv12Data at once while the background task owns and releases the
     * copy. The format argument, not the parameter name, decides the layout convertAndDumpYuv
     * assumes.
     */
    public static void dumpYuvToPictures(Context context, byte[] nv12Data, Size s, int format, Executor dumpThreadPool, boolean dump) {
        if (dump) {
            // acquireAtLeast may return a longer array; only the first nv12Data.length bytes are
            // filled.
            byte[] nv12One = MemoryPool.getInstance().acquireAtLeast(nv12Data.length);
            System.arraycopy(nv12Data, 0, nv12One, 0, nv12Data.length);
            dumpThreadPool.execute(() -> convertAndDumpYuv(format, nv12One, s, context));
        }
    }

    /**
     * Blurs an I420 frame into divide as I420. The source is first rewritten to NV21 in place, so
     * i420 is changed, then decoded to a bitmap, blurred by RenderScript and converted back.
     * divide must be exactly w*h*3/2 bytes, or convertBitmapToI420 leaves it untouched.
     */
    public static void blurI420(Context context, byte[] i420, byte[] divide, int w, int h, int blurRadius) {
        byte[] nv21 = i420;
        I420ToNV21(nv21, w, h);
        Bitmap bitmap = nv21ToBitmap(nv21, w, h);
        // Radius above 25 goes to the native blur pass instead. Example: 40 gives 25 here plus 15
        // natively. A radius of 0 leaves the frame unblurred in this pass.
        float blur = Math.min(blurRadius, 25);
        float blurEx = Math.max(0, blurRadius - 25);
        Bitmap bmpOut = blurBitmap(context, bitmap, blur);
        convertBitmapToI420(bmpOut, divide, (int) blurEx);
        bitmap.recycle();
        bmpOut.recycle();
    }

    /**
     * Radius 25 is the full RenderScript pass with no native extra pass, since 25 - 25 = 0.
     */
    public static void blurI420(Context context, byte[] i420, byte[] divide, int w, int h) {
        blurI420(context, i420, divide, w, h, 25);
    }

    /**
     * divide is the NV21 source and is only read; i420 receives the blurred frame, first as I420
     * and then rewritten in place to NV21, so it ends holding NV21 of the same size.
     */
    public static void blurNV21(Context context, byte[] divide, byte[] i420, int w, int h, int blurRadius) {
        byte[] nv21 = divide;
        Bitmap bitmap = nv21ToBitmap(nv21, w, h);
        float blur = Math.min(blurRadius, 25);
        float blurEx = Math.max(0, blurRadius - 25);
        Bitmap bmpOut = blurBitmap(context, bitmap, blur);
        convertBitmapToI420(bmpOut, i420, (int) blurEx);
        I420ToNV21(i420, w, h);
        bitmap.recycle();
        bmpOut.recycle();
    }

    /**
     * Radius-25 overload; nv21 is the source and i420 ends holding the blurred NV21 frame.
     */
    public static void blurNV21(Context context, byte[] nv21, byte[] i420, int w, int h) {
        blurNV21(context, nv21, i420, w, h, 25);
    }

    /**
     * Swaps nv12 to NV21 in place, so the input is altered, blurs it, writes the result into i420
     * as I420 and then repacks that array to NV12, so i420 ends holding NV12 data.
     */
    public static void blurNV12(Context context, byte[] nv12, byte[] i420, int w, int h, int blurRadius) {
        NV12ToNV21(nv12, w, h);
        Bitmap bitmap = nv21ToBitmap(nv12, w, h);
        float blur = Math.min(blurRadius, 25);
        float blurEx = Math.max(0, blurRadius - 25);
        Bitmap bmpOut = blurBitmap(context, bitmap, blur);
        convertBitmapToI420(bmpOut, i420, (int) blurEx);
        I420ToNV12(i420, w, h);
        bitmap.recycle();
        bmpOut.recycle();
    }

    /**
     * Radius-25 overload with the same in-place effects as the six-argument form.
     */
    public static void blurNV12(Context context, byte[] nv12, byte[] i420, int w, int h) {
        blurNV12(context, nv12, i420, w, h, 25);
    }

    /**
     * Blurs at 40% size and scales back up, which cuts RenderScript work and widens the visible
     * blur about 2.5 times; for example 1280x720 is blurred as 512x288. A RenderScript context is
     * created and destroyed on each call. The input bitmap is not recycled, and the caller owns
     * the returned one.
     */
    public static Bitmap blurBitmap(Context context, Bitmap bitmap, float blurRadius) {
        float blurArgs = 0.4f;
        Bitmap input = Bitmap.createScaledBitmap(bitmap, Math.round(bitmap.getWidth() * blurArgs), Math.round(bitmap.getHeight() * blurArgs), false);
        Bitmap bmpOut = Bitmap.createBitmap(input);
        RenderScript rs = RenderScript.create(context);
        ScriptIntrinsicBlur theIntrinsic = ScriptIntrinsicBlur.create(rs, Element.U8_4(rs));
        Allocation tmpIn = Allocation.createFromBitmap(rs, input);
        Allocation tmpOut = Allocation.createFromBitmap(rs, bmpOut);
        // Radius 0 or less skips the kernel, since ScriptIntrinsicBlur accepts radii only in (0,
        // 25]; the result is then just the down-then-up resampled image.
        if (blurRadius > 0) {
            theIntrinsic.setRadius(blurRadius);
            theIntrinsic.setInput(tmpIn);
            theIntrinsic.forEach(tmpOut);
        }
        tmpOut.copyTo(bmpOut);
        Bitmap result = Bitmap.createScaledBitmap(bmpOut, bitmap.getWidth(), bitmap.getHeight(), false);
        tmpIn.destroy();
        tmpOut.destroy();
        theIntrinsic.destroy();
        rs.destroy();
        input.recycle();
        bmpOut.recycle();
        return result;
    }

    /**
     * Converts ARGB pixels to I420 through native code, first running the native ARGB blur when
     * blurRadius is positive. A null bitmap or a target whose length is not exactly
     * width*height*3/2 makes it return silently, leaving the target's old contents; for example
     * 640x480 needs 460800 bytes.
     */
    public static void convertBitmapToI420(Bitmap bitmap, byte[] i420_divide, int blurRadius) {
        if (bitmap == null){
            return;
        }

        int width = bitmap.getWidth();
        int height = bitmap.getHeight();

        int len = i420_divide.length;
        if(len != width * height * 3 / 2){
            return;
        }

        int[] argb = new int[width * height];
        bitmap.getPixels(argb, 0, width, 0, 0, width, height);
        if (blurRadius > 0) {
            int[] blur = new int[argb.length];
            ARGBIntBlur(argb, width, height, blur, blurRadius);
            ARGBIntToI420(blur, width, height, i420_divide);
        } else {
            ARGBIntToI420(argb, width, height, i420_divide);
        }
    }

    /**
     * Formats the first range entries of each array as bracketed lists joined by commas; range 2
     * with {1,2,3} and {4,5} gives "[1, 2], [4, 5]". No arrays or range 0 gives an empty string,
     * and every array must hold at least range entries or indexing throws.
     */
    public static String arrays(int range, int[]... arr){
        if(arr == null || arr.length == 0 || range == 0){
            return "";
        }
        StringBuilder sb = new StringBuilder();
        for(int i = 0; i < arr.length; i++){
            sb.append("[");
            for(int j = 0; j < range; j++){
                sb.append(arr[i][j]);
                if(j != range - 1){
                    sb.append(", ");
                }
            }
            sb.append("]");
            if(i != arr.length - 1){
                sb.append(", ");
            }
        }
        return sb.toString();
    }

    /**
     * Reads the frame through getYUVSPFromAlignedImage, then repacks it in place to NV12 or I420;
     * NV21 or any other code leaves it as read. Any Throwable is logged and swallowed, so data may
     * be only partly written.
     */
    public static void getDataFromAlignedImageAsType(Image image, byte[] data, int format) {
        try {
            getYUVSPFromAlignedImage(image, data);
            if (format == NV12) {
                NV21ToNV12(data, image.getWidth(), image.getHeight());
            } else if (format == I420){
                NV21ToI420(data, image.getWidth(), image.getHeight());
            }
        } catch (Throwable e) {
            CompatUtils.logError(new Object[]{"getDataFromAlignedImageAsType", e}, "[VCamera]");
        }
    }

    /**
     * Copies plane buffers straight into data, ignoring row and pixel strides: plane 0 gives w*h
     * luma bytes, plane 1 fills the chroma area from offset w*h+1, and the first byte of plane 2
     * goes to offset w*h. When plane 1 and plane 2 are offset views of one interleaved V,U buffer,
     * this yields V,U order, which is the NV21 layout getDataFromAlignedImageAsType starts from.
     */
    public static void getYUVSPFromAlignedImage(Image image, byte[] data) {
        try {
            Image.Plane[] planes = image.getPlanes();

            int width = image.getWidth();
            int height = image.getHeight();

            for (int i = 0; i < planes.length; i++) {
                ByteBuffer buffer = planes[i].getBuffer();
                if (i == 0) {
                    buffer.get(data, 0, width * height);
                } else if (i == 1) {
                    buffer.get(data, width * height + 1, width * height / 2 - 1);
                } else if (i == 2) {
                    data[width * height] = buffer.get();
                }
            }
        } catch (Throwable e) {
            CompatUtils.logWarning(new Object[]{"getYUVSPFromAlignedImage", e}, "[VCamera]");
        }
    }
    /**
     * Stride-aware copy of an Image into a packed frame of width x height. Each plane buffer is
     * first copied whole into a pooled array so it can be indexed by stride. Luma rows are copied
     * width bytes at a time, stepping rowStride. Chroma samples are gathered into pooled u and v
     * arrays and then laid out for the requested format. Exceptions are logged and swallowed.
     */
    public static void getBytesFromImageAsType(Image image, byte[] data, int format) {
        try {

            Image.Plane[] planes = image.getPlanes();
            int pixelStride;
            int rowStride;
            int width = image.getWidth();
            int height = image.getHeight();

            int offset = 0;

            // One chroma sample per 2x2 block; the pool may return longer arrays, so uIndex and
            // vIndex, not array lengths, mark how much is valid.
            byte[] u = MemoryPool.getInstance().acquireAtLeast(width * height / 2 / 2);
            byte[] v = MemoryPool.getInstance().acquireAtLeast(width * height / 2 / 2);
            int uIndex = 0, vIndex = 0;

            // copy Y rows, then gather the U and V samples and pack them by the requested format
            for (int i = 0; i < planes.length; i++) {
                pixelStride = planes[i].getPixelStride();
                rowStride = planes[i].getRowStride();
                ByteBuffer buffer = planes[i].getBuffer();

                // acquireExact matches the buffer capacity, so the whole plane, including row
                // padding, can be read.
                byte[] bytes = MemoryPool.getInstance().acquireExact(buffer.capacity());
                buffer.get(bytes, 0, buffer.capacity());
                int srcIndex = 0;

                if (i == 0) {
                    for (int j = 0; j < height; j++) {
                        System.arraycopy(bytes, srcIndex, data, offset, width);
                        srcIndex += rowStride;
                        offset += width;
                    }
                } else if (i == 1) {
                    for (int j = 0; j < height / 2; j++) {
                        for (int k = 0; k < width / 2; k++) {
                            u[uIndex] = bytes[srcIndex];
                            uIndex ++;
                            srcIndex += pixelStride;
                        }
                        // Each row has walked width/2 samples times pixelStride bytes; this skips
                        // the rest of the row. Example: width 640, rowStride 768, pixelStride 2
                        // walks 640 bytes and skips 128. Other pixel strides add no skip.
                        if (pixelStride == 2) {
                            srcIndex += rowStride - width;
                        } else if (pixelStride == 1) {
                            srcIndex += rowStride - width / 2;
                        }
                    }
                } else if (i == 2) {
                    // Same walk as plane 1, filling v instead of u.
                    for (int j = 0; j < height / 2; j++) {
                        for (int k = 0; k < width / 2; k++) {
                            v[vIndex] = bytes[srcIndex];
                            vIndex ++;
                            srcIndex += pixelStride;
                        }
                        if (pixelStride == 2) {
                            srcIndex += rowStride - width;
                        } else if (pixelStride == 1) {
                            srcIndex += rowStride - width / 2;
                        }
                    }
                }
                MemoryPool.getInstance().release(bytes);
            }
            // Both counters end at (height/2)*(width/2); 640x480 gives 76800 each, filling the
            // 153600 chroma bytes after the luma block. I420 writes the U block then the V block,
            // NV12 U,V pairs and NV21 V,U pairs; any other format code leaves the chroma area
            // unwritten.
            switch (format) {
                case I420:
                    System.arraycopy(u, 0, data, offset, uIndex);
                    System.arraycopy(v, 0, data, offset + uIndex, vIndex);
                    break;
                case NV12:
                    for (int i = 0; i < vIndex; i++) {
                        data[offset++] = u[i];
                        data[offset++] = v[i];
                    }
                    break;
                case NV21:
                    for (int i = 0; i < vIndex; i++) {
                        data[offset++] = v[i];
                        data[offset++] = u[i];
                    }
                    break;
            }

            MemoryPool.getInstance().release(u);
            MemoryPool.getInstance().release(v);

        } catch (Exception ex) {
            CompatUtils.logError(new Object[]{"getBytes", ex}, "[VCamera]");
        }
    }

    /**
     * Reads a frame as NV12 without stride handling: w*h luma bytes from plane 0, then w*h/2-1
     * chroma bytes from plane 1 starting at w*h. When plane 1 and plane 2 are offset views of one
     * interleaved U,V buffer, plane 1's view ends one byte short, which the last byte of plane 2
     * supplies.
     */
    public static void getNV12FromTVCamera(Image image, byte[] data){
        try {
            Image.Plane[] planes = image.getPlanes();
            int width = image.getWidth();
            int height = image.getHeight();

            for (int i = 0; i < planes.length; i++) {
                ByteBuffer buffer = planes[i].getBuffer();
                if (i == 0) {
                    buffer.get(data, 0, width * height);
                } else if (i == 1) {
                    buffer.get(data, width * height, width * height / 2 - 1);
                } else if (i == 2) {
                    ((Buffer) buffer).position(buffer.capacity() -1);
                    // the final byte of the frame comes from the end of the third plane
                    data[width * height * 3 / 2 - 1] = buffer.get();
                }
            }

        } catch (Throwable e) {
            CompatUtils.logError(new Object[]{"getNV12FromTVCamera", e}, "[VCamera]");
        }
    }

    /**
     * Interleaves the U block (w*h/4 bytes at w*h) with the V block (w*h/4 bytes later) through a
     * pooled scratch array, then copies w*h/2 bytes back over the chroma area. Example 4x2: ySize
     * 8, U at 8..9, V at 10..11, result U0 V0 U1 V1.
     */
    public static void I420ToNV12(byte[] i420, int w, int h) {
        MemoryPool pool = MemoryPool.getInstance();
        int ySize = w * h;
        byte[] uv = pool.acquireAtLeast(ySize / 2);
        int uvIndex = 0;
        for (int i = ySize; i < ySize * 5 / 4; i++) {
            uv[uvIndex] = i420[i];
            uv[uvIndex + 1] = i420[ySize / 4 + i];
            uvIndex += 2;
        }
        System.arraycopy(uv, 0, i420, ySize, ySize / 2);
        MemoryPool.getInstance().release(uv);
    }

    /**
     * Same walk as I420ToNV12, but each pair is written V first, giving V0 U0 V1 U1.
     */
    public static void I420ToNV21(byte[] i420, int w, int h) {
        MemoryPool pool = MemoryPool.getInstance();
        int ySize = w * h;
        byte[] vu = pool.acquireAtLeast(ySize / 2);
        int vuIndex = 0;
        for (int i = ySize; i < ySize * 5 / 4; i++) {
            vu[vuIndex + 1] = i420[i];
            vu[vuIndex] = i420[ySize / 4 + i];
            vuIndex += 2;
        }
        System.arraycopy(vu, 0, i420, ySize, ySize / 2);
        MemoryPool.getInstance().release(vu);
    }

    /**
     * Splits interleaved chroma into a U block then a V block. The loops are bounded by
     * nv12.length, so everything after w*h is treated as chroma.
     */
    public static void NV12ToI420(byte[] nv12, int w, int h) {
        MemoryPool pool = MemoryPool.getInstance();
        int ySize = w * h;
        byte[] uv = pool.acquireAtLeast(ySize / 2);
        int uvIndex = 0;
        // U samples first, then V samples
        for (int i = ySize; i < nv12.length; i += 2) {
            uv[uvIndex++] = nv12[i];
        }
        for (int i = ySize + 1; i < nv12.length; i += 2) {
            uv[uvIndex++] = nv12[i];
        }
        System.arraycopy(uv, 0, nv12, ySize, ySize / 2);
        MemoryPool.getInstance().release(uv);
    }

    /**
     * Swaps every byte pair after the luma plane in place and returns the same array; the swap is
     * its own inverse, so it converts NV21 to NV12 just as well.
     */
    public static byte[] NV12ToNV21(byte[] nv12, int w, int h) {
        for (int i = w * h; i < nv12.length; i += 2) {
            byte tmp = nv12[i];
            nv12[i] = nv12[i + 1];
            nv12[i + 1] = tmp;
        }
        return nv12;
    }

    /**
     * Bounded by nv21.length like NV12ToI420; the result is the U block followed by the V block.
     */
    public static void NV21ToI420(byte[] nv21, int w, int h) {
        MemoryPool pool = MemoryPool.getInstance();
        int ySize = w * h;
        byte[] uv = pool.acquireAtLeast(ySize / 2);
        int uvIndex = 0;
        // U samples sit at odd offsets in NV21, V samples at even ones
        for (int i = ySize + 1; i < nv21.length; i += 2) {
            uv[uvIndex++] = nv21[i];
        }
        for (int i = ySize; i < nv21.length; i += 2) {
            uv[uvIndex++] = nv21[i];
        }
        System.arraycopy(uv, 0, nv21, ySize, ySize / 2);
        MemoryPool.getInstance().release(uv);
    }

    /**
     * Same pair swap as NV12ToNV21, without returning the array.
     */
    public static void NV21ToNV12(byte[] nv21, int w, int h) {
        for (int i = w * h; i < nv21.length; i += 2) {
            byte tmp = nv21[i];
            nv21[i] = nv21[i + 1];
            nv21[i + 1] = tmp;
        }
    }

    /**
     * Native methods bound from the library loaded in the static block; the Java side checks no
     * sizes, so arrays must match the dimensions passed.
     */
    public static native void mirrorI420(byte[] src, byte[] dst, int srcWidth, int srcHeight);

    public static native void I420ToRGBA(byte[] i420, int srcWidth, int srcHeight, byte[] rgba);
    public static native void ARGBToI420(byte[] rgba, int srcWidth, int srcHeight, byte[] i420);
    public static native void RGBAToI420(byte[] rgba, int srcWidth, int srcHeight, byte[] i420);
    public static native void ARGBIntToI420(int[] rgba, int srcWidth, int srcHeight, byte[] i420);
    public static native void ARGBBlur(byte[] src, int srcWidth, int srcHeight, byte[] dst, int radius);
    public static native void ARGBIntBlur(int[] src, int srcWidth, int srcHeight, int[] dst, int radius);
    public static native void I420ToARGB(byte[] src, int srcWidth, int srcHeight, byte[] dst);
    /**
     * processI420 calls this with left and top rounded up to even values and an even-sized window.
     */
    public static native void cropI420(byte[] src, int srcWidth, int srcHeight, byte[] dst, int dstWidth, int dstHeight, int left, int top);


    /**
     * Fits an I420 source into a w_tar x h_tar output that ends as NV12 in both branches. A source
     * wider than the target is scaled to full width, optionally mirrored when androidKExt is set,
     * and padded with black bars top and bottom. Otherwise processI420 crops and scales to fill,
     * and the result is repacked to NV12.
     */
    public static void processFillFrame(byte[] i420_avc, byte[] i420, int w_src, int h_src, int w_tar, int h_tar, boolean androidKExt) {
        float aspectSrc = (float) w_src / h_src;
        float aspectOut = (float) w_tar / h_tar;
        //source wider than output, scale to output width and pad at top/bottom
        if (aspectSrc > aspectOut) {
            // The loop grows h until each bar is an even number of rows, so the chroma bar, half
            // as many rows, stays whole. Example: 4000x1000 into 600x600 starts at h 150 and stops
            // at 152, leaving bars of 224 rows.
            int h = (int) ((float) w_tar / aspectSrc);
            //make sure (outHeight - h) / 2 never has remainder to avoid padding losing 1 pixel
            while ((h_tar - h) % 2 != 0 || (h_tar - h) / 2 % 2 != 0) {
                h++;
            }
            Size scale1 = new Size(w_tar, h);
            byte[] i420_divide = MemoryPool.getInstance().acquireForSize(scale1);
            scaleI420(i420_avc, w_src, h_src, i420_divide, scale1.getWidth(), scale1.getHeight());
            if (androidKExt) {
                byte[] i420Mirror = MemoryPool.getInstance().acquireForSize(scale1);
                mirrorI420(i420_divide, i420Mirror, scale1.getWidth(), scale1.getHeight());
                MemoryPool.getInstance().release(i420_divide);
                i420_divide = i420Mirror;
            }
            // Repacked to NV12 before copying, so chroma below is one interleaved block of w_tar
            // bytes per two pixel rows.
            I420ToNV12(i420_divide, scale1.getWidth(), scale1.getHeight());

            int ySize = w_tar * h_tar;
            int uvSize = ySize / 2;
            // ySizeFilled is the top bar in luma bytes, and the chroma bar is half of it. Example
            // above: 224*600 = 134400 luma bytes and 67200 chroma bytes.
            int ySizeFilled = w_tar * ((h_tar - scale1.getHeight()) / 2);
            int uvSizeFilled = ySizeFilled / 2;

            // Luma bars are set to 0 and chroma bars to 128, the neutral value, so the bars are
            // black; the scaled picture is then copied between them.
            Arrays.fill(i420, 0, ySizeFilled, (byte)0); //Y
            Arrays.fill(i420, scale1.getHeight() * w_tar + ySizeFilled, ySize, (byte)0); //Y
            Arrays.fill(i420, ySize, ySize + uvSizeFilled, (byte) 128); //UV
            Arrays.fill(i420, scale1.getHeight() * w_tar / 2 + ySize + uvSizeFilled, ySize + uvSize, (byte) 128); //UV
            System.arraycopy(i420_divide, 0, i420, ySizeFilled, scale1.getHeight() * w_tar);
            System.arraycopy(i420_divide, scale1.getHeight() * w_tar, i420, ySize + uvSizeFilled, scale1.getHeight() * w_tar / 2);
            MemoryPool.getInstance().release(i420_divide);
        } else {
            // Source no wider than the target: crop-and-scale fill, with no mirroring even when
            // androidKExt is set.
            processI420(i420_avc, i420, w_src, h_src, w_tar, h_tar);

            I420ToNV12(i420, w_tar, h_tar);
        }
    }

    /**
     * Size-based overload of the six-int processI420.
     */
    public static void processI420(byte[] i420_avc, byte[] i420, Size size, Size sizePreview) {
        processI420(i420_avc, i420, size.getWidth(), size.getHeight(), sizePreview.getWidth(), sizePreview.getHeight());
    }

    /**
     * Equal sizes copy straight through. Otherwise nv12_avc is converted to I420 in place, so the
     * input is altered, then cropped and scaled into nv12 and repacked to NV12.
     */
    public static void processNV12Frame(byte[] nv12_avc, byte[] nv12, int w_src, int h_src, int w_tar, int h_tar) {
        if (w_src == w_tar && h_src == h_tar) {
            System.arraycopy(nv12_avc, 0, nv12, 0, nv12_avc.length);
        } else {
            LibUtils.NV12ToI420(nv12_avc, w_src, h_src);
            LibUtils.processI420(nv12_avc, nv12, w_src, h_src, w_tar, h_tar);
            LibUtils.I420ToNV12(nv12, w_tar, h_tar);
        }

    }

    /**
     * Center-crops to the output aspect ratio and then scales. Aspect ratios within 0.01 of each
     * other are scaled directly, with no crop. Crop sizes and offsets are rounded up to even
     * numbers so the 2x2 chroma blocks stay aligned.
     */
    public static void processI420(byte[] i420_avc, byte[] divide_i420, int w_src, int h_src, int outWidth, int outHeight) {
        if (w_src == outWidth && h_src == outHeight) {
            System.arraycopy(i420_avc, 0, divide_i420, 0, i420_avc.length);
        } else {
            float aspectSrc = (float) w_src / h_src;
            float aspectOut = (float) outWidth / outHeight;
            if (Math.abs(aspectSrc - aspectOut) < 0.01f) {
                LibUtils.scaleI420(i420_avc, w_src, h_src, divide_i420, outWidth, outHeight);
            } else if (aspectOut > aspectSrc) { //out wider than source, crop at top/bottom
                // Example: 1280x1024 to 1280x720 gives h = 720 and offset (1024-720)/2 = 152, so
                // rows 152 to 871 are kept.
                int h = (int) Math.ceil(w_src / aspectOut);
                if (h % 2 != 0){
                    ++h;
                }
                byte[] scale1 = MemoryPool.getInstance().acquireYuv(w_src, h);
                int offset = (h_src - h) / 2;
                if (offset % 2 != 0) {
                    ++offset;
                }
                cropI420(i420_avc, w_src, h_src, scale1, w_src, h, 0, offset);
                LibUtils.scaleI420(scale1, w_src, h, divide_i420, outWidth, outHeight);
                MemoryPool.getInstance().release(scale1);
            } else { //out narrower than source, crop at left/right
                // Example: 1920x1080 to 1080x1080 gives w = 1080 and offset 420, so a 1080x1080
                // window at x 420 is kept.
                int w = (int) (h_src * aspectOut);
                if (w % 2 != 0){
                    w += 1;
                }
                byte[] scale = MemoryPool.getInstance().acquireYuv(w, h_src);
                int offset = (w_src - w) / 2;
                if (offset % 2 != 0) {
                    ++offset;
                }
                cropI420(i420_avc, w_src, h_src, scale, w, h_src, offset, 0);
                LibUtils.scaleI420(scale, w, h_src, divide_i420, outWidth, outHeight);
                MemoryPool.getInstance().release(scale);
            }
        }
    }

    /**
     * Rotates a frame with interleaved chroma by a quarter turn into i420_rotate, which is h wide
     * and w tall. left_bottom reads columns bottom to top (clockwise), right_top reads them from
     * the right, top to bottom (counterclockwise), and right_bottom and left_top are the two
     * mirrored variants. Chroma is moved as whole two-byte pairs so the interleaved order is kept.
     * Any other corner code copies the frame unchanged.
     */
    public static void rotateSP(byte[] i420, byte[] i420_rotate, int w, int h, int corner) {
        if (corner == rotate_sp_type_left_bottom) {
            int orientation = 0;
            for (int i = 0; i < w; i++) {
                for (int j = h - 1; j >= 0; j--) {
                    i420_rotate[orientation ++] = i420[j * w + i];
                }
            }
            int offset = w * h;
            // This walk fills chroma from the last pair backwards while reading source pair
            // columns from the right.
            for (int i = offset * 3 / 2 - 1, j = w - 1; j > 0; j -= 2) {//dest ptr
                for (int k = 0; k < h / 2; ++k) {
                    i420_rotate[i] = i420[offset + k * w + j];
                    i420_rotate[i - 1] = i420[offset + k * w + j - 1];
                    i -= 2;
                }
            }
        } else if (corner == rotate_sp_type_right_bottom) {
            int orientation = 0;
            for (int i = w - 1; i >= 0; --i) {
                for (int j = h - 1; j >= 0; --j) {
                    i420_rotate[orientation ++] = i420[j * w + i];
                }
            }
            int offset = w * h;
            for (int i = offset, j = w - 2; j >= 0; j -= 2) {//dest ptr
                for (int k = h / 2 - 1; k >= 0; --k) {
                    i420_rotate[i] = i420[offset + k * w + j];
                    i420_rotate[i + 1] = i420[offset + k * w + j + 1];
                    i += 2;
                }
            }
        } else if (corner == rotate_sp_type_right_top) {
            int orientation = 0;
            for (int i = w - 1; i >= 0; i--) {
                for (int j = 0; j < h; j++) {
                    i420_rotate[orientation ++] = i420[j * w + i];
                }
            }
            int offset = w * h;
            for (int i = offset, j = w - 2; j >= 0; j -= 2) {//dest ptr
                for (int k = 0; k < h / 2; ++k) {
                    i420_rotate[i] = i420[offset + k * w + j];
                    i420_rotate[i + 1] = i420[offset + k * w + j + 1];
                    i += 2;
                }
            }
        } else if (corner == rotate_sp_type_left_top) {
            int orientation = 0;
            for (int i = 0; i < w; i++) {
                for (int j = 0; j < h; j++) {
                    i420_rotate[orientation ++] = i420[j * w + i];
                }
            }
            int offset = w * h;
            for (int i = offset, j = 0; j < w; j += 2) {//dest ptr
                for (int k = 0; k < h / 2; ++k) {
                    i420_rotate[i] = i420[offset + k * w + j];
                    i420_rotate[i + 1] = i420[offset + k * w + j + 1];
                    i += 2;
                }
            }
        } else {
            System.arraycopy(i420, 0 ,i420_rotate, 0, i420.length);
        }
    }

    /**
     * Native rotate and scale routines; scaleI420 does every resize in processI420 and
     * processFillFrame.
     */
    public static native void rotateI420(byte[] i420, int w, int h, byte[] i420_rotate, int p);
    public static native void scaleI420(byte[] src_data, int src_width, int src_height, byte[] dst_data, int dst_width, int dst_height);


}
