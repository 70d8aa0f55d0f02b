/*
 * Runs host-side server callbacks for a MediaStreamServer: configId 0 handles the stream server
 * stopping, and any other value handles its start. Both paths return at once when the server's
 * listener is null. The stop path sets stream state 2, publishes the server as stopped and stops
 * the controller's pending task. It then closes the recorded app task, marks an active retry queue
 * as 2, may reconnect the session, and finally clears the listener.
 */
package app.streaming;

import android.app.ActivityManager;

import com.samsung.android.hwresourceshare.CSApp;

import app.continuity.GuestController;
import app.continuity.GuestStreamHostController;
import app.continuity.TaskHolder;
import app.solreren.HwLog;
import app.solreren.SystemUtils;
import app.net.ContinuityLog;
import app.task2.MultiHandler;

public final class StreamCallbackTask implements Runnable {
    /**
     * 0 selects the stop path; every other value is treated as a start.
     */
    public final int configId;
    public final MediaStreamServer owner;

    public StreamCallbackTask(MediaStreamServer server, int id) {
        configId = id;
        owner = server;
    }

    @Override
    public final void run() {
        MediaStreamServer owner = this.owner;
        switch (configId) {
            case 0: {
                MultiHandler listener = owner.listener;
                if (listener != null) {
                    ContinuityLog.logDebug("ContinuityMediaStreamServer", "onStreamServerStopped", "Trigger Callback");

                    GuestStreamHostController hostController = (GuestStreamHostController) listener.target;
                    HwLog.info("[HWRS_CS]McfControllerImplHost", "onStreamServerStopped, speaker status : " + hostController.streamingServerManager.retryQueue.state);
                    hostController.streamingServerManager.streamState.state = 2;
                    TaskHolder.getInstance().publishServerState(false);
                    hostController.stopPendingTask();

                    // Close the task that was opened for the stream
                    int taskId = CSApp.streamTaskId;
                    // With -1 the lookup is skipped; otherwise each of this app's tasks with that
                    // ID is finished and removed.
                    if (taskId != -1) {
                        for (ActivityManager.AppTask task : ((ActivityManager) hostController.context.getSystemService("activity"))
                                .getAppTasks()) {
                            if (task.getTaskInfo().taskId == taskId) {
                                HwLog.warn("[HWRS_CS]McfControllerImplHost", "remove task");
                                task.finishAndRemoveTask();
                            }
                        }
                    }

                    if (hostController.streamingServerManager.retryQueue.isActive()) {
                        hostController.streamingServerManager.retryQueue.state = 2;
                    }

                    GuestController guestController = GuestController.getInstance(hostController.context);
                    // On tablets where the guest side's video state is active, the host reconnects
                    // a session to its own local device ID.
                    if (SystemUtils.isTablet() && guestController.streamingManager != null && guestController.streamingManager.videoState.isActive()) {
                        hostController.connectSession(hostController.getLocalDevice().deviceId);
                    }

                    // Cleared last, so later callbacks of either kind find no listener and return
                    // at once.
                    owner.listener = null;
                }
                return;
            }
            default: {
                MultiHandler listener = owner.listener;
                if (listener != null) {
                    ContinuityLog.logDebug("ContinuityMediaStreamServer", "onStreamServerStarted", "Trigger Callback");

                    GuestStreamHostController hostController = (GuestStreamHostController) listener.target;
                    HwLog.info("[HWRS_CS]McfControllerImplHost", "onStreamServerStarted, speaker status : " + hostController.streamingServerManager.retryQueue.state);
                    // Start handling is delegated to the controller's static
                    // onStreamServerStarted.
                    GuestStreamHostController.onStreamServerStarted(hostController);
                }
                return;
            }
        }

    }
}
