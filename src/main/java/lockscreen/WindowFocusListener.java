/*
 * Only writes each focus gain or loss to the debug log under the lock screen tag, and changes no
 * state.
 */
package lockscreen;

import android.view.ViewTreeObserver;

import app.solreren.HwLog;

/**
 * Logs the sharing screen's window focus changes.
 */
public final class WindowFocusListener implements ViewTreeObserver.OnWindowFocusChangeListener {
    @Override
    public final void onWindowFocusChanged(boolean hasFocus) {
        HwLog.debug("[HWRS_CS]LockScreenActivity", "onWindowFocusChanged : " + hasFocus);
    }
}
