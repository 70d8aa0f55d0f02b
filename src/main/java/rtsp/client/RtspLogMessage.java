/*
 * Passed to the lazy debug logger, so the text is built in get() rather than at the call site.
 * Kinds 0 to 2 report only the value's length, kinds 3 and 4 pass the value through maskVersion,
 * and any other kind masks it as a MAC address.
 */
package rtsp.client;

import app.net.ContinuityLog;

import java.util.function.Supplier;

/**
 * Builds RTSP log messages on demand. The kind selects the message format
 * applied to the carried string value.
 */
public final class RtspLogMessage implements Supplier<Object> {
    public final int kind;
    public final String value;

    public RtspLogMessage(int kind, String value) {
        this.kind = kind;
        this.value = value;
    }

    @Override
    public final Object get() {
        switch (kind) {
            case 0: return "Attribute Info Length : " + this.value.length();
            case 1: return "Content Info Length : " + this.value.length();
            case 2: return "response : " + this.value.length();
            case 3: return "bind success ".concat(ContinuityLog.maskVersion(this.value));
            case 4: return ContinuityLog.maskVersion(this.value);
            default: return "sending to guest " + ContinuityLog.maskMacAddress(this.value);
        }
    }
}
