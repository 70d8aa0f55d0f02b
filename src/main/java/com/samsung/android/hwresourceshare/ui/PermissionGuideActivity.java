/*
 * Shows a permission guide screen whose labels for the camera, nearby-devices, microphone and
 * notifications permission groups come from the platform's permission group info. A toolbar is
 * installed with home-as-up and the guide background color, and the status and navigation bars
 * take the same color. Guest devices fill only the nearby-devices label, while other devices fill
 * all four. The home button closes the screen.
 */
package com.samsung.android.hwresourceshare.ui;

import android.content.pm.PackageManager;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.MenuItem;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.samsung.android.hwresourceshare.R;

import e.p;

import logging.AppLog;

import common.CameraShareSettings;

public class PermissionGuideActivity extends p  {

    private static final String TAG = "[HWRS]PreGrantActivity";
    public TextView cameraLabel = null;
    public TextView nearbyDeviceLabel =null;
    public TextView microphoneLabel = null;
    public TextView notificationsLabel = null;
    public PackageManager packageManager = null;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        AppLog.info(TAG,"onCreate");

        setContentView(R.layout.activity_permission_guide);

        cameraLabel = findViewById(R.id.cameraText);
        microphoneLabel = findViewById(R.id.audioText);
        notificationsLabel = findViewById(R.id.notificationsText);
        nearbyDeviceLabel = findViewById(R.id.nearByDeviceText);

        Toolbar actionBar = findViewById(R.id.permissionToolbar);

        if(actionBar!=null)
            AppLog.info(TAG,"toolbar is not null");
        else
            AppLog.info(TAG,"toolbar is null");
        p(actionBar);
       setTitle(getString(R.string.permissionsText));

        // The object returned by n() is styled only when it is non-null; the window colors below
        // are applied either way.
        d4.a_2 supportActionBar = n();
        if(supportActionBar !=null){
            AppLog.info(TAG,"actionBar is not null");
            supportActionBar.I0(true);
            supportActionBar.J0();
            supportActionBar.E0(new ColorDrawable(getResources().getColor(R.color.preGrantBackground)));
        }else{
            AppLog.info(TAG,"actionBar is null");
        }

        // The window bars are colored outside the null check above, so they match the background
        // even when no action bar object was obtained.
        getWindow().setStatusBarColor(getColor(R.color.preGrantBackground));
        getWindow().setNavigationBarColor(getColor(R.color.preGrantBackground));

        packageManager = getPackageManager();


        if(CameraShareSettings.isGuestDevice()){
            try {
                String group = "android.permission-group.NEARBY_DEVICES";
                // getPermissionGroupInfo throws NameNotFoundException for an unknown group; the
                // catch only logs, so the label keeps its layout text.
                nearbyDeviceLabel.setText(packageManager.getPermissionGroupInfo(group, 0).labelRes);
            } catch (Exception e) {
                AppLog.info(TAG,e.getMessage());
            }
        }else{
            // All four lookups share one try block, so if one group lookup throws, none of the
            // labels after it are set.
            try {
                String group = "android.permission-group.CAMERA";
                cameraLabel.setText(packageManager.getPermissionGroupInfo(group, 0).labelRes);

                group = "android.permission-group.NEARBY_DEVICES";
                nearbyDeviceLabel.setText(packageManager.getPermissionGroupInfo(group, 0).labelRes);

                group = "android.permission-group.MICROPHONE";
                microphoneLabel.setText(packageManager.getPermissionGroupInfo(group, 0).labelRes);

                group = "android.permission-group.NOTIFICATIONS";
                notificationsLabel.setText(packageManager.getPermissionGroupInfo(group, 0).labelRes);
            } catch (Exception e) {
                AppLog.info(TAG,e.getMessage());
            }
        }



    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        AppLog.info(TAG,"onDestroy");
    }

    @Override
    public void onResume() {
        super.onResume();
        AppLog.info(TAG,"onResume");
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int itemId = item.getItemId();
        // Home finishes the screen, and every item, home included, still goes on to the
        // superclass.
        if (itemId == android.R.id.home) {
            finish();
        }

        return super.onOptionsItemSelected(item);
    }

}
