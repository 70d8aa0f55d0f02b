/*
 * Holds one app row's views; the adapter fills icon, label and rowView after construction, so they
 * start null.
 */
package app.pelmeria;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

public final class AppViewHolder extends RecyclerView.ViewHolder {

    public ImageView icon;
    public View rowView;
    public TextView label;

    public AppViewHolder(View itemView) {
        super(itemView);
    }
}
