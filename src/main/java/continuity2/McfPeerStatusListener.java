/*
 * Handles peer status events in two stages. For status 21 it first tears down any streaming
 * session held for the device. It then passes every event that has a device id to the controller
 * reached through the disconnect listener, which records or clears the connected device and
 * publishes a device event.
 */
package continuity2;

import android.content.Context;
import app.continuity.AdapterDisconnectListener;
import app.continuity.McfController;
import app.continuity.TaskHolder;
import app.solreren.HwLog;
import app.net.ContinuityLog;
import app.streaming.MediaStreamClient;
import app.streaming.MediaStreamServer;
import app.streaming.StreamServer;
import app.streaming.UrlStreamSender;
import camera.sharing.CameraShareDevice;
import continuity.PeerStatusListener;
import files.ContinuityFileManager;
import sdk.ConnectionRequest;

public final class McfPeerStatusListener extends PeerStatusListener {
    private final ContinuityFileManager manager;
    private final AdapterDisconnectListener callback;

    public McfPeerStatusListener(ContinuityFileManager aSSManager, AdapterDisconnectListener callback) {
        this.manager = aSSManager;
        this.callback = callback;
    }

    @Override
    public final void onPeerStatus(int status, ConnectionRequest request, int extra) {
        // The instanceof check also rejects a null request.
        if (!(request instanceof ConnectionRequest)) {
            return;
        }
        String id = request.getDeviceId();
        // Teardown runs for every status 21, including the 1015 case below. It removes the device
        // from the streamer, the URL sender and the option map before sending a teardown to the
        // client.
        if (status == 21 && id != null) {
            ContinuityFileManager streaming = manager.streamingManager;
            streaming.getClass();
            ContinuityLog.logInfo("ContinuityStreamingManagerImpl", "disconnect", ContinuityLog.maskId(id));
            MediaStreamServer mediaStreamServer = streaming.server;
            StreamServer streamServer = mediaStreamServer.streamer;
            if (streamServer != null) {
                streamServer.removeSession(id);
            }

            UrlStreamSender urlStreamSender = mediaStreamServer.helper;
            if (urlStreamSender != null) {
                urlStreamSender.removeSession(id);
            }
            mediaStreamServer.enableOptionMap.remove(id);

            MediaStreamClient settings = streaming.client;
            settings.sendTeardown(id);
        }

        AdapterDisconnectListener listener = this.callback;
        listener.getClass();
        String currentId = request.getDeviceId();
        int deviceType = request.deviceType;
        HwLog.debug("[HWRS_CS]McfController", "deviceId : " + currentId + ", deviceType: " + deviceType);
        HwLog.debug("[HWRS_CS]McfController", "peerStatus : " + status + ", failReason : " + extra);
        // A null id skips both the teardown above and all controller updates.
        if (request.getDeviceId() == null) {
            HwLog.error("[HWRS_CS]McfController", "Device ID is null, ignore PeerStatus event");
            return;
        }

        McfController controller = listener.controller;
        // Only status 20 with extra 1016 counts as connected; the device is stored before
        // onDeviceConnected runs.
        if (status == 20 && extra == 1016) {
            HwLog.debug("[HWRS_CS]McfController", "wifi connected. set device info");
            controller.localDevice = new CameraShareDevice(deviceType,
                    request.getDeviceId(), request.displayName);
            TaskHolder.getInstance().publishDeviceEvent(1016, request.getDeviceId(), true);
            controller.onDeviceConnected(request);
            return;
        }

        // Status 21 with extra 1015 publishes a failed event but leaves localDevice as it was and
        // does not call onDeviceDisconnected.
        if (status == 21 && extra == 1015) {
            HwLog.debug("[HWRS_CS]McfController", "device connection occupied by other guest. cannot connect");
            Context context = controller.context;
            TaskHolder.getInstance().publishDeviceEvent(1015, request.getDeviceId(), false);
            return;
        }

        // Every other combination is treated as a disconnect; for example, status 20 with extra 0
        // clears localDevice and publishes event code 0 with false.
        HwLog.debug("[HWRS_CS]McfController", "wifi disconnected. clear device info");
        controller.localDevice = null;
        TaskHolder.getInstance().publishDeviceEvent(extra, request.getDeviceId(), false);
        controller.onDeviceDisconnected(request);
    }
}
