/*
 * Lists the allowed apps that are installed on the device, one row per package, each row showing
 * the app's icon and label. The constructor splits the allowed-app string on semicolons and passes
 * each package name through InstalledAppFilter. The filter appends installed names that aren't yet
 * listed, in their original order. onCreateViewHolder inflates a row and caches its views in an
 * AppViewHolder. onBindViewHolder then looks the package up through the shared PackageManager and
 * attaches the row's click handler.
 */
package app.pelmeria;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import app.apps.AppClickListener;
import app.camera.CompatUtils;
import app.solreren.AllowedAppList;
import app.solreren.HwLog;

import com.samsung.android.hwresourceshare.R;

import java.lang.reflect.Method;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public final class AvailableAppListAdapter extends RecyclerView.Adapter {

    static final String TAG = "[HWRS_CS]AvailableAppListViewAdapter";

    public final Context context;
    /**
     * Package names in allowed-list order, with no duplicates; the list is built once in the
     * constructor, so the row count stays fixed for this adapter's life.
     */
    public final ArrayList installedPackages;
    public final PackageManager packageManager;

    public AvailableAppListAdapter(Context context) {
        this.context = context;
        this.packageManager = context.getPackageManager();
        List<String> list = Arrays.asList(AllowedAppList.getAllowedApps(context).split(";"));
        ArrayList installed = new ArrayList();
        // For example, the string "a;b;a" splits into [a, b, a]; the filter drops the second a and
        // any package that isn't installed.
        list.forEach(new InstalledAppFilter(this, installed));
        this.installedPackages = installed;
        this.notifyDataSetChanged();
    }

    @Override
    public final int getItemCount() {
        return installedPackages.size();
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.cs_phone_app_item, parent, false);
        AppViewHolder holder = new AppViewHolder(view);
        holder.icon = view.findViewById(R.id.package_icon);
        holder.label = view.findViewById(R.id.package_label);
        holder.rowView = view.findViewById(R.id.row_view);
        return holder;
    }


    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        AppViewHolder appHolder = (AppViewHolder) holder;
        PackageManager pm = this.packageManager;
        String pkg = (String) installedPackages.get(position);

        try {
            // Samsung's icon-tray icon is called by reflection; without it the plain app icon is
            // shown.
            Method iconForIconTray = CompatUtils.findMethod(PackageManager.class, "semGetApplicationIconForIconTray", String.class, int.class);
            Drawable icon = iconForIconTray != null
                    ? (Drawable) CompatUtils.invokeMethod(pm, iconForIconTray, pkg, 1)
                    : pm.getApplicationIcon(pkg);
            ApplicationInfo info = pm.getApplicationInfo(pkg, PackageManager.GET_UNINSTALLED_PACKAGES);
            String label = pm.getApplicationLabel(info).toString();

            appHolder.icon.setImageDrawable(icon);
            appHolder.label.setText(label);
            // The listener is set on every bind that succeeds, so a recycled row takes this
            // package as its click target.
            appHolder.rowView.setOnClickListener(new AppClickListener(this, 3, pkg));
        } catch (PackageManager.NameNotFoundException | NumberFormatException | NullPointerException e) {
            HwLog.warn(TAG, "can't parse to version name. " + e.getMessage());
        }
    }
}
