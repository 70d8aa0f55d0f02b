/*
 * Owns the process-wide thread pools and the helpers that submit work to them. The single-thread
 * main pool exists from class load, but start() must run before the callback, IO and timer pools
 * exist; until then executeOnCallback, executeOnIO and scheduleTimeout log a warning and drop the
 * task. Tasks passed through submitTask or scheduleTimeout are wrapped in SafeRunnable, so a
 * thrown exception is logged instead of ending the pool thread. Rejections are logged and reported
 * as false or null rather than thrown.
 */
package app.net;

import java.util.List;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public abstract class ExecutorUtil {
    public static ThreadPoolExecutor callbackExecutor = null;
    /**
     * Set last in start(), after all three pools exist; each helper checks it together with its
     * pool field.
     */
    public static boolean executorsReady = false;
    public static ThreadPoolExecutor ioExecutor = null;
    /**
     * One thread with an unbounded queue, so main-pool tasks run one at a time in submission
     * order.
     */
    public static final ThreadPoolExecutor mainExecutor = newThreadPool(1, "ExecutorMain: ", false);
    public static ScheduledThreadPoolExecutor timerExecutor = null;

    /**
     * Returns false when the pool rejects the task, for example after shutdownNow; the task is not
     * retried.
     */
    public static boolean submitTask(ThreadPoolExecutor threadPoolExecutor, Runnable runnable) {
        try {
            threadPoolExecutor.execute(new SafeRunnable(runnable));
            return true;
        } catch (RejectedExecutionException e) {
            ContinuityLog.logWarning("ExecutorUtil", "execute", e.getMessage());
            return false;
        }
    }

    /**
     * Unlike executeOnIO, this gives the caller no result, so a dropped task shows only in the
     * log.
     */
    public static void executeOnCallback(Runnable runnable) {
        if (executorsReady) {
            ThreadPoolExecutor threadPoolExecutor = callbackExecutor;
            if (threadPoolExecutor != null) {
                submitTask(threadPoolExecutor, runnable);
                return;
            }
        }
        ContinuityLog.logWarning("ExecutorUtil", "executeOnCallback", "fail to execute : " + executorsReady + ", " + (callbackExecutor != null));
    }

    public static boolean executeOnIO(Runnable runnable) {
        if (executorsReady) {
            ThreadPoolExecutor threadPoolExecutor = ioExecutor;
            if (threadPoolExecutor != null) {
                return submitTask(threadPoolExecutor, runnable);
            }
        }
        ContinuityLog.logWarning("ExecutorUtil", "executeOnIO", "fail to execute : " + executorsReady + ", " + (ioExecutor != null));
        return false;
    }

    /**
     * Starts the callback, IO and timer executors once; until then only the main executor runs
     * tasks and the others drop theirs with a warning.
     */
    public static synchronized void start() {
        ContinuityLog.logInfo("ExecutorUtil", "start", "sIsStarted = " + executorsReady);
        // A second call returns here, so existing pools are never replaced.
        if (executorsReady) {
            return;
        }
        callbackExecutor = newThreadPool(1, "ExecutorCallback: ", false);
        // Socket read, accept and receive loops each hold an IO thread for their whole life, so the
        // IO pool grows on demand instead of queueing.
        ioExecutor = new ThreadPoolExecutor(0, Integer.MAX_VALUE, 60L, TimeUnit.SECONDS, new java.util.concurrent.SynchronousQueue(), new NamedThreadFactory("ExecutorIO: "));
        // Removing cancelled tasks from the queue at once keeps cancelled timeouts from piling up
        // until their delay would have ended.
        ScheduledThreadPoolExecutor timer = new ScheduledThreadPoolExecutor(1, new NamedThreadFactory("ExecutorTimer: "));
        timer.setRemoveOnCancelPolicy(true);
        timerExecutor = timer;
        executorsReady = true;
    }

    /**
     * Same as executeOnIO; false means the task was dropped or rejected.
     */
    public static boolean execute(Runnable runnable) {
        return executeOnIO(runnable);
    }

    public static void executeOnMain(Runnable command) {
        submitTask(mainExecutor, command);
    }

    /**
     * Core and maximum sizes are equal and the queue is unbounded, so the pool never grows past
     * size and extra tasks wait; the 60-second keep-alive matters only when coreThreadTimeOut is
     * true.
     */
    public static ThreadPoolExecutor newThreadPool(int size, String name, boolean coreThreadTimeOut) {
        ThreadPoolExecutor executor = new ThreadPoolExecutor(size, size, 60L, TimeUnit.SECONDS, new LinkedBlockingQueue(), new NamedThreadFactory(name));
        executor.allowCoreThreadTimeOut(coreThreadTimeOut);
        return executor;
    }

    // Runs the action while a timer arms the timeout action; without a timer the timeout action runs at once
    public static void runWithTimeout(Runnable action, Runnable timeoutAction, TimeUnit timeUnit) {
        // The delay is fixed at 10 units of timeUnit, e.g. 10 seconds for TimeUnit.SECONDS.
        ScheduledFuture timer = scheduleTimeout(timeoutAction, 10L, timeUnit);
        if (timer == null) {
            ContinuityLog.logWarning("ExecutorUtil", "scheduleOnIO", "null timer");
            // The action itself is skipped in this case.
            timeoutAction.run();
            return;
        }
        // Runs on the calling thread; if it takes longer than the delay, the timeout action runs
        // on the timer thread while the action is still going.
        action.run();
        // When the action finishes in time, cancelling keeps the timeout action from ever running;
        // with true, a timeout action already running is interrupted.
        timer.cancel(true);
    }

    /**
     * Returns null when start() has not run or the timer rejects the task, so callers must handle
     * null.
     */
    public static ScheduledFuture scheduleTimeout(Runnable runnable, long delay, TimeUnit unit) {
        if (executorsReady) {
            ScheduledThreadPoolExecutor scheduledThreadPoolExecutor = timerExecutor;
            if (scheduledThreadPoolExecutor != null) {
                try {
                    return scheduledThreadPoolExecutor.schedule(new SafeRunnable(runnable), delay, unit);
                } catch (RejectedExecutionException e) {
                    ContinuityLog.logWarning("ExecutorUtil", "schedule", e.getMessage());
                    return null;
                }
            }
        }
        ContinuityLog.logWarning("ExecutorUtil", "scheduleOnTimeout", "fail to schedule : " + executorsReady + ", " + (timerExecutor != null));
        return null;
    }

    public static void shutdownAndLog(ThreadPoolExecutor threadPoolExecutor) {
        // shutdownNow interrupts running tasks and hands back the queued ones, which are only
        // logged and never run; tasks queued through submitTask are SafeRunnables, whose text is
        // their wrapped task's.
        List<Runnable> shutdownList = threadPoolExecutor.shutdownNow();
        if (shutdownList != null) {
            for (Runnable shutdownRunnable : shutdownList) {
                ContinuityLog.logDebug("ExecutorUtil", "shutdown", "shutdown, but not executed" + shutdownRunnable);
            }
        }
    }

    /**
     * Runs a task and logs what it throws, so one failing task does not kill its pool thread.
     */
    static final class SafeRunnable implements Runnable {
        final Runnable task;

        SafeRunnable(Runnable task) {
            this.task = task;
        }

        @Override
        public void run() {
            try {
                this.task.run();
            } catch (Throwable t) {
                ContinuityLog.logError("ExecutorUtil", "run", t + " in " + this.task);
            }
        }

        @Override
        public String toString() {
            return String.valueOf(this.task);
        }
    }

    /**
     * Daemon threads named after their pool, numbered from 1.
     */
    static final class NamedThreadFactory implements java.util.concurrent.ThreadFactory {
        final String name;
        final java.util.concurrent.atomic.AtomicInteger count = new java.util.concurrent.atomic.AtomicInteger();

        NamedThreadFactory(String name) {
            this.name = name;
        }

        @Override
        public Thread newThread(Runnable runnable) {
            // The counter starts at 0 and is incremented first, so the first IO thread is named
            // "ExecutorIO: 1".
            Thread thread = new Thread(runnable, this.name + this.count.incrementAndGet());
            // Daemon threads do not keep the process alive on their own.
            thread.setDaemon(true);
            return thread;
        }
    }
}
