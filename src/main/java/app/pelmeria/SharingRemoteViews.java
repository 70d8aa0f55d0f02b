/*
 * Passes the package name and layout id to RemoteViews and adds nothing else.
 */
package app.pelmeria;

import android.widget.RemoteViews;

public final class SharingRemoteViews extends RemoteViews {
    public SharingRemoteViews(String str, int i) {
        super(str, i);
    }
}
