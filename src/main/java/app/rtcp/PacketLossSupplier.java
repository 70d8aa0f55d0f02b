/*
 * Log-message supplier for RtcpSocketHandler. The fraction is fixed when the supplier is created,
 * while packetsLost and receivedPackets are read from the owner each time get runs, so the text
 * shows the counters at that moment.
 */
package app.rtcp;

import java.util.function.Supplier;

public final class PacketLossSupplier implements Supplier {
    public final short fractionLost;
    public final RtcpSocketHandler owner;

    public PacketLossSupplier(RtcpSocketHandler rtcpSocketHandler, short fraction) {
        this.owner = rtcpSocketHandler;
        this.fractionLost = fraction;
    }

    @Override // java.util.function.Supplier
    public final Object get() {
        RtcpSocketHandler rtcpSocketHandler = this.owner;
        // getClass() throws NullPointerException for a null owner before any text is built.
        rtcpSocketHandler.getClass();
        StringBuilder builder = new StringBuilder("fraction lost: ");
        builder.append((int) this.fractionLost);
        builder.append(",  Total packet lost: ");
        builder.append(rtcpSocketHandler.packetsLost);
        builder.append(", TotalReceivedPacket: ");
        builder.append(rtcpSocketHandler.receivedPackets);
        return builder.toString();
    }
}
