/*
 * Fills a list of permission rows, each showing the label and tinted icon of the permission group
 * for a permission name. Row views are inflated once and reused through a PermissionItemHolder
 * kept as the view's tag. The constructor does not set the context and permissions fields; they
 * must be assigned before the list is shown, since getView reads both.
 */
package app.pelmeria;

import com.samsung.android.hwresourceshare.R;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.pm.PermissionGroupInfo;
import android.content.pm.PermissionInfo;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.solreren.HwLog;
import app.solreren.SystemUtils;
import androidx.core.content.ContextCompat;
import androidx.core.graphics.drawable.DrawableCompat;
import com.samsung.android.hwresourceshare.setting.PermissionRequestActivity;

import java.util.List;

public final class PermissionListAdapter extends ArrayAdapter<String> {
    public Context context;
    public List<String> permissions;

    public PermissionListAdapter(Context context, int i10, List<String> list) {
        super(context, i10, list);
    }

    @Override
    public final View getView(int i10, View view, ViewGroup viewGroup) {
        PermissionItemHolder permissionItemHolder;
        Context context = this.context;
        // A recycled view without a tag is inflated again, because its holder would be missing.
        if (view == null || view.getTag() == null) {
            view = ((LayoutInflater) context.getSystemService("layout_inflater")).inflate(R.layout.list_item_permission, viewGroup, false);
            permissionItemHolder = new PermissionItemHolder();
            RelativeLayout relativeLayout = (RelativeLayout) view.findViewById(R.id.list_item_layout);
            // Rows have a minimum height of 48 dp on tablets and 32 dp otherwise, converted to
            // pixels by PermissionRequestActivity.dpToPx.
            if (SystemUtils.isTablet()) {
                relativeLayout.setMinimumHeight(PermissionRequestActivity.dpToPx(context, 48));
            } else {
                relativeLayout.setMinimumHeight(PermissionRequestActivity.dpToPx(context, 32));
            }
            permissionItemHolder.label = (TextView) view.findViewById(R.id.tv_list_item_label);
            permissionItemHolder.icon = (ImageView) view.findViewById(R.id.list_item_icon);
            view.setTag(permissionItemHolder);
        } else {
            permissionItemHolder = (PermissionItemHolder) view.getTag();
        }
        try {
            String str = this.permissions.get(i10);
            if (str != null) {
                PackageManager packageManager = context.getPackageManager();
                // Flag 128 is PackageManager.GET_META_DATA. The group is first taken from the
                // permission's own group field.
                PermissionInfo permissionInfo = packageManager.getPermissionInfo(str, 128);
                PermissionGroupInfo permissionGroupInfo = packageManager.getPermissionGroupInfo(permissionInfo.group, 128);
                // Three permissions have their group replaced by a fixed name: BLUETOOTH_CONNECT
                // uses NEARBY_DEVICES, CAMERA uses CAMERA and RECORD_AUDIO uses MICROPHONE.
                if (str.equals("android.permission.BLUETOOTH_CONNECT")) {
                    permissionGroupInfo = packageManager.getPermissionGroupInfo("android.permission-group.NEARBY_DEVICES", 128);
                } else if (str.equals("android.permission.CAMERA")) {
                    permissionGroupInfo = packageManager.getPermissionGroupInfo("android.permission-group.CAMERA", 128);
                }
                if (str.equals("android.permission.RECORD_AUDIO")) {
                    permissionGroupInfo = packageManager.getPermissionGroupInfo("android.permission-group.MICROPHONE", 128);
                }
                permissionItemHolder.label.setText(permissionGroupInfo.loadLabel(packageManager).toString());
                Drawable drawableLoadIcon = permissionGroupInfo.loadIcon(packageManager);
                // The loaded icon is tinted with permission_icon_tint_color before it is shown.
                DrawableCompat.setTint(drawableLoadIcon, ContextCompat.getColor(context, R.color.permission_icon_tint_color));
                permissionItemHolder.icon.setImageDrawable(drawableLoadIcon);
            }
        } catch (PackageManager.NameNotFoundException e10) {
            HwLog.error("[HWRS_CS]PermissionRequestActivity", e10.getMessage());
        }
        return view;
    }
}
