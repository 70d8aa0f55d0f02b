/*
 * Room calls onCreate only when the database file is new and onOpen on every open after that, so a
 * fresh database logs twice. Each hook only reads getVersion() under one shared tag and never
 * touches schema or data.
 */
package app.support;

import androidx.room.RoomDatabase;
import androidx.sqlite.db.SupportSQLiteDatabase;

import app.solreren.HwLog;

/**
 * The remote camera info database's callback. It logs the database version when the database is
 * created, opened, or rebuilt by a destructive migration.
 */
public final class DatabaseCallback extends RoomDatabase.Callback {

    @Override
    public void onCreate(SupportSQLiteDatabase db) {
        HwLog.info("[HWRS_CS]RemoteCameraInfoDataBase", "db version : " + db.getVersion());
    }

    @Override
    public void onOpen(SupportSQLiteDatabase db) {
        HwLog.info("[HWRS_CS]RemoteCameraInfoDataBase", "db version : " + db.getVersion());
    }

    @Override
    public void onDestructiveMigration(SupportSQLiteDatabase db) {
        HwLog.info("[HWRS_CS]RemoteCameraInfoDataBase", "db version : " + db.getVersion());
    }
}
