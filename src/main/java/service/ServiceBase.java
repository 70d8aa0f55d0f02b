/*
 * Picks the concrete service class by form factor and keeps a static running flag that gates
 * stopService; onDestroy clears the flag whatever caused the stop. onCreate takes the notification
 * manager and registers a local receiver for the five share actions; onDestroy unregisters it. The
 * service can only be started, never bound, and the system does not recreate it after killing it.
 */
package service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.IBinder;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.samsung.android.hwresourceshare.service.CSServiceGuest;
import com.samsung.android.hwresourceshare.service.CSServiceHost;

import app.solreren.CsNotificationManager;
import app.solreren.HwLog;
import app.solreren.SystemUtils;

import receiver.ShareBroadcastReceiver;

/**
 * Base of the camera share services: the guest service on tablets, the host service on other
 * devices. While it runs, its local receiver shows and hides the foreground notification and the
 * sharing screen, and stops the service on request.
 */
public abstract class ServiceBase extends Service {
    private static final String TAG = "[HWRS_CS]CSServiceBase";

    /**
     * Tracks the start and stop requests made through this class. It is set before startService, so
     * a second start request is skipped while it is true.
     */
    public static boolean running = false;

    public CsNotificationManager notificationManager = null;
    /** Set by the guest's stop request; the streaming itself is stopped elsewhere. */
    public boolean streamingStopRequested = false;
    /**
     * Created with this service, so the receiver's handlers can act on this instance. The same
     * object is registered in onCreate and unregistered in onDestroy.
     */
    public final ShareBroadcastReceiver serviceReceiver = new ShareBroadcastReceiver(2, this);

    /**
     * The service of this device's role: guest on tablets, host otherwise.
     */
    public static Intent createStartIntent(Context context) {
        // Start and stop use the same choice, so on a given device stopService names the class
        // that was started.
        return new Intent(context, SystemUtils.isTablet() ? CSServiceGuest.class : CSServiceHost.class);
    }

    /**
     * Does nothing unless a start was requested. The flag is cleared before stopService is called.
     */
    public static void stopService(Context context) {
        HwLog.debug(TAG, "Service running : " + running);
        if (running) {
            // Cleared first, so a second stop call returns early even when stopService reports
            // false.
            running = false;
            // Context.stopService returns false when no such service was running; the flag is
            // already cleared either way.
            boolean result = context.stopService(createStartIntent(context));
            HwLog.info(TAG, "stopService result : " + result);
        }
    }

    /**
     * Called when the continuity service is released: the camera share service goes with it.
     */
    public static void release(Context context) {
        HwLog.info(TAG, "release");
        stopService(context);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        HwLog.info(TAG, "onCreate");
        this.notificationManager = CsNotificationManager.getInstance(getApplicationContext());
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.samsung.android.hwresourceshare.start_lockscreen");
        intentFilter.addAction("com.samsung.android.hwresourceshare.stop_lockscreen");
        intentFilter.addAction("com.samsung.android.hwresourceshare.device_connected");
        intentFilter.addAction("com.samsung.android.hwresourceshare.stop_service");
        intentFilter.addAction("com.samsung.android.hwresourceshare.stop_streaming_from_guest");
        // LocalBroadcastManager only delivers broadcasts sent through it inside this process, so
        // these actions are never received from other apps.
        LocalBroadcastManager.getInstance(getApplicationContext()).registerReceiver(this.serviceReceiver, intentFilter);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        HwLog.info(TAG, "onStartCommand");
        // If the system kills the service, it is not recreated until something starts it again.
        return Service.START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Returning null means the service cannot be bound, only started and stopped.
        return null;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregistering a receiver that onCreate never registered is a no-op.
        LocalBroadcastManager.getInstance(getApplicationContext()).unregisterReceiver(this.serviceReceiver);
        // The service is gone however it stopped, so a later start request goes through again.
        running = false;
        HwLog.info(TAG, "onDestroy");
    }
}
