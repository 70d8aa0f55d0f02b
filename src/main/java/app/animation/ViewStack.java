/*
 * A stack of views in which only the top entry is meant to be shown. Pushing hides the view that
 * was on top, and popping makes the newly exposed top visible again. The search and removal
 * overrides answer false or -1 at once for objects that are not views, while null is still passed
 * through to the underlying Vector.
 */
package app.animation;

import android.view.View;

import java.util.Stack;

import java.util.Objects;

public final class ViewStack extends Stack {
    @Override // java.util.Vector, java.util.AbstractCollection, java.util.List
    public final boolean contains(Object obj) {
        return (obj == null ? true : obj instanceof View) ? super.contains((View) obj) : false;
    }

    @Override // java.util.Vector, java.util.List
    public final int indexOf(Object obj) {
        return (obj == null ? true : obj instanceof View) ? super.indexOf((View) obj) : -1;
    }

    /**
     * 8 is View.GONE, so the previous top stops taking layout space; a null view is rejected
     * before anything is hidden.
     */
    public final View pushView(View view) {
        Objects.requireNonNull(view, "item");
        if (super.size() > 0) {
            Object peek = peek();
            Objects.requireNonNull(peek);
            ((View) peek).setVisibility(8);
        }
        Object push = super.push(view);
        Objects.requireNonNull(push, "super.push(item)");
        return (View) push;
    }

    @Override // java.util.Vector, java.util.List
    public final int lastIndexOf(Object obj) {
        return (obj == null ? true : obj instanceof View) ? super.lastIndexOf((View) obj) : -1;
    }

    @Override // java.util.Stack
    public final Object pop() {
        View view;
        synchronized (this) {
            // An empty stack throws EmptyStackException from super.pop before any visibility
            // change; 0 is View.VISIBLE for the view now on top.
            view = (View) super.pop();
            if (super.size() > 0) {
                ((View) peek()).setVisibility(0);
            }
            Objects.requireNonNull(view, "result");
        }
        return view;
    }

    @Override // java.util.Stack
    public final Object push(Object obj) {
        // Every push goes through pushView, so a non-View argument fails the cast and a null one
        // fails the null check.
        return pushView((View) obj);
    }

    @Override // java.util.Vector, java.util.AbstractCollection, java.util.List, java.util.Collection
    public final boolean remove(Object obj) {
        return (obj == null ? true : obj instanceof View) ? super.remove((View) obj) : false;
    }
}
