/*
 * Keeps an offset applied to a CoordinatorLayout child across layout passes. On each layout the
 * parent places the child, that position is recorded as the baseline in a ViewOffsetHelper, and
 * the stored offset is re-applied on top of it. A value placed in pendingOffset is applied on the
 * next layout and then cleared.
 */
package app.animation;

import android.view.View;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

public abstract class ViewOffsetBehavior extends CoordinatorLayout.Behavior<View> {
    public ViewOffsetHelper offsetHelper;
    public int pendingOffset = 0;

    public ViewOffsetBehavior() {
    }

    public ViewOffsetBehavior(int unused) {
    }

    @Override // CoordinatorLayout.Behavior
    public boolean onLayoutChild(CoordinatorLayout coordinatorLayout, View view, int layoutDirection) {
        // The parent layout must run first, because the baseline read below has to be the freshly
        // laid-out position without any offset.
        layoutChild(coordinatorLayout, view, layoutDirection);
        if (this.offsetHelper == null) {
            this.offsetHelper = new ViewOffsetHelper(view);
        }
        ViewOffsetHelper viewOffsetHelper = this.offsetHelper;
        View child = viewOffsetHelper.view;
        viewOffsetHelper.layoutTop = child.getTop();
        viewOffsetHelper.layoutLeft = child.getLeft();
        // Layout has just undone any previous offset, so the current target offset is re-applied
        // against the new baseline.
        this.offsetHelper.applyOffsets();
        int offset = this.pendingOffset;
        if (offset != 0) {
            this.offsetHelper.setTopOffset(offset);
            this.pendingOffset = 0;
        }
        return true;
    }

    public final int getOffsetTop() {
        ViewOffsetHelper viewOffsetHelper = this.offsetHelper;
        if (viewOffsetHelper != null) {
            // Before the first layout there is no helper, and the offset reads as 0.
            return viewOffsetHelper.targetOffset;
        }
        return 0;
    }

    public void layoutChild(CoordinatorLayout coordinatorLayout, View view, int layoutDirection) {
        coordinatorLayout.onLayoutChild(view, layoutDirection);
    }
}
