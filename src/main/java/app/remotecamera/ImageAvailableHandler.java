/*
 * Converts each ImageReader frame into the byte layouts the stream needs, with mode choosing both
 * the job and the type of target. Mode 0 treats target as an EncodingSource: the latest image
 * becomes an I420 frame that is rotated, resized and maybe mirrored to the encoding size, then a
 * copy is scaled to each registered preset, turned into NV12 and offered to that preset's queue.
 * Any other mode treats target as a GuestStreamingManager: every image is read in order as NV21,
 * may be sent to a debug snapshot, is passed to the proxy backend and can fill one waiting latch
 * request. All arrays come from the shared MemoryPool, and each one taken is either released or
 * handed to a queue.
 */
package app.remotecamera;

import android.content.Context;
import android.media.Image;
import android.media.ImageReader;
import android.os.Handler;
import android.os.HandlerThread;
import android.util.Pair;
import android.util.Size;

import app.camera.FrameTask;
import app.camera.MemoryPool;
import app.continuity.GuestStreamingManager;
import app.solreren.CsPreferences;
import app.solreren.HwLog;
import camera.sharing.CameraPreset;
import com.samsung.vdc.camera.LibUtils;

import java.nio.ByteBuffer;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.BlockingQueue;

public final class ImageAvailableHandler implements ImageReader.OnImageAvailableListener {
    public final int mode;
    public final Object target;

    public ImageAvailableHandler(int mode, Object target) {
        this.mode = mode;
        this.target = target;
    }

    @Override
    public final void onImageAvailable(ImageReader reader) {
        switch (mode) {
            case 0:
                {
                    // acquireLatestImage discards older pending images, so a slow path skips
                    // frames instead of falling behind.
                    Image image = reader.acquireLatestImage();
                    if (image != null) {
                        Size size = new Size(image.getWidth(), image.getHeight());
                        MemoryPool pool = MemoryPool.getInstance();
                        int width = size.getWidth();
                        // I420 holds width*height luma bytes plus a quarter of that per chroma
                        // plane, 1.5 times in all; a 640x480 image needs 460800 bytes. Two arrays
                        // are taken so conversions can alternate between them.
                        byte[] buffer = pool.acquireExact(size.getHeight() * width * 3 / 2);
                        MemoryPool pool1 = MemoryPool.getInstance();
                        int width1 = size.getWidth();
                        byte[] frame = pool1.acquireExact(size.getHeight() * width1 * 3 / 2);
                        EncodingSource source = (EncodingSource) this.target;
                        // Peer type 2 and sensor mode 2 copy the image as is; sensor mode 4 copies
                        // into buffer and rotates 180 degrees into frame, so every branch leaves
                        // the result in frame.
                        if (source.peerDeviceType != 2) {
                            int sensorMode = source.sensorMode;
                            if (sensorMode != 2) {
                                if (sensorMode == 4) {
                                    LibUtils.getBytesFromImageAsType(image, buffer, 0);
                                    LibUtils.rotateI420(buffer, size.getWidth(), size.getHeight(), frame, 180);
                                } else {
                                    LibUtils.getBytesFromImageAsType(image, frame, 0);
                                    int lensFacing = source.cameraInfo.lensFacing;
                                    int landscape = 1;
                                    int front = lensFacing == 0 ? 1 : 0;
                                    if (source.sensorMode != 3) {
                                        landscape = 0;
                                    }
                                    // Front and rear cameras rotate in opposite directions
                                    int degrees = (front != 0 ? landscape != 0 : landscape == 0) ? 90 : 270;
                                    LibUtils.rotateI420(frame, size.getWidth(), size.getHeight(), buffer, degrees);
                                    // The rotated image in buffer is height by width, and this
                                    // call scales it back to width by height in frame so later
                                    // steps can keep using the camera size.
                                    LibUtils.processI420(buffer, frame, size.getHeight(), size.getWidth(), size.getWidth(),
                                            size.getHeight());
                                }
                            } else {
                                LibUtils.getBytesFromImageAsType(image, frame, 0);
                            }
                        } else {
                            LibUtils.getBytesFromImageAsType(image, frame, 0);
                        }
                        int width2 = size.getWidth();
                        Size encodingSize = source.encodingSize;
                        // When sizes differ, frame is scaled into a new encoding-size array and
                        // both old arrays return to the pool; the second new array only serves as
                        // the mirror target below.
                        if (width2 != encodingSize.getWidth() || size.getHeight() != encodingSize.getHeight()) {
                            byte[] resized = MemoryPool.getInstance().acquireYuv(encodingSize.getWidth(), encodingSize.getHeight());
                            byte[] resizedBuffer = MemoryPool.getInstance().acquireYuv(encodingSize.getWidth(), encodingSize.getHeight());
                            LibUtils.processI420(frame, resized, size.getWidth(), size.getHeight(), encodingSize.getWidth(),
                                    encodingSize.getHeight());
                            MemoryPool.getInstance().release(frame);
                            MemoryPool.getInstance().release(buffer);
                            frame = resized;
                            buffer = resizedBuffer;
                        }
                        // && binds before ||, so mirroring happens for a forced rear camera or for
                        // peer type 5 with lens facing 0; either way buffer ends up holding the
                        // final frame and the other array is released.
                        if (source.peerDeviceType == 5 && source.cameraInfo.lensFacing == 0 || source.forcedRearCamera) {
                            LibUtils.mirrorI420(frame, buffer, encodingSize.getWidth(), encodingSize.getHeight());
                            MemoryPool.getInstance().release(frame);
                        } else {
                            MemoryPool.getInstance().release(buffer);
                            buffer = frame;
                        }
                        // Scale the frame for every registered output and queue it as NV12
                        for (Map.Entry entry : (Set<Map.Entry>) source.outputQueues.entrySet()) {
                            // buffer itself is never passed to the scaler, so every preset starts
                            // from the same frame, and the copy is released right after scaling.
                            byte[] copy = MemoryPool.getInstance().acquireExact(buffer.length);
                            System.arraycopy(buffer, 0, copy, 0, buffer.length);
                            byte[] scaled = MemoryPool.getInstance().acquireYuv(((CameraPreset) entry.getKey()).width,
                                    ((CameraPreset) entry.getKey()).height);
                            LibUtils.processI420(copy, scaled, encodingSize.getWidth(), encodingSize.getHeight(),
                                    ((CameraPreset) entry.getKey()).width, ((CameraPreset) entry.getKey()).height);
                            // The NV12 conversion works in place, so the array offered is the one
                            // sized by acquireYuv for this preset.
                            LibUtils.I420ToNV12(scaled, ((CameraPreset) entry.getKey()).width,
                                    ((CameraPreset) entry.getKey()).height);
                            MemoryPool.getInstance().release(copy);
                            // offer does not block; on success the queue's consumer owns scaled,
                            // and on a full queue only this preset drops the frame and its array
                            // goes back to the pool.
                            if (!((BlockingQueue) entry.getValue()).offer(scaled)) {
                                HwLog.error("[HWRS_CS]EncodingSource",
                                        "frame queue no space available, drop frame: " + entry.getKey());
                                MemoryPool.getInstance().release(scaled);
                            }
                        }
                        MemoryPool.getInstance().release(buffer);
                        // Closing the image only after all outputs are filled frees its reader
                        // slot for the next frame.
                        image.close();
                    }
                    return;
                }
            default:
                {
                    // acquireNextImage returns the oldest pending image instead of skipping ahead,
                    // so frames are handled in arrival order.
                    Image image = reader.acquireNextImage();
                    if (image != null) {
                        Size size = new Size(image.getWidth(), image.getHeight());
                        MemoryPool pool = MemoryPool.getInstance();
                        int width = size.getWidth();
                        byte[] frame = pool.acquireExact(size.getHeight() * width * 3 / 2);
                        try {
                            Image.Plane[] planes = image.getPlanes();
                            // Tightly packed semi-planar data is copied directly into NV21 order
                            if (planes.length == 3 && planes[0].getPixelStride() == 1
                                    && planes[0].getRowStride() == image.getWidth() && planes[1].getPixelStride() == 2
                                    && planes[1].getRowStride() == image.getWidth() && planes[2].getPixelStride() == 2
                                    && planes[2].getRowStride() == image.getWidth()) {
                                int imageWidth = image.getWidth();
                                int imageHeight = image.getHeight();
                                for (int i = 0; i < planes.length; i++) {
                                    ByteBuffer planeBuffer = planes[i].getBuffer();
                                    if (i == 0) {
                                        planeBuffer.get(frame, 0, imageWidth * imageHeight);
                                    } else if (i == 1) {
                                        int lumaSize = imageWidth * imageHeight;
                                        // With pixel stride 2 the U plane's buffer runs over
                                        // interleaved chroma, so copying lumaSize/2 - 1 of its
                                        // bytes to offset lumaSize+1 puts U values at odd offsets,
                                        // and the V plane supplies only its first byte at
                                        // lumaSize, giving V-first NV21 order. For a 4x2 image
                                        // luma fills bytes 0 to 7, plane 1 fills 9 to 11 and plane
                                        // 2 fills 8.
                                        planeBuffer.get(frame, lumaSize + 1, lumaSize / 2 - 1);
                                    } else {
                                        frame[imageWidth * imageHeight] = planeBuffer.get();
                                    }
                                }
                            } else {
                                LibUtils.getBytesFromImageAsType(image, frame, 2);
                            }
                        } catch (Exception e) {
                            HwLog.error("[HWRS_CS]ImageUtils", "getNV21FromImage: " + e);
                        }
                        CsPreferences prefs = CsPreferences.getInstance(((GuestStreamingManager) this.target).context);
                        Pair pref = CsPreferences.tabGuestDump;
                        String key = (String) pref.first;
                        boolean defaultValue = (Boolean) pref.second;
                        // The dump flag is read on every frame, so changing the setting takes
                        // effect while streaming.
                        if (prefs.prefs.getBooleanSetting(key, defaultValue)) {
                            GuestStreamingManager manager = (GuestStreamingManager) this.target;
                            Context context = manager.context;
                            // frameTimestamp counts the frames and is incremented only at the end,
                            // so snapshots cover frames 0, 60, 120 and so on. The copy is needed
                            // because frame goes back to the pool before the task runs.
                            if (manager.frameTimestamp % 60L == 0L) {
                                byte[] copy = MemoryPool.getInstance().acquireExact(frame.length);
                                System.arraycopy(frame, 0, copy, 0, frame.length);
                                FrameTask snapshotTask = new FrameTask(copy, size, context);
                                GuestStreamingManager owner = (GuestStreamingManager) this.target;
                                // The "Sub" thread starts on first use and is reused, so snapshot
                                // tasks run one at a time away from the image thread.
                                if (owner.sendHandler == null) {
                                    (owner.sendThread = new HandlerThread("Sub")).start();
                                    owner.sendHandler = new Handler(owner.sendThread.getLooper());
                                }
                                owner.sendHandler.post(snapshotTask);
                            }
                        }
                        // Frames are forwarded only while video is active; otherwise they are
                        // still counted, released and closed.
                        if (((GuestStreamingManager) this.target).videoState.isActive()) {
                            CameraProxyManager proxyManager = ((GuestStreamingManager) this.target).cameraProxyManager;
                            if (proxyManager != null) {
                                // frame is returned to the pool right after this call, so
                                // onMetadata must not keep a reference to it.
                                proxyManager.featureHelper.onMetadata(frame);
                                GuestStreamingManager manager = (GuestStreamingManager) this.target;
                                // A non-null latch asks for one frame: it is copied into a fresh
                                // lastFrame under frameLock, then the latch is counted down and
                                // cleared, so later frames skip this copy until a new latch is
                                // set.
                                if (manager.latch != null) {
                                    int length = frame.length;
                                    synchronized (manager.frameLock) {
                                        System.arraycopy(frame, 0,
                                                manager.lastFrame = new byte[size.getWidth() * size.getHeight() * 3 / 2], 0, length);
                                    }
                                    manager.latch.countDown();
                                    manager.latch = null;
                                }
                            }
                        }
                        MemoryPool.getInstance().release(frame);
                        ((GuestStreamingManager) this.target).frameTimestamp += 1L;
                        image.close();
                    }
                    return;
                }
        }
    }
}
