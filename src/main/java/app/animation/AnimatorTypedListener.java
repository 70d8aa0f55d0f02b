/*
 * Dispatches animator callbacks to one of several unrelated targets, and the kind number chosen at
 * construction fixes both the target's expected type and the action taken. The branches cast
 * target without checking, so a kind must always be paired with its matching target type. Kinds 2
 * and 5 react to cancel as well as to end. Kind 7 acts on start and then, through the default
 * branch, on end. Kinds 0, 1, 3, 4 and 6 act only when the animation ends.
 */
package app.animation;

import viewsupport.ViewAnimCallback;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.res.ColorStateList;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowInsetsAnimationController;

import androidx.appcompat.widget.ActionBarOverlayLayout;

import com.google.android.material.appbar.SeslImmersiveScrollBehavior;
import com.google.android.material.behavior.HideBottomViewOnScrollBehavior;
import com.google.android.material.chip.SeslChipGroup;

import java.util.ArrayList;

import motion.AnimatedHolder;
import transition.ViewTransition;
import chips.ChipGroupState;
import chipdata.ChipEntry;
import chipdata.ChipStyle;
import tint.ColorTintUtil;

public final class AnimatorTypedListener extends AnimatorListenerAdapter {
    /**
     * Selects the branch in every callback; values other than 0 to 6 fall into the end callback's
     * default branch, which expects a ChipGroupState target.
     */
    public final int kind;
    public final Object target;

    public AnimatorTypedListener(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    /**
     * Always builds a kind 2 listener; the view argument is not stored.
     */
    public AnimatorTypedListener(ViewAnimCallback viewAnimCallback, View view) {
        this.kind = 2;
        this.target = viewAnimCallback;
    }

    @Override // android.animation.AnimatorListenerAdapter, android.animation.Animator.AnimatorListener
    public void onAnimationCancel(Animator animator) {
        // Kind 5 clears the layout's x and l here exactly as on end, so a cancelled animation
        // leaves the same state as a finished one.
        switch (this.kind) {
            case 2:
                ((ViewAnimCallback) this.target).handleCancel();
                break;
            case 5:
                ActionBarOverlayLayout actionBarOverlayLayout = (ActionBarOverlayLayout) this.target;
                actionBarOverlayLayout.x = null;
                actionBarOverlayLayout.l = false;
                break;
            default:
                super.onAnimationCancel(animator);
                break;
        }
    }

    @Override // android.animation.AnimatorListenerAdapter, android.animation.Animator.AnimatorListener
    public final void onAnimationEnd(Animator animator) {
        switch (this.kind) {
            case 0:
                super.onAnimationEnd(animator);
                SeslImmersiveScrollBehavior seslImmersiveScrollBehavior = (SeslImmersiveScrollBehavior) this.target;
                // K is put back at zero translation before the insets controller is finished, and
                // both steps tolerate a null field.
                View view = seslImmersiveScrollBehavior.K;
                if (view != null) {
                    view.setTranslationY(0.0f);
                }
                WindowInsetsAnimationController windowInsetsAnimationController = seslImmersiveScrollBehavior.T;
                if (windowInsetsAnimationController != null) {
                    // Passing true finishes the insets animation with the insets fully shown.
                    windowInsetsAnimationController.finish(true);
                    break;
                }
                break;
            case 1:
                ((HideBottomViewOnScrollBehavior) this.target).h = null;
                break;
            case 2:
                ((ViewAnimCallback) this.target).handleEnd();
                break;
            case 3:
                super.onAnimationEnd(animator);
                SeslChipGroup seslChipGroup = (SeslChipGroup) this.target;
                ViewGroup.LayoutParams layoutParams = seslChipGroup.getLayoutParams();
                // -2 is ViewGroup.LayoutParams.WRAP_CONTENT, so the group goes back to sizing its
                // own height; setLayoutParams re-applies the params so that a new layout is
                // requested.
                layoutParams.height = -2;
                seslChipGroup.o = 0;
                seslChipGroup.setLayoutParams(layoutParams);
                break;
            case 4:
                AnimatedHolder animatedHolder = (AnimatedHolder) this.target;
                // The holder is released first and only then is its own animator started, so the
                // end of this animation chains into that one.
                animatedHolder.release();
                animatedHolder.animator.start();
                break;
            case 5:
                ActionBarOverlayLayout actionBarOverlayLayout = (ActionBarOverlayLayout) this.target;
                actionBarOverlayLayout.x = null;
                actionBarOverlayLayout.l = false;
                break;
            case 6:
                ((ViewTransition) this.target).finish();
                // Detaching itself keeps a reused animator from finishing the transition again on
                // a later run.
                animator.removeListener(this);
                break;
            default:
                ChipGroupState chipGroupState = (ChipGroupState) this.target;
                // Iterates a copied snapshot of entries and skips entries without a text color;
                // here the full ColorStateList is applied, after kind 7's start callback applied a
                // single resolved color.
                ArrayList arrayList = new ArrayList(chipGroupState.entries);
                int size = arrayList.size();
                for (int i = 0; i < size; i++) {
                    ColorStateList colorStateList = ((ChipEntry) arrayList.get(i)).style.textColor;
                    if (colorStateList != null) {
                        ColorTintUtil.applyTintList(chipGroupState, colorStateList);
                    }
                }
                break;
        }
    }

    @Override // android.animation.AnimatorListenerAdapter, android.animation.Animator.AnimatorListener
    public void onAnimationStart(Animator animator) {
        switch (this.kind) {
            case 2:
                ((ViewAnimCallback) this.target).handleStart();
                break;
            case 7:
                ChipGroupState chipGroupState = (ChipGroupState) this.target;
                ArrayList arrayList = new ArrayList(chipGroupState.entries);
                int size = arrayList.size();
                for (int i = 0; i < size; i++) {
                    ChipStyle chipStyle = ((ChipEntry) arrayList.get(i)).style;
                    ColorStateList colorStateList = chipStyle.textColor;
                    if (colorStateList != null) {
                        // Resolves each entry's text color for its current drawable state, falling
                        // back to the list's default color, and applies that one color while the
                        // animation runs.
                        ColorTintUtil.applyTintColor(chipGroupState, colorStateList.getColorForState(chipStyle.drawableState, colorStateList.getDefaultColor()));
                    }
                }
                break;
            default:
                super.onAnimationStart(animator);
                break;
        }
    }
}
