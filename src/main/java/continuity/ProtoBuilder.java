package continuity;

import com.google.protobuf.ByteString;
import com.google.protobuf.GeneratedMessageLite;

/**
 * Builder of ContinuityMessage. The socket manager keeps one per socket and reuses it for every
 * frame; each setter copies the message first if it was already built, so a built message never
 * changes.
 */
public final class ProtoBuilder extends GeneratedMessageLite.Builder<ContinuityMessage, ProtoBuilder> {
    ProtoBuilder(ContinuityMessage defaultInstance) {
        super(defaultInstance);
    }

    public final ProtoBuilder setType(int type) {
        copyOnWrite();
        ContinuityMessage.setType(this.instance, type);
        return this;
    }

    public final ProtoBuilder setId(int id) {
        copyOnWrite();
        ContinuityMessage.setId(this.instance, id);
        return this;
    }

    public final ProtoBuilder setPayload(ByteString payload) {
        copyOnWrite();
        ContinuityMessage.setPayload(this.instance, payload);
        return this;
    }
}
