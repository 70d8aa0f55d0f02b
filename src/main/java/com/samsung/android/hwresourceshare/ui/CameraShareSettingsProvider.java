/*
 * Exposes one switch entry, keyed key_continuity_camera, to the system settings app through
 * ExternalSettingsProvider and keeps it in step with the camera-share state. Each refresh
 * (onCreateData, a get_menu_list call, or a toggle) recomputes switchOn from d4.a_2.H with key
 * cs_switch_btn_on and passes it to updateMenuData, which builds the entry again. A toggle first
 * runs enableCameraShare or disableCameraShare, then reads the value again and passes it to
 * CameraShareManager.switchState. On guest devices the entry also shows the connected device name,
 * and a MenuChangeListener is added to the guest setting controller.
 */
package com.samsung.android.hwresourceshare.ui;

import android.content.ContentValues;
import android.net.Uri;
import android.os.Bundle;

import com.samsung.android.hwresourceshare.R;
import com.samsung.android.settings.external.DynamicMenuData;
import com.samsung.android.settings.external.ExternalSettingsProvider;

import logging.AppLog;

import observer.StateListener;

import state.CameraShareManager;

import guest.CameraShareConnectivityGuestManager;

import common.MenuChangeListener;
import common.CameraShareSettings;

public class CameraShareSettingsProvider extends ExternalSettingsProvider {

    public static final Uri CONTENT_URI = Uri.parse("content://com.samsung.android.hwresourceshare.settings.provider");

    public CameraShareManager shareManager = null;
    /**
     * Holds the last computed switch value; update() runs it again through onCheckedChanged, so it
     * must be current when update is called.
     */
    public boolean switchOn = false;
    public final MenuChangeListener menuChangeListener = new MenuChangeListener(3, this);

    @Override
    public boolean onCreate() {
        AppLog.info("[HWRS]CameraShareSettingsProvider", "onCreate");

        shareManager = CameraShareManager.getInstance();
        // Hands this provider to a StateListener registered on the shared manager's enableResult.
        shareManager.enableResult.e(new StateListener(2, this));

        // The menu listener is added only on guest devices, once for each onCreate of this
        // provider.
        if (CameraShareSettings.isGuestDevice()) {
            CameraShareConnectivityGuestManager.getInstance(getContext()).settingController.listeners.add(menuChangeListener);
        }

        return super.onCreate();
    }

    @Override
    public void onCreateData() {
        AppLog.info("[HWRS]CameraShareSettingsProvider", "onCreateData");
        // The default for cs_switch_btn_on is true only on a tablet whose getSamsungAccount result
        // is non-null; for example, a phone gets false and a tablet with an account gets true.
        updateMenuData(switchOn = d4.a_2.H(getContext(), "cs_switch_btn_on",
                CameraShareSettings.isTabletDevice() && CameraShareSettings.getSamsungAccount(getContext()) != null));
    }

    @Override
    public Bundle call(String method, String arg, Bundle extras) {
        // Only get_menu_list refreshes the entry before delegating; every other method passes
        // straight to the base class.
        if ("get_menu_list".equals(method)) {
            AppLog.debug("[HWRS]CameraShareSettingsProvider", "get_menu_list called");
            updateMenuData(switchOn = d4.a_2.H(getContext(), "cs_switch_btn_on",
                    CameraShareSettings.isTabletDevice() && CameraShareSettings.getSamsungAccount(getContext()) != null));
        }

        return super.call(method, arg, extras);
    }

    @Override
    public boolean onCheckedChanged(String key, boolean isChecked) {
        AppLog.debug("[HWRS]CameraShareSettingsProvider", "onCheckedChanged. key = " + key + " isChecked = " + isChecked);

        d4.a_2.D(getContext(), "001", isChecked);
        if (isChecked) {
            CameraShareSettings.enableCameraShare(getContext(), true);
        } else {
            CameraShareSettings.disableCameraShare(getContext());
        }
        // The switch value is read again instead of taking isChecked, so the entry shows whatever
        // state enableCameraShare or disableCameraShare left behind.
        updateMenuData(switchOn = d4.a_2.H(getContext(), "cs_switch_btn_on",
                CameraShareSettings.isTabletDevice() && CameraShareSettings.getSamsungAccount(getContext()) != null));
        // switchState receives the same value the menu entry now shows.
        shareManager.switchState.h(switchOn);

        return true;
    }

    @Override
    public int update(Uri url, ContentValues values, String selection, String[] selectionArgs) {
        AppLog.debug("[HWRS]CameraShareSettingsProvider", "updated called : " + switchOn);
        // Any update applies the cached switchOn again through the enable or disable path with a
        // null key; the ContentValues are not read here.
        onCheckedChanged(null, switchOn);
        return super.update(url, values, selection, selectionArgs);

    }

    public void updateMenuData(boolean isChecked) {
        AppLog.info("[HWRS]CameraShareSettingsProvider", "updateDynamicMenuData - " + isChecked);

        DynamicMenuData.Builder option = new DynamicMenuData.Builder();
        option.setKey("key_continuity_camera").setTitleRes(R.string.app_name).setChecked(isChecked).setColorPrimaryDark(isChecked);

        // The summary with the connected device name is set only on a guest device with the switch
        // on; otherwise the entry has no summary.
        if (CameraShareSettings.isGuestDevice() && isChecked) {
            CameraShareConnectivityGuestManager guestManager = CameraShareConnectivityGuestManager.getInstance(getContext());
            option.setSummary(guestManager.connectedDeviceName);
        }

        // Called on every refresh with the same key, so each call passes a newly built entry for
        // that key.
        addMenuData(option.build());
    }
}
