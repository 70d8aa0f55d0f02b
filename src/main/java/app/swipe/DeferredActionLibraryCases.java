/*
 * Library-internal cases (Material: SwipeDismissBehavior settle runnable; AppCompat: typeface
 * callback and overflow-popup runnable; a view visitor) that R8 merged into DeferredAction; the app
 * never reaches them and they don't compile against the libraries' public API, so they stand here,
 * out of the build (see README). Constructor and run() cases 0, 1, 2 and 4, verbatim and in their
 * original order; argument, kind and target are DeferredAction's fields.
 */
package app.swipe;

import app.anchor.Anchor;
import app.anchor.AnchorListener;
import app.compat.ViewSupport;
import app.drag.DragHelper;
import app.pager.ShapeCallback;
import app.popup.AnchorHolder;
import app.popup.PopupRequest;
import app.task.ResourceAttrUtils;
import app.visitor.ViewVisitor;
import android.graphics.Typeface;
import android.view.View;
import com.google.android.material.behavior.SwipeDismissBehavior;
import java.util.WeakHashMap;

/**
 * run() branches on kind and casts argument and target to the types that branch needs, so both
 * must match the kind they were stored with, or the cast throws ClassCastException. A kind with no
 * case returns at once.
 */
final class DeferredActionLibraryCases implements Runnable {

    /**
     * Settle job: argument is the behavior and target the view being settled.
     */
    public DeferredAction(SwipeDismissBehavior behavior, View view, boolean dismiss) {
        // Kind 0 sends run() to the settle branch, which reads argument back as a
        // SwipeDismissBehavior and target as a View.
        this.kind = 0;
        this.argument = behavior;
        this.target = view;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 0:
                // Reposts itself on the next animation frame while the helper keeps settling. It
                // stops once settling ends or the helper is null.
                Object obj = this.argument; // SwipeDismissBehavior
                // viewDragHelper is read afresh on each run, so a helper cleared or replaced
                // between frames is seen on the next frame.
                DragHelper dragHelper = ((SwipeDismissBehavior) obj).viewDragHelper;
                // A false result from continueSettling() ends the chain, because the job is not
                // posted again.
                if (dragHelper != null && dragHelper.continueSettling()) {
                    WeakHashMap weakHashMap = ViewSupport.viewMap;
                    ((View) this.target).postOnAnimation(this);
                }
                return;
            case 1:
                // Case 1 expects target to be a ShapeCallback and argument a Typeface.
                ShapeCallback shapeCallback = (ShapeCallback) this.target;
                ResourceAttrUtils attrUtils = (ResourceAttrUtils) shapeCallback.attrUtils;
                // Nothing happens when no attribute helper is set.
                if (attrUtils != null) {
                    attrUtils.applyTypeface((Typeface) this.argument);
                    return;
                }
                return;
            // Case 2 hands argument unchanged to the visitor held in target.
            case 2:
                ((ViewVisitor) this.target).accept(this.argument);
                return;
            case 4:
                // Case 4 expects argument to be an AnchorHolder and target the PopupRequest to
                // show.
                AnchorHolder anchorHolder = (AnchorHolder) this.argument;
                Anchor anchor = anchorHolder.anchor;
                if (anchor != null) {
                    AnchorListener anchorListener = anchor.listener;
                    if (anchorListener != null) {
                        anchorListener.onAnchorChanged(anchor);
                    }
                }
                // The anchor listener is told first, even when the popup is not shown below.
                View menuView = (View) anchorHolder.anchorView;
                // Showing needs an anchor attached to a window. Without a window token the popup
                // is skipped.
                if (menuView != null && menuView.getWindowToken() != null) {
                    PopupRequest themesKeySelector = (PopupRequest) this.target;
                    // Whether the popup is already showing decides between showing it and only
                    // recording it as active.
                    if (!themesKeySelector.isShowing()) {
                        // A request without its own anchorView is neither shown nor recorded as
                        // active.
                        if (themesKeySelector.anchorView != null) {
                            // show() runs before activePopup is set. If it throws, activePopup
                            // keeps its old value and pendingRunnable is not cleared, since that
                            // line is never reached.
                            themesKeySelector.show(true, true);
                            anchorHolder.activePopup = themesKeySelector;
                        }
                    } else {
                        // A popup that is already showing is only recorded as active, not shown
                        // again.
                        anchorHolder.activePopup = themesKeySelector;
                    }
                }
                // Cleared on every path, including when nothing was shown.
                anchorHolder.pendingRunnable = null;
                return;
        }
    }
}
