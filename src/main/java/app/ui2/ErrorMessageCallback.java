/*
 * Handler callback for message codes 0 and 1, each passing msg.obj to CameraEffectNames.consume;
 * any other code returns false, so the Handler's own handleMessage runs.
 */
package app.ui2;

import app.dispatch.CameraEffectNames;

import android.os.Handler;
import android.os.Message;

public final class ErrorMessageCallback implements Handler.Callback {
    @Override
    public final boolean handleMessage(Message msg) {
        int code = msg.what;
        if (code == 0) {
            Object payload = msg.obj;
            CameraEffectNames.consume(payload);
            throw null;
        }
        if (code == 1) {
            Object payload = msg.obj;
            CameraEffectNames.consume(payload);
            throw null;
        }
        return false;
    }
}
