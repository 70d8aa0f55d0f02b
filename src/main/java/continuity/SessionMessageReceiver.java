/*
 * Dispatches incoming session messages by type. Types 0, 1 and 2 post the message to the target
 * BaseMessageListener through ExecutorUtil.executeOnCallback. Any other type decodes the bytes as
 * UTF-8 and hands the text straight to the McfController on the calling thread.
 */
package continuity;

import java.nio.charset.StandardCharsets;

import listener.BaseMessageListener;
import app.solreren.HwLog;
import app.net.ExecutorUtil;
import app.continuity.McfController;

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
            // The mode passed to DataDeliveryTask matches the type, but it does not change how the
            // message is delivered.
            case 0 -> ExecutorUtil.executeOnCallback(new DataDeliveryTask((BaseMessageListener) this.target, deviceId, message, 0));
            case 1 -> ExecutorUtil.executeOnCallback(new DataDeliveryTask((BaseMessageListener) this.target, deviceId, message, 1));
            case 2 -> ExecutorUtil.executeOnCallback(new DataDeliveryTask((BaseMessageListener) this.target, deviceId, message, 2));
            // This branch requires target to be an McfController and does not use the executor.
            default -> {
                HwLog.debug("[HWRS_CS]McfController", new StringBuilder("SessionMessage : deviceId = ").append(deviceId).append(", message = ").append(new String(message, StandardCharsets.UTF_8)).toString());
                String messageStr = new String(message, StandardCharsets.UTF_8);
                ((McfController) this.target).onSimpleMessage(deviceId, messageStr);
            }
        }

    }
}
