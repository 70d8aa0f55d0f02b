/*
 * Runnable that keeps a context, an enabled flag and a kind, and when run passes the flag to the
 * shared settings holder's updateSettingWithUi.
 */
package app.setting;

import android.content.Context;

import app.pelmeria.ShareSettingsHolder;

/**
 * Re-applies a camera sharing setting read earlier. Kind 2 runs after the continuity service has
 * started: the setting is applied again without UI, so the service's registration follows it.
 */
public final class DelayedSettingTask implements Runnable {
    public final Context context;
    public final boolean enabled;
    public final int kind;

    public DelayedSettingTask(Context context, boolean enabled, int kind) {
        this.context = context;
        this.enabled = enabled;
        this.kind = kind;
    }

    @Override
    public void run() {
        // The switch has only a default branch, so every kind makes the same call, always with
        // false as the second argument.
        switch (kind) {
            default:
                ShareSettingsHolder.getInstance(context).updateSettingWithUi(enabled, false);
                return;
        }
    }
}
