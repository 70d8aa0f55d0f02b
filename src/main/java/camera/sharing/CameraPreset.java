/*
 * Immutable width and height pair whose equality and hash depend only on the two dimensions, so
 * presets built separately from the same label or the same numbers find the same map entry.
 * fromName turns a resolution label into a size and falls back to 1920x1080 for anything it does
 * not recognise, including null. toString gives the "WxH" form, for example "1280x720".
 */
package camera.sharing;

/**
 * A frame size named by the resolution labels of the media config ("720P", "1440P", "2K"...).
 * Used as a map key for the per-size frame queues, so two presets of the same size are equal.
 */
public final class CameraPreset {
    public final int width;
    public final int height;

    public CameraPreset(int width, int height) {
        this.width = width;
        this.height = height;
    }

    /**
     * Sizes follow the video configure options: 720P 1280x720 (9), 1440P 1920x1440 (11), 2K
     * 2560x1440 (10), 4K 3840x2160 (12), 360P 640x360 (13). Any other name gives 1080P, 1920x1080
     * (8), as MediaConfig.getResolutionCode does.
     */
    public static CameraPreset fromName(String name) {
        // The literal comes first in each comparison, so a null name matches no label and lands on
        // the 1080P default instead of throwing.
        if ("720P".equals(name)) {
            return new CameraPreset(1280, 720);
        } else if ("1440P".equals(name)) {
            return new CameraPreset(1920, 1440);
        } else if ("2K".equals(name)) {
            return new CameraPreset(2560, 1440);
        } else if ("4K".equals(name)) {
            return new CameraPreset(3840, 2160);
        } else if ("360P".equals(name)) {
            return new CameraPreset(640, 360);
        }
        return new CameraPreset(1920, 1080);
    }

    @Override
    public final boolean equals(Object obj) {
        if (!(obj instanceof CameraPreset)) {
            return false;
        }
        CameraPreset other = (CameraPreset) obj;
        return this.width == other.width && this.height == other.height;
    }

    @Override
    public final int hashCode() {
        // The hash is width*31+height. For 1920x1080 that is 59520+1080 = 60600, and equal presets
        // always give equal hashes, as equals requires.
        return this.width * 31 + this.height;
    }

    @Override
    public final String toString() {
        return this.width + "x" + this.height;
    }
}
