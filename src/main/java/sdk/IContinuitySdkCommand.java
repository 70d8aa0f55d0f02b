/*
 * Defines the two-call command binder: a plain send that returns an int, and a send that also
 * fills a Bundle. Stub is the receiving end: it checks the interface token, rebuilds the Message
 * and dispatches to the implementor. ContinuitySdkCommandProxy is the sending end, and both must
 * agree on the parcel layout described on Stub. The three-argument sendCommand is only a shorthand
 * for sendCommandForResult.
 */
package sdk;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Message;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Command channel of the continuity service (com.samsung.android.mcfds), returned by its onBind.
 * Every call carries one Message: what is the command id, arg1 the client id and obj a Bundle. A
 * result of 0 means OK.
 */
public interface IContinuitySdkCommand extends IInterface {
    String DESCRIPTOR = "com.samsung.android.mcf.continuity.interfaces.IContinuitySdkCommand";
    /**
     * Codes are positional: sendCommand takes the first call code and sendCommandForResult the
     * next. Both ends must keep this order or calls reach the wrong method.
     */
    int TRANSACTION_sendCommand = IBinder.FIRST_CALL_TRANSACTION;
    int TRANSACTION_sendCommandForResult = IBinder.FIRST_CALL_TRANSACTION + 1;

    int sendCommand(Message message) throws RemoteException;

    /**
     * The service fills out with its answer; the caller reads it after a 0 result.
     */
    int sendCommandForResult(Message message, Bundle out) throws RemoteException;

    /**
     * Any caller that passes a Bundle goes through the result transaction, not the plain one.
     */
    default int sendCommand(Message message, Bundle out) throws RemoteException {
        return sendCommandForResult(message, out);
    }

    /**
     * Service side of the channel. Parcel layout: interface token, an int presence flag and the
     * Message; the reply holds no exception, the int result and, for the for-result call, a
     * presence flag and the out Bundle.
     */
    abstract class Stub extends Binder implements IContinuitySdkCommand {
        public Stub() {
            // Registers this object under DESCRIPTOR, so that queryLocalInterface in asInterface
            // returns it directly to callers in the same process.
            attachInterface(this, DESCRIPTOR);
        }

        /**
         * A binder of this process gives its own object; any other is wrapped in a proxy.
         */
        public static IContinuitySdkCommand asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            IInterface iface = binder.queryLocalInterface(DESCRIPTOR);
            if (iface instanceof IContinuitySdkCommand) {
                return (IContinuitySdkCommand) iface;
            }
            ContinuitySdkCommandProxy proxy = new ContinuitySdkCommandProxy();
            proxy.remote = binder;
            return proxy;
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            // Answers the standard interface query with the descriptor, so a caller can check
            // which interface this binder implements.
            if (code == INTERFACE_TRANSACTION) {
                reply.writeString(DESCRIPTOR);
                return true;
            }
            if (code != TRANSACTION_sendCommand && code != TRANSACTION_sendCommandForResult) {
                return super.onTransact(code, data, reply, flags);
            }
            // Throws SecurityException when the caller's token differs from DESCRIPTOR, before any
            // payload is read.
            data.enforceInterface(DESCRIPTOR);
            Message message = data.readInt() != 0 ? Message.CREATOR.createFromParcel(data) : null;
            if (code == TRANSACTION_sendCommand) {
                int result = sendCommand(message);
                reply.writeNoException();
                reply.writeInt(result);
                return true;
            }
            // A fresh Bundle is passed for the implementor to fill. It is always sent back flagged
            // present, even when left empty, so the proxy's presence check reads 1 for every reply
            // from this stub.
            Bundle out = new Bundle();
            int result = sendCommandForResult(message, out);
            reply.writeNoException();
            reply.writeInt(result);
            reply.writeInt(1);
            out.writeToParcel(reply, 0);
            return true;
        }
    }
}
