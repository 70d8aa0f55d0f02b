/*
 * Routes two-argument callbacks to one of five actions chosen by the kind fixed at construction.
 * Kinds 0 and 2 take a device id and a configure option and start or stop media streaming on the
 * GuestStreamHostController reached through the MultiHandler. Kinds 1 and 3 open or close a host
 * stream, and any other kind forwards a connection status to a ContinuityConnection listener. The
 * target and argument types must match the kind, since each branch casts them and a mismatch
 * throws ClassCastException.
 */
package app.streaming;

import java.util.function.BiConsumer;

import app.continuity.GuestStreamHostController;
import app.continuity.TaskHolder;
import app.solreren.HwLog;
import app.net.ContinuityLog;
import app.task2.MultiHandler;
import camera.sharing.MediaConfig;
import continuity.ContinuityConnection;
import continuity.ContinuityEventListener;

public final class ConfigureResultConsumer implements BiConsumer {
    /**
     * Selects the branch in accept; StartStreamTask builds kinds 0 and 1 for a start request and
     * kinds 2 and 3 for a stop request.
     */
    public final int kind;
    /**
     * A MultiHandler for kinds 0 to 3, and a ContinuityConnection for every other kind.
     */
    public final Object target;

    public ConfigureResultConsumer(int type, Object obj) {
        this.kind = type;
        this.target = obj;
    }
    @Override
    public final void accept(Object arg1, Object arg2) {
        switch (kind) {
            case 0: {
                String deviceId = (String) arg1;
                int configureOption = (Integer) arg2;
                MultiHandler multiHandler = (MultiHandler) target;
                multiHandler.getClass();
                GuestStreamHostController host = (GuestStreamHostController) multiHandler.target;
                HwLog.debug("[HWRS_CS]McfControllerImplHost", "deviceId : " + deviceId + ", configureOption - " + configureOption + ", speaker status : " + host.streamingServerManager.retryQueue.state);
                // Only a configure option accepted by isValidBitDepth moves the stream state to 3
                // and publishes RTSP status 1; streaming starts in both cases.
                if (MediaConfig.isValidBitDepth(configureOption)) {
                    host.streamingServerManager.streamState.state = 3;
                    TaskHolder.getInstance().publishRtspStatus(1);
                }
                GuestStreamHostController.startMediaStreaming(host, configureOption);
                return;
            }
            case 1:
                ((MultiHandler) target).openHostStream((String) arg1, (String) arg2);
                return;
            case 2: {
                String deviceId = (String) arg1;
                int configureOption = (Integer) arg2;
                MultiHandler multiHandler = (MultiHandler) target;
                multiHandler.getClass();
                GuestStreamHostController host = (GuestStreamHostController) multiHandler.target;
                HwLog.debug("[HWRS_CS]McfControllerImplHost", "deviceId : " + deviceId + ", configureOption - " + configureOption + ", speaker status : " + host.streamingServerManager.retryQueue.state);
                // Mirrors the start branch: a valid option sets state 4 and publishes status 2,
                // and streaming stops either way.
                if (MediaConfig.isValidBitDepth(configureOption)) {
                    host.streamingServerManager.streamState.state = 4;
                    TaskHolder.getInstance().publishRtspStatus(2);
                }
                GuestStreamHostController.stopMediaStreaming(host, configureOption);
                return;
            }
            case 3:
                ((MultiHandler) target).closeHostStream((String) arg1, (String) arg2);
                return;
            default: {
                int status = (Integer) arg1;
                ((Integer) arg2).intValue();
                ContinuityConnection connection = (ContinuityConnection) target;
                connection.getClass();
                ContinuityEventListener listener = connection.listener;
                // With no listener registered, the status is dropped after a warning instead of
                // failing.
                if (listener == null) {
                    ContinuityLog.logWarning("ContinuityConnection", "onConnectionResult", "null ConnectionCallback");
                } else {
                    listener.onStatus(connection.name, connection.info, status);
                }
                return;
            }
        }
    }
}
