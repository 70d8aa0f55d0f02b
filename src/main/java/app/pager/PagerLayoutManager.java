/*
 * LinearLayoutManager fixed to orientation 1 and bound to a ViewPager2 whose settings and flags
 * steer its overrides. C0 sizes the two-entry array from the offscreen page limit, and o0 first
 * calls ViewPager2.a when the pager's y flag is set. m0 always returns false, and g0 and T touch
 * the pager's u field around delegating to the base class.
 */
package app.pager;

import android.graphics.Rect;
import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import accessibility.NodeInfoWrapper;
import recyclerview.CommandReceivedUpdater;
import recyclerview.ViewRecycler;

public final class PagerLayoutManager extends LinearLayoutManager {
    public final ViewPager2 viewPager;

    public PagerLayoutManager(ViewPager2 viewPager2) {
        super(1);
        this.viewPager = viewPager2;
    }

    @Override
    public final void C0(CommandReceivedUpdater commandReceivedUpdater, int[] iArr) {
        ViewPager2 viewPager2 = this.viewPager;
        int offscreenPageLimit = viewPager2.getOffscreenPageLimit();
        if (offscreenPageLimit == -1) {
            super.C0(commandReceivedUpdater, iArr);
            return;
        }
        // For example, a page size of 1000 and a limit of 2 put 2000 in both array entries; a
        // limit of -1 leaves the sizing to the base class.
        int pageSize = viewPager2.getPageSize() * offscreenPageLimit;
        iArr[1] = pageSize;
        iArr[0] = pageSize;
    }

    @Override
    public final boolean g0(ViewRecycler recycler, CommandReceivedUpdater commandReceivedUpdater, int action, Bundle bundle) {
        // getClass() is called only for its effect: a null u throws NullPointerException before
        // delegating.
        this.viewPager.u.getClass();
        return super.g0(recycler, commandReceivedUpdater, action, bundle);
    }

    @Override
    public final int o0(int delta, ViewRecycler recycler, CommandReceivedUpdater commandReceivedUpdater) {
        ViewPager2 viewPager2 = this.viewPager;
        if (viewPager2.y) {
            ViewPager2.a(viewPager2);
        }
        return super.o0(delta, recycler, commandReceivedUpdater);
    }

    @Override
    public final boolean m0(RecyclerView recyclerView, View view, Rect rect, boolean immediate, boolean focusedChildVisible) {
        return false;
    }

    @Override
    public final void T(ViewRecycler recycler, CommandReceivedUpdater commandReceivedUpdater, NodeInfoWrapper nodeInfo) {
        super.T(recycler, commandReceivedUpdater, nodeInfo);
        this.viewPager.u.getClass();
    }
}
