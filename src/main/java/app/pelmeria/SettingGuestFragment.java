/*
 * Builds and drives the guest-side settings screen: a switch bar, an account row, a peer-device
 * list and a list of allowed installed apps. onCreateView wires every view, the two RecyclerView
 * adapters and the listeners. onResume re-reads the enabled setting and the account, and onDestroy
 * unregisters from the peer device manager. Switch changes arrive through CameraCommand in mode 0,
 * and peer-device start and stop events through a mode-3 DispatchTask that calls updateSwitchUI.
 * While the switch is enabled, a 10-second timeout runnable is kept pending on the main-thread
 * handler.
 */
package app.pelmeria;

import android.content.Context;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.analytics.AnalyticsConfig;
import app.camera.CompatUtils;
import app.solreren.HwLog;
import app.solreren.SystemUtils;
import app.peer.PeerStatusListenerWrapper;
import app.rtp.RunnableTask;
import app.ui.listener.OutlineProvider;
import app.ui.runnable.SwitchStateRunnable;
import app.ui.widget.BackgroundOutliner;
import com.samsung.android.sesl.widget.SeslProgressBar;
import com.samsung.android.sesl.widget.SeslSwitchBar;

import com.samsung.android.hwresourceshare.R;

import java.lang.reflect.Method;

public class SettingGuestFragment extends Fragment {

    private static final String TAG = "[HWRS_CS]SettingGuestFragment";

    public NestedScrollView scrollView = null;

    public SeslSwitchBar switchBar = null;
    public TextView accountText = null;
    public ConstraintLayout accountLayout = null;
    public ConstraintLayout cardLayout = null;

    public LinearLayout appListLayout;
    public RecyclerView appRecyclerView = null;
    public AvailableAppListAdapter appAdapter;

    public LinearLayout peerListLayout;
    public RecyclerView peerRecyclerView = null;

    public ConstraintLayout statusLayout;
    public SeslProgressBar progressBar;

    public AppCompatActivity hostActivity = null;
    public static volatile SettingGuestFragment instance;

    public PeerDeviceListManager deviceManager;
    public DeviceListAdapter peerAdapter;

    public TextView linkText;

    public View rootView;
    /**
     * Posted as the connection timeout by updateSwitchUI; a single final instance lets
     * removeCallbacks find the pending post.
     */
    public final RunnableTask timeoutRunnable = new RunnableTask(26, this);

    /**
     * Bound to the main looper, so both the timeout and the switch-state runnable run on the UI
     * thread.
     */
    public final Handler handler = new Handler(Looper.getMainLooper());

    /**
     * Stays null unless set before onCreateView; only then is the card given a BackgroundOutliner.
     */
    public PeerStatusListenerWrapper shadowConfig = null;

    @Override
    public final void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        HwLog.debug(TAG, "onCreate");
    }

    @Override
    public final View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        HwLog.info(TAG, "onCreateView");
        rootView = inflater.inflate(R.layout.cs_setting_frag_guest, container, false);
        // hostActivity is assigned first because the corner color, the outlines and both adapters
        // need it.
        hostActivity = (AppCompatActivity) requireActivity();

        scrollView = rootView.findViewById(R.id.settings_guest_frag_nested_scrollview);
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
        cardLayout = rootView.findViewById(R.id.pairing_list_layout);

        if (shadowConfig != null) {
            new BackgroundOutliner(shadowConfig, cardLayout);
        }

        applyOutline(hostActivity, accountLayout);
        applyOutline(hostActivity, cardLayout);

        statusLayout = rootView.findViewById(R.id.guest_status_layout);
        progressBar = rootView.findViewById(R.id.connecting_progressbar);

        linkText = rootView.findViewById(R.id.open_device_setting);
        linkText.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        linkText.getPaint().setAntiAlias(true);
        // The link uses GuestClickListener mode 0 for the guide dialog; the account row below uses
        // mode 1 for account handling.
        linkText.setOnClickListener(new GuestClickListener(this, 0));

        peerListLayout = rootView.findViewById(R.id.find_peer_layout);
        peerRecyclerView = rootView.findViewById(R.id.peer_device_list_view);

        applyOutline(hostActivity, peerListLayout);

        appListLayout = rootView.findViewById(R.id.user_app_list_layout);
        appRecyclerView = rootView.findViewById(R.id.user_app_list_view);

        applyOutline(hostActivity, appListLayout);

        // The app list is computed once here, so apps installed later appear only when the view is
        // created again.
        appAdapter = new AvailableAppListAdapter(hostActivity);
        appRecyclerView.setLayoutManager(new LinearLayoutManager(hostActivity));
        appRecyclerView.setAdapter(appAdapter);
        appRecyclerView.addItemDecoration(new DividerItemDecoration(hostActivity));
        // deviceListener is registered here and removed in onDestroy; both calls must use the same
        // instance.
        deviceManager = ShareSettingsHolder.getInstance(hostActivity).getPeerDeviceListManager();
        deviceManager.addListener(deviceListener);
        peerAdapter = new DeviceListAdapter(hostActivity, deviceManager);
        peerRecyclerView.setLayoutManager(new LinearLayoutManager(hostActivity));
        peerRecyclerView.setAdapter(peerAdapter);
        peerRecyclerView.addItemDecoration(new DividerItemDecoration(hostActivity));

        switchBar = rootView.findViewById(R.id.guest_switch_bar);
        switchBar.addOnSwitchChangeListener(switchListener);
        switchBar.show();
        accountLayout.setOnClickListener(new GuestClickListener(this, 1));
        // Needs accountText and switchBar already found; when signed out, this unchecks the switch
        // and stores the setting as off.
        updateAccountInformation();

        return rootView;
    }

    @Override
    public final void onResume() {
        HwLog.debug(TAG, "onResume");
        super.onResume();
        boolean isEnabled = ShareSettingsHolder.getInstance(hostActivity).isCameraShareEnabled();
        // Posted rather than applied directly, so the switch updates after the current resume work
        // finishes on the main thread.
        handler.post(new SwitchStateRunnable(this, isEnabled, 3));
        updateAccountInformation();
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        HwLog.debug(TAG, "onDestroy");
        // The adapter is finished once and then dropped; the null check covers a view that was
        // never created.
        if (peerAdapter != null) {
            peerAdapter.finish();
            peerAdapter = null;
        }

        if (deviceManager != null) {
            deviceManager.removeListener(deviceListener);
        }
        shadowConfig = null;
    }

    public final void updateAccountInformation() {
        String account = SystemUtils.getSamsungAccountName(hostActivity);
        // A null or empty name counts as signed out; the stored setting is then written as off,
        // not only the switch.
        if (account == null || account.isEmpty()) {
            HwLog.debug(TAG, "updateAccountInformation, not sign in");
            accountText.setText(requireContext().getString(R.string.not_signed_in));
            switchBar.setChecked(false);
            HwLog.info(TAG, "handleSwitchStatus: false");
            ShareSettingsHolder.getInstance(hostActivity).updateSetting(false);
        } else {
            HwLog.debug(TAG, "updateAccountInformation, signed");
            accountText.setText(account);
        }
    }

    /**
     * Kept as fields so onCreateView and onDestroy share one listener instance each; mode 3 makes
     * DispatchTask drive updateSwitchUI.
     */
    public final DispatchTask deviceListener = new DispatchTask(3, this);
    public final CameraCommand switchListener = new CameraCommand(0, this);

    public final void updateSwitchUI(boolean enableState) {
        HwLog.debug(TAG, "updateSwitchUI - " + enableState);

        if (enableState) {
            switchBar.setChecked(true);
            statusLayout.setVisibility(View.VISIBLE);
            progressBar.setVisibility(View.VISIBLE);
            peerListLayout.setVisibility(View.VISIBLE);
            linkText.setVisibility(View.VISIBLE);

            // Any pending timeout is removed before reposting, so repeated enabling keeps one
            // timeout measured from the last call: enabling at 0 s and again at 4 s fires it at 14
            // s.
            if (handler.hasCallbacks(timeoutRunnable)) {
                handler.removeCallbacks(timeoutRunnable);
            }
            handler.postDelayed(timeoutRunnable, 10000L);
        } else {
            switchBar.setChecked(false);
            statusLayout.setVisibility(View.GONE);
            progressBar.setVisibility(View.GONE);
            peerListLayout.setVisibility(View.GONE);
            linkText.setVisibility(View.GONE);

            // Turning the switch off cancels the timeout, so it can't fire while the views are
            // hidden.
            if (handler.hasCallbacks(timeoutRunnable)) {
                handler.removeCallbacks(timeoutRunnable);
            }
        }
    }

    /**
     * Clips the group's children to the outline from OutlineProvider mode 1, so content can't draw
     * past the card's shape.
     */
    public static void applyOutline(Context context, ViewGroup viewGroup) {
        viewGroup.setOutlineProvider(new OutlineProvider(1, context));
        viewGroup.setClipToOutline(true);
    }
}
