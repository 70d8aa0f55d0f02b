/*
 * Connects the effects panel to the shared CameraCodecManager. The constructor registers a type 1
 * relay for media events, builds the panel inside the container, refreshes its effect list and
 * then shows either the stored effect or the default. Picks on the panel go to onEffectSelected,
 * which applies them on the host through the manager and then mirrors them on the panel through
 * applyEffect. applyEffect on its own only updates the panel.
 */
package app.cameraeffects;

import android.app.Activity;
import android.view.ViewGroup;

import app.continuity.CameraCallbackRelay;
import app.effectspanel.EffectsPanel;
import app.remotecamera.CameraCodecManager;
import app.solreren.HwLog;

/**
 * The host's camera effects menu on the sharing screen. It puts its panel into the given container,
 * listens to the camera's media events through a relay of type 1, and applies the effect the user
 * picks on the host camera.
 */
public final class CameraEffectsView {
    private static final String TAG = "[HWRS_CS]CameraEffectsView";

    public Activity owner;
    public Object codecManager;
    public Object mediaCallback;
    public ViewGroup container;
    public Object panel;

    public CameraEffectsView(Activity owner, ViewGroup container) {
        this.owner = owner;
        this.container = container;
        CameraCodecManager manager = CameraCodecManager.getInstance(owner.getApplicationContext());
        this.codecManager = manager;
        CameraCallbackRelay relay = new CameraCallbackRelay(1, this);
        this.mediaCallback = relay;
        manager.addMediaEventCallback(relay);
        EffectsPanel effectsPanel = new EffectsPanel(this, container);
        this.panel = effectsPanel;
        // The refresh runs before either branch, so the stored effect or the default is shown on a
        // refreshed list.
        effectsPanel.effectList.refresh();
        // A stored effect is shown as selected; otherwise the panel starts with none.
        if (manager.effectState != null && manager.effectState.type != 0) {
            // Type 0 counts as no effect, the same as a missing state; e.g. a stored type 2 with
            // value 1 is reselected as 2 with 1.
            applyEffect(manager.effectState.type, manager.effectState.value);
        } else {
            effectsPanel.showDefault();
        }
    }

    /**
     * Shows the effect as the current one with its value (a level for face, 1/0 for the others).
     * The camera is not touched; the effect is already applied there.
     */
    public final void applyEffect(int effect, int level) {
        HwLog.debug(TAG, "applyEffect : " + effect + ", " + level);
        EffectsPanel effectsPanel = (EffectsPanel) this.panel;
        // A null panel makes the call a no-op.
        if (effectsPanel != null) {
            effectsPanel.select(effect, level);
        }
    }

    /**
     * The user picked an effect on the panel: it is applied on the host camera, which also tells
     * the guest. Level 0 turns the effects off.
     */
    public final void onEffectSelected(int effect, int level) {
        CameraCodecManager manager = (CameraCodecManager) this.codecManager;
        if (manager == null) {
            HwLog.error(TAG, "CameraCodecManager is null");
            return;
        }
        // The host is updated first and the panel after it; with no manager neither changes and
        // only an error is logged.
        manager.applyHostEffect(effect, level);
        applyEffect(effect, level);
    }
}
