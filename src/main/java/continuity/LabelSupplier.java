/*
 * Builds the label "port, deviceType" from a UdpSocketManager only when get() is called; both kind
 * values produce the same text.
 */
package continuity;

import java.util.function.Supplier;

public final class LabelSupplier implements Supplier {
    public final int kind;
    public final UdpSocketManager owner;
    public final int value;

    public LabelSupplier(UdpSocketManager udpManager, int port, int kind) {
        this.kind = kind;
        this.owner = udpManager;
        this.value = port;
    }

    @Override
    public final Object get() {
        switch (this.kind) {
            case 0: {
                UdpSocketManager udpManager = owner;
                int port = value;
                // deviceType is read at call time; for example, port 5000 with deviceType 2 yields
                // "5000, 2".
                return port + ", " + udpManager.deviceType;
            }
            default: {
                UdpSocketManager udpManager = owner;
                int port = value;
                return port + ", " + udpManager.deviceType;
            }
        }
    }
}
