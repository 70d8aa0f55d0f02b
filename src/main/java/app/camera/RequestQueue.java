/*
 * Front end for camera requests. addRequest builds a CameraTask through the factory registered for
 * the action and hands it to a single-thread RequestExecutor. executeOnUiThread runs a task inline
 * through the same hooks, and notifyRequest releases the executor's wait for the running action.
 * ensureExecutor must come first, since each entry point drops its work when no executor exists.
 * pendingRequests holds rejected switch tasks for the executor to resume.
 */
package app.camera;

import android.os.Handler;
import android.os.Looper;

import app.dispatch.TaskRunnable;

import java.util.Objects;
import java.util.Queue;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.locks.ReentrantLock;

public final class RequestQueue {
    /**
     * Action-to-code table that RequestExecutor.afterExecute reads before calling setValueToHAL.
     */
    public static final RequestCodeMap STATE_CODES;
    public final CameraController callbacks;
    public RequestExecutor executor;
    public final LinkedBlockingQueue pendingRequests;
    /**
     * Fair, so waiting threads acquire it in arrival order; it is held from each task's
     * beforeExecute until its afterExecute.
     */
    public final ReentrantLock lock = new ReentrantLock(true);
    public final CountDownLatch initLatch = new CountDownLatch(0);
    public final Handler uiHandler = new Handler(Looper.getMainLooper());

    public RequestQueue(CameraController callbacks) {
        super();
        this.pendingRequests = new LinkedBlockingQueue();
        this.callbacks = callbacks;
    }

    public final void addRequest(CameraAction action, ActionRequest actionRequest) {
        CompatUtils.logInfo(new Object[]{"addRequest : " + action.name() + ", " + actionRequest.toString()}, "[VCamera]RequestQueue");
        if (this.executor == null) {
            CompatUtils.logWarning(new Object[]{"addRequest : Queue is not running. Return."}, "[VCamera]RequestQueue");
            return;
        }
        ThreadPoolExecutor executor = this.executor;
        if (executor.isShutdown()) {
            Handler handler = this.uiHandler;
            // Off the main thread, a request to a shut-down queue is only logged; on it, the same
            // action and request are posted back as a TaskRunnable of kind 1.
            if (Thread.currentThread() == handler.getLooper().getThread()) {
                handler.post(new TaskRunnable(this, action, actionRequest, 1));
                return;
            } else {
                CompatUtils.logWarning(new Object[]{"addRequest : Can't handle this request because it is NOT added on UiThread."}, "[VCamera]RequestQueue");
                return;
            }
        }
        ThreadPoolExecutor executor2 = this.executor;
        CameraController queue = this.callbacks;
        // requireNonNull throws NullPointerException when no factory is registered for the action.
        CommandFactory factory = (CommandFactory) CommandRegistry.commandFactories.get(action);
        Objects.requireNonNull(factory);
        executor2.execute(factory.create(queue, action, actionRequest));
    }

    /**
     * Runs the task synchronously on the caller and passes the main looper's thread to
     * beforeExecute; afterExecute can block the caller up to the task's timeout.
     */
    public final void executeOnUiThread(CameraTask task) {
        if (this.executor == null) {
            CompatUtils.logWarning(new Object[]{"executeOnUiThread : " + task.action + " - Queue is not running. Return."}, "[VCamera]RequestQueue");
            return;
        }
        RequestExecutor executor = this.executor;
        Thread thread = uiHandler.getLooper().getThread();
        executor.beforeExecute(thread, task);
        task.run();
        this.executor.afterExecute(task, null);
    }

    public final boolean isQueueEmpty() {
        boolean ret = false;
        if (this.executor == null) {
            CompatUtils.logWarning(new Object[]{"isEmpty : Queue is not running."}, "[VCamera]RequestQueue");
            return true;
        }
        Queue queue = this.executor.getQueue();
        // A locked queue lock means a task sits between beforeExecute and afterExecute, so one
        // running task with nothing queued still gives false.
        if ((!queue.isEmpty()) || this.lock.isLocked()) {
            return ret;
        } else {
            ret = true;
        }
        return ret;
    }

    public final void notifyRequest(CameraAction action) {
        CompatUtils.logInfo(new Object[]{"notifyRequest", action.name()}, "[VCamera]RequestQueue");
        final int requestId = action.id;
        if (this.executor == null) {
            CompatUtils.logWarning(new Object[]{"notifyRequest", "Queue is not running."}, "[VCamera]RequestQueue");
            return;
        }
        RequestExecutor executor = this.executor;
        final ReentrantLock lock = executor.lock;
        {
            lock.lock();
            try {
                CompatUtils.logInfo(new Object[]{"notify", requestId, executor.activeRequestId}, "[VCamera]RequestQueue");
                // A notify for another action, or one arriving after afterExecute reset the id to
                // -1, is ignored.
                if (requestId == executor.activeRequestId) {
                    executor.idle = true;
                    executor.idleCondition.signalAll();
                }
            } finally {
                lock.unlock();
            }
        }
    }

    /**
     * Replaces the executor when there is none or it is shut down, terminating or terminated; a
     * live executor is kept.
     */
    public final void ensureExecutor() {
        RequestExecutor executor = this.executor;
        if (executor == null || executor.isShutdown() || this.executor.isTerminated() || this.executor.isTerminating()) {
            this.executor = new RequestExecutor(this);
        }
    }

    static {
        RequestCodeMap codeMap = new RequestCodeMap();
        codeMap.put(CameraAction.OPEN_CAMERA, 2);
        codeMap.put(CameraAction.CONFIGURE_STREAM, 3);
        codeMap.put(CameraAction.START_PREVIEW, 4);
        codeMap.put(CameraAction.CLOSE_CAMERA, 5);
        STATE_CODES = codeMap;
    }

    public static final String TAG = "[VCamera]RequestQueue";
}
