/*
 * One Runnable whose taskType picks both what run does and which class target is cast to, so each
 * type must be paired with its matching target or the cast fails. Types 0 to 3 and 20 are loops
 * that run on their own thread until it is interrupted or an I/O error occurs: RTCP receiving,
 * audio and H.264 packetizing, and audio recording. The other types are one-shot steps such as
 * showing the keyboard, starting a remote camera injector, closing the camera or updating settings
 * UI. Any unlisted type reads file-transfer socket packets.
 */
package app.rtp;

import app.rtcp.RtcpSocketHandler;
import app.net.ContinuityLog;
import app.task.DispatchTask;
import app.audio.AudioCodecManager;
import app.solreren.HwLog;
import app.solreren.SystemUtils;
import app.camera.CompatUtils;
import app.camera.RemoteDeviceManager;
import app.camera.CaptureMode;
import app.camera.WifiRemoteDevice;
import app.continuity.McfController;
import app.continuity.CameraCallbackRelay;
import app.pelmeria.SettingGuestFragment;
import app.pelmeria.ShareSettingsHolder;
import app.remotecamera.CameraCodecManager;
import app.remotecamera.DeviceStateCallback;
import app.task2.MultiHandler;
import app.packetizer.AudioPacketizer;
import app.packetizer.H264Packetizer;
import app.packetizer.MediaInputStream;
import app.packetizer.PacketSender;
import app.packetizer.Packetizer;
import app.packetizer.TimingStats;
import app.effect.EffectState;
import app.effectspanel.EffectsPanel;
import app.cameraeffects.CameraEffectsView;
import messaging.MessageSender;
import continuity.ConfigHolder;
import continuity.FileTransfer;

import android.content.Context;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.samsung.android.camera.CameraManagerWrapper;
import com.samsung.android.hwresourceshare.setting.CameraShareSettingTile;

import java.io.IOException;
import java.net.DatagramPacket;
import java.nio.ByteBuffer;
import java.util.concurrent.Executors;

public final class RunnableTask implements Runnable {
    public final int taskType;
    /**
     * Its class is fixed by taskType, and each case of run casts it accordingly.
     */
    public final Object target;

    public RunnableTask(int type, Object target) {
        this.taskType = type;
        this.target = target;
    }

    /**
     * Runs until the thread is interrupted, recordingStopped is seen, or a RuntimeException
     * occurs. Each read happens under recordLock after checking the flag, so code that sets the
     * flag while holding that lock cannot interleave with a read.
     */
    private void recordAudioLoop() {
        AudioCodecManager acm = (AudioCodecManager) this.target;
        int bufferCount = 0;
        while (!Thread.interrupted()) {
            try {
                synchronized (acm.recordLock) {
                    if (acm.recordingStopped) {
                        HwLog.warn("[HWRS_CS]AudioCodecManager", "recording already stopped");
                        break;
                    }
                    // Rewinding makes each read start at the buffer's beginning. The bytes are
                    // copied into a fresh array before going to the listener, and bufferCount
                    // counts only non-empty reads for logging.
                    acm.directBuffer.rewind();
                    int bytesRead = acm.audioRecord.read(acm.directBuffer, acm.directBuffer.remaining());
                    byte[] data = new byte[bytesRead];
                    acm.directBuffer.get(data);
                    if (bytesRead > 0) {
                        AudioCodecManager.logDataSize(bufferCount, bytesRead, true);
                        acm.listener.streamAudioData(data);
                        bufferCount++;
                    }
                }
            } catch (RuntimeException e) {
                e.printStackTrace();
                return;
            }
        }
    }

    @Override
    public void run() {
        switch (taskType) {
            case 0: {
                // The receive packet belongs to the handler and is reused for every datagram.
                RtcpSocketHandler rtcpHandler = (RtcpSocketHandler) target;
                DatagramPacket datagramPacket = rtcpHandler.receivePacket;
                ContinuityLog.logInfo("RtcpSocketHandler", "startRTCPConnection", "in ");
                // Interruption is checked before each blocking receive and closes the socket; any
                // IOException ends the loop. Only the packet's offset and length delimit the bytes
                // handed to processControlPackets.
                while (true) {
                    try {
                        if (Thread.interrupted()) {
                            rtcpHandler.socket.close();
                            return;
                        } else {
                            rtcpHandler.socket.setReuseAddress(true);
                            rtcpHandler.socket.receive(datagramPacket);
                            rtcpHandler.processControlPackets(ByteBuffer.wrap(datagramPacket.getData(), datagramPacket.getOffset(), datagramPacket.getLength()));
                        }
                    } catch (IOException e) {
                        ContinuityLog.logError("RtcpSocketHandler", "startRTCPReceiver ", e.getMessage());
                        return;
                    }
                }
            }
            case 1: {
                AudioPacketizer aac = (AudioPacketizer) target;
                PacketSender sender = aac.sender;
                ContinuityLog.logInfo("AACLATMPacketizer", "run", "in");
                try {
                    while (!Thread.interrupted() && aac.inputStream != null) {
                        aac.buffer = sender.requestBuffer();
                        // Bytes 0 to 15 of each buffer are kept back: 0 to 11 before the AU header
                        // and 12 to 15 for it. So at most maxPacketSize minus 16 bytes of audio
                        // are read.
                        int readBytes = aac.inputStream.read(aac.buffer, 16, aac.maxPacketSize - 16);
                        if (readBytes > 0) {
                            long previousTimestamp = aac.timestamp;
                            MediaInputStream stream = (MediaInputStream) aac.inputStream;
                            long timestampNs = stream.getTimestamp() * 1000L;
                            aac.timestamp = timestampNs;
                            // A frame older than the previous one is discarded, but timestamp
                            // still takes its value, so the next frame is compared against it. The
                            // stream timestamp is multiplied by 1000 first.
                            if (previousTimestamp > timestampNs) {
                                sender.discard();
                            } else {
                                sender.prepare();
                                sender.setTimestamp(aac.timestamp);
                                // AU header: 16-bit header length, then the frame length in the upper 13 bits
                                aac.buffer[12] = 0;
                                aac.buffer[13] = 16;
                                // For 300 bytes, 300 shifted left by 3 is 0x0960, so byte 14 is
                                // 0x09 and byte 15 is 0x60.
                                aac.buffer[14] = (byte) (readBytes >> 5);
                                aac.buffer[15] = (byte) ((readBytes << 3) & 0xf8);
                                aac.send(readBytes + 16);
                            }
                        } else {
                            sender.discard();
                        }
                    }
                    return;
                } catch (IOException | ArrayIndexOutOfBoundsException e) {
                    e.printStackTrace();
                    return;
                } catch (InterruptedException e) {
                    return;
                }
            }
            case 2: {
                H264Packetizer h264 = (H264Packetizer) target;
                ContinuityLog.logInfo("H264Packetizer", "run", "in");
                TimingStats timer = h264.stats;
                // The timing statistics and the packet count are reset at every start, so averages
                // from an earlier run do not carry over; streamType is 1 only for a
                // MediaInputStream.
                timer.initialized = false;
                timer.delta = 0.0f;
                timer.average = 0.0f;
                timer.count = 0;
                timer.start = 0L;
                timer.last = 0L;
                timer.sum = 0L;
                h264.packetCount = 0;
                h264.streamType = h264.inputStream instanceof MediaInputStream ? 1 : 0;
                try {
                    while (!Thread.interrupted()) {
                        h264.startNanos = System.nanoTime();
                        h264.packetize();
                        // Each packetize call is timed in nanoseconds. The running average, not
                        // the raw time, is added to sum and published as averageDelay.
                        long time = System.nanoTime() - h264.startNanos;
                        timer.add(time);
                        long delay = (long) timer.average;
                        timer.sum += delay;
                        h264.averageDelay = delay;
                    }
                    return;
                } catch (IOException e) {
                    e.printStackTrace();
                    return;
                } catch (InterruptedException e) {
                    return;
                }
            }
            case 3: {
                Packetizer mlaw = (AudioPacketizer) target;
                PacketSender mlawSender = mlaw.sender;
                ContinuityLog.logInfo("MlawPacketizer", "run", "in");
                try {
                    while (!Thread.interrupted() && mlaw.inputStream != null) {
                        mlaw.buffer = mlawSender.requestBuffer();
                        // This is the same loop as type 1, but only 12 bytes are kept back and no
                        // AU header is written. An empty read is logged before its buffer is
                        // discarded.
                        int mlawBytes = mlaw.inputStream.read(mlaw.buffer, 12, mlaw.maxPacketSize - 12);
                        if (mlawBytes > 0) {
                            long mlawPrevious = mlaw.timestamp;
                            MediaInputStream mlawStream = (MediaInputStream) mlaw.inputStream;
                            long mlawTimestamp = mlawStream.getTimestamp() * 1000L;
                            mlaw.timestamp = mlawTimestamp;
                            if (mlawPrevious > mlawTimestamp) {
                                mlawSender.discard();
                            } else {
                                mlawSender.prepare();
                                mlawSender.setTimestamp(mlaw.timestamp);
                                mlaw.send(mlawBytes + 12);
                            }
                        } else {
                            ContinuityLog.logWarning("MlawPacketizer", "run", "Length is zero");
                            mlawSender.discard();
                        }
                    }
                    return;
                } catch (IOException | ArrayIndexOutOfBoundsException e) {
                    ContinuityLog.logError("MlawPacketizer", "run", "Exception msg - " + e.getMessage());
                    return;
                } catch (InterruptedException e) {
                    return;
                }
            }
            case 5: {
                View view = (View) this.target;
                ((InputMethodManager) view.getContext().getSystemService("input_method")).showSoftInput(view, 0);
                return;
            }
            case 7: {
                RemoteDeviceManager manager = (RemoteDeviceManager) target;
                try {
                    // A new single-thread executor is made on every run and stored on the manager
                    // before being passed to the injector. The device IDs are split on semicolons,
                    // and null or empty gives an empty array. Any exception is only logged.
                    manager.executor = Executors.newSingleThreadExecutor();
                    String deviceIds = manager.remoteDeviceIds;
                    String[] remoteDevices = new String[0];
                    if (deviceIds != null && !deviceIds.isEmpty()) {
                        remoteDevices = manager.remoteDeviceIds.split(";");
                    }
                    CameraManagerWrapper.getInstance(manager.context).startRemoteDeviceInjector(remoteDevices, new String[0], manager.cameraId, manager.executor, manager.callback);
                } catch (Exception e) {
                    Log.e("[VCamera_1.6.46]RDIManager", "failed start remote device injector: " + e);
                }
                return;
            }
            case 8:
                ((WifiRemoteDevice) target).setState(CaptureMode.REPEATING, true);
                return;
            case 20:
                recordAudioLoop();
                return;
            case 21: {
                CameraCodecManager cameraManager = (CameraCodecManager) target;
                HwLog.debug("[HWRS_CS]CameraCodecManager", "close Camera");
                // The capture session is closed before the device, and both are nulled so that a
                // repeated close does nothing.
                if (cameraManager.captureSession != null) {
                    cameraManager.captureSession.close();
                    cameraManager.captureSession = null;
                }
                if (cameraManager.cameraDevice != null) {
                    cameraManager.cameraDevice.close();
                    cameraManager.cameraDevice = null;
                    return;
                }
                return;
            }
            case 22: {
                CameraCodecManager deviceState = ((DeviceStateCallback) target).camera;
                HwLog.debug("[HWRS_CS]CameraCodecManager", "stop Camera Preview Thread");
                // quitSafely lets queued messages finish, and join waits for the thread to end
                // before the references are cleared. An exception from join is printed, and the
                // references are cleared anyway.
                if (deviceState.handlerThread != null && deviceState.handlerThread.isAlive()) {
                    deviceState.handlerThread.quitSafely();
                    try {
                        deviceState.handlerThread.join();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    deviceState.handlerThread = null;
                    deviceState.handler = null;
                    return;
                }
                return;
            }
            case 23:
                ((McfController) target).startMcf(1);
                return;
            case 24: {
                ShareSettingsHolder shareSettingsHolder = (ShareSettingsHolder) target;
                boolean tablet = SystemUtils.isTablet();
                Context context = (Context) shareSettingsHolder.primary;
                if (tablet) {
                    // Mode 1 (open the session) on a tablet; mode 2 on a phone, logged as
                    // registering the intent. disableSetting undoes each.
                    McfController.getInstance(context).startMcf(1);
                } else {
                    HwLog.debug("[HWRS_CS]CSSettingController", "Register MCF Intent");
                    McfController.getInstance(context).startMcf(2);
                }
                return;
            }
            case 25: {
                CameraShareSettingTile tile = (CameraShareSettingTile) target;
                // Turns the share setting on through the holder obtained for this tile.
                ShareSettingsHolder.getInstance(tile).updateSetting(true);
                return;
            }
            // 8 is View.GONE, so the progress bar also stops taking layout space.
            case 26:
                ((SettingGuestFragment) target).progressBar.setVisibility(8);
                return;
            case 27: {
                CameraEffectsView effectsSettingsf = (CameraEffectsView) ((CameraCallbackRelay) target).owner;
                // Nothing happens until the panel exists. After the list is refreshed, a stored
                // effect with a non-zero type is reapplied with its value; otherwise the panel
                // shows its default.
                if (effectsSettingsf.panel != null) {
                    HwLog.info("[HWRS_CS]CameraEffectsView", "updateView");
                    ((EffectsPanel) effectsSettingsf.panel).effectList.refresh();
                    EffectState effectState = ((CameraCodecManager) effectsSettingsf.codecManager).effectState;
                    if (effectState != null) {
                        int effect = effectState.type;
                        if (effect != 0) {
                            effectsSettingsf.applyEffect(effect, effectState.value);
                            return;
                        }
                    }
                    ((EffectsPanel) effectsSettingsf.panel).showDefault();
                    return;
                }
                return;
            }
            case 28: {
                ContinuitySession session = (ContinuitySession) target;
                // Runs only while the session is connected; reset clears connected, so a second
                // run does nothing. Legacy configurations then get message 2017 with the mode in
                // arg1 and no bundle.
                if (session.connected) {
                    session.reset();
                    MessageSender sessionListener = (MessageSender) session.owner;
                    int config = ConfigHolder.config.mode;
                    if (CompatUtils.isLegacyVersion(config)) {
                        Message statusMessage = Message.obtain();
                        statusMessage.arg1 = config;
                        statusMessage.what = 2017;
                        sessionListener.send(statusMessage);
                    }
                }
                return;
            }
            default: {
                FileTransfer continuitySender = (FileTransfer) target;
                // Reads packets from the transfer's socket and passes each one to a handler built
                // with type 17 and this transfer.
                MultiHandler dataHandler = new MultiHandler(17, continuitySender);
                CompatUtils.readSocketPackets(continuitySender.socket, dataHandler);
                return;
            }
        }
    }
}
