package com.samsung.android.hwresourceshare.setting;

import app.ui.PermissionUtils;

import android.app.AlertDialog;
import android.app.KeyguardManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.WindowManager;

import androidx.appcompat.app.AppCompatActivity;

import app.solreren.CsPreferences;
import app.solreren.HwLog;
import app.solreren.SystemUtils;
import app.solreren.ConnectUtils;

import java.util.ArrayList;
import java.util.Arrays;

import app.continuity.GuestStreamHostController;
import app.swipe.DeferredAction;
import app.pelmeria.ShareSettingsHolder;

/**
 * Requests the permission set chosen by the "RequestCode" extra, keeps a per-permission denial
 * count in shared preferences, reports the outcome and finishes.
 */
public class PermissionRequestActivity extends AppCompatActivity {
    public static final int DEFAULT_REQUEST_CODE = 0;
    public AlertDialog alertDialog;
    public Context appContext = null;
    public String[] permissions = new String[0];
    public int requestCode = 0;
    public boolean granted = false;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        String[] strArr;
        super.onCreate(savedInstanceState);
        HwLog.info("[HWRS_CS]PermissionRequestActivity", "onCreate()");
        this.appContext = getApplicationContext();
        int intExtra = getIntent().getIntExtra("RequestCode", 0);
        HwLog.debug("[HWRS_CS]PermissionRequestActivity", "requestCode " + intExtra);
        this.requestCode = intExtra;
        // Code 2 may arrive while the device is locked, so the activity shows over the lock
        // screen, turns the screen on and asks for the keyguard to be dismissed.
        if (2 == intExtra) {
            setShowWhenLocked(true);
            setTurnScreenOn(true);
            KeyguardManager keyguardManager = (KeyguardManager) getSystemService("keyguard");
            if (keyguardManager != null) {
                keyguardManager.requestDismissKeyguard(this, null);
            }
            strArr = ConnectUtils.audioCameraPermissions;
        } else if (3 == intExtra) {
            strArr = ConnectUtils.recordAudioPermission;
        } else if (1 == intExtra) {
            strArr = ConnectUtils.bluetoothPermissions;
        } else {
            // An unknown code finishes at once without requesting anything.
            HwLog.warn("[HWRS_CS]PermissionRequestActivity", "no permissions to be requested");
            finishAndRemoveTask();
            HwLog.error("[HWRS_CS]PermissionRequestActivity", "no permissions");
            return;
        }
        this.permissions = strArr;
        setContentView(2131558412);
        SystemUtils.playDefaultRingtone(this.appContext);
        ArrayList<String> arrayList = new ArrayList<>();
        ArrayList<String> arrayList2 = new ArrayList<>();
        for (String str : strArr) {
            // -1 is PERMISSION_DENIED.
            if (checkSelfPermission(str) == -1) {
                arrayList2.add(str);
                // When a rationale can be shown, the stored count is forced to 1, which keeps this
                // permission below the threshold checked just after.
                if (PermissionUtils.shouldShowPermissionRationale(this, str)) {
                    ShareSettingsHolder holder = CsPreferences.getInstance(this.appContext).prefs;
                    String prefsName = (String) holder.secondary;
                    SharedPreferences.Editor editor = ((Context) holder.primary).getSharedPreferences(prefsName, 0).edit();
                    editor.putInt(str, 1);
                    editor.apply();
                    HwLog.debug("[HWRS_CS]PermissionRequestActivity", "show RequestPermission UI");
                }
                HwLog.info("[HWRS_CS]PermissionRequestActivity", new StringBuilder("denied : ").append(str).append(", requested count : ").append(CsPreferences.getInstance(this.appContext).getInt(str)).toString());
                // Android stops showing the request dialog after a permission is denied twice. If
                // any permission has reached 2, no system request is made; only those permissions
                // go to the posted DeferredAction.
                if (CsPreferences.getInstance(this.appContext).getInt(str) >= 2) {
                    arrayList.add(str);
                }
            } else {
                ShareSettingsHolder holder = CsPreferences.getInstance(this.appContext).prefs;
                String prefsName = (String) holder.secondary;
                SharedPreferences.Editor editor = ((Context) holder.primary).getSharedPreferences(prefsName, 0).edit();
                // A granted permission resets its denial count to 0.
                editor.putInt(str, 0);
                editor.apply();
                HwLog.info("[HWRS_CS]PermissionRequestActivity", "allowed : " + str);
            }
        }
        if (!arrayList2.isEmpty()) {
            if (arrayList.size() > 0) {
                HwLog.info("[HWRS_CS]PermissionRequestActivity", "show goto permissions :" + arrayList.toString());
                // Posted to the main looper so it runs after onCreate has returned.
                new Handler(Looper.getMainLooper()).post(new DeferredAction(this, arrayList, 5, false));
            } else {
                String[] strArr4 = (String[]) arrayList2.toArray(new String[arrayList2.size()]);
                HwLog.debug("[HWRS_CS]PermissionRequestActivity", "request permissions : " + Arrays.toString(strArr4));
                requestPermissions(strArr4, this.requestCode);
            }
        }
        if (arrayList2.isEmpty()) {
            onRequestCompleted(true);
        }
    }

    /**
     * Code 2 starts the streaming server or disconnects it, code 1 updates the sharing setting;
     * every path finishes the activity.
     */
    public final void onRequestCompleted(boolean z) {
        HwLog.info("[HWRS_CS]PermissionRequestActivity", "PermissionRequest is completed : " + z);
        this.granted = z;
        int i = this.requestCode;
        if (2 == i) {
            GuestStreamHostController hostController = GuestStreamHostController.getInstance3(this.appContext);
            boolean z2 = this.granted;
            if (hostController.hasNoSharingDevice()) {
                HwLog.error("[HWRS_CS]McfControllerImplHost", "no CameraShareDevice");
            } else if (z2) {
                hostController.startStreamingServer();
            } else {
                hostController.sendMessage("disconnectStreamingRTP");
            }
        } else if (1 == i) {
            ShareSettingsHolder.getInstance(this.appContext).updateSetting(this.granted);
        }
        finish();
    }

    @Override
    public final void onRequestPermissionsResult(int requestCode2, String[] permissions2, int[] grantResults) {
        HwLog.info("[HWRS_CS]PermissionRequestActivity", new StringBuilder("requestCode: ").append(requestCode2).append(", grantResults size: ").append(grantResults.length).toString());
        boolean z = true;
        // Denial counts are updated only for results matching this activity's request code.
        if (requestCode2 == this.requestCode) {
            for (int i = 0; i < grantResults.length; i++) {
                int count = CsPreferences.getInstance(this.appContext).getInt(permissions2[i]);
                // Each denial adds one and a grant resets to 0, e.g. two denials store 2, and the
                // next launch skips the system dialog.
                if (grantResults[i] == -1) {
                    HwLog.debug("[HWRS_CS]PermissionRequestActivity", "denied : " + permissions2[i]);
                    count++;
                    z = false;
                } else {
                    HwLog.debug("[HWRS_CS]PermissionRequestActivity", "granted : " + permissions2[i]);
                    count = 0;
                }
                ShareSettingsHolder holder = CsPreferences.getInstance(this.appContext).prefs;
                String prefsName = (String) holder.secondary;
                SharedPreferences.Editor editor = ((Context) holder.primary).getSharedPreferences(prefsName, 0).edit();
                editor.putInt(permissions2[i], count);
                editor.apply();
            }
            // An empty result array, as when the request is interrupted, counts as not granted.
            if (grantResults.length == 0) {
                z = false;
            }
        }
        onRequestCompleted(z);
    }

    @Override
    public final void onRestart() {
        super.onRestart();
        HwLog.debug("[HWRS_CS]PermissionRequestActivity", "onRestart()");
        // On returning after being stopped, the outcome is the permission state read now, not a
        // request callback.
        onRequestCompleted(ConnectUtils.hasPermissions(this.appContext, this.permissions));
    }

    @Override
    public final void onBackPressed() {
        super.onBackPressed();
        HwLog.debug("[HWRS_CS]PermissionRequestActivity", "onBackPressed");
        finish();
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        HwLog.debug("[HWRS_CS]PermissionRequestActivity", "onDestroy");
    }

    /**
     * Rounds to the nearest pixel: 16 dp at density 2.0 gives 32 px.
     */
    public static int dpToPx(Context context, int i) {
        DisplayMetrics displayMetrics = new DisplayMetrics();
        ((WindowManager) context.getSystemService("window")).getDefaultDisplay().getMetrics(displayMetrics);
        return Math.round(TypedValue.applyDimension(1, (float) i, displayMetrics));
    }
}
