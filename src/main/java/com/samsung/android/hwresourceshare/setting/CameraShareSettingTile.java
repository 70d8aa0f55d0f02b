/*
 * Drives a Quick Settings tile that shows and toggles the camera-share flag kept in
 * ShareSettingsHolder, plus a detail panel that lists peer devices. Tile clicks and the panel
 * toggle both go through applyEnabled. It either sends the user to SettingActivity when no Samsung
 * account exists, or writes the flag or requests a disconnect, and then refreshTile redraws the
 * tile. While bound, connector holds the peer device list manager with connectionListener added.
 * Device rows send a package-local broadcast to remoteClickReceiver, which is registered from
 * onCreate until onDestroy, and Samsung-only TileService hooks are reached by reflection.
 */
package com.samsung.android.hwresourceshare.setting;

import android.app.KeyguardManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.Icon;
import android.os.IBinder;
import android.service.quicksettings.Tile;
import android.service.quicksettings.TileService;
import android.view.View;
import android.widget.RemoteViews;

import com.samsung.android.hwresourceshare.R;

import receiver.ShareBroadcastReceiver;

import app.solreren.HwLog;
import app.solreren.SystemUtils;

import app.camera.CompatUtils;
import app.rtp.RunnableTask;

import app.pelmeria.DispatchTask;
import app.pelmeria.PeerDeviceListManager;
import app.pelmeria.ShareSettingsHolder;
import app.pelmeria.SharingRemoteViews;

import camera.sharing.SharingDevice;

import java.lang.invoke.MethodHandles;
import java.lang.reflect.Method;
import java.util.concurrent.CopyOnWriteArrayList;

public class CameraShareSettingTile extends TileService {
    private final static String TAG = "[HWRS_CS]CSSettingTile";

    public final static int DEFAULT_VALUE = 0;
    /**
     * Set in onBind and cleared in onUnbind. semGetDetailView reads its device list, so the panel
     * must only be built while the tile is bound.
     */
    public PeerDeviceListManager connector = null;
    public String pendingDeviceId = "";
    public int tileState = Tile.STATE_INACTIVE;
    public boolean connecting = false;

    @Override
    public final IBinder onBind(Intent intent) {
        HwLog.debug(TAG, "onBind");
        // The holder's manager is fetched again on each bind and connectionListener is added to
        // it. onUnbind removes the same listener object, so each add is paired with a removal.
        connector = ShareSettingsHolder.getInstance(this).getPeerDeviceListManager();
        connector.addListener(connectionListener);
        return super.onBind(intent);
    }

    @Override
    public final void onCreate() {
        super.onCreate();
        HwLog.debug(TAG, "onCreate");
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.samsung.android.hwresourceshare.setting.REMOTE_CLICK_DEVICE");
        // RECEIVER_NOT_EXPORTED limits this action to broadcasts from this app, which is where the
        // detail-panel rows send it, since they set this package on their intent.
        registerReceiver(remoteClickReceiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);
    }

    @Override
    public final void onClick() {
        super.onClick();
        HwLog.debug(TAG, "onClick.");

        // The toggle works from the stored flag, not from the state the tile shows, so a stale
        // tile still flips the real setting: a stored true leads to applyEnabled(false).
        applyEnabled(!ShareSettingsHolder.getInstance(this).isCameraShareEnabled());
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        HwLog.debug(TAG, "onDestroy");
        unregisterReceiver(remoteClickReceiver);
    }

    @Override
    public final void onStartListening() {
        super.onStartListening();
        HwLog.debug(TAG, "onStartListening");
        connecting = false;
        pendingDeviceId = "";
        tileState = Tile.STATE_INACTIVE;
        refreshTile();
    }

    @Override
    public final void onStopListening() {
        super.onStopListening();
        HwLog.debug(TAG, "onStopListening");

        // If listening stops while a connection is marked as in progress, sharing is switched off
        // through applyEnabled(false) before the fields are reset.
        if (connecting) {
            HwLog.debug(TAG, "stop listening and connect fail");
            applyEnabled(false);
        }

        connecting = false;
        pendingDeviceId = "";
        tileState = Tile.STATE_INACTIVE;
    }

    @Override
    public final void onTileAdded() {
        super.onTileAdded();
        HwLog.debug(TAG, "onTileAdded");
        // Asking for the listening state right away makes the newly added tile get drawn through
        // onStartListening and refreshTile.
        requestListeningState(getApplicationContext(), new ComponentName(getApplicationContext(), getClass()));
    }

    /**
     * Turns sharing on or off, for the tile and for the panel toggle alike. Enabling without a
     * Samsung account never writes the flag: it opens SettingActivity, unlocking first if the
     * keyguard is up, and returns without refreshing the tile. Disabling while a peer is connected
     * requests a disconnect instead of writing false.
     */
    public final void applyEnabled(final boolean isEnabled) {
        HwLog.debug(TAG, "setEnabled enable:" + isEnabled);

        if (isEnabled && SystemUtils.hasNoSamsungAccount(this)) {
            Intent intent = new Intent(this, SettingActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            KeyguardManager kgm = (KeyguardManager) getApplicationContext().getSystemService(Context.KEYGUARD_SERVICE);

            if (kgm.isKeyguardLocked()) {
                // When the device is locked, the launch is handed to unlockAndRun, so the activity
                // starts only after the user unlocks. Otherwise the panel is collapsed first so
                // the activity is visible.
                unlockAndRun(new app.task.DispatchTask(this, 13, intent));
                HwLog.debug(TAG, "launch setting activity after unlock");
            } else {
                SystemUtils.collapsePanels(this);
                HwLog.debug(TAG, "launch setting activity");
                startActivity(intent);
            }
            return;
        }

        if(isEnabled){
            KeyguardManager kgm = (KeyguardManager) getApplicationContext().getSystemService(Context.KEYGUARD_SERVICE);
            if(kgm.isKeyguardLocked()){
                // A locked device defers the enable to a task that runs after unlock; an unlocked
                // device writes the flag at once.
                unlockAndRun(new RunnableTask(25, this));
            }else{
                ShareSettingsHolder.getInstance(this).updateSetting(true);
            }
        }else{

            // A non-empty connected device name means a peer is connected, so a disconnect is
            // requested and the flag is not written here.
            if(ShareSettingsHolder.getInstance(this).getPeerDeviceListManager().getConnectedDeviceName().isEmpty() == false) {
                // Request Disconnect
                ShareSettingsHolder.getInstance(this).disconnectDevice();
            }else{
                ShareSettingsHolder.getInstance(this).updateSetting(false);
            }
        }
        HwLog.debug(TAG, "onClick state = " + (getQsTile() != null ? getQsTile().getState() : null));
        // The redraw reads the stored flag, so on the deferred unlock path the tile still shows
        // the old state until a later refresh.
        refreshTile();
    }

    /**
     * Builds the detail panel. When sharing is on, it adds one row per device in
     * connector.devices, each with the device name, a codec icon, a state label and a tap
     * broadcast. When sharing is off, the device section is hidden and no rows are added.
     */
    public final RemoteViews semGetDetailView() {
        HwLog.debug(TAG, "create remote views");
        RemoteViews detailView = new RemoteViews(this.getPackageName(), R.layout.cs_remote_view_layout);

        /** device 목록 */
        final CopyOnWriteArrayList<SharingDevice> devices = connector.devices;
        final boolean enabled = ShareSettingsHolder.getInstance(this).isCameraShareEnabled();

        if (enabled) {
            detailView.setViewVisibility(R.id.cs_connected_device_main_layout, View.VISIBLE);
            final boolean isEmpty = devices.isEmpty();

            if (!isEmpty) {
                int devIdx = 0;
                for (final SharingDevice dev : devices) {
                    SharingRemoteViews networkView = new SharingRemoteViews(this.getPackageName(), R.layout.cs_test_network_list);
                    networkView.setTextViewText(R.id.cs_device_name, dev.deviceName);

                    final int codecType = dev.codecType;

                    // Codec types 1 and 2 pick the single and multi icons; any other value leaves
                    // the layout's own icon.
                    if (codecType == 1) {
                        networkView.setImageViewResource(R.id.cs_network_icon, R.drawable.single_play);
                    } else if (codecType == 2) {
                        networkView.setImageViewResource(R.id.cs_network_icon, R.drawable.multi_play);
                    }

                    final int connectionState = dev.state;

                    // State 1 hides the label. States 2, 3 and 4 show connecting, network error or
                    // connected in the matching colour. Any other value leaves the label as the
                    // layout defines it.
                    if (connectionState == 1) {
                        networkView.setViewVisibility( R.id.cs_network_connection_state, View.GONE);
                    } else if (connectionState == 2) {
                        networkView.setTextColor(R.id.cs_network_connection_state, getColor(R.color.highlight));
                        networkView.setTextViewText(R.id.cs_network_connection_state, getString(R.string.connecting));
                        networkView.setViewVisibility( R.id.cs_network_connection_state, View.VISIBLE);
                    } else if (connectionState == 3) {
                        networkView.setTextColor(R.id.cs_network_connection_state, getColor(R.color.invalid_action));
                        networkView.setTextViewText(R.id.cs_network_connection_state, getString(R.string.nw_error));
                        networkView.setViewVisibility( R.id.cs_network_connection_state, View.VISIBLE);
                    } else if (connectionState == 4) {
                        networkView.setTextColor(R.id.cs_network_connection_state, getColor(R.color.highlight));
                        networkView.setTextViewText( R.id.cs_network_connection_state, getString(R.string.connected));
                        networkView.setViewVisibility( R.id.cs_network_connection_state, View.VISIBLE);
                    }

                    final Intent remoteClickIntent = new Intent("com.samsung.android.hwresourceshare.setting.REMOTE_CLICK_DEVICE");
                    remoteClickIntent.setPackage(this.getPackageName());
                    remoteClickIntent.putExtra("deviceID", dev.deviceId);

                    // The request code devIdx keeps each row's PendingIntent distinct. Intents
                    // that differ only in their extras count as equal, so with one shared code
                    // FLAG_UPDATE_CURRENT would rewrite every row to the last deviceID. With two
                    // devices, the rows use codes 0 and 1 and each keeps its own ID.
                    networkView.setOnClickPendingIntent(R.id.cs_test_network_main_layout, PendingIntent.getBroadcast(
                            this,
                            devIdx,
                            remoteClickIntent,
                            PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));
                    detailView.addView(R.id.cs_network_devices_list, networkView);
                    devIdx++;
                }
            }
        } else {
            detailView.setViewVisibility(R.id.cs_connected_device_main_layout, View.GONE);
        }
        return detailView;
    }

    public final CharSequence semGetDetailViewTitle() {
        return getText(R.string.continuity_sharing_quick_menu_title);
    }

    public final Intent semGetSettingsIntent() {
        Intent settingsIt = new Intent();
        HwLog.debug(TAG, "semGetSettingsIntent: " + SettingActivity.class.getName());
        settingsIt.setClassName("com.samsung.android.hwresourceshare", SettingActivity.class.getName());
        return settingsIt;
    }

    /**
     * Redraws the tile from the stored flag. A tablet shows the connected device name as the
     * subtitle while sharing is enabled; a phone never shows a subtitle.
     */
    public final void refreshTile() {
        Tile tile = getQsTile();
        if (tile != null) {
            final boolean enabled = ShareSettingsHolder.getInstance(this).isCameraShareEnabled();
            final Icon tileIcon = Icon.createWithResource(getApplicationContext(), R.drawable.electronic_microscope_sharing);
            tile.setLabel(getString(R.string.continuity_sharing_quick_menu_title));
            tile.setIcon(tileIcon);

            HwLog.debug(TAG, "updateStatus: " + enabled);

            if (SystemUtils.isTablet()) {
                if (enabled) {
                    String deviceName = ShareSettingsHolder.getInstance(this).getPeerDeviceListManager().getConnectedDeviceName();
                    HwLog.info(TAG, "connected device name - " + deviceName);
                    tile.setSubtitle(deviceName);
                    tile.setState(Tile.STATE_ACTIVE);
                } else {
                    tile.setState(Tile.STATE_INACTIVE);
                    tile.setSubtitle(null);
                }
            } else {
                tile.setState(enabled ? Tile.STATE_ACTIVE : Tile.STATE_INACTIVE);
                tile.setSubtitle(null);
            }
            tile.updateTile();
            // This runs only when the tile exists, after updateTile, and passes the flag and true
            // to the platform toggle hook.
            callTileMethod("semFireToggleStateChanged", new Class<?>[]{boolean.class, boolean.class}, enabled, true);
        }
        // This runs even when getQsTile returned null, so the detail panel is asked to refresh in
        // every case.
        callTileMethod("semUpdateDetailView", new Class<?>[0]);
    }

    /**
     * Calls a Samsung-only TileService method through reflection; where the platform lacks it, the
     * call is skipped.
     */
    private void callTileMethod(final String name, final Class<?>[] types, final Object... args) {
        Method method = CompatUtils.findMethod(TileService.class, name, types);
        if (method != null) {
            CompatUtils.invokeMethod(this, method, args);
        }
    }

    public final boolean semIsToggleButtonChecked() {
        HwLog.debug(TAG, "semIsToggleButtonChecked");
        return ShareSettingsHolder.getInstance(this).isCameraShareEnabled();
    }

    public final void semSetToggleButtonChecked(final boolean isChecked) {
        // The Samsung TileService's own implementation runs first, called as super (a plain
        // reflective call would come back to this override); where the platform lacks it, it is
        // skipped.
        Method superMethod = CompatUtils.findMethod(TileService.class, "semSetToggleButtonChecked", boolean.class);
        if (superMethod != null) {
            try {
                MethodHandles.lookup().unreflectSpecial(superMethod, CameraShareSettingTile.class).invoke(this, isChecked);
            } catch (Throwable e) {
                HwLog.error(TAG, "semSetToggleButtonChecked : " + e);
            }
        }
        HwLog.debug(TAG, "semSetToggleButtonChecked: " + isChecked);
        // After the platform's own handling, the request is applied through the same path that a
        // tile click takes.
        applyEnabled(isChecked);
    }

    public final boolean semIsToggleButtonExists() {
        return true;
    }

    @Override
    public final boolean onUnbind(final Intent intent) {
            HwLog.debug(TAG, "onUnbind");
            // The listener is removed straight from the manager's listener list, and the reference
            // is then dropped so the next bind fetches the manager again.
            connector.listeners.remove(connectionListener);
            connector = null;
        return super.onUnbind(intent);
    }

    /** 기기 클릭 broadcast 수신용 리시버 */
    public final ShareBroadcastReceiver remoteClickReceiver = new ShareBroadcastReceiver(3, this);

    /**
     * Created along with the instance, before any bind, so onBind always has a non-null listener
     * to add.
     */
    public final DispatchTask connectionListener = new DispatchTask(1, this);
}
