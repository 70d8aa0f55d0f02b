/*
 * Builds the host-side settings screen: a switch bar showing the stored enabled state and an
 * account row with the signed-in account name. Sign-in results come back through onActivityResult,
 * which turns the switch on only when the result code is accepted and an account is actually
 * present. refreshAccountInfo runs on every resume and turns the switch off when no account is
 * signed in. onDestroy clears a window flag and nulls the view references, so setSwitch2 checks
 * switchBar before using it.
 */
package app.pelmeria;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.Fragment;

import app.analytics.AnalyticsConfig;
import app.camera.CompatUtils;
import app.solreren.ConnectUtils;
import app.solreren.HwLog;
import app.solreren.SystemUtils;
import app.peer.PeerStatusListenerWrapper;
import app.ui.listener.AccountClickListener;
import app.ui.widget.BackgroundOutliner;
import com.samsung.android.sesl.widget.SeslSwitchBar;

import com.samsung.android.hwresourceshare.R;

import java.lang.reflect.Method;

public class SettingHostFragment extends Fragment {

    private static final String TAG = "[HWRS_CS]SettingHostFragment";

    public View rootView;

    public NestedScrollView scrollView;

    public TextView accountText = null;
    public ConstraintLayout accountLayout = null;

    public SeslSwitchBar switchBar = null;

    /**
     * CameraCommand mode 1 receives the switch changes for this host screen.
     */
    public final CameraCommand switchListener = new CameraCommand(1, this);

    public AppCompatActivity hostActivity = null;
    public static volatile SettingHostFragment instance;

    public PeerStatusListenerWrapper shadowConfig = null;

    @Override
    public final void onResume() {
        super.onResume();
        HwLog.debug(TAG, "onResume");
        refreshAccountInfo();
    }

    @Override
    public final View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        HwLog.info(TAG, "onCreateView");

        hostActivity = (AppCompatActivity) requireActivity();
        rootView = inflater.inflate(R.layout.cs_setting_frag_host, container, false);
        scrollView = rootView.findViewById(R.id.nested_scrollview);
        // Samsung-only rounded corners: called by reflection and skipped where the widget lacks them.
        Method setRoundedCorners = CompatUtils.findMethod(NestedScrollView.class, "semSetRoundedCorners", int.class);
        if (setRoundedCorners != null) {
            CompatUtils.invokeMethod(scrollView, setRoundedCorners, 15);
        }
        Method setRoundedCornerColor = CompatUtils.findMethod(NestedScrollView.class, "semSetRoundedCornerColor", int.class, int.class);
        if (setRoundedCornerColor != null) {
            CompatUtils.invokeMethod(scrollView, setRoundedCornerColor, 15, AnalyticsConfig.getRoundCornerColor(hostActivity));
        }

        accountText = rootView.findViewById(R.id.account_name);
        accountLayout = rootView.findViewById(R.id.bottom_column);

        switchBar = rootView.findViewById(R.id.tabs);
        // The checked state is set before the listener is added, so loading the stored value
        // doesn't reach CameraCommand as a user change.
        switchBar.setChecked(ShareSettingsHolder.getInstance(hostActivity).isCameraShareEnabled());
        switchBar.addOnSwitchChangeListener(switchListener);

        // AccountClickListener mode 8 handles the account row, which refreshAccountInfo makes
        // clickable on each resume.
        accountLayout.setOnClickListener(new AccountClickListener(8, this));

        if (shadowConfig != null) {
            // Runs only when shadowConfig was set before onCreateView.
            new BackgroundOutliner(shadowConfig, (ConstraintLayout) rootView.findViewById(R.id.pairing_list_layout));
        }

        return rootView;
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        HwLog.info(TAG, " Samsung Account SignIn Response, RequestCode " + requestCode + " resultCode: " + resultCode);

        // The account is checked again instead of relying on the result code alone.
        boolean hasAccount = !SystemUtils.hasNoSamsungAccount(hostActivity);

        // Both RESULT_OK (-1) and 1 count as success; e.g. code 1 with an account turns the switch
        // on, code 1 without one turns it off, and code 0 turns it off.
        if ((resultCode == Activity.RESULT_OK || resultCode == 1) && hasAccount) {
            refreshAccountInfo();
            setSwitch2(true);
            ConnectUtils.sendScreenEvent("0002", "001");
        } else if ((resultCode == Activity.RESULT_OK || resultCode == 1) && !hasAccount) {
            HwLog.info(TAG, "Can't Verify Samsung Account Sign In State - doubleCheck : " + hasAccount);
            setSwitch2(false);
        } else {
            HwLog.info(TAG, "Samsung Account Sign In Failed");
            setSwitch2(false);
        }
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        HwLog.info(TAG, "onDestroy");
        ((AppCompatActivity) getActivity()).getWindow().clearFlags(128);
        hostActivity = null;
        rootView = null;
        accountText = null;
        accountLayout = null;
        switchBar = null;
        shadowConfig = null;
    }

    public final void refreshAccountInfo() {
        HwLog.debug(TAG, "getAccountInfo");
        accountLayout.setClickable(true);
        String account = SystemUtils.getSamsungAccountName(hostActivity);
        // A null or empty name means signed out; the switch is then turned off only if it is
        // currently on.
        if (account != null && !account.isEmpty()) {
            accountText.setText(account);
        } else {
            if (switchBar.switchWidget.isChecked()) {
                setSwitch2(false);
            }
            accountText.setText(R.string.not_signed_in);
        }
    }

    public final void setSwitch2(boolean isEnabled) {
        // Guarded because onDestroy nulls switchBar.
        if (switchBar != null) {
            HwLog.info(TAG, "setSwitch() : " + isEnabled);
            switchBar.setChecked(isEnabled);
        }
    }
}
