/*
 * Runs one deferred action picked by kind when posted or executed: kind 3 calls
 * ConnectUtils.registerWithScpm with the stored context, kinds 4 to 6 each show a short toast, and
 * any other kind returns at once.
 */
package app.delay;

import android.content.Context;
import android.widget.Toast;

import com.samsung.android.hwresourceshare.R;

import app.solreren.ConnectUtils;

/**
 * Work done a while after its cause. Kind 3 registers with the SCPM policy service again after
 * SCPM cleared its data (and with it the stored token). Kinds 4, 5 and 6 tell the user what
 * turning camera sharing on switched on: Wi-Fi and Bluetooth, Wi-Fi, or Bluetooth.
 */
public final class DelayedInstallTask implements Runnable {
    public final Context context;
    /**
     * Only 3 to 6 do anything; other values fall to the default case and run() has no effect.
     */
    public final int kind;

    public DelayedInstallTask(Context context, int kind) {
        this.context = context;
        this.kind = kind;
    }

    @Override
    public void run() {
        switch (kind) {
            case 3:
                ConnectUtils.registerWithScpm(context);
                return;
            case 4:
                // Creating a Toast needs a thread with a Looper, so kinds 4 to 6 must be run on
                // such a thread, such as the main thread.
                Toast.makeText(context, R.string.cs_wifi_bluetooth_turned_on, Toast.LENGTH_SHORT).show();
                return;
            case 5:
                Toast.makeText(context, R.string.cs_wifi_turned_on, Toast.LENGTH_SHORT).show();
                return;
            case 6:
                Toast.makeText(context, R.string.cs_bluetooth_turned_on, Toast.LENGTH_SHORT).show();
                return;
            default:
                return;
        }
    }
}
