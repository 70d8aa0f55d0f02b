/*
 * Connects an Android bound-service connection to the continuity adapter. Each callback wraps its
 * arguments in a task that receives this connection object, not the adapter directly, and posts it
 * for execution.
 */
package continuity;

import android.content.ComponentName;
import android.content.Context;
import android.content.ServiceConnection;
import android.os.IBinder;

import app.continuity.AdapterDisconnectListener;
import app.net.ExecutorUtil;
import app.task.DispatchTask;
import continuity2.ContinuityAdapter;

/**
 * Both service callbacks hand their work to the main executor. The binder itself is handled by
 * ServiceConnectTask type 0.
 */
public final class BoundServiceConnection implements ServiceConnection {
    /**
     * Named manager, but it holds the adapter passed to the constructor.
     */
    public final ContinuityAdapter manager;
    public final Context context;
    public final AdapterDisconnectListener callback;

    public BoundServiceConnection(ContinuityAdapter adapter, Context context, AdapterDisconnectListener callback) {
        manager = adapter;
        this.context = context;
        this.callback = callback;
    }

    @Override
    public final void onServiceConnected(ComponentName name, IBinder binder) {
        ExecutorUtil.executeOnMain(new ServiceConnectTask(this, context, binder, callback, 0));
    }

    @Override
    public final void onServiceDisconnected(ComponentName name) {
        // The component name is ignored; the disconnect runs as dispatch type 14 carrying only the
        // listener.
        ExecutorUtil.executeOnMain(new DispatchTask(this, 14, callback));
    }
}
