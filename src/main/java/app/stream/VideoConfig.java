/*
 * Immutable width and height in pixels, fixed in the constructor; configureVideo builds one from
 * an option and VideoStream keeps one.
 */
package app.stream;

/**
 * Size of an H.264 track. height is the short side and width the long side (1920x1080 for
 * option 8, 1280x720 for option 9...).
 */
public final class VideoConfig {
    public final int width;
    public final int height;

    public VideoConfig(int width, int height) {
        this.width = width;
        this.height = height;
    }
}
