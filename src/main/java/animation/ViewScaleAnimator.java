/*
 * Scales a view through one reusable ValueAnimator whose every update goes to applyScale. For a
 * ViewGroup, applyScale gives each child an animation matrix that scales it about the group's
 * centre; for any other view it sets scaleX and scaleY. The two interpolators are static and
 * shared by all instances. isBusy reports whether a reset is pending, a flag that
 * AnimationConsumer kind 0 reads and clears, or whether the animator is running.
 */
package animation;

import app.animation.SwitchAnimatorListener;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Matrix;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.view.animation.Interpolator;

public final class ViewScaleAnimator {
    public final ValueAnimator animator;
    public final Context context;
    public float scale;
    public View target;
    public boolean viewGroup = false;
    public boolean resetPending = false;
    public static Interpolator showInterpolator = null;
    public static Interpolator hideInterpolator = null;

    public ViewScaleAnimator(View view, Context context) {
        this.target = view;
        this.context = context;
        if (view instanceof ViewGroup) {
            this.viewGroup = true;
        } else {
            this.viewGroup = false;
        }
        // Built with the single value 1. The real start and end are set with setFloatValues before
        // a run, as AnimationConsumer does.
        ValueAnimator ofFloat = ValueAnimator.ofFloat(1.0f);
        this.animator = ofFloat;
        // Both interpolators are static, so the first instance loads them from its context and
        // later instances reuse them.
        if (showInterpolator == null) {
            showInterpolator = AnimationUtils.loadInterpolator(this.context, 2130772078);
        }
        if (hideInterpolator == null) {
            hideInterpolator = AnimationUtils.loadInterpolator(this.context, 2130772079);
        }
        // Every animated value is applied as the scale.
        ofFloat.addUpdateListener(animation -> applyScale(((Float) animation.getAnimatedValue()).floatValue()));
        ofFloat.addListener(new SwitchAnimatorListener(1, this));
    }

    public final void applyScale(float f) {
        // Both checks are needed because viewGroup is fixed at construction, while target is
        // public and can be replaced.
        if (this.viewGroup && (this.target instanceof ViewGroup)) {
            ViewGroup viewGroup = (ViewGroup) this.target;
            for (int i = 0; i < viewGroup.getChildCount(); i++) {
                View childAt = viewGroup.getChildAt(i);
                Matrix matrix = new Matrix();
                // This is the pivot in child coordinates. For a group 200 wide and a child at left
                // 40, width is 100 - 40 = 60, so translate, scale and translate back make the
                // child scale about the group's centre rather than its own corner.
                float width = (this.target.getWidth() / 2.0f) - childAt.getLeft();
                float height = (this.target.getHeight() / 2.0f) - childAt.getTop();
                matrix.setTranslate(-width, -height);
                matrix.postScale(f, f);
                matrix.postTranslate(width, height);
                childAt.setAnimationMatrix(matrix);
            }
            return;
        }
        this.target.setScaleX(f);
        this.target.setScaleY(f);
    }

    public final boolean isBusy() {
        return this.resetPending || this.animator.isRunning();
    }
}
