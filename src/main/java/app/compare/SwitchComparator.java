/*
 * Comparator that sorts SurfaceSize values by pixel count, largest first.
 */
package app.compare;

import java.util.Comparator;

import app.camera.SurfaceSize;

/**
 * Kind 1 orders SurfaceSize values by area, largest first, so StreamConfiguration takes the
 * largest stream.
 */
public final class SwitchComparator implements Comparator {
    public final int kind;

    public SwitchComparator(int kind) {
        this.kind = kind;
    }

    @Override
    public final int compare(Object first, Object second) {
        SurfaceSize a = (SurfaceSize) first;
        SurfaceSize b = (SurfaceSize) second;
        // Areas are multiplied as long so large sizes cannot overflow int. Passing b first
        // reverses the order, so 1920x1080 (2073600) sorts before 1280x720 (921600).
        return Long.compare((long) b.width * b.height, (long) a.width * a.height);
    }
}
