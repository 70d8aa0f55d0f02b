/*
 * Gives Room's concrete implementation of the remote camera info database. createOpenHelper
 * supplies a version 1 delegate that creates, drops, opens and validates the HwsRemoteCameraInfo
 * table, and forwards lifecycle events to the registered callbacks. The DAO is built lazily as a
 * CompositeStore whose primary is this database and whose secondary is a CameraInfoAdapter over
 * it. clearAllTables empties the table in a transaction and then compacts the file.
 */
package com.samsung.android.hwresourceshare.provider;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomDatabase;
import androidx.room.RoomOpenHelper;
import androidx.room.migration.AutoMigrationSpec;
import androidx.room.migration.Migration;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import camerainfo.CameraInfoAdapter;
import app.support.CompositeStore;

import app.task2.MultiHandler;

public final class RemoteCameraInfoDataBase_Impl extends RemoteCameraInfoDataBase {
    /**
     * Volatile so the unlocked first read in getHwsRemoteCameraInfoDao sees a fully built store.
     */
    public volatile CompositeStore hwsRemoteCameraInfoDao;

    @Override
    protected final InvalidationTracker createInvalidationTracker() {
        // Both maps are empty because the table has no shadow tables and no views. The tracker
        // watches only HwsRemoteCameraInfo.
        HashMap<String, String> hashMap = new HashMap<>(0);
        HashMap<String, Set<String>> hashMap2 = new HashMap<>(0);
        return new InvalidationTracker(this, hashMap, hashMap2, "HwsRemoteCameraInfo");
    }

    @Override
    protected final SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration databaseConfig) {
        // Version 1 of the schema; the first hash is the schema's identity, the second its legacy
        // form, and an existing database must carry one of them.
        RoomOpenHelper openCallback = new RoomOpenHelper(databaseConfig, new RoomOpenHelper.Delegate(1) {
            @Override
            public void createAllTables(SupportSQLiteDatabase db) {
                // uid is the primary key. is_sharing is non-null, and feature_list may be null.
                db.execSQL("CREATE TABLE IF NOT EXISTS `HwsRemoteCameraInfo` (`uid` INTEGER NOT NULL, `is_sharing` INTEGER NOT NULL, `feature_list` TEXT, PRIMARY KEY(`uid`))");
                db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
                // Writes the identity hash into row 42 of room_master_table, where later opens
                // compare it with the hashes given below.
                db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '1d5424e27f4b56700dc9b7d27838d58a')");
            }

            @Override
            public void dropAllTables(SupportSQLiteDatabase db) {
                // Runs on destructive migration. Callbacks hear of it only after the table is
                // gone.
                db.execSQL("DROP TABLE IF EXISTS `HwsRemoteCameraInfo`");
                List<? extends RoomDatabase.Callback> callbacks = mCallbacks;
                if (callbacks != null) {
                    for (RoomDatabase.Callback callback : callbacks) {
                        callback.onDestructiveMigration(db);
                    }
                }
            }

            @Override
            public void onCreate(SupportSQLiteDatabase db) {
                List<? extends RoomDatabase.Callback> callbacks = mCallbacks;
                if (callbacks != null) {
                    for (RoomDatabase.Callback callback : callbacks) {
                        callback.onCreate(db);
                    }
                }
            }

            @Override
            public void onOpen(SupportSQLiteDatabase db) {
                // mDatabase is set before the invalidation tracker starts, because the tracker
                // runs against it; user callbacks run last.
                mDatabase = db;
                internalInitInvalidationTracker(db);
                List<? extends RoomDatabase.Callback> callbacks = mCallbacks;
                if (callbacks != null) {
                    for (RoomDatabase.Callback callback : callbacks) {
                        callback.onOpen(db);
                    }
                }
            }

            // Left empty because version 1 has no migration steps around which work is needed.
            @Override
            public void onPreMigrate(SupportSQLiteDatabase db) {
            }

            @Override
            public void onPostMigrate(SupportSQLiteDatabase db) {
            }

            @Override
            public RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase db) {
                // Validation is delegated to MultiHandler, and its result decides whether the
                // existing file matches the schema.
                return MultiHandler.validateCameraInfoTable(db);
            }
        }, "1d5424e27f4b56700dc9b7d27838d58a", "4c3ed1b612531986efd001ffdc8a6433");
        // The helper uses the configured database name, with the RoomOpenHelper above as its
        // callback.
        SupportSQLiteOpenHelper.Configuration configuration = SupportSQLiteOpenHelper.Configuration.builder(databaseConfig.context)
                .name(databaseConfig.name)
                .callback(openCallback)
                .build();
        return databaseConfig.sqliteOpenHelperFactory.create(configuration);
    }

    @Override
    public final void clearAllTables() {
        // Throws if called on the main thread, even though the builder allows main-thread queries.
        super.assertNotMainThread();
        SupportSQLiteDatabase db = getOpenHelper().getWritableDatabase();
        try {
            super.beginTransaction();
            db.execSQL("DELETE FROM `HwsRemoteCameraInfo`");
            super.setTransactionSuccessful();
        } finally {
            // endTransaction runs even if the delete fails. The WAL checkpoint then flushes
            // deleted pages into the main file.
            super.endTransaction();
            db.query("PRAGMA wal_checkpoint(FULL)").close();
            // VACUUM cannot run inside a transaction, so it is skipped when an outer transaction
            // is still open.
            if (!db.inTransaction()) {
                db.execSQL("VACUUM");
            }
        }
    }

    @Override
    public final List<Migration> getAutoMigrations(Map<Class<? extends AutoMigrationSpec>, AutoMigrationSpec> autoMigrationSpecs) {
        // Returns an empty list because no auto migrations are declared.
        return new ArrayList<>();
    }

    @Override
    public final CompositeStore getHwsRemoteCameraInfoDao() {
        CompositeStore compositeStore;
        // On the fast path the volatile field is read without locking. The lock is taken only
        // while the store is still null, and the field is checked again inside.
        if (this.hwsRemoteCameraInfoDao != null) {
            return this.hwsRemoteCameraInfoDao;
        }
        synchronized (this) {
            if (this.hwsRemoteCameraInfoDao == null) {
                CompositeStore compositeStore2 = new CompositeStore();
                compositeStore2.primary = this;
                compositeStore2.secondary = new CameraInfoAdapter(this);
                this.hwsRemoteCameraInfoDao = compositeStore2;
            }
            compositeStore = this.hwsRemoteCameraInfoDao;
        }
        return compositeStore;
    }

    @Override
    public final Set<Class<? extends AutoMigrationSpec>> getRequiredAutoMigrationSpecs() {
        return new HashSet<>();
    }

    @Override
    protected final Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
        HashMap<Class<?>, List<Class<?>>> hashMap = new HashMap<>();
        // Maps CompositeStore to an empty list, meaning it requires no type converters.
        hashMap.put(CompositeStore.class, Collections.<Class<?>>emptyList());
        return hashMap;
    }
}
