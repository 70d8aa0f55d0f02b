/*
 * Runs a started-only service that adds nothing to ServiceBase beyond logging. onStartCommand
 * returns START_NOT_STICKY, so the system does not recreate it after killing it, and any attempt
 * to bind is refused with an exception.
 */
package com.samsung.android.hwresourceshare.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import app.solreren.HwLog;

import service.ServiceBase;

/**
 * CS guest service 클래스
 */
public class CSServiceGuest extends ServiceBase {
    private final static String TAG = "[HWRS_CS]CSServiceGuest";

    @Override
    public final void onCreate() {
        super.onCreate();

        HwLog.info(TAG, "onCreate");
    }

    @Override
    public final int onStartCommand(final Intent intent, final int flags, final int startId) {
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
        HwLog.info(TAG, "OnDestroy Completed");
    }

    /** bind 모드는 지원하지 않음 */
    @Override
    public final IBinder onBind(Intent intent) {
        // Every bind request ends in this exception, so the service can only be started, never
        // bound.
        throw new UnsupportedOperationException("Not yet implemented");
    }

}
