/*
 * Holds one camera's output streams as parallel arrays indexed by stream; formats, widths and
 * heights need at least streamCount entries, while streamIds may be null. findLargestSize keeps
 * format 34 and 35 streams, orders their sizes with SwitchComparator(1) and returns the first as
 * an android Size. equals and hashCode identify a configuration by camera, stream count and
 * per-stream width and height only.
 */
package app.camera;

import android.util.Size;
import android.view.Surface;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Objects;
import java.util.stream.IntStream;

/**
 * 相机输出的Stream信息
 */
public final class StreamConfiguration {
    // 绑定的相机ID
    public int cameraId;
    // 输出Stream的数量
    public int streamCount;
    // Stream格式，占streamCount，可能多个Stream
    public int[] formats;
    // Stream输出宽度，占streamCount，可能多个Stream
    public int[] widths;
    // Stream输出高度，占streamCount，可能多个Stream
    public int[] heights;
    // Stream Id，占streamCount，可能多个Stream
    public int[] streamIds;

    /**
     * Throws IndexOutOfBoundsException when no stream has format 34 or 35, including when
     * streamCount is 0.
     */
    public final Size findLargestSize() {
        List<SurfaceSize> sizes = new ArrayList<>();
        SurfaceSize size;

        for (int i = 0; i < streamCount; i++) {
            // 只取格式为34(PRIVATE)或35(YUV_420_888)的Stream
            if (formats[i] == 34 || formats[i] == 35) {
                if (streamIds == null) {
                    size = new SurfaceSize();
                    size.width = widths[i];
                    size.height = heights[i];
                } else {
                    int streamId = streamIds[i];
                    size = new SurfaceSize();
                    size.width = widths[i];
                    size.height = heights[i];
                }

                sizes.add(size);
            }
        }

        sizes.sort(new app.compare.SwitchComparator(1));

        // 取排序后的第一个Size
        return new Size(sizes.get(0).width, sizes.get(0).height);
    }

    public final Surface createSurface(int index) {
        int streamId = streamIds[index];
        int height = heights[index];
        int width = widths[index];

        throw null;
    }

    @Override
    public final boolean equals(Object obj) {
        if(this == obj) return true;
        if(obj == null || StreamConfiguration.class != obj.getClass()) {
            return false;
        }
        StreamConfiguration other = (StreamConfiguration) obj;

        // formats and streamIds are ignored, so configurations differing only in format are equal;
        // arrays are read only up to streamCount.
        return (cameraId == other.cameraId) && (streamCount == other.streamCount) && IntStream.range(0, streamCount).allMatch(
                i -> (other.widths[i] == this.widths[i]) && (other.heights[i] == this.heights[i]));
    }

    @Override
    public final int hashCode() {
        // Combines the fields that equals compares: cameraId, streamCount and per-stream sizes;
        // null size arrays contribute nothing.
        int result = Objects.hash(cameraId, streamCount);

        // Example: cameraId 0, streamCount 1 and 640x480 give Objects.hash(0, 1) = 962, then
        // 31*962+640 = 30462, then 31*30462+480 = 944802.
        if (widths != null && heights != null) {
            for (int i = 0; i < streamCount; i++) {
                result = 31 * result + widths[i];
                result = 31 * result + heights[i];
            }
        }
        return result;
    }

    @Override
    public final String toString() {
        // Arrays.toString prints an unset array as "null", so this does not throw on null arrays.
        return "Stream{" +
                "cameraId=" + cameraId +
                ", streamCount=" + streamCount +
                ", format=" + Arrays.toString(formats) +
                ", width=" + Arrays.toString(widths) +
                ", height=" + Arrays.toString(heights) +
                ", streamId=" + Arrays.toString(streamIds) +
                '}';
    }
}
