/*
 * Requests a set of runtime permissions chosen by the integer "RequestCode" intent extra, reports
 * the outcome to the streaming host or the shared setting, and then finishes. A per-permission
 * counter kept in shared preferences records denials: it is reset to 0 when a permission is held,
 * set to 1 when the rationale helper says so, and raised by one on each denial in
 * onRequestPermissionsResult. Permissions whose counter has reached 2 are handed to a
 * DeferredAction instead of being requested again. Completion from the immediate check, from the
 * request result or from onRestart always goes through onRequestCompleted, which acts on the
 * request code and then finishes.
 */
package com.samsung.android.hwresourceshare.setting;

import com.samsung.android.hwresourceshare.R;
import app.ui.PermissionUtils;

import android.app.AlertDialog;
import android.app.KeyguardManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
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

public class PermissionRequestActivity extends AppCompatActivity {
    public static final int DEFAULT_REQUEST_CODE = 0;
    public AlertDialog alertDialog;
    public Context appContext = null;
    public String[] permissions = new String[0];
    /**
     * Holds the launch code; results that arrive with a different code leave every counter
     * untouched.
     */
    public int requestCode = 0;
    public boolean granted = false;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        String[] requested;
        super.onCreate(savedInstanceState);
        HwLog.info("[HWRS_CS]PermissionRequestActivity", "onCreate()");
        this.appContext = getApplicationContext();
        int code = getIntent().getIntExtra("RequestCode", 0);
        HwLog.debug("[HWRS_CS]PermissionRequestActivity", "requestCode " + code);
        this.requestCode = code;
        // Code 2 must reach the user even on a locked device, so the activity shows over the lock
        // screen, turns the screen on and asks to dismiss the keyguard.
        if (2 == code) {
            setShowWhenLocked(true);
            setTurnScreenOn(true);
            KeyguardManager keyguardManager = getSystemService(KeyguardManager.class);
            if (keyguardManager != null) {
                keyguardManager.requestDismissKeyguard(this, null);
            }
            requested = ConnectUtils.audioCameraPermissions;
        } else if (3 == code) {
            requested = ConnectUtils.recordAudioPermission;
        } else if (1 == code) {
            requested = ConnectUtils.bluetoothPermissions;
        } else {
            // Unknown codes, including the default 0 when the extra is absent, finish at once
            // without calling onRequestCompleted.
            HwLog.warn("[HWRS_CS]PermissionRequestActivity", "no permissions to be requested");
            finishAndRemoveTask();
            HwLog.error("[HWRS_CS]PermissionRequestActivity", "no permissions");
            return;
        }
        this.permissions = requested;
        setContentView(R.layout.activity_permission_request);
        SystemUtils.playDefaultRingtone(this.appContext);
        ArrayList<String> deniedTwice = new ArrayList<>();
        ArrayList<String> denied = new ArrayList<>();
        for (String permission : requested) {
            if (checkSelfPermission(permission) == PackageManager.PERMISSION_DENIED) {
                denied.add(permission);
                // When the helper says a rationale applies, the counter is set to 1 before it is
                // read below.
                if (PermissionUtils.shouldShowPermissionRationale(this, permission)) {
                    ShareSettingsHolder holder = CsPreferences.getInstance(this.appContext).prefs;
                    String prefsName = (String) holder.secondary;
                    SharedPreferences.Editor editor = ((Context) holder.primary).getSharedPreferences(prefsName, 0).edit();
                    editor.putInt(permission, 1);
                    editor.apply();
                    HwLog.debug("[HWRS_CS]PermissionRequestActivity", "show RequestPermission UI");
                }
                HwLog.info("[HWRS_CS]PermissionRequestActivity", new StringBuilder("denied : ").append(permission).append(", requested count : ").append(CsPreferences.getInstance(this.appContext).getInt(permission)).toString());
                // The counter reaches 2 only through repeated denials, e.g. 1 from the rationale
                // step plus one denial counted in onRequestPermissionsResult.
                if (CsPreferences.getInstance(this.appContext).getInt(permission) >= 2) {
                    deniedTwice.add(permission);
                }
            } else {
                ShareSettingsHolder holder = CsPreferences.getInstance(this.appContext).prefs;
                String prefsName = (String) holder.secondary;
                SharedPreferences.Editor editor = ((Context) holder.primary).getSharedPreferences(prefsName, 0).edit();
                // A permission that is already held restarts its denial count.
                editor.putInt(permission, 0);
                editor.apply();
                HwLog.info("[HWRS_CS]PermissionRequestActivity", "allowed : " + permission);
            }
        }
        if (!denied.isEmpty()) {
            // If any permission has been denied twice, the whole flow goes to the deferred action,
            // and the other permissions denied this time are not requested.
            if (deniedTwice.size() > 0) {
                HwLog.info("[HWRS_CS]PermissionRequestActivity", "show goto permissions :" + deniedTwice.toString());
                new Handler(Looper.getMainLooper()).post(new DeferredAction(this, deniedTwice, 5, false));
            } else {
                String[] deniedArray = denied.toArray(new String[denied.size()]);
                HwLog.debug("[HWRS_CS]PermissionRequestActivity", "request permissions : " + Arrays.toString(deniedArray));
                requestPermissions(deniedArray, this.requestCode);
            }
        }
        // With nothing denied, the request is already satisfied, so completion runs at once with
        // true.
        if (denied.isEmpty()) {
            onRequestCompleted(true);
        }
    }

    /**
     * For code 2 the streaming server starts on success, or the host is told to disconnect on
     * failure, and both are skipped when it has no sharing device; code 1 passes the result to the
     * shared setting; code 3 only finishes.
     */
    public final void onRequestCompleted(boolean granted) {
        HwLog.info("[HWRS_CS]PermissionRequestActivity", "PermissionRequest is completed : " + granted);
        this.granted = granted;
        if (2 == this.requestCode) {
            GuestStreamHostController hostController = GuestStreamHostController.getInstance(this.appContext);
            if (hostController.hasNoSharingDevice()) {
                HwLog.error("[HWRS_CS]McfControllerImplHost", "no CameraShareDevice");
            } else if (this.granted) {
                hostController.startStreamingServer();
            } else {
                hostController.sendMessage("disconnectStreamingRTP");
            }
        } else if (1 == this.requestCode) {
            ShareSettingsHolder.getInstance(this.appContext).updateSetting(this.granted);
        }
        finish();
    }

    @Override
    public final void onRequestPermissionsResult(int resultRequestCode, String[] resultPermissions, int[] grantResults) {
        HwLog.info("[HWRS_CS]PermissionRequestActivity", new StringBuilder("requestCode: ").append(resultRequestCode).append(", grantResults size: ").append(grantResults.length).toString());
        boolean allGranted = true;
        if (resultRequestCode == this.requestCode) {
            // Counters move per permission, e.g. a counter of 1 that is denied again becomes 2,
            // which routes that permission to the deferred action on the next launch.
            for (int i = 0; i < grantResults.length; i++) {
                int count = CsPreferences.getInstance(this.appContext).getInt(resultPermissions[i]);
                if (grantResults[i] == PackageManager.PERMISSION_DENIED) {
                    HwLog.debug("[HWRS_CS]PermissionRequestActivity", "denied : " + resultPermissions[i]);
                    count++;
                    allGranted = false;
                } else {
                    HwLog.debug("[HWRS_CS]PermissionRequestActivity", "granted : " + resultPermissions[i]);
                    count = 0;
                }
                ShareSettingsHolder holder = CsPreferences.getInstance(this.appContext).prefs;
                String prefsName = (String) holder.secondary;
                SharedPreferences.Editor editor = ((Context) holder.primary).getSharedPreferences(prefsName, 0).edit();
                editor.putInt(resultPermissions[i], count);
                editor.apply();
            }
            // An empty result array, which the platform delivers when the request is interrupted,
            // counts as not granted.
            if (grantResults.length == 0) {
                allGranted = false;
            }
        }
        onRequestCompleted(allGranted);
    }

    @Override
    public final void onRestart() {
        super.onRestart();
        HwLog.debug("[HWRS_CS]PermissionRequestActivity", "onRestart()");
        // Coming back after being stopped re-checks all requested permissions and completes with
        // that result, which also finishes the activity.
        onRequestCompleted(ConnectUtils.hasPermissions(this.appContext, this.permissions));
    }

    @Override
    public final void onBackPressed() {
        // finish is called after super, so back always ends the activity without reporting a
        // result through onRequestCompleted.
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
     * Converts dp to whole pixels using the default display's metrics and rounds to the nearest
     * pixel, e.g. 10 dp at density 2.625 gives 26.25, rounded to 26.
     */
    public static int dpToPx(Context context, int i) {
        DisplayMetrics displayMetrics = new DisplayMetrics();
        ((WindowManager) context.getSystemService("window")).getDefaultDisplay().getMetrics(displayMetrics);
        return Math.round(TypedValue.applyDimension(1, (float) i, displayMetrics));
    }
}
