/*
 * Supplies the outline Android uses to clip the view and cast its shadow, chosen by kind.
 * cardRadius converts the dp constant to pixels, so BackgroundOutliner draws matching corners.
 */
package app.ui.listener;

import android.content.Context;
import android.graphics.Outline;
import android.view.View;
import android.view.ViewOutlineProvider;

/**
 * Kind 1 gives a settings card its rounded outline: the view's bounds with CARD_RADIUS_DP
 * corners. Other kinds keep the outline of the view's background.
 */
public final class OutlineProvider extends ViewOutlineProvider {
    public static final float CARD_RADIUS_DP = 26.0f;

    public final int kind;
    public final Context context;

    public OutlineProvider(int kind, Context context) {
        this.kind = kind;
        this.context = context;
    }

    public static float cardRadius(Context context) {
        // Scales by display density: at density 3.0, 26 dp becomes 78 pixels.
        return CARD_RADIUS_DP * context.getResources().getDisplayMetrics().density;
    }

    @Override
    public void getOutline(View view, Outline outline) {
        switch (kind) {
            case 1:
                // Width and height are read at call time, so the outline follows the view's size
                // after each layout.
                outline.setRoundRect(0, 0, view.getWidth(), view.getHeight(), cardRadius(context));
                return;
            default:
                ViewOutlineProvider.BACKGROUND.getOutline(view, outline);
                return;
        }
    }
}
