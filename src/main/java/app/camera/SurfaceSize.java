/*
 * Mutable width and height pair that findLargestSize collects and sorts before building an android
 * Size.
 */
package app.camera;

public final class SurfaceSize {
    public int width;
    public int height;
}
