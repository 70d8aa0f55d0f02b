/*
 * Holds a single integer state that callers write directly, and answers three questions about it.
 */
package app.state;

/**
 * State of one stream, as the publishers set it: 0 idle, 1 started, 2 stopped, 3 playing,
 * 4 paused, 5 disconnected.
 */
public final class StreamState {
    /**
     * Any value other than 1, 3 or 4 makes all three checks false.
     */
    public int state = 0;

    /**
     * Started, playing or paused; idle, stopped and disconnected streams are not active.
     */
    public final boolean isActive() {
        int current = this.state;
        return current == 1 || current == 3 || current == 4;
    }

    public final boolean isPlaying() {
        return this.state == 3;
    }

    /**
     * Paused by the peer and waiting to be played again.
     */
    public final boolean isPending() {
        return this.state == 4;
    }
}
