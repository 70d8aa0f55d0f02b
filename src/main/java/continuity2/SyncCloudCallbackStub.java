/*
 * Binder stub that receives the service's sync-cloud reply. It hands the reply, together with the
 * request id, service and listener captured at construction, to a SyncCloudRunnable on the main
 * thread, which carries on with the connection.
 */
package continuity2;

import android.content.Context;
import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Message;
import android.os.Parcel;
import android.os.RemoteException;
import app.continuity.AdapterDisconnectListener;
import app.net.ExecutorUtil;
import sdk.IContinuitySdkCommand;

public final class SyncCloudCallbackStub extends Binder implements IInterface { public final ContinuityAdapter adapter;
    public final Context context;
    public final AdapterDisconnectListener callback;
    public final int requestId;
    public final IContinuitySdkCommand service;

    public SyncCloudCallbackStub(ContinuityAdapter adapter, Context context, AdapterDisconnectListener callback, int requestId, IContinuitySdkCommand service) {
        this.adapter = adapter;
        this.context = context;
        this.callback = callback;
        this.requestId = requestId;
        this.service = service;
        // Registering the descriptor lets queryLocalInterface return this object to callers in the
        // same process.
        this.attachInterface(this, "com.samsung.android.mcf.continuity.interfaces.IContinuitySyncCloudCallback");
    }

    @Override
    public final IBinder asBinder() {
        return this;
    }

    @Override
    public final boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
        // Codes from IBinder.FIRST_CALL_TRANSACTION through LAST_CALL_TRANSACTION must carry the
        // matching interface token, or enforceInterface throws.
        if (1 <= code && code <= 16777215) {
            data.enforceInterface("com.samsung.android.mcf.continuity.interfaces.IContinuitySyncCloudCallback");
        }

        // This is IBinder.INTERFACE_TRANSACTION, answered with the descriptor.
        if (code == 1598968902) {
            reply.writeString("com.samsung.android.mcf.continuity.interfaces.IContinuitySyncCloudCallback");
            return true;
        } else if (code != 1) {
            return super.onTransact(code, data, reply, flags);
        } else {
            // A leading int flags whether a Message follows; 0 yields a null message, which the
            // runnable logs and ignores.
            boolean hasMessage = data.readInt() != 0;
            Message message = hasMessage ? Message.CREATOR.createFromParcel(data) : null;
            ExecutorUtil.executeOnMain(new SyncCloudRunnable(this, message, this.context, this.callback, this.requestId, this.service));
            return true;
        }
    }
}
