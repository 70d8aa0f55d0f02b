/*
 * Builds a matched set of start or stop callbacks for a remote device and hands them to
 * ErrorCallback.setupStream, together with the stream type and URL option. Kind 0 wires the start
 * side: SpeakerStatusConsumer mode 0, ConfigureResultConsumer kinds 0 and 1, and a
 * ControllerCallback in mode 1, which opens the host stream. Any other kind wires the stop and
 * close counterparts.
 */
package app.streaming;

import app.task2.MultiHandler;

public final class StartStreamTask implements Runnable {
    public final int kind;
    public final ErrorCallback server;
    public final String  deviceId;
    public final int streamType;

    public final String param;

    /**
     * The trailing kind picks the branch; the other arguments are stored and forwarded unchanged.
     */
    public StartStreamTask(ErrorCallback serverCallback, String deviceId, int streamType, String str, int kind)
    {
        this.kind = kind;
        this.server = serverCallback;
        this.deviceId = deviceId;
        this.streamType = streamType;
        this.param = str;
    }
    @Override
    public final void run() {
        switch (kind)
        {
            case 0: {
                ErrorCallback serv = server;
                String remoteDeviceId = deviceId;
                int streamType = this.streamType;
                String  urlParamOption = param;
                MultiHandler  multiHandler = serv.listener;
                multiHandler.getClass();

                SpeakerStatusConsumer statusConsumer = new SpeakerStatusConsumer(multiHandler, 0);
                ConfigureResultConsumer configResult = new ConfigureResultConsumer(0, multiHandler);
                ConfigureResultConsumer configResult2 = new ConfigureResultConsumer(1, multiHandler);
                ControllerCallback encoderError = new ControllerCallback(multiHandler, 1);
                // The four callbacks are passed by position, so their order must match
                // setupStream's parameters. Swapping the two ConfigureResultConsumer instances
                // would send open calls where start calls are expected.
                serv.setupStream(remoteDeviceId, streamType, urlParamOption, statusConsumer, configResult, configResult2, encoderError);
                return;
            }

            default: {
                ErrorCallback serv2 = server;
                String remoteDeviceId2 = deviceId;
                int streamType2 = this.streamType;
                String  urlParamOption2 = param;

                MultiHandler  multiHandler2 = serv2.listener;
                multiHandler2.getClass();

                // Each callback here is the stop counterpart of the one at the same position in
                // the start branch.
                SpeakerStatusConsumer encoderConsumer = new SpeakerStatusConsumer(multiHandler2, 1);
                ConfigureResultConsumer configResult3 = new ConfigureResultConsumer(2, multiHandler2);
                ConfigureResultConsumer configResult4 = new ConfigureResultConsumer(3, multiHandler2);
                ControllerCallback encoderCallback = new ControllerCallback(multiHandler2, 0);
                serv2.setupStream(remoteDeviceId2, streamType2, urlParamOption2, encoderConsumer, configResult3, configResult4, encoderCallback);
                return;
            }
        }
    }
}
