/*
 * Scores a Size by how far its pixel area is from a fixed target area; for example, 1280x720
 * against a 1920x1080 target scores 1152000.
 */
package app.remotecamera;

import android.util.Size;

import java.util.function.ToIntFunction;

public final class AreaDifference implements ToIntFunction {
  public final Size target;

  public AreaDifference(Size size) {
    this.target = size;
  }

  @Override
  public final int applyAsInt(Object obj) {
    Size size = (Size) obj;
    return Math.abs((size.getWidth() * size.getHeight()) - (this.target.getWidth() * this.target.getHeight()));
  }
}
