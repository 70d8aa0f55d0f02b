/*
 * Stand-in for the Samsung Settings external-provider SDK's ExternalSettingsProvider (not public): the
 * ContentProvider base through which an app puts a switch entry into Samsung Settings. The subclass
 * builds its entries in onCreateData()/addMenuData() and hears switch changes in onCheckedChanged().
 * Calls this stand-in answers (the protocol of the real SDK is not public):
 *   call("get_menu_list")                  -> Bundle "menu_list": ArrayList<Bundle> (DynamicMenuData.toBundle())
 *   call("set_checked", key, {"checked"})  -> onCheckedChanged(key, checked); Bundle "result": boolean
 * reportDataChange(key) notifies observers of content://<authority>/<key>.
 */
package com.samsung.android.settings.external;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.pm.ProviderInfo;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.LinkedHashMap;

public abstract class ExternalSettingsProvider extends ContentProvider {
    private final LinkedHashMap<String, DynamicMenuData> menuData = new LinkedHashMap<>();
    private String authority;

    public abstract void onCreateData();

    public abstract boolean onCheckedChanged(String key, boolean isChecked);

    /** Adds the entry, or replaces the one with the same key. */
    public void addMenuData(DynamicMenuData data) {
        synchronized (menuData) {
            menuData.put(data.key, data);
        }
    }

    public void reportDataChange(String key) {
        Context context = getContext();
        if (context != null && authority != null) {
            context.getContentResolver().notifyChange(Uri.parse("content://" + authority + "/" + key), null);
        }
    }

    @Override
    public void attachInfo(Context context, ProviderInfo info) {
        if (info != null) {
            authority = info.authority;
        }
        super.attachInfo(context, info);
    }

    @Override
    public boolean onCreate() {
        onCreateData();
        return true;
    }

    @Override
    public Bundle call(String method, String arg, Bundle extras) {
        if ("get_menu_list".equals(method)) {
            ArrayList<Bundle> list = new ArrayList<>();
            synchronized (menuData) {
                for (DynamicMenuData data : menuData.values()) {
                    list.add(data.toBundle());
                }
            }
            Bundle result = new Bundle();
            result.putParcelableArrayList("menu_list", list);
            return result;
        }
        if ("set_checked".equals(method)) {
            boolean checked = extras != null && extras.getBoolean("checked");
            Bundle result = new Bundle();
            result.putBoolean("result", onCheckedChanged(arg, checked));
            return result;
        }
        return null;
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
