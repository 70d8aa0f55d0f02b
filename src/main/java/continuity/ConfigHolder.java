/*
 * Holds one shared ConfigState, created once in a static initializer with mode 0.
 */
package continuity;

public abstract class ConfigHolder {
    public static final ConfigState config;

    static {
        ConfigState state = new ConfigState();
        state.mode = 0;
        config = state;
    }
}
