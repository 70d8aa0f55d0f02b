/*
 * Moves a view by a target top offset measured from a recorded layout position, while holding its
 * left edge at the recorded left.
 */
package app.animation;

import android.view.View;

public final class ViewOffsetHelper {
    public int layoutLeft;
    public int layoutTop;
    public int targetOffset;
    public final View view;

    public ViewOffsetHelper(View view) {
        this.view = view;
    }

    public final void applyOffsets() {
        int offset = this.targetOffset;
        View view = this.view;
        // Shifts by the difference between the desired and the current displacement: with
        // layoutTop 100, a target of -30 and the top already at 90, the shift is -30 - (-10) =
        // -20, which leaves the top at 70.
        int top = offset - (view.getTop() - this.layoutTop);
        view.offsetTopAndBottom(top);
        view.offsetLeftAndRight(0 - (view.getLeft() - this.layoutLeft));
    }

    public final boolean setTopOffset(int offset) {
        if (this.targetOffset != offset) {
            this.targetOffset = offset;
            applyOffsets();
            return true;
        }
        return false;
    }
}
