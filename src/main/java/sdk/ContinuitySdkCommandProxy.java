/*
 * Marshals each command into a Parcel, performs a synchronous transact on remote, and unmarshals
 * the int result; sendCommandForResult also unmarshals the service's Bundle. The reply is read in
 * the order IContinuitySdkCommand.Stub.onTransact writes it: exception header, result, then a
 * presence flag and the Bundle. remote must be set before any call, since asInterface assigns it
 * only after construction.
 */
package sdk;

import android.os.Bundle;
import android.os.IBinder;
import android.os.Message;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Client end of IContinuitySdkCommand for a binder of another process. remote is set right after
 * construction.
 */
public final class ContinuitySdkCommandProxy implements IContinuitySdkCommand {
    public IBinder remote;

    @Override
    public final IBinder asBinder() {
        return this.remote;
    }

    @Override
    public final int sendCommand(Message message) throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            data.writeInterfaceToken(DESCRIPTOR);
            writeMessage(data, message);
            this.remote.transact(TRANSACTION_sendCommand, data, reply, 0);
            // Rethrows any exception the service side wrote into the reply, before the result is
            // read.
            reply.readException();
            return reply.readInt();
        } finally {
            reply.recycle();
            data.recycle();
        }
    }

    @Override
    public final int sendCommandForResult(Message message, Bundle out) throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            data.writeInterfaceToken(DESCRIPTOR);
            writeMessage(data, message);
            this.remote.transact(TRANSACTION_sendCommandForResult, data, reply, 0);
            reply.readException();
            int result = reply.readInt();
            // The service's answer is copied into the caller's Bundle.
            if (reply.readInt() != 0 && out != null) {
                out.readFromParcel(reply);
            }
            return result;
        } finally {
            reply.recycle();
            data.recycle();
        }
    }

    /**
     * Shared with ContinuityCallback.Proxy: writes flag 1 followed by the Message, or flag 0 alone
     * for null, which the Stub's readInt check mirrors.
     */
    static void writeMessage(Parcel data, Message message) {
        if (message != null) {
            data.writeInt(1);
            message.writeToParcel(data, 0);
        } else {
            data.writeInt(0);
        }
    }
}
