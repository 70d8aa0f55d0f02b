/*
 * Builds the effects menu, hidden, inside the given container: the effect rows, then a face label
 * and a SeekBar from 0 to FACE_MAX_LEVEL. Row taps and user drags of the bar become
 * effectsView.onEffectSelected(effect, level) calls. select() records which effect is applied,
 * marks its row and shows the bar only for face, so a click's result shows in the menu only after
 * select() runs.
 */
package app.effectspanel;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import app.cameraeffects.CameraEffectsView;
import app.dispatch.CameraEffectNames;

/**
 * The effects menu: a row per effect (effectList) and a level bar for the face effect. menuView is
 * the whole menu, which the sharing screen's effects button shows and hides.
 */
public final class EffectsPanel implements SeekBar.OnSeekBarChangeListener {
    /** Levels of the face (beauty) effect offered by the level bar. */
    public static final int FACE_MAX_LEVEL = 10;

    public final CameraEffectsView effectsView;
    public final LinearLayout menuView;
    public final EffectList effectList;
    public final TextView levelLabel;
    public final SeekBar levelBar;
    /**
     * 0 means none; only select() changes it, so onEffectClicked compares taps with the last
     * selected effect.
     */
    public int selectedEffect = 0;

    public EffectsPanel(CameraEffectsView effectsView, ViewGroup container) {
        this.effectsView = effectsView;
        Context context = container.getContext();
        this.menuView = new LinearLayout(context);
        this.menuView.setOrientation(LinearLayout.VERTICAL);
        // The menu starts hidden until the effects button shows it.
        this.menuView.setVisibility(View.GONE);
        this.effectList = new EffectList(this, context);
        this.menuView.addView(this.effectList.listView);
        this.levelLabel = new TextView(context);
        // The label always names the face effect, the only one the level bar serves.
        this.levelLabel.setText(CameraEffectNames.getEffectName(2));
        this.menuView.addView(this.levelLabel);
        this.levelBar = new SeekBar(context);
        this.levelBar.setMax(FACE_MAX_LEVEL);
        this.levelBar.setOnSeekBarChangeListener(this);
        this.menuView.addView(this.levelBar);
        container.addView(this.menuView);
    }

    /** No effect selected; the level bar is hidden. */
    public final void showDefault() {
        select(0, 0);
    }

    public final void select(int effect, int level) {
        // Level 0 means off, so select(2, 0) stores 0 rather than 2 and hides the bar, while
        // select(1, 1) selects backgroundBlur.
        this.selectedEffect = level == 0 ? 0 : effect;
        this.effectList.setSelected(this.selectedEffect);
        boolean face = this.selectedEffect == 2;
        this.levelLabel.setVisibility(face ? View.VISIBLE : View.GONE);
        this.levelBar.setVisibility(face ? View.VISIBLE : View.GONE);
        if (face) {
            // setProgress calls onProgressChanged with fromUser false, so showing the level does
            // not send a new selection back.
            this.levelBar.setProgress(level);
        }
    }

    /** A row was tapped: a selected effect is turned off, another one is turned on. */
    public final void onEffectClicked(int effect) {
        if (effect == this.selectedEffect) {
            // A tap on the selected effect asks for level 0, turning it off.
            this.effectsView.onEffectSelected(effect, 0);
        } else {
            // Face starts at the bar's level but at least 1, since 0 means off: a bar at 0 gives
            // 1, a bar at 7 gives 7; the other effects are on at 1.
            this.effectsView.onEffectSelected(effect, effect == 2 ? Math.max(1, this.levelBar.getProgress()) : 1);
        }
    }

    @Override
    public final void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Drags count only while face is selected, because otherwise the bar is hidden and has no
        // effect to adjust.
        if (fromUser && this.selectedEffect == 2) {
            this.effectsView.onEffectSelected(2, progress);
        }
    }

    @Override
    public final void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public final void onStopTrackingTouch(SeekBar seekBar) {
    }
}
