/*
 * BiFunction that gives its stored payload to the listener it receives, keyed by the hash of the
 * lower-cased name in the same form ContinuitySessionListenerHolder uses for incoming packets. It
 * returns the same listener.
 */
package continuity;

import listener.BaseMessageListener;

import java.util.function.BiFunction;

public final class MessageKeyRegistrar implements BiFunction {
    public final byte[] data;
    public final String name;

    public MessageKeyRegistrar(String str, byte[] bArr) {
        this.name = str;
        this.data = bArr;
    }

    @Override // java.util.function.BiFunction
    public final Object apply(Object obj, Object obj2) {
        Integer num = (Integer) obj;
        BaseMessageListener baseMessageListener = (BaseMessageListener) obj2;
        baseMessageListener.onMessage(String.valueOf(this.name.toLowerCase().hashCode()), this.data);
        return baseMessageListener;
    }
}
