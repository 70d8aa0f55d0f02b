/*
 * Builds and sets a card's rounded background once, in the constructor. The radius comes from
 * OutlineProvider.cardRadius, so the drawn corners match the kind 1 clip outline.
 */
package app.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.GradientDrawable;
import android.view.ViewGroup;

import app.peer.PeerStatusListenerWrapper;
import app.ui.listener.OutlineProvider;

/**
 * Gives a settings card its background: a rounded rectangle, with the card radius of
 * OutlineProvider, in the floating-surface colour of the screen held by the wrapper.
 */
public final class BackgroundOutliner {
    public final Context context;
    public final ViewGroup card;

    public BackgroundOutliner(PeerStatusListenerWrapper config, ViewGroup card) {
        // The wrapper's target must be a Context, or this cast throws.
        this.context = (Context) config.target;
        this.card = card;
        TypedArray a = context.obtainStyledAttributes(new int[]{android.R.attr.colorBackgroundFloating});
        // Falls back to 0, fully transparent, when the theme has no colorBackgroundFloating.
        // Recycle must follow because TypedArray instances are pooled.
        int color = a.getColor(0, 0);
        a.recycle();
        GradientDrawable background = new GradientDrawable();
        background.setShape(GradientDrawable.RECTANGLE);
        background.setCornerRadius(OutlineProvider.cardRadius(context));
        background.setColor(color);
        card.setBackground(background);
    }
}
