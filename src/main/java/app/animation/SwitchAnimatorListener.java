/*
 * Listens to an animator in one of two modes. Kind 0 reveals the view animated by a stored
 * ObjectAnimator when the animation starts. Kind 1 pushes the animation's value into a
 * ViewScaleAnimator when it ends. For kind 0 the other callbacks only reject a null animator, and
 * any kind other than 0 and 1 ignores every callback.
 */
package app.animation;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.view.View;

import animation.ViewScaleAnimator;

import java.util.Objects;

/**
 * Kind 0 takes an ObjectAnimator as target and kind 1 a ViewScaleAnimator, and the casts fail on
 * other types. (The RecyclerView item-animator case of other kinds, a library case nothing here
 * creates, is not kept.)
 */
public final class SwitchAnimatorListener implements Animator.AnimatorListener {
    /**
     * Chooses the branch in each callback; only 0 and 1 have any effect.
     */
    public final int kind;
    public final Object target;

    public SwitchAnimatorListener(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    private final void skipCancel(Animator animator) {
    }

    private final void skipEnd(Animator animator) {
    }

    private final void skipEndOnce(Animator animator) {
    }

    private final void skipRepeat(Animator animator) {
    }

    private final void skipStart(Animator animator) {
    }

    private final void skipStartOnce(Animator animator) {
    }

    @Override // android.animation.Animator.AnimatorListener
    public final void onAnimationCancel(Animator animator) {
        switch (this.kind) {
            case 0:
                Objects.requireNonNull(animator, "animation");
            default:
                return;
        }
    }

    @Override // android.animation.Animator.AnimatorListener
    public final void onAnimationEnd(Animator animator) {
        switch (this.kind) {
            case 0:
                Objects.requireNonNull(animator, "animation");
                return;
            case 1:
                // Reads the callback's own animator, not target, so that animator must be a
                // ValueAnimator holding Float values; the value it holds when it ends is passed to
                // applyScale.
                float floatValue = ((Float) ((ValueAnimator) animator).getAnimatedValue()).floatValue();
                ((ViewScaleAnimator) this.target).applyScale(floatValue);
                return;
            default:
        }
    }

    @Override // android.animation.Animator.AnimatorListener
    public final void onAnimationRepeat(Animator animator) {
        switch (this.kind) {
            case 0:
                Objects.requireNonNull(animator, "animation");
            default:
                return;
        }
    }

    @Override // android.animation.Animator.AnimatorListener
    public final void onAnimationStart(Animator animator) {
        switch (this.kind) {
            case 0:
                Objects.requireNonNull(animator, "animation");
                // The view comes from the stored ObjectAnimator, not from the callback argument; 0
                // is View.VISIBLE, so a view hidden beforehand appears as the animation starts,
                // and a non-View target is left alone.
                Object target = ((ObjectAnimator) this.target).getTarget();
                View view = target instanceof View ? (View) target : null;
                if (view == null) {
                    return;
                }
                view.setVisibility(0);
                return;
            default:
        }
    }
}
