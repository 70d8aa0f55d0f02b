package continuity;

import com.google.protobuf.GeneratedMessageLite;
import com.google.protobuf.Protobuf;

public final class ProtoBuilder implements Cloneable {
    public final GeneratedMessageLite defaultInstance;
    public GeneratedMessageLite instance;
    /**
     * After the first build, dirty stays true and the same instance is returned. The schema step
     * runs only once per instance.
     */
    public final GeneratedMessageLite build() {
        if (this.dirty) {
            return this.instance;
        }
        GeneratedMessageLite g = this.instance;
        Protobuf protobuf = Protobuf.INSTANCE;
        protobuf.schemaFor(g.getClass()).i(g);
        this.dirty = true;
        return this.instance;
    }

    public ProtoBuilder() {
        ContinuityMessage defaultMessage = ContinuityMessage.getDefaultInstance();
        this.defaultInstance = defaultMessage;
        this.instance = (GeneratedMessageLite) defaultMessage.c(4);
        this.dirty = false;
    }

    /**
     * Once built, the instance is copied into a fresh one before any change. This keeps a message
     * already returned by build unaltered.
     */
    public final void copyOnWrite() {
        if (this.dirty) {
            GeneratedMessageLite copy = (GeneratedMessageLite) this.instance.c(4);
            GeneratedMessageLite g = this.instance;
            Protobuf protobuf = Protobuf.INSTANCE;
            protobuf.schemaFor(copy.getClass()).a(copy, g);
            this.instance = copy;
            this.dirty = false;
        }
    }

    /**
     * Rejects a message whose class differs from the default instance's class.
     */
    public final ProtoBuilder mergeFrom2(com.google.protobuf.c_2 abstractMessageC) {
        if (!this.defaultInstance.getClass().isInstance(abstractMessageC)) {
            throw new IllegalArgumentException("mergeFrom(MessageLite) can only merge messages of the same type.");
        }
        mergeFromMessage((GeneratedMessageLite) abstractMessageC);
        return this;
    }

    @Override
    public final Object clone() {
        // Calling clone builds this builder, so this builder's next merge works on a copy.
        ProtoBuilder builder = (ProtoBuilder) this.defaultInstance.c(5);
        ProtoBuilder protoBuilderMergeFrom = builder;
        builder.mergeFromMessage(build());
        return protoBuilderMergeFrom;
    }

    public final void mergeFromMessage(GeneratedMessageLite m) {
        copyOnWrite();
        GeneratedMessageLite g = this.instance;
        Protobuf protobuf = Protobuf.INSTANCE;
        protobuf.schemaFor(g.getClass()).a(g, m);
    }
    public boolean dirty;
}
