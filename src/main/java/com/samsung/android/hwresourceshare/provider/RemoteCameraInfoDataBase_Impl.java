package com.samsung.android.hwresourceshare.provider;

import android.content.Context;

import app.remotecamera.CameraResourceHelper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import camerainfo.CameraInfoAdapter;
import camerainfo.CameraInfoStatement;
import app.support.CompositeStore;

import room.DatabaseConfig;
import room.InvalidationTracker;

import sqlite.SupportOpenHelper;

import sqliteframework.FrameworkOpenHelper;

import app.task2.MultiHandler;

/**
 * Concrete database bound to the HwsRemoteCameraInfo table.
 */
public final class RemoteCameraInfoDataBase_Impl extends RemoteCameraInfoDataBase {
    public volatile CompositeStore hwsRemoteCameraInfoDao;

    @Override
    public final InvalidationTracker createInvalidationTracker() {
        HashMap hashMap = new HashMap(0);
        HashMap hashMap2 = new HashMap(0);
        // Only HwsRemoteCameraInfo is tracked for invalidation. The two empty maps mean no shadow
        // tables and no views.
        return new InvalidationTracker(this, hashMap, hashMap2, "HwsRemoteCameraInfo");
    }

    @Override
    public final SupportOpenHelper createOpenHelper(DatabaseConfig databaseConfig) {
        CameraResourceHelper openCallback = new CameraResourceHelper(databaseConfig, new MultiHandler(10, this));
        Context context = databaseConfig.context;
        return new FrameworkOpenHelper(context, databaseConfig.name, openCallback);
    }

    @Override
    public final List getAutoMigrations(LinkedHashMap autoMigrationSpecs) {
        return new ArrayList();
    }

    @Override
    public final CompositeStore getHwsRemoteCameraInfoDao() {
        CompositeStore compositeStore;
        // Double-checked lazy creation. The field is volatile so a store published under the lock
        // is seen fully by the unlocked read.
        if (this.hwsRemoteCameraInfoDao != null) {
            return this.hwsRemoteCameraInfoDao;
        }
        synchronized (this) {
            if (this.hwsRemoteCameraInfoDao == null) {
                CompositeStore compositeStore2 = new CompositeStore();
                // primary holds this database. The provider casts it back to run queries.
                compositeStore2.primary = this;
                compositeStore2.secondary = new CameraInfoAdapter(this, 0);
                new CameraInfoStatement(this, 0);
                new CameraInfoStatement(this, 1);
                new CameraInfoAdapter(this, 1);
                this.hwsRemoteCameraInfoDao = compositeStore2;
            }
            compositeStore = this.hwsRemoteCameraInfoDao;
        }
        return compositeStore;
    }

    @Override
    public final Set getRequiredTypeConverters() {
        return new HashSet();
    }

    @Override
    public final Map getTypeConverters() {
        HashMap hashMap = new HashMap();
        // The DAO is registered with an empty list, meaning it needs no type converters.
        hashMap.put(CompositeStore.class, Collections.emptyList());
        return hashMap;
    }
}
