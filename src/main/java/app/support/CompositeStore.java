package app.support;

import app.dispatch.MediaFrame;
import app.dispatch.MediaStreamClient;

import app.net.ContinuityLog;
import app.net.NetworkUtil;

import continuity.AuthCallback;
import continuity.ContinuityTcpSocketManager;

import android.media.MediaCodec;
import android.util.SparseIntArray;

import androidx.room.EntityInsertionAdapter;

import com.samsung.android.hwresourceshare.provider.HwsRemoteCameraInfo;
import com.samsung.android.hwresourceshare.provider.RemoteCameraInfoDataBase;

import java.net.Socket;
import java.nio.ByteBuffer;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BiConsumer;

/**
 * Every method casts the fields to the types its own constructor stored. Calling a method on an
 * instance built by a different constructor throws ClassCastException.
 */
public final class CompositeStore implements AuthCallback {

    // What these two hold depends on the constructor that was used.
    public Object primary;
    public Object secondary;

    /**
     * The first argument goes to secondary and the second to primary, the reverse of the
     * three-argument constructor.
     */
    public CompositeStore(Object obj, Object obj2) {
        this.secondary = obj;
        this.primary = obj2;
    }

    // Stores the arguments in field order; the flag only tells this constructor apart.
    public CompositeStore(Object obj, Object obj2, boolean z) {
        this.primary = obj;
        this.secondary = obj2;
    }

    public CompositeStore(List list) {
        List empty = Collections.emptyList();
        this.primary = list;
        this.secondary = empty;
    }

    /**
     * 16 gives two maps. 17 fills a map and a counter starting at 0. Any other value gives the
     * two SparseIntArrays that clearIndices expects.
     */
    public CompositeStore(int kind) {
        switch (kind) {
            case 16:
                this.primary = new ConcurrentHashMap(1);
                this.secondary = new ConcurrentHashMap(1);
                return;
            case 17:
                this.primary = new ConcurrentHashMap();
                this.secondary = new AtomicInteger(0);
                return;
            default:
                this.primary = new SparseIntArray();
                this.secondary = new SparseIntArray();
                return;
        }
    }

    /**
     * Precondition: the caller must not be on the main thread or inside a suspending transaction.
     * Both assertions throw otherwise.
     */
    public void saveCameraInfo(HwsRemoteCameraInfo cameraInfoEntity) {
        RemoteCameraInfoDataBase remoteCameraInfoDataBase = (RemoteCameraInfoDataBase) this.primary;
        remoteCameraInfoDataBase.assertNotSuspendingTransaction();
        // beginTransaction checks the thread again and syncs the invalidation triggers first, so
        // change tracking covers the insert.
        remoteCameraInfoDataBase.beginTransaction();
        // If insert throws, setTransactionSuccessful is skipped. The finally block still ends the
        // transaction, which also refreshes the invalidation tracker.
        try {
            ((EntityInsertionAdapter) this.secondary).insert(cameraInfoEntity);
            remoteCameraInfoDataBase.setTransactionSuccessful();
        } finally {
            remoteCameraInfoDataBase.endTransaction();
        }
    }

    /**
     * For i2 of 1 or more this is i / i2 rounded down, because i3 is reset on reaching i2 and so
     * ends below i2, which keeps the final check false. For example, 5 items in groups of 2 give
     * 2, and the leftover item is not counted. For i2 of 0 or less every step counts and the final
     * check adds one, so 3 gives 4 and 0 gives 1.
     */
    public static int countGroups(int i, int i2) {
        int i3 = 0;
        int i4 = 0;
        for (int i5 = 0; i5 < i; i5++) {
            i3++;
            if (i3 == i2) {
                i4++;
                i3 = 0;
            } else if (i3 > i2) {
                i4++;
                i3 = 1;
            }
        }
        return i3 + 1 > i2 ? i4 + 1 : i4;
    }

    /**
     * Only primary is cleared; secondary keeps its entries.
     */
    public void clearIndices() {
        ((SparseIntArray) this.primary).clear();
    }

    public void decodeFrame(MediaFrame mediaFrame) {
        MediaStreamClient mediaStreamClient = (MediaStreamClient) this.secondary;
        MediaCodec mediaCodec = (MediaCodec) this.primary;
        // The flags field is passed where queueInputBuffer expects the input buffer index. The
        // tick value is multiplied before dividing so short spans keep their value: 45 ticks give
        // 500 µs, while dividing first would give 0.
        try {
            // 90 kHz clock ticks to microseconds
            mediaCodec.queueInputBuffer(mediaFrame.flags, 0, mediaFrame.length, mediaFrame.timestamp * 1000L / 90L, 0);
            // Output is drained only for a client whose media type has flag 2 (video), with at most
            // one output buffer per queued frame. Each wait for output is at most 10000 µs, which
            // is 10 ms.
            if ((mediaStreamClient.threadId & 2) != 0) {
                int dequeueOutputBuffer = mediaCodec.dequeueOutputBuffer(mediaStreamClient.bufferInfo, 10000L);
                // -3, -2 and -1 are MediaCodec's buffers-changed, format-changed and
                // try-again-later codes. Any other value is a real buffer index.
                if (dequeueOutputBuffer == -3) {
                    ContinuityLog.logDebug("MediaStreamClient", "decodeFrame", "The output buffers have changed.");
                    mediaCodec.getOutputBuffer(dequeueOutputBuffer);
                } else if (dequeueOutputBuffer == -2) {
                    ContinuityLog.logDebug("MediaStreamClient", "decodeFrame", "New format " + mediaCodec.getOutputFormat());
                } else if (dequeueOutputBuffer == -1) {
                    ContinuityLog.logWarning("MediaStreamClient", "decodeFrame", "Call to dequeueOutputBuffer timed out.");
                } else {
                    // Passing true renders the buffer to the codec's output surface while
                    // releasing it.
                    mediaCodec.releaseOutputBuffer(dequeueOutputBuffer, true);
                }
            }
        } catch (IllegalStateException e) {
            ContinuityLog.logError("MediaStreamClient", "decodeFrame", e.getMessage());
        }
    }

    /**
     * The socket is closed before the failure code is reported with -1 as the second value.
     */
    @Override
    public void onError(Socket socket, int i) {
        NetworkUtil.closeSocket(socket);
        ((BiConsumer) this.primary).accept(Integer.valueOf(i), -1);
    }

    /**
     * The profile is applied before the socket is handed to the manager, so the manager only sees
     * a configured socket.
     */
    @Override
    public void onSuccess(Socket socket, int i, int i2, int i3, byte[] bArr, int i4) {
        NetworkUtil.applySocketProfile(socket, i2);
        ((ContinuityTcpSocketManager) this.secondary).setLowDelaySocket(socket, bArr, i4);
        ((BiConsumer) this.primary).accept(1016, Integer.valueOf(i));
    }

    public MediaFrame getSampleBuffer() {
        MediaCodec mediaCodec = (MediaCodec) this.primary;
        try {
            // A negative timeout makes this wait until an input buffer frees up. Every failure
            // path returns null, so callers must handle null.
            int dequeueInputBuffer = mediaCodec.dequeueInputBuffer(-1L);
            if (dequeueInputBuffer < 0) {
                ContinuityLog.logError("MediaStreamClient", "getSampleBuffer", "Didn't get a buffer from the MediaCodec");
                return null;
            }
            ByteBuffer inputBuffer = mediaCodec.getInputBuffer(dequeueInputBuffer);
            if (inputBuffer != null) {
                return new MediaFrame(inputBuffer, dequeueInputBuffer);
            }
            ContinuityLog.logError("MediaStreamClient", "getSampleBuffer", "input buffer is null");
            return null;
        } catch (IllegalStateException e) {
            ContinuityLog.logWarning("MediaStreamClient", "getSampleBuffer", "Illegal State Exception. Msg - " + e.getMessage());
            return null;
        }
    }

    /**
     * Both fields stay null. They must be assigned before any instance method runs, because every
     * instance method dereferences one of them.
     */
    public CompositeStore() {}

}
