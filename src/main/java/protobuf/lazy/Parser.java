package protobuf.lazy;

/**
 * Parses an object from the given input.
 */
public interface Parser {
  Object parse(ResponseCallback buf, TextUtils2 r);
}
