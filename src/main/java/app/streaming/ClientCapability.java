/*
 * Immutable record of two ints from a peer, stored from streamMode and operationType under the
 * field names capabilities and kind.
 */
package app.streaming;

/**
 * What a peer reported about its streaming: capabilities is its stream mode (a bit mask when
 * kind, the operation type, is 2) and kind is the operation type.
 */
public final class ClientCapability {
    public final int capabilities;
    public final int kind;

    public ClientCapability(int streamMode, int operationType) {
        this.capabilities = streamMode;
        this.kind = operationType;
    }
}
