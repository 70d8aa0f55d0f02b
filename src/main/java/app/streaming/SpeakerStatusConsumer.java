/*
 * Starts or stops media streaming on the GuestStreamHostController behind a MultiHandler when
 * given a device id: mode 0 starts and any other mode stops. Unlike ConfigureResultConsumer, it
 * sets the stream state and publishes the RTSP status without checking a configure option, and it
 * always passes option 0.
 */
package app.streaming;

import java.util.function.Consumer;

import app.continuity.GuestStreamHostController;
import app.continuity.TaskHolder;
import app.solreren.HwLog;
import app.task2.MultiHandler;

public final class SpeakerStatusConsumer implements Consumer {
    public final int mode;

    public final MultiHandler  controller;

    public SpeakerStatusConsumer(MultiHandler multiHandler, int mode) {
        this.mode = mode;
        this.controller = multiHandler;
    }
    @Override
    public final void accept(Object param1) {
        int i = mode;
        String deviceId = (String) param1;
        MultiHandler multiHandler = controller;
        // Fails with NullPointerException here when no controller was supplied.
        multiHandler.getClass();
        switch (i) {
            default: {
                GuestStreamHostController host = (GuestStreamHostController) multiHandler.target;
                HwLog.debug("[HWRS_CS]McfControllerImplHost", "deviceId : " + deviceId + ", speaker status : " + host.streamingServerManager.retryQueue.state);
                // State 4 with RTSP status 2 marks the stop, while the start branch uses state 3
                // with status 1. Both branches set the state before calling into the controller.
                host.streamingServerManager.streamState.state = 4;
                TaskHolder.getInstance().publishRtspStatus(2);
                GuestStreamHostController.stopMediaStreaming(host, 0);
                return;
            }

            case 0: {
                GuestStreamHostController host2 = (GuestStreamHostController) multiHandler.target;
                HwLog.debug("[HWRS_CS]McfControllerImplHost", "deviceId : " + deviceId + ", speaker status : " + host2.streamingServerManager.retryQueue.state);
                host2.streamingServerManager.streamState.state = 3;
                TaskHolder.getInstance().publishRtspStatus(1);
                GuestStreamHostController.startMediaStreaming(host2, 0);
                return;
            }
        }
    }
}
