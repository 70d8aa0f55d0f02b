/*
 * Runs one of four deferred actions chosen by kind, each using the stored target and int value.
 * Kind 0 calls C0(value) on the target as a RecyclerView, and kind 1 passes value to a
 * ShapeCallback's listener. Kind 2 calls a() or b() on every callback in a list, and any other
 * kind calls C0(value) on the target's c0 field. The three constructors set kind to 0, to the
 * value given, or to 2.
 */
package app.pager;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import analytics.AnalyticsLogger;
import callback.PositionListener;

public final class DispatchRunnable implements Runnable {
    public final int kind;
    public final Object target;
    public final int value;

    public DispatchRunnable(int value, FrameRunnable frameRunnable) {
        this.kind = 0;
        this.value = value;
        this.target = frameRunnable;
    }

    @Override // java.lang.Runnable
    public final void run() {
        switch (this.kind) {
            case 0:
                ((RecyclerView) this.target).C0(this.value);
                return;
            case 1:
                PositionListener listener = (PositionListener) ((ShapeCallback) this.target).listener;
                // A ShapeCallback with no listener makes this kind a no-op.
                if (listener != null) {
                    listener.onPosition(this.value);
                    return;
                }
                return;
            case 2:
                ArrayList arrayList = (ArrayList) this.target;
                int size = arrayList.size();
                // value 1 selects b() for every callback, anything else selects a()
                if (this.value != 1) {
                    for (int index = 0; index < size; index++) {
                        ((androidx.emoji2.text.h_2) arrayList.get(index)).a();
                    }
                    return;
                } else {
                    for (int index = 0; index < size; index++) {
                        ((androidx.emoji2.text.h_2) arrayList.get(index)).b();
                    }
                    return;
                }
            default:
                ((com.google.android.material.datepicker.k_2) this.target).c0.C0(this.value);
                return;
        }
    }

    public DispatchRunnable(int value, int kind, Object obj) {
        this.kind = kind;
        this.target = obj;
        this.value = value;
    }

    /**
     * The list is copied, so run iterates a snapshot and later changes to the caller's list do not
     * reach it; the throwable argument is not stored.
     */
    public DispatchRunnable(List list, int value, Throwable throwable) {
        this.kind = 2;
        AnalyticsLogger.requireNonNull(list, "initCallbacks cannot be null");
        this.target = new ArrayList(list);
        this.value = value;
    }
}
