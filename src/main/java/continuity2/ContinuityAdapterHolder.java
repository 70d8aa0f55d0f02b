/*
 * Holds a single ContinuityAdapter, created once when the class is initialized and shared by every
 * caller in the process.
 */
package continuity2;

/**
 * The process's one continuity adapter, built when this class first loads. McfController takes it
 * on every start; a release resets it for the next start.
 */
public abstract class ContinuityAdapterHolder {
    public static final ContinuityAdapter adapter = new ContinuityAdapter();
}
