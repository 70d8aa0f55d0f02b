/*
 * Removes a view from a FrameLayout once an ObjectAnimator finishes, taking the view from the
 * stored animator's target rather than from the callback argument. The container's primary field
 * must hold a FrameLayout for the cast to succeed. The cancel, repeat and start callbacks do
 * nothing beyond rejecting a null animator.
 */
package app.animation;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.view.View;
import android.widget.FrameLayout;

import app.support.CompositeStore;

import java.util.Objects;

public final class RemoveViewOnEndListener implements Animator.AnimatorListener {
    public final ObjectAnimator animator;
    public final CompositeStore container;

    public RemoveViewOnEndListener(ObjectAnimator objectAnimator, CompositeStore compositeStore) {
        this.animator = objectAnimator;
        this.container = compositeStore;
    }

    @Override // android.animation.Animator.AnimatorListener
    public final void onAnimationCancel(Animator animator) {
        Objects.requireNonNull(animator, "animation");
    }

    @Override // android.animation.Animator.AnimatorListener
    public final void onAnimationEnd(Animator animator) {
        Objects.requireNonNull(animator, "animation");
        // If the target is null or is not a View, nothing is removed.
        Object target = this.animator.getTarget();
        View view = target instanceof View ? (View) target : null;
        if (view != null) {
            ((FrameLayout) this.container.primary).removeView(view);
        }
    }

    @Override // android.animation.Animator.AnimatorListener
    public final void onAnimationRepeat(Animator animator) {
        Objects.requireNonNull(animator, "animation");
    }

    @Override // android.animation.Animator.AnimatorListener
    public final void onAnimationStart(Animator animator) {
        Objects.requireNonNull(animator, "animation");
    }
}
