/*
 * Caches one permission row's label and icon views, stored as its tag.
 */
package app.pelmeria;

import android.widget.ImageView;
import android.widget.TextView;

public final class PermissionItemHolder {
    public ImageView icon;
    public TextView label;
}
