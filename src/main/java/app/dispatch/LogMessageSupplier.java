/*
 * Builds a log message lazily from a section code and an int, so the string is only made when the
 * logger calls get.
 */
package app.dispatch;

import java.util.function.Supplier;

public final class LogMessageSupplier implements Supplier<Object> {
    public final int section;
    public final int value;

    public LogMessageSupplier(int value, int section) {
        super();
        this.section = section;
        this.value = value;
    }

    @Override
    public final Object get() {
        // H264Depacketizer passes section 0 for single units and 1 for STAP-A. Any section outside
        // 0 to 5 falls to the default text, and sections 3 and 4 yield identical text.
        switch (section) {
            case 0:
                return "NAL: full packet. Sequence Number - " + this.value;
            case 1:
                return "NAL: STAP-A. Sequence Number - " + this.value;
            case 2:
                return "ssrc : " + this.value;
            case 3:
                return "bindSocket success " + this.value;
            case 4:
                return "bindSocket success " + this.value;
            case 5:
                return "abovePatchVersionCode - " + this.value;
            default:
                return "loss fraction : " + this.value;
        }
    }
}
