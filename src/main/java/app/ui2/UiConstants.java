/*
 * The static block initializes Interpolators and builds a main-looper Handler with
 * ErrorMessageCallback; reading the constant DEFAULT_VALUE does not run it.
 */
package app.ui2;

import android.os.Handler;
import android.os.Looper;
import android.view.animation.LinearInterpolator;

public abstract class UiConstants {
    public static final int DEFAULT_VALUE = 0;

    static {
        LinearInterpolator ignored = app.animation.Interpolators.LINEAR;
        Handler handler = new Handler(Looper.getMainLooper(), new ErrorMessageCallback());
    }
}
