/*
 * Click handler for the sharing screen's five buttons, with the button chosen by kind. Each case
 * logs the click and then calls the matching action on the activity: toggling playback, toggling
 * the preview overlay, switching the camera, showing or hiding the effects menu, or, for
 * disconnect, telling the guest and stopping the streaming server.
 */
package lockscreen;

import android.view.View;

import com.samsung.android.hwresourceshare.sharing.SharingActivity;

import app.continuity.GuestStreamHostController;
import app.effectspanel.EffectsPanel;
import app.solreren.HwLog;

/**
 * The sharing screen's buttons by kind: 0 play/pause, 1 preview, 2 camera switch, 3 effects menu,
 * 4 disconnect.
 */
public final class ButtonClickListener implements View.OnClickListener {
    private static final String TAG = "[HWRS_CS]LockScreenActivity";
    public final SharingActivity activity;
    public final int kind;

    public ButtonClickListener(SharingActivity activity, int kind) {
        this.activity = activity;
        this.kind = kind;
    }

    @Override
    public final void onClick(View view) {
        SharingActivity sharingActivity = this.activity;
        // Cases 0 to 3 are the listed buttons; any other kind takes the default branch and
        // disconnects.
        switch (this.kind) {
            case 0:
                HwLog.info(TAG, "click play/pause");
                // A tap is the user's choice, so a pause from here is not undone by onResume.
                sharingActivity.togglePlayback(true);
                return;
            case 1:
                HwLog.info(TAG, "click preview");
                // With no overlay controller the preview click does nothing; a missing streaming
                // state counts as not playing, so toggle gets false.
                if (sharingActivity.overlayController != null) {
                    sharingActivity.overlayController.toggle(sharingActivity.streamingState != null && sharingActivity.streamingState.isPlaying());
                }
                return;
            case 2:
                HwLog.info(TAG, "click camera switch");
                sharingActivity.switchCamera();
                return;
            case 3:
                HwLog.info(TAG, "click camera effects");
                // Both the effect view and its panel must exist; otherwise the click is ignored.
                if (sharingActivity.effectView != null && sharingActivity.effectView.panel != null) {
                    View menuView = ((EffectsPanel) sharingActivity.effectView.panel).menuView;
                    // Flips between VISIBLE and GONE; a menu that is INVISIBLE becomes VISIBLE on
                    // the first click.
                    menuView.setVisibility(menuView.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
                }
                return;
            default:
                HwLog.info(TAG, "click disconnect");
                GuestStreamHostController controller = sharingActivity.mcfController;
                // With no controller the disconnect click only logs; neither the message nor the
                // stop is sent.
                if (controller != null) {
                    // The guest is told first; stopping the server then closes this screen.
                    controller.sendMessage("disconnectStreamingRTP");
                    controller.stopStreamingServer();
                }
        }
    }
}
