/*
 * Keeps one PeerDeviceListManager reference, set in the constructor and never reassigned.
 */
package app.pelmeria;

public final class ManagerHolder {
    public final PeerDeviceListManager manager;

    public ManagerHolder(PeerDeviceListManager peerDeviceListManager) {
        this.manager = peerDeviceListManager;
    }
}
