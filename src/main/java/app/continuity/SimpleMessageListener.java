/*
 * Listener for simple messages that only logs the sender's device id and the payload decoded as
 * UTF-8, taking no other action.
 */
package app.continuity;

import java.nio.charset.StandardCharsets;

import app.solreren.HwLog;
import listener.BaseMessageListener;

public final class SimpleMessageListener extends BaseMessageListener {
    @Override
    public final void onMessage(String deviceId, byte[] bArr) {
        HwLog.debug("[HWRS_CS]McfController", new StringBuilder("SimpleMessage : deviceId = ").append(deviceId).append(", message = ").append(new String(bArr, StandardCharsets.UTF_8)).toString());
    }
}
