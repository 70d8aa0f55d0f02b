/*
 * Shared client preset with sequence counter 0 and state 8, as after TEARDOWN.
 */
package rtsp.client;

public abstract class RtspDefaults {
    public static final RtspClient DEFAULT_CLIENT = new RtspClient();

    static {
        RtspClient c = DEFAULT_CLIENT;
        c.cseq = 0;
        c.state = 8;
    }
}
