/*
 * Declares the one-way callback binder interface and a proxy that marshals a Message to a callback
 * binder in another process. The proxy writes the interface token, then the presence flag and
 * Message through ContinuitySdkCommandProxy.writeMessage, and sends it one-way. onCallback
 * therefore returns without waiting for the receiver to handle it.
 */
package sdk;

import android.os.IBinder;
import android.os.IInterface;
import android.os.Message;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * IContinuitySdkCallback: the service calls back the app with one Message per event (what 4000 to
 * 4026). continuity.ContinuityCallbackStub is the app's Binder end; Proxy is the service's end.
 */
public interface ContinuityCallback extends IInterface {
    String DESCRIPTOR = "com.samsung.android.mcf.continuity.interfaces.IContinuitySdkCallback";
    int TRANSACTION_onCallback = IBinder.FIRST_CALL_TRANSACTION;

    /**
     * Calls the callback binder of another process: interface token, presence flag, Message.
     */
    final class Proxy implements ContinuityCallback {
        public final IBinder remote;

        public Proxy(IBinder remote) {
            this.remote = remote;
        }

        @Override
        public IBinder asBinder() {
            return this.remote;
        }

        public void onCallback(Message message) throws RemoteException {
            Parcel data = Parcel.obtain();
            try {
                data.writeInterfaceToken(DESCRIPTOR);
                ContinuitySdkCommandProxy.writeMessage(data, message);
                // FLAG_ONEWAY with a null reply parcel: nothing comes back, so an exception thrown
                // by the receiving callback is not reported here.
                this.remote.transact(TRANSACTION_onCallback, data, null, IBinder.FLAG_ONEWAY);
            } finally {
                data.recycle();
            }
        }
    }
}
