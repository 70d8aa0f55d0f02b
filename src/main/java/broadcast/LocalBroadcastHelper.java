/*
 * Wraps LocalBroadcastManager in a lazily created, process-wide singleton, so every caller sends
 * and registers on the same manager. Intents sent here never leave the process.
 */
package broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

/**
 * The app's in-process broadcasts (permission prompt, lock screen, device connected, stop
 * service) go through the one LocalBroadcastManager of the process.
 */
public final class LocalBroadcastHelper {
    /**
     * volatile lets the double-checked lock in getInstance hand other threads a fully constructed
     * object.
     */
    private static volatile LocalBroadcastHelper instance;

    public final LocalBroadcastManager manager;

    private LocalBroadcastHelper(Context context) {
        this.manager = LocalBroadcastManager.getInstance(context);
    }

    public static LocalBroadcastHelper getInstance(Context context) {
        // The outer check skips locking once the instance exists. The inner check stops two racing
        // threads from each creating one. Only the first caller's context is ever used.
        if (instance == null) {
            synchronized (LocalBroadcastHelper.class) {
                if (instance == null) {
                    instance = new LocalBroadcastHelper(context);
                }
            }
        }
        return instance;
    }

    /**
     * Receivers registered here run on the main thread; the send itself returns at once.
     */
    public boolean sendBroadcast(Intent intent) {
        return manager.sendBroadcast(intent);
    }

    public void registerReceiver(BroadcastReceiver receiver, IntentFilter filter) {
        manager.registerReceiver(receiver, filter);
    }

    public void unregisterReceiver(BroadcastReceiver receiver) {
        manager.unregisterReceiver(receiver);
    }
}
