/*
 * Holds one volatile interface value for a session. release clears it only when the released
 * interface is the one held; for example, with type 2, release(1) keeps 2 and release(2) sets 0.
 */
package continuity;

import app.net.ContinuityLog;

/**
 * Wi-Fi interface state shared by a session's connection manager and its guest manager. type is
 * the interface the session's links run on (0 none).
 */
public final class ConnectionConfig {
    public volatile int type;

    /**
     * Called when the last link over wifiInterface is gone: the interface is no longer held.
     */
    public final void release(int wifiInterface) {
        ContinuityLog.logInfo("ContinuityConnectionConfig", "release", wifiInterface + ", " + this.type);
        if (this.type == wifiInterface) {
            this.type = 0;
        }
    }
}
