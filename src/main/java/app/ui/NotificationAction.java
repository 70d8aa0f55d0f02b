/*
 * Notification action that passes the edit drawable resource, the given title and the
 * PendingIntent straight to the NotificationCompat.Action constructor.
 */
package app.ui;

import android.app.PendingIntent;

import androidx.core.app.NotificationCompat;

import com.samsung.android.hwresourceshare.R;

/**
 * A notification button with the edit icon. The title is cut to the notification length limit; the
 * action shows the user interface and allows generated replies.
 */
public final class NotificationAction extends NotificationCompat.Action {

    public NotificationAction(final String title, final PendingIntent intent) {
        // The resource icon is wrapped in an IconCompat; only resource icons carry a resource id.
        super(R.drawable.edit, title, intent);
    }
}
