/*
 * One RtspServer, created at class load and shared by all callers.
 */
package rtsp.server;

/**
 * The host's one RTSP server. A second start reports 1007 (already started).
 */
public abstract class RtspServerHolder {
    public static final RtspServer instance = new RtspServer();
}
