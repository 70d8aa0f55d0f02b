/*
 * Handler callback that acts only on message code 0: it passes msg.obj to
 * CameraEffectNames.consume, then enters the monitor of the guard's lock object; other codes
 * return false.
 */
package app.ui2;

import app.dispatch.CameraEffectNames;

import app.sync.LockHolder;

import android.os.Handler;
import android.os.Message;

public final class GuardedMessageCallback implements Handler.Callback {
    public final LockHolder guard;

    public GuardedMessageCallback(LockHolder safety) {
        this.guard = safety;
    }

    @Override
    public final boolean handleMessage(Message msg) {
        int what = msg.what;
        if (what != 0) {
            return false;
        }
        LockHolder safety = this.guard;
        Object payload = msg.obj;
        CameraEffectNames.consume(payload);
        synchronized (safety.lock) {
            throw null;
        }
    }
}
