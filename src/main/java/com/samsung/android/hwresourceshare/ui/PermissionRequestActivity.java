/*
 * Asks the user for a set of runtime permissions chosen by the RequestCode intent extra, then
 * reports the outcome, keyed by the same code, to the component that asked. Codes 1, 3 and 4 use
 * AppPreferences.settingPermissions; code 2 uses streamingPermissions and also wakes the screen
 * and asks the keyguard to dismiss; any other code removes the task. requestPermissionToUser
 * either calls requestPermissions or, when a missing permission has a stored value of 2 or more
 * from d4.a_2.P, posts a k_2 with those permissions to the main thread. onRequestPermissionsResult
 * and onRestart each set granted, call sendResult and finish.
 */
package com.samsung.android.hwresourceshare.ui;

import controller.GuestSettingController;

import android.app.AlertDialog;
import android.app.KeyguardManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import androidx.appcompat.widget.k_2;

import com.samsung.android.hwresourceshare.HWResourceShareApp;
import com.samsung.android.hwresourceshare.R;

import e.f_2;
import e.p;

import logging.AppLog;

import guest.CameraShareConnectivityGuestManager;

import host.SettingHostFragment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import state.CameraShareManager;

import prefs.AppPreferences;

import connectivity.CameraShareConnectivityManager;

import common.CameraShareSettings;

public class PermissionRequestActivity extends p {

    public Context context = null;
    /**
     * Stays empty until onCreate picks a set; onRestart checks this same array, so it must hold
     * the set that was requested.
     */
    public String[] permissions = new String[0];
    public CameraShareManager shareManager = null;
    /**
     * Chooses both the permission set and the receiver in sendResult, and is also passed as the
     * requestPermissions request code.
     */
    public int requestCode = DEFAULT_CODE;
    public boolean granted = false;
    public f_2 resultCallback;
    public AlertDialog rationaleDialog;


    @Override
    public void onBackPressed() {
        super.onBackPressed();
        AppLog.debug("[HWRS]PermissionRequestActivity", "onBackPressed");
        finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        AppLog.info("[HWRS]PermissionRequestActivity", "onCreate()");

        requestCode = getIntent().getIntExtra("RequestCode", DEFAULT_CODE);
        boolean validCode = false;

        // Code 2 may arrive while the device is locked, so the activity shows over the lock
        // screen, turns the screen on and asks the keyguard to dismiss.
        if (requestCode == 2) {
            validCode = true;
            setShowWhenLocked(true);
            setTurnScreenOn(true);
            KeyguardManager km = (KeyguardManager) getSystemService(Context.KEYGUARD_SERVICE);
            if (km != null) {
                km.requestDismissKeyguard(this, null);
            }

            permissions = AppPreferences.streamingPermissions;
        } else if (requestCode == 3) {
            validCode = true;
            permissions = AppPreferences.settingPermissions;
        } else if (requestCode == 1) {
            // Only code 1 fetches CameraShareManager, and the code-1 branch of sendResult relies
            // on it.
            shareManager = CameraShareManager.getInstance();
            permissions = AppPreferences.settingPermissions;
            validCode = true;
        } else if (requestCode == 4) {
            permissions = AppPreferences.settingPermissions;
            validCode = true;
        } else {
            AppLog.error("[HWRS]PermissionRequestActivity","no permissions to be requested");
            // For an unknown code the task is removed and validCode stays false, so the return
            // below skips the layout, the sound and the request.
            finishAndRemoveTask();
        }

        if (!validCode) {
            AppLog.warn("[HWRS]PermissionRequestActivity", "no permissions");
            return;
        }

        setContentView(R.layout.activity_permission_request);

        context = getApplicationContext();

        // Plays the default notification sound once before the permission request is made.
        Uri notification = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        Ringtone r = RingtoneManager.getRingtone(context, notification);
        r.play();

        AppLog.debug("[HWRS]PermissionRequestActivity", "requestType " + requestCode + " requestPermission : " + Arrays.toString(permissions));
        requestPermissionToUser(permissions);


    }

    @Override
    public void onRestart() {
        super.onRestart();
        AppLog.debug("[HWRS]PermissionRequestActivity", "onRestart()");

        // On coming back to this activity, the grant state is checked directly against the held
        // permissions instead of coming from a permission callback.
        if(CameraShareSettings.hasPermissions(context,permissions)){
            granted = true;
        }else{
            granted = false;
        }
        sendResult();
        finish();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        AppLog.info("[HWRS]PermissionRequestActivity", "requestCode: " + requestCode + " grandResults size: " + grantResults.length);
        // Results carrying another request code skip the loop and leave granted at its previous
        // value, which is still sent.
        if (requestCode == this.requestCode) {
            boolean denied = false;
            // Each denial passes d4.a_2.P(0, ..., perm) + 1 to d4.a_2.K0 under that permission's
            // name, and each grant passes 0; after two denials the value read back is 2, which
            // sends that permission to the rationale list next time.
            for (int i = 0; i < grantResults.length; i++) {
                AppLog.debug("[HWRS]PermissionRequestActivity", "permission: " + permissions[i] + " grandResults: " + grantResults[i]);
                if (grantResults[i] == PackageManager.PERMISSION_DENIED) {
                    denied = true;
                    String perm = permissions[i];
                    d4.a_2.K0(d4.a_2.P(0,HWResourceShareApp.appContext,perm)+1,HWResourceShareApp.appContext,perm);
                } else {
                    String perm = permissions[i];
                    d4.a_2.K0(0,HWResourceShareApp.appContext,perm);
                    AppLog.debug("[HWRS]PermissionRequestActivity","Permission allow : "+permissions[i]);
                }
            }

            // An empty result array, which the platform returns when the request is interrupted,
            // counts as not granted, as does any single denial; for example [GRANTED, DENIED]
            // gives false.
            granted = (grantResults.length == 0 || denied) ? false : true;
        }

        AppLog.info("[HWRS]PermissionRequestActivity", "permission result " + granted);

        sendResult();
        finish();
    }

    /**
     * Splits the given permissions into the missing ones and, among those, the ones whose stored
     * value has reached the threshold; permissions already held get their value reset to 0.
     */
    private void requestPermissionToUser(String[] permission) {
        List<String> requestPermissions = new ArrayList<>();
        List<String> rationalPermissions = new ArrayList<>();

        AppLog.verbose("[HWRS]PermissionRequestActivity", "requestPermissionToUser " + Arrays.toString(permission));
        for (String perm : permission) {
            if (checkSelfPermission(perm) == PackageManager.PERMISSION_DENIED) {
                AppLog.debug("[HWRS]PermissionRequestActivity", "Permission deny: " + perm);
                requestPermissions.add(perm);

                // This passes 1 just before the value is read back below, so this branch on its
                // own stays under the threshold of 2.
                if (x.b_2.c(this, perm)) { //shouldShowRequestPermissionRationale
                    d4.a_2.K0(1,HWResourceShareApp.appContext,perm);
                    AppLog.debug("[HWRS]PermissionRequestActivity", "shouldShowRequestPermissionRationale true");
                }

                AppLog.debug("[HWRS]PermissionRequestActivity","Permission  : "+perm+" count : " + d4.a_2.P(0,HWResourceShareApp.appContext,perm));

                int rationaleCount = d4.a_2.P(0,HWResourceShareApp.appContext,perm);

                // A value of 2 or more adds the permission to the rationale list as well; it also
                // stays in requestPermissions.
                if(rationaleCount >= 2){
                    rationalPermissions.add(perm);
                }
            } else {
                String perm1 = perm;
                d4.a_2.K0(0,HWResourceShareApp.appContext,perm1);
                AppLog.debug("[HWRS]PermissionRequestActivity","Permission allow : "+perm);
            }
        }

        if (!requestPermissions.isEmpty()) {
            // The system dialog is used only when no missing permission has reached the threshold;
            // if even one has, nothing is requested here and the whole rationale list goes to k_2
            // on the main thread instead.
            if(rationalPermissions.isEmpty()){
                String[] requestPermission = requestPermissions.toArray(new String[requestPermissions.size()]);
                AppLog.debug("[HWRS]PermissionRequestActivity", "requestPermission : " + Arrays.toString(requestPermission));
                requestPermissions(requestPermission, requestCode);
            }else{
                String[] rationnalPermissionValues = rationalPermissions.toArray(new String[rationalPermissions.size()]);
                AppLog.verbose("[HWRS]PermissionRequestActivity", "permission list  "+ Arrays.toString(rationnalPermissionValues));
                AppLog.info("[HWRS]PermissionRequestActivity", "showGotoPermissionSettingDialog size :"+rationalPermissions.size());
                final Handler handler = new Handler(Looper.getMainLooper());
                handler.post(new k_2(this,4,rationalPermissions));
            }
        }

        if(requestPermissions.isEmpty()){
        }
    }

    /**
     * Sends granted to the requester chosen by requestCode: 2 starts or disconnects streaming, 3
     * sets the host settings switch, 4 notifies the guest setting controller, and 1 updates
     * CameraShareManager and cs_switch_btn_on. Other codes do nothing.
     */
    public void sendResult() {

        AppLog.info("[HWRS]PermissionRequestActivity", "sendResult : " + granted);

        if (requestCode == 2) {
            CameraShareConnectivityManager connectivityManager = CameraShareConnectivityManager.getInstance(context);
            // Without a current device, neither startStreaming nor disconnect is called, whatever
            // granted is.
            if (connectivityManager.cameraShareDevice == null) {
                AppLog.warn("[HWRS]CameraShareConnectivityManager", "no CameraShareDevice");
            } else if (granted) {
                connectivityManager.startStreaming();
            } else {
                connectivityManager.disconnect("disconnectStreamingRTP");
            }
        } else if (requestCode == 3) {
            // The host fragment is reached through its static instance; when that is null, the
            // result is dropped.
            if (SettingHostFragment.instance != null) {
                SettingHostFragment hostFragment = SettingHostFragment.instance;
                AppLog.info("[HWRS]SettingHostFragment", "setSwitch() : " + granted);
                hostFragment.applySwitchState(granted);
            }
        } else if (requestCode == 4) {
            GuestSettingController settingController = CameraShareConnectivityGuestManager.getInstance(context).settingController;
            AppLog.debug("[HWRS]GuestSettingController", "permissionResult: " + granted);
            if (granted) {
                // A grant is passed on only while camera share is still enabled, while a denial is
                // always passed on.
                if (CameraShareSettings.isCameraShareEnabled(settingController.context)) {
                    settingController.onPermissionGranted();
                }
            } else {
                settingController.onPermissionDenied();
            }
        } else if (requestCode == 1) {
            // enableResult and switchState get the same value, and granted also goes to d4.a_2.F0
            // under cs_switch_btn_on, the key CameraShareSettingsProvider reads for its switch.
            shareManager.enableResult.h(granted);
            shareManager.switchState.h(granted);
            d4.a_2.F0(this, "cs_switch_btn_on", granted);
        }
    }

    /**
     * This is the fallback when the RequestCode extra is missing, and it falls into the
     * unknown-code branch of onCreate.
     */
    public static final int DEFAULT_CODE = 0;
}
