package continuity;

import com.google.protobuf.ByteString;
import com.google.protobuf.GeneratedMessageLite;
import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.Parser;

import java.io.IOException;
import java.io.InputStream;

/**
 * A message with three fields: type (1), id (2) and payload (3). On the peer link each frame is
 * one message with a varint length prefix (writeDelimitedTo / parseDelimitedFrom).
 */
public final class ContinuityMessage extends GeneratedMessageLite<ContinuityMessage, ProtoBuilder> {
    private static final ContinuityMessage DEFAULT_INSTANCE;
    public static final int ID_FIELD_NUMBER = 2;
    private static volatile Parser<ContinuityMessage> PARSER = null;
    public static final int PAYLOAD_FIELD_NUMBER = 3;
    public static final int TYPE_FIELD_NUMBER = 1;
    private int id_;
    private int type_;
    private ByteString payload_ = ByteString.EMPTY;

    private ContinuityMessage() {
    }

    public static ProtoBuilder newBuilder() {
        return DEFAULT_INSTANCE.createBuilder();
    }

    public final int getId() {
        return this.id_;
    }

    public final ByteString getPayload() {
        return this.payload_;
    }

    public final int getType() {
        return this.type_;
    }

    public static ContinuityMessage getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    static void setType(ContinuityMessage message, int type) {
        message.type_ = type;
    }

    static void setId(ContinuityMessage message, int id) {
        message.id_ = id;
    }

    static void setPayload(ContinuityMessage message, ByteString payload) {
        if (payload == null) {
            throw new NullPointerException("payload");
        }
        message.payload_ = payload;
    }

    public static ContinuityMessage parseFrom(byte[] bytes) throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, bytes);
    }

    /**
     * Reads a varint length prefix and then that many bytes. It returns null only when the stream
     * ends before the first byte; a stream that ends inside the frame is reported as truncated.
     */
    public static ContinuityMessage parseDelimitedFrom(InputStream inputStream) throws IOException {
        return GeneratedMessageLite.parseDelimitedFrom(DEFAULT_INSTANCE, inputStream);
    }

    @Override
    protected final Object dynamicMethod(MethodToInvoke method, Object arg0, Object arg1) {
        switch (method) {
            case NEW_MUTABLE_INSTANCE:
                return new ContinuityMessage();
            case NEW_BUILDER:
                return new ProtoBuilder(DEFAULT_INSTANCE);
            case BUILD_MESSAGE_INFO: {
                Object[] fields = {"type_", "id_", "payload_"};
                // proto3, 3 fields numbered 1 to 3: type int32 (4), id int32 (4), payload bytes
                // (10).
                String info = "\u0000\u0003\u0000\u0000\u0001\u0003\u0003\u0000\u0000\u0000\u0001\u0004\u0002\u0004\u0003\n";
                return newMessageInfo(DEFAULT_INSTANCE, info, fields);
            }
            case GET_DEFAULT_INSTANCE:
                return DEFAULT_INSTANCE;
            case GET_PARSER: {
                // Double-checked locking on the volatile PARSER creates the parser only once.
                Parser<ContinuityMessage> parser = PARSER;
                if (parser == null) {
                    synchronized (ContinuityMessage.class) {
                        parser = PARSER;
                        if (parser == null) {
                            parser = new DefaultInstanceBasedParser<ContinuityMessage>(DEFAULT_INSTANCE);
                            PARSER = parser;
                        }
                    }
                }
                return parser;
            }
            case GET_MEMOIZED_IS_INITIALIZED:
                return (byte) 1;
            case SET_MEMOIZED_IS_INITIALIZED:
                return null;
        }
        throw new UnsupportedOperationException();
    }

    static {
        // The default instance is created when the class loads and is registered before any use.
        ContinuityMessage instance = new ContinuityMessage();
        DEFAULT_INSTANCE = instance;
        GeneratedMessageLite.registerDefaultInstance(ContinuityMessage.class, instance);
    }
}
