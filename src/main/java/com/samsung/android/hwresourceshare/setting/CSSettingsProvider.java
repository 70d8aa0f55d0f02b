/*
 * Supplies the Settings app with one switch entry, keyed key_continuity_camera, through
 * ExternalSettingsProvider. Each refresh reads the camera-share flag from the ShareSettingsHolder
 * singleton and rebuilds the entry with updateMenuData. Switch flips travel the other way, into
 * ShareSettingsHolder.updateSetting. On a tablet, onCreateData also registers menuListener with
 * the peer device list manager, and an enabled entry shows the connected peer's name as its
 * summary.
 */
package com.samsung.android.hwresourceshare.setting;

import android.net.Uri;
import android.os.Bundle;

import com.samsung.android.hwresourceshare.R;
import com.samsung.android.settings.external.DynamicMenuData;
import com.samsung.android.settings.external.ExternalSettingsProvider;

import app.solreren.HwLog;
import app.solreren.SystemUtils;

import app.pelmeria.DispatchTask;
import app.pelmeria.PeerDeviceListManager;
import app.pelmeria.ShareSettingsHolder;

/** 설정 어플 연동을 위한 content provider */
public class CSSettingsProvider extends ExternalSettingsProvider {
    private final static String TAG = "[HWRS_CS]CSSettingsProvider";

    /**
     * 현재 데이터 상태 변경 콜백 리스너
     */
    public final DispatchTask menuListener = new DispatchTask(0, this);

    public final static int DEFAULT_VALUE = 0;

    static {
        Uri.parse("content://com.samsung.android.hwresourceshare.settings.provider");
    }

    /**
     * 메뉴의 상태를 갱신하는 메소드
     */
    public final void updateMenuData(final boolean isEnabled) {
        HwLog.info(TAG, "updateData - " + isEnabled);

        // The key set here must match the one passed to reportDataChange in call, because that key
        // is how a change is tied to this entry. Both the checked state and the dark primary
        // colour follow isEnabled.
        DynamicMenuData.Builder builder = new DynamicMenuData.Builder();
        builder.setKey("key_continuity_camera");
        builder.setTitleRes(R.string.continuity_sharing_quick_menu_title);
        builder.setChecked(isEnabled);
        builder.setColorPrimaryDark(isEnabled);

        // Only an enabled tablet gets a summary; a phone, or a disabled tablet, builds the entry
        // with no summary set.
        if(SystemUtils.isTablet() && isEnabled) {
            ShareSettingsHolder shareHolder = ShareSettingsHolder.getInstance(getContext());
            String connectedName = shareHolder.getPeerDeviceListManager().getConnectedDeviceName();
            HwLog.info(TAG, "connected device name - " + connectedName);
            builder.setSummary(connectedName);
        }

        addMenuData(builder.build());
    }

    /**
     * content provider 호출시 명령값을 수신해 메뉴 on/off 데이터 변경
     *
     * @return DynamicMenuData 클래스 데이터
     */
    @Override
    public final Bundle call(final String method, final String arg, final Bundle extras) {
        HwLog.info(TAG, "call : method - " + method);

        // Both recognised methods rebuild the entry from the stored flag, but only cs_update also
        // reports the change so the Settings side reads it again. Any other method name changes
        // nothing here.
        if ("get_menu_list".equals(method)) {
            ShareSettingsHolder shareHolder = ShareSettingsHolder.getInstance(getContext());

            updateMenuData(shareHolder.isCameraShareEnabled());
        }

        // 상태가 변경 되었을때의 메뉴 state 를 갱신
        else if ("cs_update".equals(method)) {
            ShareSettingsHolder shareHolder = ShareSettingsHolder.getInstance(getContext());

            updateMenuData(shareHolder.isCameraShareEnabled());
            reportDataChange("key_continuity_camera");

        }

        // Every path ends here, so the returned bundle always comes from the base provider, after
        // any menu data was added above.
        return super.call(method, arg, extras);
    }

    /**
     * 메뉴 on off 체크 변경시 호출
     *
     * @return true
     */
    @Override
    public final boolean onCheckedChanged(final String key, final boolean isChecked) {
        HwLog.debug(TAG, "onCheckedChanged. key = " + key + " isChecked = " + isChecked);

		ShareSettingsHolder shareHolder = ShareSettingsHolder.getInstance(getContext());
		// The stored setting is written first, and the true returned below accepts the flip.
		shareHolder.updateSetting(isChecked);

        return true;
    }

    /**
     * provider 생성시 메뉴 데이터 및 콜백 설정
     */
    @Override
    public final void onCreateData() {
        HwLog.info(TAG, "onCreateData");

        ShareSettingsHolder shareHolder = ShareSettingsHolder.getInstance(getContext());

        updateMenuData(shareHolder.isCameraShareEnabled());

        HwLog.info(TAG, "setListeners");
        if (SystemUtils.isTablet()) {
             ShareSettingsHolder.getInstance(getContext()).getPeerDeviceListManager().addListener(menuListener);
        }
    }
}
