/*
 * Global-layout listener whose kind selects the target type: kind 0 treats the target as a
 * SnackbarContentLayout, and every other kind as a MenuPopup. The snackbar case unregisters on its
 * first layout pass and so acts once. The popup case stays registered and reacts to each pass.
 */
package app.ui2;

import android.view.View;
import android.view.ViewTreeObserver;

import com.google.android.material.snackbar.SnackbarContentLayout;

import app.menu.MenuPopup;

public final class LayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
    public final int kind;
    public final Object target;

    public LayoutListener(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void onGlobalLayout() {
        int i = this.kind;
        switch (i) {
            case 0: {
                SnackbarContentLayout layout = (SnackbarContentLayout) this.target;
                ViewTreeObserver observer = layout.getViewTreeObserver();
                // Removed before any check, so even an early return leaves the listener detached.
                observer.removeOnGlobalLayoutListener(this);
                if (layout.f == null) {
                    return;
                }
                View other = layout.c;
                if (other == null) {
                    return;
                }
                // 0 is View.VISIBLE; the SwitchRunnable is posted only when fields f and c are set
                // and c is visible.
                if (other.getVisibility() != 0) {
                    return;
                }
                layout.f.post(new app.common.SwitchRunnable(3, this));
                return;
            }
            default: {
                MenuPopup dialog = (MenuPopup) this.target;
                if (dialog.isShowing()) {
                    boolean visible = false;
                    View anchor = dialog.anchorView;
                    if (anchor != null && anchor.isShown()) {
                        visible = true;
                    }
                    // A missing or hidden anchor dismisses the popup; otherwise popup.show() is
                    // called again on each layout pass while the popup is showing.
                    if (!visible) {
                        dialog.dismiss();
                        return;
                    }
                    dialog.popup.show();
                    return;
                }
                return;
            }
        }
    }
}
