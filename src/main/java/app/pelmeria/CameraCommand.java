/*
 * Reacts to the switch bar: logs the new state under a guest or host tag chosen by mode, gets the
 * shared settings holder through the fragment's context, and writes the setting only when the
 * state differs from the stored one.
 */
package app.pelmeria;

import android.widget.Switch;

import androidx.fragment.app.Fragment;

import app.solreren.HwLog;

import com.samsung.android.sesl.widget.SeslSwitchBar;

/**
 * Listener of the settings switch. Mode 0 is the guest screen, any other mode the host screen.
 * A change turns camera sharing on or off through the setting controller; a state that already
 * matches the stored setting (the screen only showing it) changes nothing.
 */
public final class CameraCommand implements SeslSwitchBar.OnSwitchChangeListener {
    public final int mode;
    public final Fragment fragment;

    public CameraCommand(int mode, Fragment fragment) {
        this.mode = mode;
        this.fragment = fragment;
    }

    @Override
    public final void onSwitchChanged(Switch switchView, boolean isChecked) {
        String tag = mode == 0 ? "[HWRS_CS]SettingGuestFragment" : "[HWRS_CS]SettingHostFragment";
        HwLog.info(tag, "handleSwitchStatus: " + isChecked);
        // requireContext throws when the fragment is not attached to a context.
        ShareSettingsHolder holder = ShareSettingsHolder.getInstance(fragment.requireContext());
        if (holder.isCameraShareEnabled() == isChecked) {
            return;
        }
        holder.updateSetting(isChecked);
    }
}
