package app.pelmeria;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Row views for one device. DeviceListAdapter.onCreateViewHolder fills the fields after construction, so they are
 * null until then.
 */
public final class DeviceViewHolder extends RecyclerView.ViewHolder {
    public Context context;
    public ImageView icon;
    public TextView status;
    public TextView title;

    public DeviceViewHolder(View view) {
        super(view);
    }
}
