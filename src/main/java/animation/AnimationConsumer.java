/*
 * Runs one of two actions chosen by the kind fixed at construction. Kind 0 takes a
 * ViewScaleAnimator that has a reset pending and animates its scale back to 1. Any other kind
 * takes a Boolean and logs a connection warning when it is false.
 */
package animation;

import app.net.ContinuityLog;

import android.animation.ValueAnimator;

import java.util.function.Consumer;

public final class AnimationConsumer implements Consumer {
    public final int kind;

    public AnimationConsumer(int i) {
        this.kind = i;
    }

    @Override // java.util.function.Consumer
    public final void accept(Object obj) {
        switch (this.kind) {
            case 0:
                ViewScaleAnimator viewScaleAnimator = (ViewScaleAnimator) obj;
                // A pending reset already makes isBusy true, so this returns exactly when no reset
                // is pending.
                if (!viewScaleAnimator.isBusy() || !viewScaleAnimator.resetPending) {
                    return;
                }
                viewScaleAnimator.resetPending = false;
                ValueAnimator valueAnimator = viewScaleAnimator.animator;
                if (valueAnimator.isRunning()) {
                    valueAnimator.cancel();
                }
                // The run starts from the current animated value, so a view left at 0.9 eases from
                // 0.9 to 1.0 over 350 ms instead of jumping.
                valueAnimator.setFloatValues(((Float) valueAnimator.getAnimatedValue()).floatValue(), 1.0f);
                valueAnimator.setDuration(350L);
                valueAnimator.setInterpolator(ViewScaleAnimator.hideInterpolator);
                valueAnimator.start();
                return;
            default:
                // A non-Boolean argument throws ClassCastException here, and true does nothing.
                if (!((Boolean) obj).booleanValue()) {
                    ContinuityLog.logWarning("ContinuityTcpSocketManager", "tryConnectNormalSocket", "fail connectNormalSocket");
                    return;
                }
                return;
        }
    }
}
