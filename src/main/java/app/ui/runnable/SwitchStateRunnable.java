/*
 * Holds a boolean captured at construction and applies it to the target when run, so the state can
 * be posted to another thread's queue.
 */
package app.ui.runnable;

import app.pelmeria.SettingGuestFragment;

/**
 * Applies a switch state that was read earlier. Kind 3 (the guest settings screen) shows or
 * hides the guest switch UI with it.
 */
public final class SwitchStateRunnable implements Runnable {
    public final Object target;
    public final boolean state;
    public final int kind;

    public SwitchStateRunnable(Object target, boolean state, int kind) {
        this.target = target;
        this.state = state;
        this.kind = kind;
    }

    @Override
    public void run() {
        switch (kind) {
            // Every kind takes this branch, so target must be a SettingGuestFragment.
            default:
                ((SettingGuestFragment) target).updateSwitchUI(state);
                return;
        }
    }
}
