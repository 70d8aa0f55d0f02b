/*
 * Runs one of three background jobs chosen by the constructor, which sets kind; run casts payload,
 * target and extra back to the types that constructor stored. Kind 0 hands a frame to LibUtils,
 * kind 1 rearranges a YUV frame into NV21 order, encodes it as JPEG and saves it through
 * MediaStore, and any other kind runs a ContinuityTask on an accepted socket with a timeout. Kind
 * 1 ends by passing its frame to MemoryPool.release.
 */
package app.camera;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.graphics.YuvImage;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Size;

import com.samsung.vdc.camera.LibUtils;

import analytics.AnalyticsUtil;
import app.solreren.HwLog;
import app.pelmeria.ShareSettingsHolder;
import app.net.ContinuityLog;
import app.net.ExecutorUtil;
import app.net.SocketCloser;
import continuity.ContinuityConnection;
import continuity.ContinuityTask;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.Socket;
import java.text.SimpleDateFormat;
import java.util.concurrent.TimeUnit;

public final class FrameTask implements Runnable {
    /**
     * Selects the branch in run: 0, 1, or any other value for the socket job; the Object fields
     * below change meaning with it.
     */
    public final int kind;
    public final int mode;
    public final Object payload;
    public final Object target;
    public final Object extra;

    /**
     * Kind 0: mode, frame, size and context go unchanged to LibUtils.convertAndDumpYuv.
     */
    public FrameTask(int mode, byte[] frame, Size size, Context context) {
        this.kind = 0;
        this.mode = mode;
        this.payload = frame;
        this.target = size;
        this.extra = context;
    }

    public FrameTask(ContinuityConnection continuityConnection, Socket socket, AnalyticsUtil analyticsUtil, int mode) {
        this.kind = 2;
        this.payload = continuityConnection;
        this.target = socket;
        this.extra = analyticsUtil;
        this.mode = mode;
    }

    /**
     * Kind 1: extra must be a Context, since run gets the ContentResolver from it when saving.
     */
    public FrameTask(byte[] frame, Size size, Context context) {
        this.kind = 1;
        this.payload = frame;
        this.target = size;
        this.mode = 2;
        this.extra = context;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 0:
                LibUtils.convertAndDumpYuv(this.mode, (byte[]) this.payload, (Size) this.target, (Context) this.extra);
                return;
            case 1:
                byte[] frame = (byte[]) this.payload;
                Size size = (Size) this.target;
                int frameMode = this.mode;
                // Mode 0 expects planar data after the width*height luma bytes: a U plane of
                // pixelCount/4 bytes followed by a V plane of the same size.
                if (frameMode == 0) {
                    // Interleave the planar chroma data into V/U byte pairs
                    int pixelCount = size.getWidth() * size.getHeight();
                    int quarter = pixelCount / 4;
                    // A scratch array is needed because writing pairs in place would overwrite U
                    // bytes before they are read. For a 4x4 frame: pixelCount 16, quarter 4,
                    // chroma[0] = frame[20] (first V), chroma[1] = frame[16] (first U), and the 8
                    // bytes are copied back at offset 16.
                    byte[] chroma = new byte[pixelCount / 2];
                    for (int i = 0; i < quarter; i++) {
                        chroma[i * 2] = frame[pixelCount + quarter + i];
                        chroma[(i * 2) + 1] = frame[pixelCount + i];
                    }
                    System.arraycopy(chroma, 0, frame, pixelCount, pixelCount / 2);
                } else if (frameMode == 1) {
                    // Swap the bytes of each interleaved chroma pair
                    for (int index = size.getWidth() * size.getHeight(); index < frame.length; index += 2) {
                        byte tmp = frame[index];
                        int next = index + 1;
                        frame[index] = frame[next];
                        frame[next] = tmp;
                    }
                }
                int width = size.getWidth();
                int height = size.getHeight();
                Uri uri = null;
                Bitmap bitmap = null;
                OutputStream outputStream = null;
                try {
                    // Format 17 is NV21, the order both rewrites above produce; the frame is
                    // encoded to an in-memory JPEG at quality 100 and decoded back to a Bitmap,
                    // which is compressed again for the MediaStore write.
                    YuvImage yuvImage = new YuvImage(frame, 17, width, height, null);
                    ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
                    yuvImage.compressToJpeg(new Rect(0, 0, width, height), 100, byteArrayOutputStream);
                    bitmap = BitmapFactory.decodeByteArray(byteArrayOutputStream.toByteArray(), 0, byteArrayOutputStream.size());
                    byteArrayOutputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                String resolution = size.getWidth() + "x" + size.getHeight();
                String path = Environment.getExternalStorageDirectory().getPath();
                StringBuilder builder = new StringBuilder().append(Environment.DIRECTORY_PICTURES);
                String separator = File.separator;
                String relativePath = builder.append(separator).append("CameraShare").toString();
                // The directory is external storage plus Pictures/CameraShare; the same relative
                // path is given to MediaStore below.
                File file = new File(path + separator + relativePath);
                // If the directory neither exists nor can be created, nothing is saved, but the
                // frame is still released at the end.
                if (file.exists() || file.mkdirs()) {
                    String format = new SimpleDateFormat("yyyyMMdd_HHmmss").format(Long.valueOf(System.currentTimeMillis()));
                    // Name pattern is yyyyMMdd_HHmmss_WIDTHxHEIGHT.jpg, and the same string is
                    // stored as title and display name.
                    String fileName = format + "_" + resolution + ".jpg";
                    ContentValues contentValues = new ContentValues();
                    contentValues.put("title", fileName);
                    contentValues.put("_display_name", fileName);
                    contentValues.put("mime_type", "image/jpeg");
                    contentValues.put("datetaken", fileName);
                    contentValues.put("relative_path", relativePath);
                    ContentResolver contentResolver = ((Context) this.extra).getContentResolver();
                    try {
                        uri = contentResolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, contentValues);
                        if (uri != null) {
                            outputStream = contentResolver.openOutputStream(uri);
                            if (outputStream != null) {
                                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, outputStream);
                                outputStream.flush();
                                outputStream.close();
                            } else {
                                HwLog.error("[HWRS_CS]ImageUtils", "Failed to get output stream for URI: " + uri);
                            }
                        } else {
                            HwLog.error("[HWRS_CS]ImageUtils", "Failed to insert content values for file: " + fileName);
                        }
                        HwLog.info("[HWRS_CS]ImageUtils", "dump frame done: " + fileName);
                    } catch (IOException e) {
                        // A failed write deletes the inserted row so no empty image entry is left.
                        contentResolver.delete(uri, null, null);
                    } finally {
                        // The bitmap is recycled on every path, and the stream is closed again
                        // here to cover a throw from compress or flush before the close above.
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
                // The frame goes back to the shared pool here, so nothing else should read or
                // reuse it once this task has run.
                MemoryPool.getInstance().release(frame);
                return;
            default:
                ContinuityConnection continuityConnection = (ContinuityConnection) this.payload;
                ContinuityLog.logDebug("ContinuityConnection", "handleAcceptedSocket", ContinuityLog.maskMacAddress(continuityConnection.name));
                // The ContinuityTask gets the socket, the connection's session id and key, a
                // ShareSettingsHolder built from the connection and analytics helper, and mode; a
                // SocketCloser on the same socket goes to runWithTimeout with it.
                ExecutorUtil.runWithTimeout(new ContinuityTask((Socket) this.target, continuityConnection.sessionId, continuityConnection.key, new ShareSettingsHolder(continuityConnection, 14, (AnalyticsUtil) this.extra), this.mode), new SocketCloser((Socket) this.target, 1), TimeUnit.SECONDS);
                return;
        }
    }
}
