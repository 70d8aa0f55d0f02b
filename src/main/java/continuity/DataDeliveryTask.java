/*
 * Delivers one message and its device id to a BaseMessageListener. Every mode, including 0, 1 and
 * 2, makes the same onMessage call, so mode does not change the result.
 */
package continuity;

import listener.BaseMessageListener;

public final class DataDeliveryTask implements Runnable {
    public final int mode;
    public final BaseMessageListener receiver;
    public final String deviceId;
    public final byte[] data;

    public DataDeliveryTask(BaseMessageListener receiver, String deviceId, byte[] data, int mode) {
        this.mode = mode;
        this.receiver = receiver;
        this.deviceId = deviceId;
        this.data = data;
    }

    @Override
    public final void run() {
        switch (this.mode) {
            case 0, 1, 2 -> this.receiver.onMessage(this.deviceId, this.data);
            default -> this.receiver.onMessage(this.deviceId, this.data);
        }
    }
}
