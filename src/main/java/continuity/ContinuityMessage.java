package continuity;

import com.google.protobuf.ByteString;
import com.google.protobuf.ExtensionRegistryLite;
import com.google.protobuf.GeneratedMessageLite;
import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.Parser;
import com.google.protobuf.t0_2;

import java.io.IOException;
import java.io.InputStream;

import mapping.EffectTypeMapper;
import messages.MessageNotInitializedException;

/**
 * A message with three fields: type (1), id (2) and payload (3).
 */
public final class ContinuityMessage extends GeneratedMessageLite {
    private static final ContinuityMessage DEFAULT_INSTANCE;
    public static final int ID_FIELD_NUMBER = 2;
    private static volatile Parser PARSER = null;
    public static final int PAYLOAD_FIELD_NUMBER = 3;
    public static final int TYPE_FIELD_NUMBER = 1;
    private int id_;
    private int type_;
    private ByteString payload_ = ByteString.EMPTY;
    public static ProtoBuilder newBuilder() {
        return (ProtoBuilder) DEFAULT_INSTANCE.c(5);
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

    public static void setType(ContinuityMessage message, int type) {
        message.type_ = type;
    }

    public static void setId(ContinuityMessage message, int id) {
        message.id_ = id;
    }

    public static void setPayload(ContinuityMessage message, com.google.protobuf.l_2 payload) {
        message.payload_ = payload;
    }

    public static ContinuityMessage parseFrom(byte[] bytes) throws InvalidProtocolBufferException {
        return (ContinuityMessage) GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, bytes);
    }

    /**
     * Reads a varint length prefix and then parses that many bytes. It returns null only when the
     * stream ends before the first byte. A stream that ends inside the prefix is reported as
     * truncated.
     */
    public static ContinuityMessage parseDelimitedFrom(InputStream inputStream) throws InvalidProtocolBufferException {
        ContinuityMessage message = DEFAULT_INSTANCE;
        ExtensionRegistryLite registry = ExtensionRegistryLite.getEmptyRegistry();
        GeneratedMessageLite parsed;
        parse: {
            int size;
            try {
                size = inputStream.read();
                if (size == -1) {
                    parsed = null;
                    break parse;
                }
                // the length prefix is a varint; read its remaining bytes
                if ((size & 0x80) != 0) {
                    // Worked example: the prefix bytes 0xAC 0x02 give 0x2C | (0x02 << 7) = 44 +
                    // 256 = 300.
                    size &= 0x7f;
                    int shift = 7;
                    varint: while (true) {
                        // Bytes past 32 bits are read and dropped, so size keeps only the low 32
                        // bits. A prefix that runs to 64 bits without ending is malformed.
                        if (shift >= 32) {
                            // skip the upper bytes of a 64-bit varint
                            for (; shift < 64; shift += 7) {
                                int next = inputStream.read();
                                if (next == -1) {
                                    throw InvalidProtocolBufferException.truncatedMessage();
                                }
                                if ((next & 0x80) == 0) {
                                    break varint;
                                }
                            }
                            throw InvalidProtocolBufferException.malformedVarint();
                        }
                        int next = inputStream.read();
                        if (next == -1) {
                            throw InvalidProtocolBufferException.truncatedMessage();
                        }
                        size |= (next & 0x7f) << shift;
                        if ((next & 0x80) == 0) {
                            break;
                        }
                        shift += 7;
                    }
                }
            } catch (IOException e) {
                throw new InvalidProtocolBufferException(e.getMessage());
            }
            com.google.protobuf.b limitedStream = new com.google.protobuf.b(inputStream, size, 0);
            com.google.protobuf.n_2 input = new com.google.protobuf.n_2(limitedStream);
            parsed = GeneratedMessageLite.i(message, input, registry);
            input.a(0);
        }
        // A parsed message that is not fully initialized is rejected rather than returned.
        if (parsed != null && !parsed.g()) {
            Throwable e = new MessageNotInitializedException();
            throw new InvalidProtocolBufferException(e.getMessage());
        }
        return (ContinuityMessage) parsed;
    }

    @Override
    public final Object c(int method) {
        // Unknown method indices throw UnsupportedOperationException.
        switch (EffectTypeMapper.toIndex(method)) {
            case 0:
                return (byte) 1;
            case 1:
                return null;
            case 2: {
                Object[] fields = {"type_", "id_", "payload_"};
                ContinuityMessage message = DEFAULT_INSTANCE;
                return new t0_2(message, fields);
            }
            case 3:
                return new ContinuityMessage();
            case 4:
                return new ProtoBuilder();
            case 5:
                return DEFAULT_INSTANCE;
            case 6: {
                // Double-checked locking on the volatile PARSER creates the parser only once.
                Parser parser = PARSER;
                if (parser == null) {
                    synchronized (ContinuityMessage.class) {
                        parser = PARSER;
                        if (parser == null) {
                            parser = new com.google.protobuf.F_2();
                            PARSER = parser;
                        }
                    }
                }
                return parser;
            }
        }
        throw new UnsupportedOperationException();
    }
    static {
        // The default instance is created when the class loads and is passed to
        // GeneratedMessageLite before any use.
        ContinuityMessage instance = new ContinuityMessage();
        DEFAULT_INSTANCE = instance;
        GeneratedMessageLite.j(instance);
    }
}
