/*
 * Runs camera tasks one at a time and turns each into a blocking transaction. beforeExecute takes
 * RequestQueue.lock and checks the task against the camera's current state. The task body then
 * runs, and afterExecute waits for RequestQueue.notifyRequest before applying the outcome. idle,
 * activeRequestId and idleCondition are shared with notifyRequest under this executor's own lock.
 * The outcome step records state changes, parks rejected switch tasks in pendingRequests and
 * resumes one of them after a close or preview start; RequestQueue.lock stays held from
 * beforeExecute until afterExecute releases it.
 */
package app.camera;

import android.os.Handler;

import app.dispatch.TaskRunnable;

import java.util.Objects;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.ReentrantLock;

public final class RequestExecutor extends ThreadPoolExecutor {

    public final ReentrantLock lock = new ReentrantLock();
    public final RequestQueue manager;
    public final Condition idleCondition = lock.newCondition();
    /**
     * False while a started task awaits its completion notice; set back to true by notifyRequest
     * or when the wait times out.
     */
    public boolean idle = true;
    /**
     * CameraAction id of the task being waited on, or -1 when none; notifyRequest signals only
     * when the ids match.
     */
    public int activeRequestId = -1;

    /**
     * One core and one maximum thread with an unbounded queue, so tasks run one at a time in
     * submission order.
     */
    public RequestExecutor(RequestQueue manager) {
        super(1,
                1,
                10,
                TimeUnit.MINUTES,
                new LinkedBlockingQueue<>());
        this.manager = manager;
        // With an unbounded queue, rejection happens only after shutdown, and DiscardPolicy then
        // drops the task without throwing.
        setRejectedExecutionHandler(new DiscardPolicy());
    }

    /**
     * Runs after each task body, on the worker or on the caller of executeOnUiThread; both normal
     * return paths release the RequestQueue.lock taken in beforeExecute.
     */
    @Override
    public final void afterExecute(Runnable r, Throwable t) {
        super.afterExecute(r, t);

        final CameraTask task = (CameraTask) r;
        final CameraController callbacks;

        lock.lock();
        try {
            // The loop re-waits after a spurious wakeup; a rejected task never set idle to false,
            // so it skips the wait.
            while(!idle) {
                CompatUtils.logInfo(new Object[]{"Waiting for a signal : " + task}, RequestQueue.TAG);
                // Waits at most task.timeoutMillis(); on expiry idle is forced true to end the
                // loop and timedOut drives the outcome step below.
                if (!idleCondition.await(task.timeoutMillis(), TimeUnit.MILLISECONDS)) {
                    // RETURN FROM AWAIT WITH TIMEOUT : TASK IS BLOCKING BECAUSE OF SOMETHING PROBLEM.
                    idle = true;
                    CompatUtils.logError(new Object[]{"Blocking request timeout ! : " + task}, RequestQueue.TAG);
                    task.timedOut = true;
                } else {
                    CompatUtils.logInfo(new Object[]{"Signaled : " + task}, RequestQueue.TAG);
                }
            }
        } catch (InterruptedException e) {
            CompatUtils.logError(new Object[]{"InterruptedException : " + task}, RequestQueue.TAG);
            Thread.currentThread().interrupt();
        } finally {
            lock.unlock();
        }

        // With no callbacks nothing can be updated, so the id is cleared and the queue lock
        // released; the latch wait is skipped.
        if ((callbacks = this.manager.callbacks) == null) {
            activeRequestId = -1;
            CompatUtils.logInfo(new Object[]{"afterExecute with manager null: " + task}, RequestQueue.TAG);
            this.manager.lock.unlock();
            return;
        }

        // A timed-out task returns the camera to IDLE; the listener is told through a QueueTask
        // unless the request type is 1.
        if (task.timedOut) {
            if (callbacks.listener != null && task.request.type != 1) {
                callbacks.getHandler("sub").post(new QueueTask(callbacks, 0));
            }
            callbacks.changeState(task.request.cameraId, CameraState.IDLE);
        } else {
            // Rejected SWITCH_LOCAL and SWITCH_VIRTUAL tasks are parked with the flag cleared so a
            // later CLOSE_CAMERA or START_PREVIEW can resume them.
            if (task.rejected) {
                if (task.action == CameraAction.SWITCH_LOCAL || task.action == CameraAction.SWITCH_VIRTUAL) {
                    task.rejected = false;
                    this.manager.pendingRequests.add(task);
                } else if (task.action == CameraAction.SWITCH_LOCAL) {
                    if (callbacks.states.get(callbacks.currentCameraId) == CameraState.CAMERA_CLOSED) {
                        callbacks.pendingStatus = 1;
                    }
                }
            } else if (task.targetState != null) {
                // Only OPEN_CAMERA, CONFIGURE_STREAM, START_PREVIEW and CLOSE_CAMERA have codes;
                // requireNonNull throws for any other action with a targetState.
                Integer code = (Integer) RequestQueue.STATE_CODES.get(task.action);
                Objects.requireNonNull(code);
                callbacks.setValueToHAL(task.request.cameraId, code);
                this.manager.callbacks.changeState(task.request.cameraId, task.targetState);
                // Scans parked tasks in FIFO order until a match; earlier tasks are removed
                // without running. Example: queue [SWITCH_LOCAL, SWITCH_VIRTUAL] after
                // CLOSE_CAMERA drops SWITCH_LOCAL, resumes SWITCH_VIRTUAL and leaves the queue
                // empty.
                if (task.action == CameraAction.CLOSE_CAMERA
                        || task.action == CameraAction.START_PREVIEW) {
                    CameraTask topTask = (CameraTask) this.manager.pendingRequests.poll();

                    while(topTask != null) {
                        final CameraAction topAction = topTask.action;

                        if ((task.action == CameraAction.CLOSE_CAMERA && topAction == CameraAction.SWITCH_VIRTUAL) || (task.action == CameraAction.START_PREVIEW && topAction == CameraAction.SWITCH_LOCAL)) {
                            CompatUtils.logWarning(new Object[]{"execute pending request: " + topAction}, RequestQueue.TAG);
                            CompatUtils.logInfo(new Object[]{"addRequest : " + topAction.name()}, RequestQueue.TAG);

                            // Same checks as RequestQueue.addRequest, but the parked CameraTask
                            // itself is resubmitted instead of a factory-built one.
                            if (this.manager.executor == null) {
                                CompatUtils.logWarning(new Object[]{"addRequest : Queue is not running. Return."}, RequestQueue.TAG);
                            } else if (this.manager.executor.isShutdown()) {
                                Handler handler = this.manager.uiHandler;
                                if (Thread.currentThread() == handler.getLooper().getThread()) {
                                    // Re-posted with the parked task's own request, as addRequest does.
                                    handler.post(new TaskRunnable(this.manager, topAction, topTask.request, 1));
                                } else {
                                    CompatUtils.logWarning(new Object[]{"addRequest : Can't handle this request because it is NOT added on UiThread."}, RequestQueue.TAG);
                                }
                            } else {
                                // The resumed task cannot pass its own beforeExecute until this
                                // method releases RequestQueue.lock below.
                                this.manager.executor.execute(topTask);
                            }
                            break;
                        }

                        topTask = (CameraTask) this.manager.pendingRequests.poll();
                    }
                }
            }
        }

        // Clearing the id first makes a late notifyRequest for this action a no-op.
        activeRequestId = -1;
        CompatUtils.logInfo(new Object[]{"afterExecute : " + task}, RequestQueue.TAG);
        this.manager.lock.unlock();

        // initLatch is created with count 0, so this await returns immediately.
        try {
            this.manager.initLatch.await(3000, TimeUnit.MILLISECONDS);
        } catch (InterruptedException e) {
            CompatUtils.logWarning(new Object[]{"afterExecute : interrupted while waiting stop latch."}, RequestQueue.TAG);
        }
    }

    /**
     * Takes RequestQueue.lock for the whole task. A task invalid for the current state is marked
     * rejected and the thread sleeps 100 ms; the body is still invoked afterwards.
     */
    @Override
    public final void beforeExecute(Thread t, Runnable r) {
        manager.lock.lock();

        CompatUtils.logInfo(new Object[]{"beforeExecute : " + r}, RequestQueue.TAG);
        final CameraTask task = (CameraTask) r;
        if (!task.isValidFor(manager.callbacks.getCurrentState(task.request.cameraId))) {
            CompatUtils.logError(new Object[]{"Invalid request for current state(" + manager.callbacks.getCurrentState(task.request.cameraId).name() + ")"}, RequestQueue.TAG);
            task.rejected = true;

            try {
                Thread.sleep(100);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        } else {
            // Only a valid task arms the wait, so afterExecute blocks until notifyRequest sends
            // this action's id.
            lock.lock();
            try {
                idle = false;
                activeRequestId = task.action.id;
            } finally {
                lock.unlock();
            }
        }
        super.beforeExecute(t, r);
    }

    @Override
    public final void terminated() {
        super.terminated();
    }
}
