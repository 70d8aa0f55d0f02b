/*
 * Lazily builds a debug message naming a packet's sequence number: index 0 describes a dropped
 * frame, and any other index describes an out-of-order packet being saved. The packet is read only
 * when get runs.
 */
package app.dispatch;

import java.util.function.Supplier;

import app.rtp.RtpPacket;

public final class PacketLogSupplier implements Supplier<Object> {
    public final int index;
    public final RtpPacket packet;

    public PacketLogSupplier(RtpPacket packet, int index) {
        super();
        this.index = index;
        this.packet = packet;
    }

    @Override
    public final Object get() {
        switch (this.index) {
            case 0:
                return "Dropping frame. Sequence Number - " + this.packet.sequenceNumber;
            default:
                return "Saving out of order packet " + this.packet.sequenceNumber;
        }
    }
}
