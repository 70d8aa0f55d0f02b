/*
 * Handles clicks on the guest settings screen for SettingGuestFragment. Mode 0, on the
 * device-settings link, opens the guide dialog and reports a screen event; any other mode, on the
 * account row, opens account handling.
 */
package app.pelmeria;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.view.View;

import app.solreren.ConnectUtils;
import app.solreren.HwLog;
import app.solreren.SystemUtils;

import com.samsung.android.hwresourceshare.R;
import com.samsung.android.hwresourceshare.setting.DummyViewActivity;

public final class GuestClickListener implements View.OnClickListener {

    public final int mode;
    public final SettingGuestFragment fragment;

    public GuestClickListener(SettingGuestFragment fragment, int mode) {
        this.mode = mode;
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View v) {
        int mode = this.mode;
        SettingGuestFragment fragment = this.fragment;
        switch (mode) {
            case 0: {
                new AlertDialog.Builder(fragment.getContext())
                        .setCancelable(true)
                        .setView(R.layout.cs_guide_dialog)
                        .create()
                        .show();
                ConnectUtils.sendScreenEvent("0021", "005");
                return;
            }
            default: {
                HwLog.info("[HWRS_CS]SettingGuestFragment", "Clicked Samsung Account");
                // Without a signed-in account, the click starts DummyViewActivity instead of the
                // account settings action.
                boolean noAccount = SystemUtils.hasNoSamsungAccount(fragment.hostActivity);
                if (noAccount) {
                    Intent accountIntent = new Intent(fragment.getContext(), DummyViewActivity.class);
                    fragment.startActivity(accountIntent);
                } else {
                    try {
                        Intent settingIntent = new Intent("com.samsung.android.mobileservice.action.ACTION_OPEN_SASETTINGS");
                        // SINGLE_TOP with CLEAR_TOP reuses an existing settings screen in the task
                        // instead of stacking a new one on repeated clicks.
                        settingIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        fragment.startActivity(settingIntent);
                    } catch (ActivityNotFoundException ex) {
                        ex.printStackTrace();
                    }
                }
                return;
            }
        }
    }
}
