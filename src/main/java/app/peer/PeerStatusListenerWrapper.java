/*
 * Only stores target for whoever reads it; the class calls nothing and target never changes after
 * construction.
 */
package app.peer;

/**
 * Holds the object that a callback is handed on to. The continuity session registers one for
 * peer status (target: the session) and one for command results (target: the connection
 * manager); the settings screen passes one holding itself to its fragments, which draw their
 * card backgrounds from it.
 */
public final class PeerStatusListenerWrapper {
    public final Object target;

    public PeerStatusListenerWrapper(Object target) {
        this.target = target;
    }
}
