/*
 * Shares one Android Context through a volatile field, so other threads see updates.
 */
package app.net;

import android.content.Context;

public final class AppContextHolder {
    public volatile Context context;
}
