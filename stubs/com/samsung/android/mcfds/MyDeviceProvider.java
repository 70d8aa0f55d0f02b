/*
 * Stand-in for the device-continuity service of package com.samsung.android.mcfds: its provider
 * content://com.samsung.android.mcfds.MyDeviceProvider, through which camera-share apps report to the service's
 * "my devices" screen. call() takes METHOD_CONNECTED_DEVICES_CHANGED (DEVICE_LIST) and METHOD_REQUEST_RESULT
 * (RESULT, DEVICE_ID, REQUEST), keeps what they say and records each call; callers read no answer from it.
 */
package com.samsung.android.mcfds;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class MyDeviceProvider extends ContentProvider {
    public static final String AUTHORITY = "com.samsung.android.mcfds.MyDeviceProvider";
    public static final String METHOD_CONNECTED_DEVICES_CHANGED = "METHOD_CONNECTED_DEVICES_CHANGED";
    public static final String METHOD_REQUEST_RESULT = "METHOD_REQUEST_RESULT";

    /** Every call as (method, extras), in order. */
    private static final List<Object[]> calls = Collections.synchronizedList(new ArrayList<>());
    private static volatile List<String> connectedDevices = Collections.emptyList();
    private static volatile Bundle lastRequestResult;

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Bundle call(String method, String arg, Bundle extras) {
        Bundle copy = extras == null ? new Bundle() : new Bundle(extras);
        calls.add(new Object[] {method, copy});
        Log.i(ContinuityService.TAG, "MyDeviceProvider." + method + " " + describe(copy));
        if (METHOD_CONNECTED_DEVICES_CHANGED.equals(method)) {
            ArrayList<String> list = copy.getStringArrayList("DEVICE_LIST");
            connectedDevices = list == null ? Collections.emptyList() : Collections.unmodifiableList(list);
        } else if (METHOD_REQUEST_RESULT.equals(method)) {
            lastRequestResult = copy;
        } else {
            Log.w(ContinuityService.TAG, "MyDeviceProvider: unknown method " + method);
        }
        return null;
    }

    /** The devices the app last reported connected. */
    public static List<String> connectedDevices() {
        return connectedDevices;
    }

    /** The last request result the app reported (RESULT, DEVICE_ID, REQUEST), or null. */
    public static Bundle lastRequestResult() {
        return lastRequestResult;
    }

    public static List<Object[]> calls() {
        synchronized (calls) {
            return new ArrayList<>(calls);
        }
    }

    private static String describe(Bundle b) {
        StringBuilder sb = new StringBuilder("{");
        for (String key : b.keySet()) {
            sb.append(sb.length() > 1 ? ", " : "").append(key).append('=').append(b.get(key));
        }
        return sb.append('}').toString();
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        return null;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
