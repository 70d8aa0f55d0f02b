/*
 * Receives callbacks from another process over Binder and forwards each one to a ListenerRegistry.
 * A callback arrives as onTransact with FIRST_CALL_TRANSACTION and carries an optional
 * android.os.Message. The Message's what field picks the registry handler, and MessageReader
 * helpers or the Message's obj supply that handler's arguments. The registry is fixed in the
 * constructor and shared by every callback, so handlers run on the Binder thread that delivers the
 * transaction. Apart from codes handed to Binder's default handling, each transaction returns
 * true, including a null Message or an unknown id.
 */
package continuity;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Message;
import android.os.Parcel;
import android.os.RemoteException;


import app.net.ContinuityLog;
import sdk.ContinuityCallback;

/**
 * Binder implementation of ContinuityCallback that is its own IBinder, bound to exactly one
 * registry for its lifetime.
 */
public final class ContinuityCallbackStub extends Binder implements ContinuityCallback {
    /**
     * Target of every dispatched callback; being final, all transactions on this stub reach the
     * same registry.
     */
    public final ListenerRegistry manager;

    public ContinuityCallbackStub(ListenerRegistry manager) {
        this.manager = manager;
        // Registering this object under the descriptor lets queryLocalInterface on this Binder
        // return it directly, so a caller in the same process skips parceling. The same string is
        // checked in onTransact and written back for INTERFACE_TRANSACTION.
        this.attachInterface(this, "com.samsung.android.mcf.continuity.interfaces.IContinuitySdkCallback");
    }

    @Override
    public final IBinder asBinder() {
        // The stub is itself the Binder, so no separate object is created to carry it across
        // processes.
        return this;
    }

    @Override
    public final boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
        // Only codes in the user call range carry the interface token; system codes such as
        // INTERFACE_TRANSACTION fall outside it and skip this check. A token that does not match
        // the descriptor makes enforceInterface throw before any payload is read.
        if (code >= FIRST_CALL_TRANSACTION && code <= LAST_CALL_TRANSACTION) {
            data.enforceInterface("com.samsung.android.mcf.continuity.interfaces.IContinuitySdkCallback");
        }

        // The interface query is answered with the descriptor string, so a remote caller can
        // confirm what it is bound to.
        if (code == INTERFACE_TRANSACTION) {
            reply.writeString("com.samsung.android.mcf.continuity.interfaces.IContinuitySdkCallback");
            return true;
        } else if (code != FIRST_CALL_TRANSACTION) {
            // Any other code, including call codes above the first, is left to Binder's default
            // handling.
            return super.onTransact(code, data, reply, flags);
        } else {
            Message msg_args = null;

            // The Message is written behind a presence flag: a zero int means the sender passed
            // null and no Message data follows.
            if (data.readInt() != 0) {
                msg_args = (Message) Message.CREATOR.createFromParcel(data);
            }

            // A missing Message is logged and still reported as handled, so the sender sees no
            // failure.
            if (msg_args == null) {
                ContinuityLog.logWarning("ContinuityCallbackManager", "onCallback", "null message");
                return true;
            }

            // The what field is the callback id, and each case reads only the fields its handler
            // needs. For example, what 4001 reads device id, info id and status, while 4017 reads
            // nothing.
            int callbackId = msg_args.what;
            switch (callbackId) {
                case 4001:
                    manager.handleMessageSent(
                            MessageReader.readDeviceId(msg_args),
                            MessageReader.readInfoId(msg_args),
                            MessageReader.readStatus(msg_args)
                    );
                    break;
                case 4002:
                    manager.handleDiscoveryDiscovered(
                            MessageReader.readDiscoveryId(msg_args),
                            MessageReader.readConnectionRequest(msg_args)
                    );
                    break;
                case 4003:
                    manager.handleSessionStatusChanged(msg_args);
                    break;
                case 4004:
                    manager.handleSessionPeerStatusChanged(msg_args);
                    break;
                case 4005:
                    manager.handleSessionPeerConnectionRequested(
                            MessageReader.readConnectionRequest(msg_args),
                            msg_args.obj
                    );
                    break;
                case 4006:
                    // Only a Bundle obj is forwarded; any other type becomes null, and
                    // handleApStatus then falls back to its default status.
                    Bundle bundle = null;
                    if (msg_args.obj instanceof Bundle) {
                        bundle = (Bundle) msg_args.obj;
                    }
                    manager.handleApStatus(
                            MessageReader.readDeviceId(msg_args),
                            MessageReader.readStatus(msg_args),
                            bundle
                    );
                    break;
                case 4007:
                    manager.handleWifiInfoUpdated(msg_args.obj);
                    break;
                case 4000:
                    manager.handleMessageReceived(
                            MessageReader.readDeviceId(msg_args),
                            MessageReader.readData(msg_args),
                            MessageReader.readInfoId(msg_args)
                    );
                    break;
                case 4008:
                    manager.handleVersion(
                            MessageReader.readDeviceId(msg_args),
                            MessageReader.readStatus(msg_args),
                            msg_args.obj
                    );
                    break;
                case 4009:
                    manager.handlePreConnectionStatusChanged(
                            MessageReader.readDeviceId(msg_args),
                            msg_args.obj
                    );
                    break;
                case 4010:
                    manager.handleSetupStatusChanged(
                            MessageReader.readDeviceId(msg_args),
                            msg_args.obj
                    );
                    break;
                case 4011:
                    manager.handleInvokeActionResult(
                            MessageReader.readDeviceId(msg_args),
                            msg_args.obj
                    );
                    break;
                case 4012:
                    manager.handleThisAppDataUpdated(msg_args.obj);
                    break;
                case 4013:
                    manager.handleThisActionStatesUpdated(msg_args.obj);
                    break;
                case 4014:
                    manager.handleRemoteResourceUpdated(
                            MessageReader.readDeviceId(msg_args),
                            msg_args.obj
                    );
                    break;
                case 4015:
                    manager.handleLocalResourceUpdated(msg_args.obj);
                    break;
                case 4016:
                    // The command id is read here and read again by the handler from the obj
                    // Bundle under KEY_COMMAND_ID.
                    manager.handleMyDeviceHandlerMessageReceived(
                            MessageReader.readDeviceId(msg_args),
                            MessageReader.readData(msg_args),
                            MessageReader.readCommandId(msg_args),
                            msg_args.obj
                    );
                    break;
                case 4017:
                    // The search and response start and stop callbacks carry nothing beyond their
                    // id.
                    manager.handleSearchStarted();
                    break;
                case 4018:
                    manager.handleSearchStopped();
                    break;
                case 4019:
                    manager.handleSearched(
                            MessageReader.readDiscoveryId(msg_args),
                            MessageReader.readConnectionRequest(msg_args)
                    );
                    break;
                case 4020:
                    manager.handleListened(
                            MessageReader.readDiscoveryId(msg_args),
                            msg_args.obj
                    );
                    break;
                case 4021:
                    manager.handleResponseStarted();
                    break;
                case 4022:
                    manager.handleResponseStopped();
                    break;
                case 4023:
                    manager.handleAsrResult(
                            MessageReader.readDeviceId(msg_args),
                            msg_args.obj
                    );
                    break;
                case 4024:
                    manager.handleAsrStatusChanged(
                            MessageReader.readDeviceId(msg_args),
                            msg_args.obj
                    );
                    break;
                case 4025:
                    manager.handleCommandReceived(
                            MessageReader.readDeviceId(msg_args),
                            MessageReader.readData(msg_args),
                            MessageReader.readInfoId(msg_args),
                            MessageReader.readCommandId(msg_args)
                    );
                    break;
                case 4026:
                    manager.handleCommandSent(
                            MessageReader.readDeviceId(msg_args),
                            MessageReader.readInfoId(msg_args),
                            MessageReader.readCommandId(msg_args),
                            MessageReader.readStatus(msg_args)
                    );
                    break;
                default:
                    // An unrecognised id is logged together with its value, and the transaction
                    // still returns true.
                    ContinuityLog.logWarningWithValue(
                            "invalid callbackId = ",
                            callbackId,
                            "ContinuityCallbackManager",
                            "onCallback"
                    );
                    break;
            }
        }

        // True tells Binder the code was handled; callbacks write no reply data.
        return true;
    }
}
