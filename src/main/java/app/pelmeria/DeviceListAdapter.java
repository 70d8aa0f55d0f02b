/*
 * Shows PeerDeviceListManager's device list in a RecyclerView, one row per device with a phone or
 * tablet icon, its name and a status line derived from its state. The adapter reads the manager's
 * own list object rather than a copy. It registers a DispatchTask with the manager so the
 * manager's list and row notifications reach it. Each row carries its device id as a tag and
 * shares one click listener with every other row.
 */
package app.pelmeria;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import camera.sharing.SharingDevice;
import com.samsung.android.hwresourceshare.R;
import listeners.ItemClickListener;
import app.effect.EffectTypeMapper;

import java.util.concurrent.CopyOnWriteArrayList;

public final class DeviceListAdapter extends RecyclerView.Adapter {
    public final Context context;
    /**
     * Same CopyOnWriteArrayList instance as manager.devices, so additions and removals made
     * through the manager show up here directly.
     */
    public CopyOnWriteArrayList devices = null;
    public final PeerDeviceListManager manager;
    /**
     * Registered with the manager in the constructor. notifyDevicesChanged calls it for whole-list
     * changes and DeviceUpdateTask calls it for a single row.
     */
    public final DispatchTask listener = new DispatchTask(2, this);
    public final ItemClickListener itemClickListener = new ItemClickListener(7, this);

    public DeviceListAdapter(Context context, PeerDeviceListManager peerDeviceListManager) {
        this.context = context;
        this.manager = peerDeviceListManager;
        peerDeviceListManager.addListener(this.listener);
        this.devices = peerDeviceListManager.devices;
        notifyDataSetChanged();
    }

    /**
     * Stops listening to the manager. The owner calls it once, when its screen is destroyed.
     */
    public final void finish() {
        this.manager.removeListener(this.listener);
    }

    @Override
    public final int getItemCount() {
        // Returns 0 while devices is null.
        return this.devices == null ? 0 : this.devices.size();
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i10) {
        DeviceViewHolder deviceViewHolder = (DeviceViewHolder) viewHolder;
        SharingDevice sharingDevice = (SharingDevice) this.devices.get(i10);
        deviceViewHolder.title.setText(sharingDevice.deviceName);
        // codecType 1 gets the phone icon and 2 the tablet icon; any other value leaves the icon
        // view unchanged.
        boolean z10 = sharingDevice.codecType == 1;
        ImageView imageView = deviceViewHolder.icon;
        if (z10) {
            imageView.setImageResource(R.drawable.ic_device_phone);
        } else if (sharingDevice.codecType == 2) {
            imageView.setImageResource(R.drawable.ic_device_tablet);
        }
        Context context = deviceViewHolder.context;
        int dimensionPixelSize = context.getResources().getDimensionPixelSize(R.dimen.list_item_two_line_padding_vertical);
        int dimensionPixelSize2 = context.getResources().getDimensionPixelSize(R.dimen.list_item_one_line_padding_vertical);
        int dimensionPixelSize3 = context.getResources().getDimensionPixelSize(R.dimen.list_item_padding_horizontal);
        // The state is mapped to an ordinal. Ordinal 0 hides the status line and uses the one-line
        // vertical padding. Ordinals 1, 2 and 3 show connecting, connected or disconnecting text
        // with the two-line padding. Visibility 8 is View.GONE and 0 is View.VISIBLE.
        int iG = EffectTypeMapper.ordinal(sharingDevice.state);
        TextView textView = deviceViewHolder.status;
        View view = deviceViewHolder.itemView;
        if (iG == 0) {
            view.setPadding(dimensionPixelSize3, dimensionPixelSize2, dimensionPixelSize3, dimensionPixelSize2);
            textView.setVisibility(8);
        } else if (iG != 1) {
            if (iG != 2) {
                if (iG == 3) {
                    textView.setTextColor(context.getColor(R.color.device_state_text_color));
                    textView.setText(context.getString(R.string.status_disconnecting));
                }
            } else {
                textView.setTextColor(context.getColor(R.color.device_state_text_connected_color));
                textView.setText(context.getString(R.string.status_connected));
            }
            view.setPadding(dimensionPixelSize3, dimensionPixelSize, dimensionPixelSize3, dimensionPixelSize);
            textView.setVisibility(0);
        } else {
            textView.setTextColor(context.getColor(R.color.device_state_text_color));
            textView.setText(context.getString(R.string.status_connecting));
            view.setPadding(dimensionPixelSize3, dimensionPixelSize, dimensionPixelSize3, dimensionPixelSize);
            textView.setVisibility(0);
        }
        // Every row gets the same click listener; only the tag, set to the device id, differs
        // between rows.
        view.setTag(sharingDevice.deviceId);
        view.setOnClickListener(this.itemClickListener);
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup recyclerView, int viewType) {
        // attachToRoot is false because RecyclerView adds the row view itself; the parent is still
        // passed so the layout params from the XML apply.
        View viewInflate = LayoutInflater.from(recyclerView.getContext()).inflate(R.layout.list_item_device, recyclerView, false);
        DeviceViewHolder deviceViewHolder = new DeviceViewHolder(viewInflate);
        // The holder's fields are filled here, after its constructor, and the adapter's context is
        // used for its resources and colors.
        deviceViewHolder.context = this.context;
        deviceViewHolder.icon = (ImageView) viewInflate.findViewById(R.id.device_icon);
        deviceViewHolder.title = (TextView) viewInflate.findViewById(R.id.device_name);
        deviceViewHolder.status = (TextView) viewInflate.findViewById(R.id.device_state);
        return deviceViewHolder;
    }
}
