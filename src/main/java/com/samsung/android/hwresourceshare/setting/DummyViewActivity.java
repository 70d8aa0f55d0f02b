/*
 * Opens the Samsung account sign-in screen when no account exists, then turns camera sharing on or
 * off from its result and finishes. If an account already exists, it finishes at once without
 * changing anything.
 */
package com.samsung.android.hwresourceshare.setting;

import android.content.Intent;
import android.os.Bundle;

import com.samsung.android.hwresourceshare.R;

import androidx.appcompat.app.AppCompatActivity;

import app.solreren.ConnectUtils;
import app.solreren.HwLog;
import app.solreren.SystemUtils;

import app.pelmeria.ShareSettingsHolder;

/**
 * 로그인 창이 띄워진 후에 로그인에 성공하였는지를 체크하기 위한 dummy view 클래스
 */
public class DummyViewActivity extends AppCompatActivity {

    private final static String TAG = "[HWRS_CS]DummyViewActivity";
    private final static int ADD_ACCOUNT_REQUEST = 1;

    @Override
    public final void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        HwLog.info(TAG, "onCreate()");

        this.setContentView(R.layout.activity_dummy_view);

        if (SystemUtils.hasNoSamsungAccount(this)) {
            startActivityForResult(SystemUtils.createAddAccountIntent(), ADD_ACCOUNT_REQUEST, null);
        } else {
        	
            // 로그인 된 상황이면 로그인 페이지를 다시 실행하지 않도록 함 
        	finish();
        }
    }

    @Override
    public final void onActivityResult(int aRequest, int aResult, Intent aData){
        super.onActivityResult(aRequest, aResult, aData);

        // A result of OK enables sharing and sends a screen event, and a canceled result disables
        // it. Any other result code leaves the setting as it was, and every path finishes the
        // activity.
        if(aRequest == ADD_ACCOUNT_REQUEST){
            if(aResult == RESULT_OK){
                HwLog.info(TAG, "Samsung account login success");

                ShareSettingsHolder.getInstance(this).updateSetting(true);
                ConnectUtils.sendScreenEvent("0002", "001");
            }else if(aResult == RESULT_CANCELED){
                HwLog.info(TAG, "Samsung account login failed");
                ShareSettingsHolder.getInstance(this).updateSetting(false);
            }
        }
        else{
            // Reached only for a request code other than ADD_ACCOUNT_REQUEST.
            HwLog.info(TAG, "Signing failed.");
        }

        finish();
    }
}
