/*
 * Offers the HwsRemoteCameraInfo table read-only to other apps under one content URI. onCreate
 * opens the shared database singleton. query accepts only the matched path and returns every row
 * of the table. notifySharingChanged in the database class posts change notifications on
 * CONTENT_URI, so observers can re-query.
 */
package com.samsung.android.hwresourceshare.provider;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.net.Uri;

import app.solreren.HwLog;

import androidx.room.RoomSQLiteQuery;

import app.support.CompositeStore;

public class RemoteCameraInfoProvider extends ContentProvider {
    /**
     * -1 is UriMatcher.NO_MATCH for the root. The static block gives the single path code 0.
     */
    public static final UriMatcher URI_MATCHER = new UriMatcher(-1);
    public static final Uri CONTENT_URI = Uri.parse("content://com.samsung.android.hwresourceshare.RemoteCameraInfoProvider/HwsRemoteCameraAppInfo");
    /**
     * Set in onCreate and read by query.
     */
    public RemoteCameraInfoDataBase database;

    static {
        URI_MATCHER.addURI("com.samsung.android.hwresourceshare.RemoteCameraInfoProvider", "HwsRemoteCameraAppInfo", 0);
    }

    @Override
    public final int delete(Uri uri, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException("Not yet implemented");
    }

    @Override
    public final String getType(Uri uri) {
        throw new UnsupportedOperationException("Not yet implemented");
    }

    @Override
    public final Uri insert(Uri uri, ContentValues values) {
        throw new UnsupportedOperationException("Not yet implemented");
    }

    @Override
    public final boolean onCreate() {
        HwLog.info("[HWRS_CS]RemoteCameraInfoProvider", "onCreate");
        // Gets the shared singleton, so the provider and notifySharingChanged use the same Room
        // instance.
        this.database = RemoteCameraInfoDataBase.getInstance(getContext());
        return true;
    }

    @Override
    public final Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        if (URI_MATCHER.match(uri) != 0) {
            throw new IllegalArgumentException("Unknown URI: " + uri);
        }
        CompositeStore dao = this.database.getHwsRemoteCameraInfoDao();
        // Reuses a pooled query object if one is free, otherwise creates a new one.
        RoomSQLiteQuery pooledQuery = RoomSQLiteQuery.acquire("SELECT * FROM HwsRemoteCameraInfo", 0);
        // primary is the database itself, assigned when getHwsRemoteCameraInfoDao first builds the
        // store.
        RemoteCameraInfoDataBase remoteCameraInfoDataBase = (RemoteCameraInfoDataBase) dao.primary;
        return remoteCameraInfoDataBase.query(pooledQuery);
    }

    @Override
    public final int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException("Not yet implemented");
    }
}
