/*
 * Stand-in for android.app.wallpaper.WallpaperDescription, a platform class of API 36 that is not in SDK 35's
 * android-all. Robolectric 4.18.1's ShadowWallpaperManager holds two static fields of this type and calls
 * getCropHints() in its reset, so WallpaperManager (used by SharingActivity) cannot even be loaded without it.
 * Only what the shadow touches.
 */
package android.app.wallpaper;

import android.util.SparseArray;

public final class WallpaperDescription {
  /**
   * One array per instance. Nothing here adds to it, so getCropHints returns the same array on
   * every call, empty unless a caller has filled it.
   */
  private final SparseArray<Object> cropHints = new SparseArray<>();

  public SparseArray<Object> getCropHints() {
    return cropHints;
  }
}
