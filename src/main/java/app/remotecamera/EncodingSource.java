/*
 * Holds the per-stream state that ImageAvailableHandler in mode 0 reads on every camera frame: a
 * camera-sized ImageReader, the encoding size, peer type, forced rear flag, sensorMode and the
 * output queues to fill.
 */
package app.remotecamera;

import android.content.Context;
import android.graphics.ImageFormat;
import android.media.ImageReader;
import android.os.HandlerThread;
import android.util.Size;

import app.camera.OrientationListener;
import app.solreren.HwLog;

import java.util.HashMap;

public final class EncodingSource {
    public final CameraResourceHelper cameraInfo;
    public final Context context;
    public final Size encodingSize;
    public final boolean forcedRearCamera;
    public final ImageAvailableHandler imageListener;
    public ImageReader imageReader;
    /**
     * Keys are CameraPreset sizes and values are BlockingQueues; each camera frame offers one NV12
     * array per key.
     */
    public final HashMap outputQueues = new HashMap<>();
    public final int peerDeviceType;
    public HandlerThread thread;
    public final McfController mcfController;
    /**
     * The listener treats 2 as no rotation, 4 as 180 degrees and any other value as 90 or 270
     * degrees, with 3 meaning the landscape case.
     */
    public int sensorMode;
    public int orientationMode;
    public OrientationListener orientationListener;

    public EncodingSource(Context ctx, Size cameraSize, Size encSize,
                          int peerType, boolean forcedRear) {
        this.imageListener = new ImageAvailableHandler(0, this);

        HwLog.info("[HWRS_CS]EncodingSource",
                "camera resolution : " + cameraSize
                        + ", encoding resolution : " + encSize);
        HwLog.info("[HWRS_CS]EncodingSource",
                "peerDeviceType : " + peerType
                        + ", isForcedRearCamera : " + forcedRear);

        this.context = ctx;
        this.encodingSize = encSize;
        this.peerDeviceType = peerType;
        this.forcedRearCamera = forcedRear;
        this.cameraInfo = CameraResourceHelper.getInstance(ctx);
        this.mcfController = McfController.getInstance();
        // At most two images are buffered; the listener's acquireLatestImage drops older ones when
        // it lags.
        this.imageReader = ImageReader.newInstance(
                cameraSize.getWidth(), cameraSize.getHeight(),
                ImageFormat.YUV_420_888, 2);
    }
}
