/*
 * Click handler that treats target as an AvailableAppListAdapter. It looks up the launch intent
 * for packageName through the adapter's packageManager and starts it from the adapter's context.
 */
package app.apps;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.view.View;

import app.pelmeria.AvailableAppListAdapter;
import app.solreren.HwLog;

/**
 * Click on a row of the guest's allowed-app list (kind 3): opens that app, which can then use
 * the shared camera.
 */
public final class AppClickListener implements View.OnClickListener {
    public final Object target;
    public final int kind;
    public final String packageName;

    public AppClickListener(Object target, int kind, String packageName) {
        this.target = target;
        this.kind = kind;
        this.packageName = packageName;
    }

    @Override
    public void onClick(View v) {
        switch (kind) {
            default: {
                AvailableAppListAdapter adapter = (AvailableAppListAdapter) target;
                // Null when the package has no launcher activity or is not installed; such a click
                // only logs.
                Intent launch = adapter.packageManager.getLaunchIntentForPackage(packageName);
                if (launch == null) {
                    HwLog.warn("[HWRS_CS]AvailableAppListViewAdapter", "no launcher activity: " + packageName);
                    return;
                }
                // Needed because the adapter's context need not be an Activity, and starting an
                // activity from a non-Activity context without this flag throws.
                launch.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                try {
                    adapter.context.startActivity(launch);
                } catch (ActivityNotFoundException e) {
                    e.printStackTrace();
                }
                return;
            }
        }
    }
}
