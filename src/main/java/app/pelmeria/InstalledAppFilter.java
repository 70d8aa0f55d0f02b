/*
 * Consumer run over each allowed package name while AvailableAppListAdapter builds its list. A
 * name is added only when the adapter's PackageManager finds it and it isn't already present,
 * which keeps first-seen order without duplicates.
 */
package app.pelmeria;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import app.solreren.HwLog;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

public final class InstalledAppFilter implements Consumer {

    public final AvailableAppListAdapter adapter;
    public final List installedApps;

    public InstalledAppFilter(AvailableAppListAdapter adapter, ArrayList installedApps) {
        this.adapter = adapter;
        this.installedApps = installedApps;
    }

    @Override
    public final void accept(Object obj) {
        String packageName = (String) obj;
        AvailableAppListAdapter adapter = this.adapter;
        PackageInfo info;

        try {
            info = adapter.packageManager.getPackageInfo(packageName, 0);
            if (info == null) return;
        } catch (PackageManager.NameNotFoundException | NullPointerException ignored) {
            return;
        }

        if (!installedApps.contains(packageName)) {
            HwLog.warn(AvailableAppListAdapter.TAG, "installed: " + packageName);
            installedApps.add(packageName);
        }
    }
}
