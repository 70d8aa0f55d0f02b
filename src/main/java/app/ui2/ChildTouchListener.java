/*
 * Touch listener that consumes an event only when it lands on a child of a ViewGroup, so touches
 * on empty space fall through; a view that is not a ViewGroup consumes every event.
 */
package app.ui2;

import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

public final class ChildTouchListener implements View.OnTouchListener {
    @Override
    public final boolean onTouch(View view, MotionEvent event) {
        boolean touched = true;
        if (view instanceof ViewGroup) {
            float x = event.getX();
            float y = event.getY();
            ViewGroup group = (ViewGroup) view;
            // Children are checked last to first, so the topmost drawn child wins. Bounds use
            // getX/getY, including translation; left and top are inclusive, right and bottom
            // exclusive: a child at x 10 with width 20 covers 10 up to 30, and a touch at 30
            // misses it.
            int i = group.getChildCount() - 1;
            View hit = null;
            while (true) {
                if (i < 0) {
                    break;
                }
                View child = group.getChildAt(i);
                float cx = child.getX();
                float cy = child.getY();
                float cr = cx + child.getWidth();
                float cb = cy + child.getHeight();
                if (x < cx) {
                } else if (y < cy) {
                } else if (x >= cr) {
                } else if (y >= cb) {
                } else {
                    hit = child;
                    break;
                }
                i--;
            }
            touched = hit != null;
        }
        return touched;
    }
}
