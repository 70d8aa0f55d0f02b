/*
 * Accessibility command that steps a ViewPager2 by one page: direction 0 moves to the next item
 * and any other direction to the previous one. The current item is read from the view passed in,
 * but the move is applied to the pager held by host, and only while its s flag is set. The result
 * is true even when no move happens.
 */
package app.pager;

import android.view.View;

import androidx.viewpager2.widget.ViewPager2;

import accessibility.ViewCommand;

public final class PageStepClickListener implements ViewCommand {
    public final int direction;
    public final PathWithMatrix host;

    public PageStepClickListener(PathWithMatrix pathWithMatrix, int direction) {
        this.direction = direction;
        this.host = pathWithMatrix;
    }

    @Override
    public final boolean perform(View view) {
        int item;
        switch (this.direction) {
            case 0:
                item = ((ViewPager2) view).getCurrentItem() + 1;
                ViewPager2 viewPager2 = (ViewPager2) this.host.view;
                if (viewPager2.s) {
                    viewPager2.d(item);
                    break;
                }
                break;
            default:
                item = ((ViewPager2) view).getCurrentItem() - 1;
                ViewPager2 viewPager22 = (ViewPager2) this.host.view;
                if (viewPager22.s) {
                    viewPager22.d(item);
                    break;
                }
                break;
        }
        return true;
    }
}
