/*
 * At launch, checks for a stored account id. If none exists, it stops the host service and starts
 * an account sign-in intent for a result; if an id exists, it finishes at once. The sign-in result
 * decides, in updateSignInStatus, whether camera share is enabled or disabled and what value goes
 * to CameraShareManager's enableResult and switchState. The activity finishes after any result.
 */
package com.samsung.android.hwresourceshare.ui;

import android.content.Intent;
import android.os.Bundle;

import com.samsung.android.hwresourceshare.R;
import com.samsung.android.hwresourceshare.service.CameraShareService;

import e.p;

import logging.AppLog;

import state.CameraShareManager;

import common.CameraShareSettings;

public class DummyViewActivity extends p {

    private static final int REQUEST_CODE_SIGN_IN = 1;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppLog.info("[HWRS]DummyViewActivity", "onCreate()");

        setContentView(R.layout.activity_dummy_view2);
        // loginState has to be set before onActivityResult runs, because updateSignInStatus reads
        // it.
        loginState = CameraShareManager.getInstance();

        String accountId = CameraShareSettings.getAccountId(this);

        // A null id and an empty id both count as signed out.
        if (accountId == null || accountId.isEmpty()) {

            CameraShareService.stopHostService(this);

            final Intent signInIntent = new Intent("com.osp.app.signin.action.ADD_SAMSUNG_ACCOUNT");

            signInIntent.putExtra("client_id", "YOUR_CLIENT_ID");
            signInIntent.putExtra("OSP_VER", "OSP_02");
            signInIntent.putExtra("MODE", "ADD_ACCOUNT");
            signInIntent.putExtra("Is_From_SA_Verify", true);

            // Request code 1 ties the sign-in answer to the check in onActivityResult.
            x.a_2.b(this, signInIntent, REQUEST_CODE_SIGN_IN, null);
        } else finish();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);

        if (requestCode == REQUEST_CODE_SIGN_IN) {
            // Only RESULT_OK and RESULT_CANCELED change state; any other result code for this
            // request finishes without calling updateSignInStatus.
            if (resultCode == RESULT_OK) {
                AppLog.info("[HWRS]DummyViewActivity", "Samsung account login success");
                updateSignInStatus(true);
            } else if (resultCode == RESULT_CANCELED) {
                AppLog.info("[HWRS]DummyViewActivity", "Samsung account login failed");
                updateSignInStatus(false);
            }
        } else {
            AppLog.info("[HWRS]DummyViewActivity", "Signing failed.");
        }
        finish();
    }

    /**
     * The same flag goes to both enableResult and switchState before the enable or disable call.
     */
    private void updateSignInStatus(boolean isSignedIn) {
        loginState.enableResult.h(isSignedIn);
        loginState.switchState.h(isSignedIn);

        if (isSignedIn) {
            CameraShareSettings.enableCameraShare(this, true);
            d4.a_2.A("0004", "002");
        } else {
            CameraShareSettings.disableCameraShare(this);
        }
    }


    public CameraShareManager loginState = null;
}
