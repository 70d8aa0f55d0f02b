/*
 * Packs SDK requests into Message objects with a Bundle payload and hands them to the service's
 * command binder. Each builder sets what to a command id and arg1 to the configured mode, then
 * calls send. send reads the volatile binder once and reports every failure as false with a
 * warning log: a missing binder, a nonzero result, a RemoteException or a SecurityException.
 */
package messaging;

import android.os.Bundle;
import android.os.Message;
import android.os.RemoteException;
import android.util.ArrayMap;

import java.util.HashMap;
import java.util.Map;

import app.net.ContinuityLog;
import continuity.ConfigHolder;
import continuity.ContinuityCallbackStub;
import sdk.IContinuitySdkCommand;

/**
 * ContinuityCommandManager: the one path from the SDK to the service's command binder. callback
 * is the app's callback stub, registered with 2000; command is the service's binder, set once the
 * service is connected and cleared on reset.
 */
public final class MessageSender {
    /**
     * Internal command on a Bluetooth session (network type 11): KEY_BT_MAC, KEY_INFO_ID,
     * KEY_COMMAND_ID and KEY_DATA.
     */
    public static final int CMD_SEND_INTERNAL_COMMAND = 2018;
    /**
     * Analytics event through the service: KEY_EVENT_ID and KEY_EVENT_DETAIL (a HashMap).
     */
    public static final int CMD_SEND_EVENT = 2020;

    public final ContinuityCallbackStub callback;
    /**
     * volatile so that a binder set or cleared on another thread is seen by send; send copies it
     * once, so a clear between the check and the call cannot leave it null.
     */
    public volatile IContinuitySdkCommand command;

    public MessageSender(ContinuityCallbackStub callback) {
        this.callback = callback;
    }

    /**
     * True only when the service answers 0. Without a command binder nothing is sent.
     */
    public final boolean send(Message message) {
        IContinuitySdkCommand sdkCommand = this.command;
        if (sdkCommand == null) {
            ContinuityLog.logWarning("ContinuityCommandManager", "sendCommand", "null iContinuitySdkCommand, what=" + message.what);
            return false;
        }
        try {
            int result = sdkCommand.sendCommand(message);
            // Any nonzero answer counts as a failure and is logged with its code; callers get only
            // the boolean, never the code.
            if (result != 0) {
                ContinuityLog.logWarning("ContinuityCommandManager", "sendCommand", "what=" + message.what + ", result=" + result);
            }
            return result == 0;
        } catch (RemoteException e) {
            ContinuityLog.logWarning("ContinuityCommandManager", "sendCommand", "RemoteException " + e.getMessage());
            return false;
        } catch (SecurityException e) {
            ContinuityLog.logWarning("ContinuityCommandManager", "sendCommand", "SecurityException " + e.getMessage());
            return false;
        }
    }

    /**
     * Sends a command to the peer of a Bluetooth session; its send result comes back as 4026.
     */
    public final boolean sendInternalCommand(byte infoId, String btMac, byte[] data) {
        Message message = Message.obtain();
        // Every command carries the current mode in arg1, read from ConfigHolder at the moment it
        // is sent.
        message.arg1 = ConfigHolder.config.mode;
        message.what = CMD_SEND_INTERNAL_COMMAND;
        Bundle bundle = new Bundle();
        message.obj = bundle;
        bundle.putString("KEY_BT_MAC", btMac);
        bundle.putByte("KEY_INFO_ID", infoId);
        bundle.putInt("KEY_COMMAND_ID", 10);
        bundle.putByteArray("KEY_DATA", data);
        return send(message);
    }

    /**
     * Connection events ("00" connected, "01" failed) go to the service's analytics log.
     */
    public final void sendEvent(String eventId, ArrayMap detail) {
        ContinuityLog.logDebug("ContinuityCommandManager", "sendEvent", eventId + ", " + detail);
        Message message = Message.obtain();
        message.arg1 = ConfigHolder.config.mode;
        message.what = CMD_SEND_EVENT;
        Bundle bundle = new Bundle();
        message.obj = bundle;
        bundle.putString("KEY_EVENT_ID", eventId);
        // The ArrayMap is copied into a HashMap so the Bundle holds a Serializable map; the result
        // of send is ignored.
        bundle.putSerializable("KEY_EVENT_DETAIL", new HashMap((Map) detail));
        send(message);
    }
}
