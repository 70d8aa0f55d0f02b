/*
 * Tears down the continuity adapter in one of two modes. Mode 0 is a full release: it unbinds the
 * service, resets the shared client mode and the network context, and shuts down the three shared
 * executors if they were started. Any other mode only unbinds. The reset state sits in static
 * holders (ConfigHolder.config, NetworkUtil.contextHolder, ExecutorUtil), so a full release
 * affects every other user of those executors and that config.
 */
package continuity;

import android.content.Context;

import app.net.ContinuityLog;
import app.net.ExecutorUtil;
import app.net.NetworkUtil;
import continuity2.ContinuityAdapter;

import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.ThreadPoolExecutor;

public final class AdapterShutdownTask implements Runnable {
    /**
     * Chooses the branch in run: 0 does the full release, and any other value only unbinds the
     * service.
     */
    public final int mode;
    public final ContinuityAdapter adapter;
    public final Context context;

    public AdapterShutdownTask(ContinuityAdapter continuityAdapter, Context context, int i) {
        this.mode = i;
        this.adapter = continuityAdapter;
        this.context = context;
    }

    @Override // java.lang.Runnable
    public final void run() {
        int i = this.mode;
        Context context = this.context;
        ContinuityAdapter continuityAdapter = this.adapter;
        switch (i) {
            case 0:
                // getClass on a null adapter throws a NullPointerException, so a missing adapter
                // fails here before anything is logged or unbound.
                continuityAdapter.getClass();
                ContinuityLog.logInfo("ContinuityAdapterImpl", "release", "-");
                continuityAdapter.unbindService(context);
                // The shared client mode and context are cleared before the executor block, so
                // they are reset even when the executors were never started.
                ConfigHolder.config.mode = 0;
                NetworkUtil.contextHolder.context = null;
                ThreadPoolExecutor mainExecutor = ExecutorUtil.mainExecutor;
                ContinuityLog.logInfo("ExecutorUtil", "shutdown", "sIsStarted = " + ExecutorUtil.executorsReady);
                // The executors are stopped only when marked ready, and each is null-checked on
                // its own; clearing the flag afterwards makes a second release skip this block.
                if (ExecutorUtil.executorsReady) {
                    ThreadPoolExecutor callbackExecutor = ExecutorUtil.callbackExecutor;
                    if (callbackExecutor != null) {
                        ExecutorUtil.shutdownAndLog(callbackExecutor);
                    }
                    ThreadPoolExecutor workerExecutor = ExecutorUtil.ioExecutor;
                    if (workerExecutor != null) {
                        ExecutorUtil.shutdownAndLog(workerExecutor);
                    }
                    ScheduledThreadPoolExecutor scheduledExecutor = ExecutorUtil.timerExecutor;
                    if (scheduledExecutor != null) {
                        ExecutorUtil.shutdownAndLog(scheduledExecutor);
                    }
                    ExecutorUtil.executorsReady = false;
                }
                return;
            default:
                continuityAdapter.getClass();
                ContinuityLog.logInfo("ContinuityAdapterImpl", "unbindService", "-");
                continuityAdapter.unbindService(context);
                return;
        }
    }
}
