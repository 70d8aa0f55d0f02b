/*
 * Draws a divider line under list rows. Every row gets dividerHeight pixels of empty space below
 * it. onDraw paints a rectangle into that space for each visible row except the last, inset from
 * the start by list_divider_inset_start.
 */
package app.pelmeria;

import com.samsung.android.hwresourceshare.R;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

public final class DividerItemDecoration extends RecyclerView.ItemDecoration {
    public final int dividerHeight;
    public final Paint dividerPaint;
    public final int paddingStart;

    public DividerItemDecoration(Context context) {
        this.paddingStart = context.getResources().getDimensionPixelSize(R.dimen.list_divider_inset_start);
        this.dividerHeight = context.getResources().getDimensionPixelSize(R.dimen.list_divider_height);
        int color = context.getResources().getColor(R.color.divider_color, null);
        Paint paint = new Paint();
        this.dividerPaint = paint;
        paint.setAntiAlias(true);
        paint.setColor(color);
    }

    @Override
    public final void getItemOffsets(Rect rect, View view, RecyclerView recyclerView, RecyclerView.State state) {
        super.getItemOffsets(rect, view, recyclerView, state);
        // Overwrites the offsets so that only the bottom gets space, even for the last row, where
        // no line is drawn.
        rect.set(0, 0, 0, this.dividerHeight);
    }

    @Override
    public final void onDraw(Canvas canvas, RecyclerView recyclerView, RecyclerView.State state) {
        int paddingLeft = recyclerView.getPaddingLeft() + this.paddingStart;
        int width = recyclerView.getWidth() - recyclerView.getPaddingRight();
        int childCount = recyclerView.getChildCount();
        // Stops at childCount - 1, so the last attached child gets no line; with three visible
        // rows, two lines are drawn.
        for (int i10 = 0; i10 < childCount - 1; i10++) {
            View childAt = recyclerView.getChildAt(i10);
            // The top follows the row's animated position: bottom 300, translationY 4.6 and
            // bottomMargin 0 give 305, and the rectangle spans 305 to 305 + dividerHeight.
            int iRound = Math.round(childAt.getTranslationY()) + childAt.getBottom() + ((ViewGroup.MarginLayoutParams) ((RecyclerView.LayoutParams) childAt.getLayoutParams())).bottomMargin;
            canvas.drawRect(paddingLeft, iRound, width, iRound + this.dividerHeight, this.dividerPaint);
        }
    }
}
