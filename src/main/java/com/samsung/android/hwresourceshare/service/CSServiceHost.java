/*
 * Runs a started service that, on non-tablet devices only, listens for power connected and
 * disconnected broadcasts through a HostReceiver for as long as it lives. On a tablet, onCreate
 * and onStartCommand both stop the service at once. The receiver is therefore registered only on
 * the path where onDestroy later unregisters it, and this pairing relies on SystemUtils.isTablet
 * giving the same answer in every callback.
 */
package com.samsung.android.hwresourceshare.service;

import android.app.Service;
import android.content.Intent;
import android.content.IntentFilter;

import app.solreren.HwLog;
import app.solreren.SystemUtils;

import service.HostReceiver;
import service.ServiceBase;

/** Cs host service 클래스 */
public class CSServiceHost extends ServiceBase {
    private final static String TAG = "[HWRS_CS]CSServiceHost";

    public final HostReceiver powerReceiver = new HostReceiver();

    /**
     * 서비스 시작시 호출상태 판단 및 리시버 등록
     */
    @Override
    public final void onCreate() {
        if ( SystemUtils.isTablet() ){
            HwLog.error(TAG, "This is Guest device. can't create host service.");
            stopSelf();
            return;
        }

        super.onCreate();

        HwLog.info(TAG, "onCreate");

        HwLog.info(TAG, "add HostService Receiver");
        IntentFilter powerFilter = new IntentFilter();
        powerFilter.addAction(Intent.ACTION_POWER_CONNECTED);
        powerFilter.addAction(Intent.ACTION_POWER_DISCONNECTED);

        // This stays registered until onDestroy. onCreate runs once per service instance, so this
        // registration happens at most once.
        registerReceiver(powerReceiver, powerFilter);
    }

    /**
     * 서비스 실행시 호출
     * @return START_NOT_STICKY
     */
    @Override
    public final int onStartCommand(final Intent intent, final int flags, final int startId) {

        if(SystemUtils.isTablet() ){
        	HwLog.error(TAG, "This is Guest device. can't start host service.");
            stopSelf();
			return Service.START_NOT_STICKY;
        }

        super.onStartCommand(intent, flags, startId);
        HwLog.info(TAG, "onStartCommand");

        return Service.START_NOT_STICKY;
    }

    /**
     * Service 종료시 마무리 작업 진행
     */
    @Override
    public final void onDestroy() {
        super.onDestroy();

        // guest 기기에서는 onCreate 에서 리시버를 등록하지 않음
        if (!SystemUtils.isTablet()) {
            unregisterReceiver(powerReceiver);
        }
        HwLog.info(TAG, "OnDestroy");
    }

}
