package continuity;

import java.nio.charset.StandardCharsets;

import listener.BaseMessageListener;
import logger.McfLog;
import app.continuity.McfController;
import util.TaskRunner;

/**
 * Types 0 to 2 pass messages to another listener on a posted task. Any other type treats target as
 * McfController and calls it directly.
 */
public final class SessionMessageReceiver extends BaseMessageListener {

    public final int type;
    public final Object target;

    public SessionMessageReceiver(int type, Object target) {
        this.type = type;
        this.target = target;
    }

    @Override
    public final void onMessage(String deviceId, byte[] message) {
        switch (this.type) {
            // onMessage returns before delivery happens, because the data task is posted.
            case 0 -> TaskRunner.post(new DataDeliveryTask((BaseMessageListener) this.target, deviceId, message, 0));
            case 1 -> TaskRunner.post(new DataDeliveryTask((BaseMessageListener) this.target, deviceId, message, 1));
            case 2 -> TaskRunner.post(new DataDeliveryTask((BaseMessageListener) this.target, deviceId, message, 2));
            default -> {
                // The full message body is decoded as UTF-8 and logged in clear at debug level
                // before it is handled.
                McfLog.debug("[HWRS_CS]McfController", new StringBuilder("SessionMessage : deviceId = ").append(deviceId).append(", message = ").append(new String(message, StandardCharsets.UTF_8)).toString());
                String messageStr = new String(message, StandardCharsets.UTF_8);
                ((McfController) this.target).onSessionMessage(deviceId, messageStr);
            }
        }

    }
}
