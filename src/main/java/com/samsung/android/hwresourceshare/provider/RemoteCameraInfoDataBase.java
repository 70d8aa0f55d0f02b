/*
 * Keeps the process-wide Room database and records sharing state changes in it.
 * notifySharingChanged gets the database through getInstance, saves a fresh HwsRemoteCameraInfo
 * through the DAO and then tells content observers of the provider URI. The concrete DAO and
 * schema come from the _Impl subclass that Room builds.
 */
package com.samsung.android.hwresourceshare.provider;

import android.content.Context;
import android.database.sqlite.SQLiteFullException;

import androidx.room.Room;
import androidx.room.RoomDatabase;

import app.support.CompositeStore;
import app.support.DatabaseCallback;

import app.solreren.HwLog;

/**
 * The Room database that stores remote camera info (table HwsRemoteCameraInfo). getInstance keeps
 * one instance per process; Room finds the generated RemoteCameraInfoDataBase_Impl by name.
 */
public abstract class RemoteCameraInfoDataBase extends RoomDatabase {
    public static final String DATABASE_NAME = "HwsRemoteCameraInfo.db";
    /**
     * Guards both the check and the assignment of instance, so concurrent callers get one
     * database.
     */
    public static final Object dbLock = new Object();
    public static RemoteCameraInfoDataBase instance;

    /**
     * A single shared callback that getInstance adds to the builder and Room runs on database
     * lifecycle events.
     */
    public static final DatabaseCallback databaseCallback = new DatabaseCallback();

    /**
     * The saved record sets only isSharing, so its other fields keep their defaults. Observers of
     * CONTENT_URI are notified only after the save returns. Any exception, a full disk included,
     * is logged and printed and never reaches the caller.
     */
    public static void notifySharingChanged(Context context, boolean sharing) {
        HwLog.info("[HWRS_CS]RemoteCameraInfoDataBase", "update HwsRemoteCameraInfo : isSharing ? " + sharing);
        try {
            CompositeStore hwsRemoteCameraInfoDao = getInstance(context).getHwsRemoteCameraInfoDao();
            HwsRemoteCameraInfo cameraInfo = new HwsRemoteCameraInfo();
            cameraInfo.isSharing = sharing;
            hwsRemoteCameraInfoDao.saveCameraInfo(cameraInfo);
            context.getContentResolver().notifyChange(RemoteCameraInfoProvider.CONTENT_URI, null);
        } catch (SQLiteFullException e) {
            if (e.getMessage() != null) {
                HwLog.error("[HWRS_CS]RemoteCameraInfoDataBase", "SQLiteFullException occur:" + e.getMessage());
            }
            e.printStackTrace();
        } catch (Exception e2) {
            if (e2.getMessage() != null) {
                HwLog.error("[HWRS_CS]RemoteCameraInfoDataBase", "unknown exception occur:" + e2.getMessage());
            }
            e2.printStackTrace();
        }
    }

    public abstract CompositeStore getHwsRemoteCameraInfoDao();

    public static RemoteCameraInfoDataBase getInstance(Context context) {
        RemoteCameraInfoDataBase result;
        synchronized (dbLock) {
            if (instance == null) {
                // The application context keeps the singleton from holding an activity.
                // Main-thread queries are allowed, so callers such as the provider run queries on
                // their own thread. A version change in either direction drops and recreates the
                // tables instead of migrating them.
                RoomDatabase.Builder<RemoteCameraInfoDataBase> builder = Room.databaseBuilder(context.getApplicationContext(), RemoteCameraInfoDataBase.class, DATABASE_NAME);
                builder.allowMainThreadQueries();
                builder.fallbackToDestructiveMigration();
                builder.fallbackToDestructiveMigrationOnDowngrade();
                builder.addCallback(databaseCallback);
                instance = builder.build();
            }
            result = instance;
        }
        return result;
    }
}
