/*
 * Carries an effect and level to the main thread and, when run, passes both to the
 * CameraEffectsView held as the relay's owner.
 */
package app.effect;

import app.cameraeffects.CameraEffectsView;
import app.continuity.CameraCallbackRelay;

/**
 * Posted to the main thread when the camera reports an applied effect: kind 0 shows it as the
 * current effect in the effects view the relay belongs to.
 */
public final class EffectApplyTask implements Runnable {
    public final CameraCallbackRelay relay;
    public final int effect;
    public final int level;
    public final int kind;

    public EffectApplyTask(CameraCallbackRelay relay, int effect, int level, int kind) {
        this.relay = relay;
        this.effect = effect;
        this.level = level;
        this.kind = kind;
    }

    /**
     * The owner is cast on every run, so an owner of any other type throws ClassCastException
     * here.
     */
    @Override
    public final void run() {
        ((CameraEffectsView) this.relay.owner).applyEffect(this.effect, this.level);
    }
}
