/*
 * Lazily creates one shared holder of the app Context and the system NotificationManager, using
 * double-checked locking on the volatile instance. createChannel registers the ongoing channel
 * under CHANNEL_ID at most once per holder. createPendingIntent wraps an Intent as a broadcast
 * PendingIntent built with the stored Context. Notifications posted to CHANNEL_ID need
 * createChannel to have run first.
 */
package app.solreren;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

/**
 * Notification channel holder of the app (getInstance): context is the app's Context and
 * manager the system NotificationManager.
 */
public final class CsNotificationManager {
    public static final String CHANNEL_ID = "camera_share_ongoing_channel_id";
    private static final String CHANNEL_NAME = "camera_share_ongoing_channel";
    private static final String TAG = "[HWRS_CS]CSNotificationManager";
    public static volatile CsNotificationManager instance;
    public Object context;
    /**
     * Set after the first createChannel, so repeated calls skip registering the channel again.
     */
    public boolean isChannelCreated;
    public Object manager;

    public static CsNotificationManager getInstance(Context context) {
        if (instance == null) {
            synchronized (CsNotificationManager.class) {
                if (instance == null) {
                    CsNotificationManager notificationManager = new CsNotificationManager();
                    notificationManager.manager = null;
                    notificationManager.isChannelCreated = false;
                    // The Context from the first caller is kept for the life of the singleton;
                    // contexts passed by later callers are ignored.
                    notificationManager.context = context;
                    notificationManager.manager = (NotificationManager) context.getSystemService(NotificationManager.class);
                    instance = notificationManager;
                }
            }
        }
        return instance;
    }

    public void createChannel() {
        if (this.isChannelCreated) {
            return;
        }
        HwLog.debug(TAG, "createNotificationChannel");
        NotificationChannel notificationChannel = new NotificationChannel(CHANNEL_ID, CHANNEL_NAME, 2);
        ((NotificationManager) this.manager).createNotificationChannel(notificationChannel);
        this.isChannelCreated = true;
    }

    public PendingIntent createPendingIntent(Intent intent) {
        // Every PendingIntent made here uses request code 0. Two intents that compare equal under
        // Intent.filterEquals therefore resolve to the same PendingIntent.
        return PendingIntent.getBroadcast((Context) this.context, 0, intent, 201326592);
    }

    public CsNotificationManager() {
    }
}
