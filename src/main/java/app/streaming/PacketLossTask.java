/*
 * Runs one of two stream-server reactions as a Runnable, chosen by kind. Kind 0 adjusts the camera
 * encoder bitrate from a packet-loss value and publishes controller event 7, while any other kind
 * reports the value to the MultiHandler as a host error. Both reach the MultiHandler through the
 * ErrorCallback's listener field.
 */
package app.streaming;

import app.continuity.GuestStreamHostController;
import app.net.ContinuityLog;
import app.remotecamera.CameraCodecManager;
import app.remotecamera.McfController;
import app.remotecamera.MediaCodecManager;
import app.task2.MultiHandler;

public final class PacketLossTask implements Runnable {
    public final int kind;
    public final ErrorCallback server;
    public final int rate;

    public PacketLossTask(ErrorCallback  streamServer, int rate,int kind) {
        this.kind = kind;
        this.server = streamServer;
        this.rate = rate;
    }
    @Override
    public final void run() {
        String triggerCallback ="Trigger Callback";

        switch (kind)
        {
            case 0: {
                ErrorCallback streamServer = server;
                int packetLoss = rate;
                MultiHandler multiHandler = streamServer.listener;

                ContinuityLog.logDebug("StreamServer", "triggerPacketLossRateUpdate", triggerCallback);
                // When no CameraCodecManager exists yet, the update is skipped silently.
                CameraCodecManager codecManager = ((GuestStreamHostController) multiHandler.target).streamingServerManager.cameraCodecManager;
                if (codecManager != null) {
                    MediaCodecManager encoder = codecManager.encoder;
                    encoder.getClass();
                    // clamp the loss level to the range of the bitrate table
                    int lossLevel;
                    // Clamping keeps the table index in 0 to 5: a loss of -2 uses entry 0 and a
                    // loss of 9 uses entry 5.
                    if (packetLoss < 0) {
                        lossLevel = 0;
                    } else {
                        lossLevel = 5;
                        if (packetLoss <= 5) {
                            lossLevel = packetLoss;
                        }
                    }
                    int changeableBitrate = (int) (MediaCodecManager.bitrateLevels[lossLevel] * 1000000.0f);
                    // The step is added to the current bitrate, capped at the encoder's target and
                    // floored at 1,000,000. With current 4,000,000, a step of -500,000 and target
                    // 6,000,000, the result is 3,500,000.
                    int targetBitrate = Math.max(Math.min(encoder.currentBitrate + changeableBitrate, encoder.targetBitrate), 1000000);

                    // Only a successful update is published, with the bitrate in millions and the
                    // raw loss value.
                    if (codecManager.encoder.updateBitrate(targetBitrate, packetLoss, null)) {
                        McfController eventPublisher = codecManager.eventPublisher;
                        eventPublisher.packetLossRate = targetBitrate / 1000000.0;
                        eventPublisher.packetLossCount = packetLoss;
                        eventPublisher.dispatchControllerEvent(7);
                    }
                }
                return;
            }
            default: {
                ErrorCallback streamServer2 = server;
                int packetLoss2 = rate;
                MultiHandler multiHandler2 = streamServer2.listener;

                ContinuityLog.logDebug("StreamServer", "onStreamSessionError", triggerCallback);
                multiHandler2.logHostError(packetLoss2);
                return;
            }
        }

    }
}
