/*
 * Runs one deferred action on a RecyclerView, chosen by the mode given at construction. Mode 0
 * focuses the first child, mode 1 takes a layout step, and mode 4 calls RecyclerView.d; any other
 * unlisted mode starts the item animator's pending animations. In that last path, pending
 * removals, moves, changes and additions are each moved into batches and started in that order.
 * Additions are delayed when earlier animations started, and o0 is cleared at the end.
 */
package recyclerview;

import android.view.View;
import android.view.ViewPropertyAnimator;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.WeakHashMap;

public final class CameraCommand implements Runnable {
    public final int mode;
    public final RecyclerView recyclerView;

    public CameraCommand(RecyclerView recyclerView, int i) {
        this.mode = i;
        this.recyclerView = recyclerView;
    }

    @Override
    public final void run() {
        RecyclerView recyclerView = this.recyclerView;
        switch (this.mode) {
            case 0:
                // With no attached children this mode does nothing.
                View childAt = recyclerView.getChildAt(0);
                if (childAt != null) {
                    childAt.requestFocus();
                    return;
                }
                return;
            case 1:
                // Acts only when v is set and no layout is already requested. If t is false, a
                // layout is requested. If t and y are both set, only x is set. Otherwise v() is
                // called.
                if (recyclerView.v && !recyclerView.isLayoutRequested()) {
                    if (!recyclerView.t) {
                        recyclerView.requestLayout();
                        return;
                    } else if (recyclerView.y) {
                        recyclerView.x = true;
                        return;
                    } else {
                        recyclerView.v();
                        return;
                    }
                } else {
                    return;
                }
            case 2: {
                boolean flag = RecyclerView.f2_2;
                recyclerView.getClass();
                throw null;
            }
            case 3: {
                boolean flag = RecyclerView.f2_2;
                recyclerView.getClass();
                throw null;
            }
            case 4:
                RecyclerView.d(recyclerView, 0);
                return;
            default:
                // With no item animator nothing is animated, but o0 is still cleared below.
                ItemAnimatorBase itemAnimatorBase = recyclerView.N;
                if (itemAnimatorBase != null) {
                    h0.j_2 itemAnimator = (h0.j_2) itemAnimatorBase;
                    // The animator is cast to h0.j_2 to reach its four pending lists. If all four
                    // are empty, no animation starts.
                    ArrayList pendingRemovals = itemAnimator.e;
                    boolean hasRemovals = !pendingRemovals.isEmpty();
                    ArrayList pendingMoves = itemAnimator.g;
                    boolean hasMoves = !pendingMoves.isEmpty();
                    ArrayList pendingChanges = itemAnimator.h;
                    boolean hasChanges = !pendingChanges.isEmpty();
                    ArrayList pendingAdditions = itemAnimator.f;
                    boolean hasAdditions = !pendingAdditions.isEmpty();
                    if (hasRemovals || hasMoves || hasAdditions || hasChanges) {
                        Iterator it = pendingRemovals.iterator();
                        while (it.hasNext()) {
                            ItemHolder holder = (ItemHolder) it.next();
                            View view = holder.itemView;
                            ViewPropertyAnimator animate = view.animate();
                            itemAnimator.n.add(holder);
                            long duration;
                            // category headers disappear without a fade
                            if (view.getTag() != null && view.getTag().equals("preferencecategory")) {
                                duration = 0;
                            } else {
                                duration = 100;
                            }
                            // Each removed holder is added to n before its view fades to
                            // transparent. RemoveAnimationListener receives the animator, holder,
                            // animation and view. The 100 ms fade is the span the later addition
                            // delay matches.
                            animate.setDuration(duration).alpha(0.0f).setListener(new RemoveAnimationListener(itemAnimator, holder, animate, view)).start();
                        }
                        // Cleared only after every removal has started, so the loop never iterates
                        // a list that is being emptied.
                        pendingRemovals.clear();
                        if (hasMoves) {
                            // Moves are copied into a fresh batch before the pending list is
                            // cleared, so items queued later do not join this batch. The batch is
                            // kept in j and started at once with OrientationMap type 0.
                            ArrayList moves = new ArrayList();
                            moves.addAll(pendingMoves);
                            itemAnimator.j.add(moves);
                            pendingMoves.clear();
                            new OrientationMap(itemAnimator, moves, 0).run();
                        }
                        if (hasChanges) {
                            // Changes follow the same batch pattern: the batch is kept in k and
                            // run with type 1.
                            ArrayList changes = new ArrayList();
                            changes.addAll(pendingChanges);
                            itemAnimator.k.add(changes);
                            pendingChanges.clear();
                            new OrientationMap(itemAnimator, changes, 1).run();
                        }
                        if (hasAdditions) {
                            ArrayList additions = new ArrayList();
                            additions.addAll(pendingAdditions);
                            itemAnimator.i.add(additions);
                            pendingAdditions.clear();
                            OrientationMap orientationMap = new OrientationMap(itemAnimator, additions, 2);
                            // Additions wait only when a removal, move or change also started in
                            // this pass. For example, one removal plus one addition gives a 100 ms
                            // delay, posted on the first added view, matching the removal fade.
                            // Additions alone start immediately.
                            boolean hasEarlierAnimations = hasRemovals || hasMoves || hasChanges;
                            if (hasEarlierAnimations) {
                                View firstView = ((ItemHolder) additions.get(0)).itemView;
                                // When the first added view is tagged "preferencecategory", the
                                // batch starts without the delay.
                                if (firstView.getTag() != null && firstView.getTag().equals("preferencecategory")) {
                                    orientationMap.run();
                                } else {
                                    WeakHashMap animatorMap = L.M_2.a;
                                    firstView.postOnAnimationDelayed(orientationMap, 100L);
                                }
                            } else {
                                orientationMap.run();
                            }
                        }
                    }
                }
                // Reached on every run of this mode, whether or not an animator existed or
                // anything was pending.
                recyclerView.o0 = false;
                return;
        }
    }
}
