package protobuf.lazy;

/**
 * A type that exposes its descriptor and reports whether it is initialized.
 */
public interface Initializable {

  public boolean isInitialized();

  public Descriptor getDescriptor();
}
