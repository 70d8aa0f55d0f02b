/*
 * Library-internal cases that R8 merged into HostController (a value callback, kind 0; Sesl's
 * BasicViewPagerAppBarView, kind 1; Material's SideSheetBehavior, kind 2); nothing in the app
 * posts them and they don't compile against the libraries' public API, so they stand here, out of
 * the build (see README). run() cases verbatim and in their original order; kind, target and
 * argument are HostController's fields.
 */
package app.task;

import android.view.View;

import com.google.android.material.appbar.model.view.BasicViewPagerAppBarView;
import com.google.android.material.sidesheet.SideSheetBehavior;

/**
 * run() selects one job by kind and casts target to the type that job needs. Kinds other than 0, 1
 * and 2 return without doing anything.
 */
final class HostControllerLibraryCases {
    public final void run() {
        switch (this.kind) {
            case 0: {
                ((ValueCallback) this.target).onValue(this.argument);
                return;
            }
            case 1: {
                // Kind 1 passes the view held in target, together with argument, to the static
                // helper a.
                BasicViewPagerAppBarView.a((BasicViewPagerAppBarView) this.target, this.argument);
                return;
            }
            case 2: {
                SideSheetBehavior this$0 = (SideSheetBehavior) this.target;
                // When no child view is available, the call is skipped and the argument is
                // dropped.
                View child = (View) this$0.p.get();
                if (child != null) {
                    this$0.v(child, this.argument, false);
                }
                return;
            }
        }
    }
}
