/*
 * A list of strings that can also hand out elements as byte strings, add byte strings directly,
 * and give unmodifiable views.
 */
package protobuf.lazy;

import java.util.List;

public interface LazyStringList extends List<String> {

  public UnmodifiableLazyStringList getUnmodifiableView();

  public List getUnmodifiableList();

  public void addByteString(LazyByteString element);

  public LazyString getByteString(int index);
}
