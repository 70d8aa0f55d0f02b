/*
 * Shows which runtime permissions the app uses, under a toolbar with an up button that closes the
 * screen. The action bar, status bar and navigation bar all share one background color. Tablets
 * list nearby devices, microphone and notifications, and hide the camera row, its description and
 * the effect image. Other devices list camera as well. Each row's text comes from PackageManager's
 * permission group labels, and onDestroy, onResume and the menu handler add logging.
 */
package com.samsung.android.hwresourceshare;

import androidx.appcompat.app.AppCompatActivity;

import android.content.pm.PackageManager;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.MenuItem;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;

import app.solreren.HwLog;
import app.solreren.SystemUtils;

public class PermissionGuideActivity extends AppCompatActivity {
    @Override
    public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        HwLog.debug("[HWRS_CS]PreGrantActivity", "onCreate");
        setContentView(R.layout.permission_guide_layout);
        Toolbar toolbar = (Toolbar) findViewById(R.id.permission_guide_toolbar);
        // A missing toolbar is only logged. setSupportActionBar still receives null, and the
        // action bar setup below then depends on getSupportActionBar returning non-null.
        if (toolbar == null) {
            HwLog.debug("[HWRS_CS]PreGrantActivity", "toolbar is null");
        }
        setSupportActionBar(toolbar);
        setTitle(getString(R.string.permission_guide_title_text));
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            // Shows the up button, which onOptionsItemSelected handles as finish.
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.sem_english_background_color)));
        }
        // Uses the same color resource as the action bar background, so the bars and the toolbar
        // match.
        getWindow().setStatusBarColor(getColor(R.color.sem_english_background_color));
        getWindow().setNavigationBarColor(getColor(R.color.sem_english_background_color));
        // The tablet branch returns early, so the host setup below never runs on tablets.
        if (SystemUtils.isTablet()) {
            HwLog.debug("[HWRS_CS]PreGrantActivity", "setupGuestPermissionItem");
            TextView textView = (TextView) findViewById(R.id.nerby_device_permission);
            TextView textView2 = (TextView) findViewById(R.id.mic_permission);
            TextView textView3 = (TextView) findViewById(R.id.noti_permission);
            try {
                PackageManager packageManager = getPackageManager();
                // labelRes is a resource id handed to setText(int). If one lookup throws, the rows
                // after it keep their layout text and the exception message is logged.
                textView.setText(packageManager.getPermissionGroupInfo("android.permission-group.NEARBY_DEVICES", 0).labelRes);
                textView2.setText(packageManager.getPermissionGroupInfo("android.permission-group.MICROPHONE", 0).labelRes);
                textView3.setText(packageManager.getPermissionGroupInfo("android.permission-group.NOTIFICATIONS", 0).labelRes);
            } catch (Exception e) {
                HwLog.debug("[HWRS_CS]PreGrantActivity", e.getMessage());
            }
            ((TextView) findViewById(R.id.camera_permission)).setVisibility(8);
            ((TextView) findViewById(R.id.camera_permission_desc)).setVisibility(8);
            ((ImageView) findViewById(R.id.setting_camera_back_effect)).setVisibility(8);
            return;
        }
        // On non-tablets the camera row stays visible and gets a label along with the other three.
        HwLog.debug("[HWRS_CS]PreGrantActivity", "setupHostPermissionItem");
        TextView textView4 = (TextView) findViewById(R.id.camera_permission);
        TextView textView5 = (TextView) findViewById(R.id.nerby_device_permission);
        TextView textView6 = (TextView) findViewById(R.id.mic_permission);
        TextView textView7 = (TextView) findViewById(R.id.noti_permission);
        try {
            PackageManager packageManager2 = getPackageManager();
            textView4.setText(packageManager2.getPermissionGroupInfo("android.permission-group.CAMERA", 0).labelRes);
            textView5.setText(packageManager2.getPermissionGroupInfo("android.permission-group.NEARBY_DEVICES", 0).labelRes);
            textView6.setText(packageManager2.getPermissionGroupInfo("android.permission-group.MICROPHONE", 0).labelRes);
            textView7.setText(packageManager2.getPermissionGroupInfo("android.permission-group.NOTIFICATIONS", 0).labelRes);
        } catch (Exception e2) {
            HwLog.debug("[HWRS_CS]PreGrantActivity", e2.getMessage());
        }
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        HwLog.debug("[HWRS_CS]PreGrantActivity", "onDestroy");
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem menuItem) {
        HwLog.debug("[HWRS_CS]PreGrantActivity", "onOptionsItemSelected");
        // The home item is the up arrow enabled in onCreate. finish is followed by the super call,
        // whose result is returned for every item.
        if (menuItem.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(menuItem);
    }

    @Override
    public final void onResume() {
        super.onResume();
        HwLog.debug("[HWRS_CS]PreGrantActivity", "onResume");
    }
}
