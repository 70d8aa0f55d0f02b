/*
 * Builds one TextView per type 1 to 4 in a vertical LinearLayout and tags each with its type; a
 * tap hands that tag to EffectsPanel.onEffectClicked. refresh() reads the available video modes
 * from the effects view's CameraCodecManager and shows only rows whose modeOf value is among them,
 * while setSelected marks the row whose tag equals the chosen effect.
 */
package app.effectspanel;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.cameraeffects.CameraEffectsView;
import app.dispatch.CameraEffectNames;
import app.effect.EffectTypeMapper;
import app.remotecamera.CameraCodecManager;

/**
 * The effect rows of the effects menu, one per level-carrying effect type (backgroundBlur, face,
 * autoFraming, hdr; the lens has its own button). refresh() shows the rows whose video mode the host
 * camera offers.
 */
public final class EffectList implements View.OnClickListener {
    public final EffectsPanel panel;
    public final LinearLayout listView;
    public final TextView[] rows;

    public EffectList(EffectsPanel panel, Context context) {
        this.panel = panel;
        this.listView = new LinearLayout(context);
        this.listView.setOrientation(LinearLayout.VERTICAL);
        // Count 4 stops before cameraType (5), which modeOf maps to -1 and which would never show.
        int[] types = EffectTypeMapper.getEffectTypes(4);
        this.rows = new TextView[types.length];
        for (int i = 0; i < types.length; i++) {
            TextView row = new TextView(context);
            row.setText(CameraEffectNames.getEffectName(types[i]));
            // The boxed type stored here is read back by refresh, setSelected and onClick.
            row.setTag(types[i]);
            row.setOnClickListener(this);
            this.rows[i] = row;
            this.listView.addView(row);
        }
    }

    public final void refresh() {
        CameraEffectsView effectsView = this.panel.effectsView;
        CameraCodecManager manager = (CameraCodecManager) effectsView.codecManager;
        // With no manager, modes stays null and every row is disabled and hidden.
        int[] modes = manager != null ? manager.getAvailableModes() : null;
        for (TextView row : this.rows) {
            int type = (Integer) row.getTag();
            boolean available = false;
            if (modes != null) {
                for (int mode : modes) {
                    // e.g. modes {30, 60} show backgroundBlur and hdr and hide face (50) and
                    // autoFraming (40).
                    if (mode == CameraEffectNames.modeOf(type)) {
                        available = true;
                        break;
                    }
                }
            }
            row.setEnabled(available);
            // GONE rather than INVISIBLE, so hidden rows take no space in the list.
            row.setVisibility(available ? View.VISIBLE : View.GONE);
        }
    }

    public final void setSelected(int effect) {
        for (TextView row : this.rows) {
            // Effect 0 matches no tag, so no row stays selected.
            row.setSelected((Integer) row.getTag() == effect);
        }
    }

    @Override
    public final void onClick(View view) {
        this.panel.onEffectClicked((Integer) view.getTag());
    }
}
