/*
 * Shows a developer settings screen with the app version, a bitrate field, a resolution spinner
 * and five checkboxes preloaded from the CsPreferences singleton, plus log-copy and apply buttons.
 * onCreate only fills in and wires the views, and the public view fields are all assigned before
 * the button listeners are set. On a phone, the bitrate and resolution controls are shown but
 * disabled.
 */
package com.samsung.android.hwresourceshare.setting;

import android.content.Context;
import android.os.Bundle;
import android.util.Pair;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.samsung.android.hwresourceshare.R;

import androidx.appcompat.app.AppCompatActivity;

import app.solreren.CsPreferences;
import app.solreren.HwLog;
import app.solreren.SystemUtils;

import app.pelmeria.DebugModeClickListener;

import java.util.ArrayList;
import java.util.List;

/** 개발자 모드 설정화면 */
public class DebugModeActivity extends AppCompatActivity {
    public final static int DEFAULT_VALUE = 0;
    public EditText bitrateInput = null;
    public Spinner resolutionSpinner = null;
    public CheckBox logCheckBox = null;
    public CheckBox verboseCheckBox = null;
    public CheckBox pairOneCheckBox = null;
    public CheckBox traceCheckBox = null;
    public CheckBox pairTwoCheckBox = null;

    public Context appContext = null;
    private final List<String> values = new ArrayList<>();
    private final List<String> saveSize = new ArrayList<>();

    private final static String TAG = "[HWRS_CS]DebugModeActivity";

    @Override
    public final void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

		HwLog.debug(TAG, "onCreate");

        setContentView(R.layout.activity_debug_mode);

        // The application context is kept for the package and preference lookups that follow.
        appContext = this.getApplicationContext();
        // CS apk 의 version 표시
        TextView versionView = findViewById(R.id.cs_app_build_version);
        String versionName = "";
        // Any lookup failure is only printed, and the version label is then set to the empty
        // string.
        try {
            versionName = appContext.getPackageManager().getPackageInfo(appContext.getPackageName(), 0).versionName;
            HwLog.debug("[HWRS_CS]Util", "appVersion = " + versionName);
        } catch (Exception e) {
            e.printStackTrace();
        }
        versionView.setText(versionName);

        // 최대 전송 rate 설정 editText
        bitrateInput = findViewById(R.id.cs_max_screen_bitrate_input);
        // The field is prefilled with 15 every time the screen is created, not loaded from
        // preferences.
        bitrateInput.setText("15");

        /* resolution spinner */
        final String[] displaySize = { "720P", "1080P", "1440P", "2K", "4K" };

        resolutionSpinner = findViewById(R.id.cs_screen_resolution_spinner);

        ArrayAdapter<String> adapter = new ArrayAdapter<>(this, R.layout.spinner_text_item, displaySize);
        resolutionSpinner.setAdapter(adapter);

        // Counts entries until it reaches the one equal to 1440P. With 720P and 1080P before it,
        // the loop stops at 2, so the spinner opens on 1440P.
        int displaySelectIds = 0;
        for (int i = 0; i < displaySize.length; i++) {
            if (displaySize[i].equals(
                    "1440P".toUpperCase())) {
                break;
            }
            displaySelectIds++;
        }
        resolutionSpinner.setSelection(displaySelectIds);

        // 뷰 로그 저장 체크 박스
        logCheckBox = findViewById(R.id.cs_save_to_file_checkbox);
        // Each checkbox starts from its stored value, so the screen reflects the current
        // preferences rather than defaults.
        logCheckBox.setChecked(CsPreferences.getInstance(appContext).isSaveVideo());

        traceCheckBox = findViewById(R.id.cs_trace_checkbox);
        traceCheckBox.setChecked(CsPreferences.getInstance(appContext).isPreviewScreen());

        pairOneCheckBox = findViewById(R.id.cs_trigger_host_audio_checkbox);
        CsPreferences hostAudioPrefs = CsPreferences.getInstance(appContext);
        Pair<String, Boolean> hostAudio = CsPreferences.hostAudioEnable;
        // These two boxes read a raw setting: the Pair holds the key in first and the fallback
        // value in second.
        pairOneCheckBox.setChecked(hostAudioPrefs.prefs.getBooleanSetting(hostAudio.first, hostAudio.second));

        verboseCheckBox = findViewById(R.id.cs_show_network_state_checkbox);
        verboseCheckBox.setChecked(CsPreferences.getInstance(appContext).isShowBitrate());
        
        pairTwoCheckBox = findViewById(R.id.cs_tab_guest_dump_checkbox);
        CsPreferences guestDumpPrefs = CsPreferences.getInstance(appContext);
        Pair<String, Boolean> guestDump = CsPreferences.tabGuestDump;
        pairTwoCheckBox.setChecked(guestDumpPrefs.prefs.getBooleanSetting(guestDump.first, guestDump.second));

        /* 로그 복사하는 버튼 */
        final Button logCpButton = findViewById(R.id.cs_log_copy_button);
        // Each button gets its own listener instance, and the second argument tells the two apart.
        logCpButton.setOnClickListener(new DebugModeClickListener(this, 0));

        /* 적용 버튼 */
        final Button applyButton = findViewById(R.id.cs_apply_button);
        applyButton.setOnClickListener(new DebugModeClickListener(this, 1));

        /* tablet 이 아니면 bitrate, resolution 설정을 disable */
        if (!SystemUtils.isTablet()) {
            bitrateInput.setEnabled(false);
            resolutionSpinner.setEnabled(false);
        }
    }

    @Override
    public final void onResume() {
        super.onResume();
		HwLog.debug(TAG, "onResume");
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
		HwLog.debug(TAG, "onDestroy");
    }
    
    @Override
    public final void onTrimMemory(int memLevel) {
        // Memory trimming is only logged; nothing is released here.
        super.onTrimMemory(memLevel);
		HwLog.info(TAG, "onTrimMemory");
    }

} // class
