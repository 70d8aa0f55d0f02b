/*
 * Drives a horizontal swipe-to-dismiss drag for a SwipeDismissBehavior: one pointer captures a
 * view, which then moves only sideways within one width of where the drag began and fades as it
 * moves. On release the view is either settled back or pushed one width off to the side.
 * onViewCaptured sets originalLeft and activePointerId and the other callbacks read them, so
 * capture must come first; release clears the pointer. When settling goes on after release, a
 * DeferredAction carrying the behavior, the view and the dismiss decision is posted on the next
 * animation frame.
 */
package app.swipe;

import app.compat.ViewSupport;
import app.config.AnalyticsConfig;
import app.drag.DragHelper;

import android.view.View;
import android.view.ViewParent;

import com.google.android.material.behavior.SwipeDismissBehavior;

import java.util.WeakHashMap;

/**
 * The callback for the view drag of {@link SwipeDismissBehavior}.
 */
public final class SwipeDragCallback extends AnalyticsConfig {
    /**
     * -1 means no pointer holds a view; while it is set to a pointer, tryCaptureView accepts only
     * that same pointer.
     */
    public int activePointerId = -1;
    public int originalLeft;
    public final SwipeDismissBehavior behavior;

    public SwipeDragCallback(SwipeDismissBehavior behavior) {
        this.behavior = behavior;
    }

    @Override
    public final boolean tryCaptureView(View child, int pointerId) {
        int i = this.activePointerId;
        return (i == -1 || i == pointerId) && this.behavior.canSwipeDismissView(child);
    }

    @Override
    public final void onViewCaptured(View capturedChild, int activePointerId) {
        this.activePointerId = activePointerId;
        this.originalLeft = capturedChild.getLeft();
        ViewParent parent = capturedChild.getParent();
        if (parent != null) {
            SwipeDismissBehavior behavior = this.behavior;
            // The flag is true only while the parent call runs and is cleared right after it.
            behavior.requestingDisallowInterceptTouchEvent = true;
            parent.requestDisallowInterceptTouchEvent(true);
            behavior.requestingDisallowInterceptTouchEvent = false;
        }
    }

    @Override
    public final void onViewReleased(View view, float xvel, float yvel) {
        int targetLeft;
        boolean dismiss = false;
        this.activePointerId = -1;
        int childWidth = view.getWidth();
        SwipeDismissBehavior behavior = this.behavior;
        // A nonzero horizontal velocity decides by fling direction alone; with zero velocity, the
        // distance dragged decides.
        if (xvel != 0.0f) {
            WeakHashMap weakHashMap = ViewSupport.viewMap;
            boolean isRtl = view.getLayoutDirection() == 1;
            int i = behavior.swipeDirection;
            // Direction 2 dismisses on a fling either way. 0 needs a fling toward the end (right,
            // or left in RTL), 1 needs the reverse, and any other value never dismisses by fling.
            if (i == 2) {
                dismiss = true;
            } else if (i != 0) {
                if (i == 1) {
                    if (isRtl) {
                        if (xvel > 0.0f) {
                            dismiss = true;
                        }
                    } else if (xvel < 0.0f) {
                        dismiss = true;
                    }
                }
            } else if (isRtl) {
                if (xvel < 0.0f) {
                    dismiss = true;
                }
            } else if (xvel > 0.0f) {
                dismiss = true;
            }
        } else {
            int currentLeft = view.getLeft() - this.originalLeft;
            int viewWidth = view.getWidth();
            // Example: width 300 and threshold 0.5 give 150, so a release 160 px from the start
            // dismisses and one 100 px away snaps back.
            if (Math.abs(currentLeft) >= Math.round(viewWidth * behavior.dragDismissThreshold)) {
                dismiss = true;
            }
        }
        if (dismiss) {
            // A leftward fling always dismisses to the left
            if (xvel < 0.0f) {
                targetLeft = this.originalLeft - childWidth;
            } else {
                // Without a leftward fling the side follows the position: with originalLeft 0 and
                // width 300, left -50 gives -300 and left 40 gives 300.
                targetLeft = view.getLeft();
                int i2 = this.originalLeft;
                if (targetLeft < i2) {
                    targetLeft = i2 - childWidth;
                } else {
                    targetLeft = i2 + childWidth;
                }
            }
        } else {
            targetLeft = this.originalLeft;
        }
        DragHelper dragHelper = behavior.viewDragHelper;
        // The view is animated to targetLeft at its current top, and the DeferredAction is posted
        // only when the helper reports true.
        if (dragHelper.settleCapturedViewAt(targetLeft, view.getTop())) {
            WeakHashMap weakHashMap = ViewSupport.viewMap;
            view.postOnAnimation(new DeferredAction(behavior, view, dismiss));
        }
    }

    @Override
    public final int getDragRange(View child) {
        // The horizontal drag range is one child width.
        return child.getWidth();
    }

    @Override
    public final void onViewPositionChanged(View child, int left, int top) {
        float childWidth = child.getWidth();
        SwipeDismissBehavior behavior = this.behavior;
        // Example: width 200 with start 0.1 and end 0.6 gives 20 and 120. At 70 px alpha is 1 -
        // 50/100 = 0.5; the view is fully opaque up to 20 px and transparent from 120 px.
        float startAlphaSwipeDistance = behavior.alphaStartSwipeDistance * childWidth;
        float endAlphaSwipeDistance = behavior.alphaEndSwipeDistance * child.getWidth();
        float distance = Math.abs(left - this.originalLeft);
        if (distance <= startAlphaSwipeDistance) {
            child.setAlpha(1.0f);
        } else if (distance >= endAlphaSwipeDistance) {
            child.setAlpha(0.0f);
        } else {
            float alpha = Math.min(
                    Math.max(
                            0.0f, 1.0f - ((distance - startAlphaSwipeDistance) / (endAlphaSwipeDistance - startAlphaSwipeDistance))),
                    1.0f);
            child.setAlpha(alpha);
        }
    }

    @Override
    public final int clampViewPositionHorizontal(View child, int left) {
        int min, max;
        WeakHashMap weakHashMap = ViewSupport.viewMap;
        boolean isRtl = child.getLayoutDirection() == 1;
        int i = this.behavior.swipeDirection;
        // Direction 0 lets the view move only rightward in LTR (leftward in RTL), 1 the opposite,
        // and any other value a full width either way. Example: originalLeft 0, width 300,
        // direction 0 in LTR clamps -40 to 0 and 350 to 300.
        if (i == 0) {
            if (isRtl) {
                min = this.originalLeft - child.getWidth();
                max = this.originalLeft;
            } else {
                min = this.originalLeft;
                max = child.getWidth() + this.originalLeft;
            }
        } else if (i != 1) {
            min = this.originalLeft - child.getWidth();
            max = child.getWidth() + this.originalLeft;
        } else if (isRtl) {
            min = this.originalLeft;
            max = child.getWidth() + this.originalLeft;
        } else {
            min = this.originalLeft - child.getWidth();
            max = this.originalLeft;
        }
        return Math.min(Math.max(min, left), max);
    }

    @Override
    public final int clampViewPositionVertical(View child, int top) {
        // Returning the current top keeps the drag horizontal.
        return child.getTop();
    }

    @Override
    public final void onStateChanged(int state) {
        // getClass() does nothing here beyond throwing if the behavior is null.
        this.behavior.getClass();
    }
}
