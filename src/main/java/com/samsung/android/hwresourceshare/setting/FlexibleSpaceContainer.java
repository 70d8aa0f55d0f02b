/*
 * A RelativeLayout that inflates a fixed frame of a center content group between left and right
 * spacer views, then sends any view added to it into that center group, so the caller's content
 * sits between the spacers. measureContentFrame computes the spacer widths from the current screen
 * size, once in the constructor and again on each configuration change. A contentRatio in (0, 1]
 * replaces the resource-based sizing, but it is read only when measureContentFrame runs.
 */
package com.samsung.android.hwresourceshare.setting;

import com.samsung.android.hwresourceshare.R;
import android.content.Context;
import android.content.res.Configuration;
import android.util.AttributeSet;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

public class FlexibleSpaceContainer extends RelativeLayout {
    /**
     * The default of -1 falls outside (0, 1], so measureContentFrame uses the dimension resources
     * until a valid ratio is set.
     */
    public float contentRatio = -1f;
    public final ViewGroup container;

    /**
     * Each addView overload routes through canHostChild: the view goes into the center group when
     * that group exists and is empty, and into this layout itself otherwise.
     */
    @Override
    public final void addView(View view) {
        if (canHostChild()) {
            container.addView(view);
            return;
        }
        super.addView(view);
    }

    @Override
    public final void addView(View view, int i) {
        if (canHostChild()) {
            container.addView(view, i);
            return;
        }
        super.addView(view, i);
    }

    @Override
    public final void addView(View view, int i, int i2) {
        if (canHostChild()) {
            container.addView(view, i, i2);
            return;
        }
        super.addView(view, i, i2);
    }

    @Override
    public final void addView(View view, ViewGroup.LayoutParams layoutParams) {
        if (canHostChild()) {
            container.addView(view, layoutParams);
            return;
        }
        super.addView(view, layoutParams);
    }

    @Override
    public final void addView(View view, int i, ViewGroup.LayoutParams layoutParams) {
        if (canHostChild()) {
            container.addView(view, i, layoutParams);
            return;
        }
        super.addView(view, i, layoutParams);
    }

    public FlexibleSpaceContainer(Context context, AttributeSet attributeSet) {
        super(context, attributeSet, 0);
        // The frame's views are added while container is still null, so canHostChild returns false
        // and they land directly in this RelativeLayout rather than in the center group.
        View.inflate(getContext(), R.layout.cs_flexible_space_layout, this);
        this.container = (ViewGroup) findViewById(R.id.content_main);
        measureContentFrame();
    }

    public final boolean canHostChild() {
        ViewGroup viewGroup = this.container;
        if (viewGroup == null) {
            return false;
        }
        if (viewGroup.getChildCount() == 0) {
            return true;
        }
        // A second child is rejected rather than replacing the first; setContentView avoids this
        // check by clearing the group and inflating into it directly.
        throw new IllegalStateException("FlexibleSpaceContainer can host only one direct child");
    }

    public final void measureContentFrame() {
        View findViewById = findViewById(R.id.content_right);
        View findViewById2 = findViewById(R.id.content_left);
        if (findViewById != null && findViewById2 != null && this.container != null) {
            Configuration configuration = getResources().getConfiguration();
            int i = configuration.screenWidthDp;
            // Unit 1 is dp, so the screen size in dp becomes pixels and can be compared with the
            // pixel dimension resources.
            int applyDimension = (int) TypedValue.applyDimension(1, (float) i, getResources().getDisplayMetrics());
            int applyDimension2 = (int) TypedValue.applyDimension(1, (float) configuration.screenHeightDp, getResources().getDisplayMetrics());
            float contentRatio2 = getContentRatio();
            int i2 = 0;
            if (contentRatio2 > 0.0f && contentRatio2 <= 1.0f) {
                // With a ratio, each spacer takes half of the unused width, e.g. ratio 0.8 on a
                // 1000 px screen gives (1 - 0.8) / 2 * 1000 = 100 px per side.
                i2 = (int) (((1.0f - contentRatio2) / 2.0f) * ((float) applyDimension));
            } else {
                // Here i2 first holds a content width chosen by screen class, and the step below
                // turns it into a per-side spacer width.
                if (applyDimension >= getResources().getDimensionPixelSize(R.dimen.flexible_space_large_screen_width)) {
                    i2 = getResources().getDimensionPixelSize(R.dimen.flexible_space_large_content_width);
                } else if (applyDimension < getResources().getDimensionPixelSize(R.dimen.flexible_space_medium_screen_width) || applyDimension2 < getResources().getDimensionPixelSize(R.dimen.flexible_space_medium_screen_height)) {
                    // A narrow or short screen keeps a fixed side margin, e.g. 1080 px wide with a
                    // 24 px margin gives 1032 px of content and, after the next step, 24 px per
                    // spacer.
                    i2 = applyDimension - (getResources().getDimensionPixelSize(R.dimen.flexible_space_side_margin) * 2);
                } else {
                    i2 = (int) getResources().getFraction(R.fraction.flexible_space_content_ratio, applyDimension, 1);
                }
                i2 = (applyDimension - i2) / 2;
            }
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) findViewById.getLayoutParams();
            layoutParams.width = i2;
            findViewById.setLayoutParams(layoutParams);
            RelativeLayout.LayoutParams layoutParams2 = (RelativeLayout.LayoutParams) findViewById2.getLayoutParams();
            layoutParams2.width = i2;
            findViewById2.setLayoutParams(layoutParams2);
            Log.d("[HWRS_CS]FlexibleSpace", "measureContentFrame : spaceWidthPx, " + i2 + ". w dp: " + i + ", w px: " + applyDimension);
        }
    }

    @Override
    public final void onConfigurationChanged(Configuration configuration) {
        super.onConfigurationChanged(configuration);
        measureContentFrame();
    }

    @Override
    public final void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
    }

    public float getContentRatio() {
        return this.contentRatio;
    }

    public void setContentRatio(float contentRatio2) {
        this.contentRatio = contentRatio2;
    }

    public void setContentView(int layoutResId) {
        ViewGroup viewGroup = this.container;
        if (viewGroup != null) {
            viewGroup.removeAllViews();
            LayoutInflater.from(getContext()).inflate(layoutResId, this.container);
        }
    }
}
