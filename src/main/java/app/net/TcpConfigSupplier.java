/*
 * Builds the configureTcpSocket log text only when called, e.g. "configureTcpSocket : true, 160"
 * for traffic class 160 with no delay.
 */
package app.net;

import java.util.function.Supplier;

public final class TcpConfigSupplier implements Supplier {
    public final boolean noDelay;
    public final int trafficClass;

    public TcpConfigSupplier(int trafficClass, boolean noDelay) {
        this.noDelay = noDelay;
        this.trafficClass = trafficClass;
    }

    @Override
    public final Object get() {
        return "configureTcpSocket : " + noDelay + ", " + trafficClass;
    }
}
