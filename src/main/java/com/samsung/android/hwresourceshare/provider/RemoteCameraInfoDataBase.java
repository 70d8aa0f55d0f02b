package com.samsung.android.hwresourceshare.provider;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteFullException;
import android.os.Looper;

import collections.EmptyList;
import collections.EmptyMap;
import collections.EmptySet;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Executor;
import java.util.concurrent.locks.ReentrantReadWriteLock;

import app.support.CompositeStore;
import app.support.DatabaseCallback;
import camerainfo.RemoteCameraInfo;

import database.CameraEventListener;

import room.DatabaseBuilder;
import room.DatabaseConfig;
import room.DelegatingOpenHelper;
import room.InvalidationTracker;

import kotlinrt.KotlinChecks;

import sqlite.SupportOpenHelper;
import sqlite.SupportQuery;

import sqliteframework.FrameworkDatabase;

import app.solreren.HwLog;

/**
 * Base of the Room-style database that stores remote camera info. getInstance keeps one instance
 * per process.
 */
public abstract class RemoteCameraInfoDataBase {
    public static final Object dbLock = new Object();
    public static RemoteCameraInfoDataBase instance;

    public boolean allowMainThreadQueries;
    public List autoMigrations;
    public SupportOpenHelper internalOpenHelper;
    public Executor queryExecutor;
    public static final DatabaseCallback databaseCallback = new DatabaseCallback();
    public volatile FrameworkDatabase database;
    /**
     * This initializer calls an abstract method during base construction, before subclass fields
     * are set. Implementations must not rely on their own fields.
     */
    public final InvalidationTracker invalidationTracker = createInvalidationTracker();
    public final LinkedHashMap pendingCallbacks = new LinkedHashMap();
    public final ReentrantReadWriteLock closeLock = new ReentrantReadWriteLock();
    public final ThreadLocal suspendingTransactionId = new ThreadLocal();
    public final LinkedHashMap typeConverters = new LinkedHashMap();

    /**
     * The caller owns the returned Cursor and must close it.
     */
    public static Cursor query(RemoteCameraInfoDataBase remoteCameraInfoDataBase, SupportQuery supportQuery) {
        remoteCameraInfoDataBase.assertNotMainThread();
        remoteCameraInfoDataBase.assertNotSuspendingTransaction();
        return remoteCameraInfoDataBase.getOpenHelper().getDelegate().query(supportQuery);
    }

    // Walks through wrapping open helpers until one of the requested type is found
    public static Object unwrapOpenHelper(Class type, SupportOpenHelper openHelper) {
        // Returns null when the wrapper chain ends without a helper of the requested type.
        if (type.isInstance(openHelper)) {
            return openHelper;
        }
        return openHelper instanceof DelegatingOpenHelper ? unwrapOpenHelper(type, ((DelegatingOpenHelper) openHelper).getWrappedHelper()) : null;
    }

    public static void notifySharingChanged(Context context, boolean sharing) {
        HwLog.info("[HWRS_CS]RemoteCameraInfoDataBase", "update HwsRemoteCameraInfo : isSharing ? " + sharing);
        try {
            CompositeStore hwsRemoteCameraInfoDao = getInstance(context).getHwsRemoteCameraInfoDao();
            RemoteCameraInfo cameraInfo = new RemoteCameraInfo();
            cameraInfo.isSharing = sharing;
            hwsRemoteCameraInfoDao.saveCameraInfo(cameraInfo);
            // Observers of CONTENT_URI are told to re-query only after the save succeeded.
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

    public final void assertNotMainThread() {
        if (this.allowMainThreadQueries) {
            return;
        }
        // When allowMainThreadQueries is false, a call on the main thread throws.
        if (!(Looper.getMainLooper().getThread() != Thread.currentThread())) {
            throw new IllegalStateException("Cannot access database on the main thread since it may potentially lock the UI for a long period of time.");
        }
    }

    public final void assertNotSuspendingTransaction() {
        // Throws only when this thread carries a suspending transaction id but the delegate is not
        // inside a transaction.
        if (!getOpenHelper().getDelegate().inTransaction() && this.suspendingTransactionId.get() != null) {
            throw new IllegalStateException("Cannot access database on a different coroutine context inherited from a suspending transaction.");
        }
    }

    public abstract InvalidationTracker createInvalidationTracker();

    public abstract SupportOpenHelper createOpenHelper(DatabaseConfig databaseConfig);

    public List getAutoMigrations(LinkedHashMap autoMigrationSpecs) {
        return EmptyList.INSTANCE;
    }

    public abstract CompositeStore getHwsRemoteCameraInfoDao();

    public final SupportOpenHelper getOpenHelper() {
        SupportOpenHelper supportOpenHelper = this.internalOpenHelper;
        if (supportOpenHelper != null) {
            return supportOpenHelper;
        }
        KotlinChecks.throwUninitialized("internalOpenHelper");
        // throwUninitialized always throws. This line is never reached and only lets the method
        // end without a return.
        throw null;
    }

    public Set getRequiredTypeConverters() {
        return EmptySet.INSTANCE;
    }

    public Map getTypeConverters() {
        return EmptyMap.INSTANCE;
    }

    public final void syncInvalidationTracker() {
        // The transaction is ended first, so the check below sees whether the outermost one has
        // closed.
        getOpenHelper().getDelegate().endTransaction();
        // compareAndSet keeps at most one refresh queued, however many transactions end before it
        // runs.
        if (!getOpenHelper().getDelegate().inTransaction() && this.invalidationTracker.pendingRefresh.compareAndSet(false, true)) {
            InvalidationTracker invalidationTracker = this.invalidationTracker;
            Executor executor = invalidationTracker.database.queryExecutor;
            if (executor != null) {
                executor.execute(invalidationTracker.refreshRunnable);
            } else {
                KotlinChecks.throwUninitialized("internalQueryExecutor");
                throw null;
            }
        }
    }

    public static RemoteCameraInfoDataBase getInstance(Context context) {
        RemoteCameraInfoDataBase result;
        // dbLock makes concurrent first calls build a single database.
        synchronized (dbLock) {
            if (instance == null) {
                DatabaseBuilder builder = CameraEventListener.newBuilder(context);
                builder.allowMainThreadQueries = true;
                // With destructive migration, a schema version change in either direction drops
                // the stored rows instead of migrating them.
                builder.destructiveMigration = true;
                builder.destructiveMigrationOnDowngrade = true;
                builder.callbacks.add(databaseCallback);
                instance = builder.build();
            }
            result = instance;
        }
        return result;
    }
}
