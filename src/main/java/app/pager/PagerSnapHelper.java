/*
 * Snap helper for a ViewPager2 that reports no target view while the pager's scroll context is
 * dragging, and otherwise defers to CameraTask's own search.
 */
package app.pager;

import android.view.View;

import androidx.viewpager2.widget.ViewPager2;

import recyclerview.ListenerWrapper;
import recyclerview.CameraTask;

public final class PagerSnapHelper extends CameraTask {
    public final ViewPager2 viewPager;

    public PagerSnapHelper(ViewPager2 viewPager2) {
        this.viewPager = viewPager2;
    }

    @Override // recyclerview.CameraTask
    public final View findTargetView(ListenerWrapper listenerWrapper) {
        if (((CameraContext) this.viewPager.o.c).dragging) {
            return null;
        }
        return super.findTargetView(listenerWrapper);
    }
}
