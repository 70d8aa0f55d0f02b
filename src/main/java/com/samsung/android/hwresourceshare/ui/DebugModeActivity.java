/*
 * Shows a debug screen that loads stored streaming settings into widgets: bit rate and fps into
 * text fields, resolution and camera into spinners, and five flags into checkboxes. Each value is
 * read through d4.a_2 with a key and a default (bit rate 5, fps 30, resolution 1440P, camera rear,
 * flags false). The two buttons get DebugClickListener instances built with this activity and the
 * indices 0 and 1; the widgets are public fields on this activity. On tablets the four streaming
 * inputs are disabled after they are filled, leaving the checkboxes and buttons usable.
 */
package com.samsung.android.hwresourceshare.ui;

import android.content.Context;
import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Spinner;

import com.samsung.android.hwresourceshare.R;

import debug.DebugClickListener;

import e.p;

import logging.AppLog;

import java.util.ArrayList;

import common.CameraShareSettings;

public class DebugModeActivity extends p {
    public EditText fpsText = null;
    public EditText bitRateText = null;
    public Spinner resolutionSpinner = null;
    public Spinner cameraSpinner = null;
    public CheckBox videoCheckBox = null;
    public CheckBox showBitrateCheckBox = null;
    public CheckBox previewCheckBox = null;
    public CheckBox swEncoderCheckBox = null;
    public CheckBox swTabDumpCheckBox = null;
    public Context context = null;

    public DebugModeActivity() {
        new ArrayList<>();
        new ArrayList<>();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        AppLog.debug("[HWRS]DebugModeActivity", "onDestroy");
    }

    @Override
    public void onResume() {
        super.onResume();

        AppLog.debug("[HWRS]DebugModeActivity", "onResume");
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppLog.debug("[HWRS]DebugModeActivity", "onCreate");

        setContentView(R.layout.activity_test);
        context = getApplicationContext();

        bitRateText = findViewById(R.id.bit_rate_text);
        // The number is shown by concatenating it with an empty string; the defaults are 5 for
        // cs_bit_rate and 30 for cs_fps.
        bitRateText.setText("" + d4.a_2.P(5, getApplicationContext(), "cs_bit_rate"));
        fpsText = findViewById(R.id.fps_text);
        fpsText.setText("" + d4.a_2.P(30, getApplicationContext(), "cs_fps"));

        resolutionSpinner = findViewById(R.id.resolution_spinner);
        // The array order fixes the spinner positions: 720P is 0, 1440P is 2, 4K is 4.
        String res[] = {"720P", "1080P", "1440P", "2K", "4K"};
        ArrayAdapter<String> adapter1 = new ArrayAdapter<String>(this, R.layout.simple_spinner_dropdown_item, res);
        resolutionSpinner.setAdapter(adapter1);

        // The stored resolution defaults to 1440P and is upper-cased before matching, so a stored
        // 1080p selects 1080P.
        String targetRes = d4.a_2.W(getApplicationContext(), "cs_video_res_type", "1440P");

        int resolutionSpinnerPosition = 0;


        // Counts the entries before the first match; for 1440P the loop increments twice and then
        // breaks, giving position 2.
        for (int ix = 0; ix < 5; ix++)
            if (!res[ix].equals(targetRes.toUpperCase()))
                resolutionSpinnerPosition++;
            else
                break;

        resolutionSpinner.setSelection(resolutionSpinnerPosition);

        cameraSpinner = findViewById(R.id.camera_spinner);
        String camera[] = {"rear", "front", "wide"};
        ArrayAdapter<String> adapter2 = new ArrayAdapter<String>(this, R.layout.simple_spinner_dropdown_item, camera);
        cameraSpinner.setAdapter(adapter2);

        String targetCamera = d4.a_2.W(getApplicationContext(), "cs_device_camera", "rear");

        int cameraSpinnerPosition = 0;

        // Unlike the resolution, the camera is matched case-sensitively; front gives position 1
        // and wide gives 2.
        for (int iy = 0; iy < 3; iy++)
            if (!camera[iy].equals(targetCamera))
                cameraSpinnerPosition++;
            else
                break;

        cameraSpinner.setSelection(cameraSpinnerPosition);

        videoCheckBox = findViewById(R.id.video_check_box);

        // The checkbox flags are read with the application context stored above, each with default
        // false.
        boolean isChecked = d4.a_2.H(context, "cs_save_video", false);
        videoCheckBox.setChecked(isChecked);

        showBitrateCheckBox = findViewById(R.id.show_bitrate_check);
        boolean showChecked = d4.a_2.H(context, "cs_show_bitrate", false);
        showBitrateCheckBox.setChecked(showChecked);

        previewCheckBox = findViewById(R.id.preview_check_box);
        boolean previewChecked = d4.a_2.H(context, "cs_preview_screen", false);
        previewCheckBox.setChecked(previewChecked);

        swEncoderCheckBox = findViewById(R.id.sw_encoder_check);
        boolean swEncoderChecked = d4.a_2.H(context, "cs_sw_encoder", false);
        swEncoderCheckBox.setChecked(swEncoderChecked);

        swTabDumpCheckBox = findViewById(R.id.sw_tab_dump_check);
        boolean swDumpChecked = d4.a_2.H(context, "cs_tab_guest_dump", false);
        swTabDumpCheckBox.setChecked(swDumpChecked);


        Button button = (Button) findViewById(R.id.hwrs_service_forced);
        // The same listener class serves both buttons; this one gets index 0 and the save button
        // gets index 1, each with this activity.
        button.setOnClickListener(new DebugClickListener(this, 0));

        button = (Button) findViewById(R.id.save_button);
        button.setOnClickListener(new DebugClickListener(this, 1));

        // On tablets these inputs still show the stored values but cannot be edited; the
        // checkboxes stay enabled.
        if (CameraShareSettings.isTabletDevice()) {
            fpsText.setEnabled(false);
            bitRateText.setEnabled(false);
            resolutionSpinner.setEnabled(false);
            cameraSpinner.setEnabled(false);
        }

    }

    @Override
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);
        AppLog.info("[HWRS]DebugModeActivity", "onTrimMemory");
    }


    public static final int defaultValue = 0;
}
