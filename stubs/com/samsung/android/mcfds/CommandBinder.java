/*
 * Stand-in for the device-continuity service of package com.samsung.android.mcfds: the binder its services
 * (McfDeviceSyncService, McfDeviceSyncPublicService) return from onBind, the service end of
 * IContinuitySdkCommand. It reads the parcels the SDK's proxy writes, as a binder of another process would:
 * code FIRST_CALL_TRANSACTION = sendCommand(Message), FIRST_CALL_TRANSACTION + 1 = sendCommandForResult(Message,
 * Bundle out); data = interface token, an int presence flag, the Message; reply = no exception, the int result
 * and, for the for-result call, a presence flag and the out Bundle. It offers no local interface, so the app
 * talks to it through its proxy only.
 */
package com.samsung.android.mcfds;

import android.os.Binder;
import android.os.Bundle;
import android.os.Message;
import android.os.Parcel;
import android.os.RemoteException;

final class CommandBinder extends Binder {
    static final String DESCRIPTOR = "com.samsung.android.mcf.continuity.interfaces.IContinuitySdkCommand";
    static final int TRANSACTION_SEND_COMMAND = FIRST_CALL_TRANSACTION;
    static final int TRANSACTION_SEND_COMMAND_FOR_RESULT = FIRST_CALL_TRANSACTION + 1;

    private final ContinuityService service;

    CommandBinder(ContinuityService service) {
        this.service = service;
    }

    @Override
    public String getInterfaceDescriptor() {
        return DESCRIPTOR;
    }

    @Override
    protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
        if (code == INTERFACE_TRANSACTION) {
            reply.writeString(DESCRIPTOR);
            return true;
        }
        if (code != TRANSACTION_SEND_COMMAND && code != TRANSACTION_SEND_COMMAND_FOR_RESULT) {
            return super.onTransact(code, data, reply, flags);
        }
        data.enforceInterface(DESCRIPTOR);
        Message message = data.readInt() != 0 ? Message.CREATOR.createFromParcel(data) : null;
        Bundle out = code == TRANSACTION_SEND_COMMAND_FOR_RESULT ? new Bundle() : null;
        int result = service.onCommand(message, out);
        if (reply != null) {
            reply.writeNoException();
            reply.writeInt(result);
            if (out != null) {
                reply.writeInt(1);
                out.writeToParcel(reply, 0);
            }
        }
        return true;
    }
}
