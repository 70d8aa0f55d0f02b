/*
 * Value object for one action's state; all fields are final and set only by the constructor, but
 * the list and array are stored as passed, not copied.
 */
package sdk;

import java.util.List;

/**
 * State of one action of this device (callback 4013): action id, connected devices, metadata and
 * the host and client connectable statuses.
 */
public final class ActionState {
    public final int actionId;
    public final List connectedDevices;
    public final byte[] metadata;
    /**
     * The connectable statuses are plain ints, and their values are not checked here.
     */
    public final int hostConnectableStatus;
    public final int clientConnectableStatus;

    public ActionState(int actionId, List connectedDevices, byte[] metadata, int hostConnectableStatus, int clientConnectableStatus) {
        this.actionId = actionId;
        this.connectedDevices = connectedDevices;
        this.metadata = metadata;
        this.hostConnectableStatus = hostConnectableStatus;
        this.clientConnectableStatus = clientConnectableStatus;
    }
}
