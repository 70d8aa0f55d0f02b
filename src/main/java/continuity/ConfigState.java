/*
 * Holds a volatile mode, so updates are seen across threads.
 */
package continuity;

public final class ConfigState {
    public volatile int mode;
}
