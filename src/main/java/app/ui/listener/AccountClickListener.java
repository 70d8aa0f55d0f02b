/*
 * Handles a tap on the account row. If no account is present, it launches sign-in with
 * REQUEST_SIGN_IN so the result returns to the fragment; otherwise it opens the account settings.
 * The row is disabled before either launch, which blocks further taps, and is re-enabled here only
 * when no activity handles the intent.
 */
package app.ui.listener;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.view.View;

import app.pelmeria.SettingHostFragment;
import app.solreren.HwLog;
import app.solreren.SystemUtils;

/**
 * Click on the account row of the phone's settings screen (kind 8). Signed out, it starts the
 * Samsung account sign-in, whose answer comes back to the fragment's onActivityResult; signed
 * in, it opens the account settings. The row stays unclickable until refreshAccountInfo makes
 * it clickable again.
 */
public final class AccountClickListener implements View.OnClickListener {
    /**
     * Request code sent with the sign-in intent; the fragment's onActivityResult must match this
     * value.
     */
    public static final int REQUEST_SIGN_IN = 1;

    public final int kind;
    public final Object target;

    public AccountClickListener(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public void onClick(View v) {
        // Every kind takes this branch, so target must be a SettingHostFragment or the cast throws
        // ClassCastException.
        switch (kind) {
            default: {
                SettingHostFragment fragment = (SettingHostFragment) target;
                HwLog.info("[HWRS_CS]SettingHostFragment", "Clicked Samsung Account");
                v.setClickable(false);
                try {
                    if (SystemUtils.hasNoSamsungAccount(fragment.hostActivity)) {
                        fragment.startActivityForResult(SystemUtils.createAddAccountIntent(), REQUEST_SIGN_IN);
                    } else {
                        Intent settingIntent = new Intent("com.samsung.android.mobileservice.action.ACTION_OPEN_SASETTINGS");
                        // SINGLE_TOP with CLEAR_TOP reuses a settings activity already on the task
                        // and drops those above it, instead of stacking a new copy.
                        settingIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        fragment.startActivity(settingIntent);
                    }
                } catch (ActivityNotFoundException ex) {
                    ex.printStackTrace();
                    v.setClickable(true);
                }
                return;
            }
        }
    }
}
