/*
 * Keeps a list of strings in an ArrayList<Object>, where each slot may hold a String, a LazyString
 * or raw UTF-8 bytes, and converts slots when they are read. get returns a String and writes it
 * back into the slot only when the source is cacheable or the bytes are valid UTF-8. getByteString
 * turns any slot into a LazyString and stores that. Each add, remove and clear bumps modCount so
 * AbstractList iterators can detect concurrent changes.
 */
package protobuf.lazy;

import java.io.UnsupportedEncodingException;
import java.util.AbstractList;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.RandomAccess;

/**
 * A list of strings whose elements may be held as strings, byte strings or raw UTF-8 bytes
 * and are converted when they are read.
 */
public final class LazyStringArrayList extends AbstractList<String>
    implements RandomAccess, LazyStringList {

  /**
   * A single shared empty instance, wrapped so callers cannot add to it.
   */
  public static final UnmodifiableLazyStringList EMPTY =
         new UnmodifiableLazyStringList(new LazyStringArrayList());

  /**
   * get, remove and set cast any element that is neither a String nor a LazyString to byte[].
   */
  public final ArrayList<Object> list;

  public LazyStringArrayList() {
    list = new ArrayList<Object>();
  }

  @Override
public boolean addAll(Collection<? extends String> c) {
    // Appends by delegating to the indexed addAll at the current end.
    return addAll(list.size(), c);
  }

public LazyStringArrayList(final LazyStringList from) {
    // Presized to the source's size; addAll then copies the source's raw elements, not decoded
    // strings.
    list = new ArrayList<Object>(from.size());
    addAll(from);
  }

  @SuppressWarnings("unchecked")
  @Override
public boolean addAll(int index, Collection<? extends String> c) {
    Collection<?> collection = c;
    // Copying a LazyStringList's raw elements keeps byte strings unconverted; any other collection
    // is inserted as its Strings.
    if (c instanceof LazyStringList) {
      collection = ((LazyStringList) c).getUnmodifiableList();
    }
    boolean ret = list.addAll(index, collection);
    modCount++;
    return ret;
  }

  @Override
public UnmodifiableLazyStringList getUnmodifiableView() {
    return new UnmodifiableLazyStringList(this);
  }

  @Override
public void add(int index, String element) {
    list.add(index, element);
    modCount++;
  }

  @Override
public List getUnmodifiableList() {
    return Collections.unmodifiableList(list);
  }

  @Override
public void addByteString(LazyByteString element) {
    list.add(element);
    modCount++;
  }

   @Override
public void clear() {
    list.clear();
    modCount++;
  }

  @Override
public String get(int index) {
    Object o = list.get(index);
    if (o instanceof String) {
      return (String) o;
    } else if (o instanceof LazyString) {
      LazyString bs = (LazyString) o;
      String v = bs.getString();
      // Only cacheable values replace the slot; otherwise every get decodes again.
      if (bs.isCacheable()) {
        list.set(index, v);
      }
      return v;
    } else {
      byte[] ba = (byte[]) o;
      // reading the field makes sure ConnectionBase is initialized
      byte[] sharedBytes = ConnectionBase.BYTES;
      String v;
      try {
        v = new String(ba, "UTF-8");
      } catch (UnsupportedEncodingException e) {
        throw new RuntimeException("UTF-8 not supported?", e);
      }
      // The decoded string is cached only when the bytes are complete valid UTF-8 (result 0).
      // Otherwise the raw bytes stay, so malformed input is not replaced by its lossy decoding.
      if (Utf8.partialIsValidUtf8(ba, 0, ba.length) == 0) {
        list.set(index, v);
      }
      return v;
    }
  }

  @Override
  public LazyString getByteString(int index) {
    Object o = list.get(index);
    LazyString b = null;
    if (o instanceof LazyString) {
      b = (LazyString) o;
    } else if (o instanceof String) {
      String s = (String) o;
      try {
        b = new LazyByteString(s.getBytes("UTF-8"));
      } catch (UnsupportedEncodingException e) {
        throw new RuntimeException("UTF-8 not supported?", e);
      }
    } else {
      byte[] ba = (byte[]) o;
      int length = ba.length;
      // The bytes are copied into a fresh array, so the new LazyByteString does not share the
      // array the slot held.
      byte[] dst = new byte[length];
      System.arraycopy(ba, 0, dst, 0, length);
      b = new LazyByteString(dst);
    }
    // The slot is replaced only when a new object was built. For example, the String "ab" becomes
    // a LazyByteString of bytes 0x61 0x62 stored in its place, while an existing LazyString is
    // returned as is.
    if (b != o) {
      list.set(index, b);
    }
    return b;
  }

  @Override
public String remove(int index) {
    Object old = list.remove(index);
    modCount++;
    // The removed element is decoded only to build the return value; nothing is cached because the
    // slot is gone.
    if (old instanceof String) {
      return (String) old;
    } else if (old instanceof LazyString) {
      LazyString bs = (LazyString) old;
      return bs.getString();
    } else {
      byte[] ba = (byte[]) old;
      // reading the field makes sure ConnectionBase is initialized
      byte[] sharedBytes = ConnectionBase.BYTES;
      try {
        return new String(ba, "UTF-8");
      } catch (UnsupportedEncodingException e) {
        throw new RuntimeException("UTF-8 not supported?", e);
      }
    }
  }

  @Override
public String set(int index, String s) {
    // Replacing an element leaves the size unchanged, so modCount is not bumped; the old element
    // is decoded for return.
    Object o = list.set(index, s);
    if (o instanceof String) {
      return (String) o;
    } else if (o instanceof LazyString) {
      LazyString bs = (LazyString) o;
      return bs.getString();
    } else {
      byte[] ba = (byte[]) o;
      // reading the field makes sure ConnectionBase is initialized
      byte[] sharedBytes = ConnectionBase.BYTES;
      try {
        return new String(ba, "UTF-8");
      } catch (UnsupportedEncodingException e) {
        throw new RuntimeException("UTF-8 not supported?", e);
      }
    }
  }

  @Override
  public int size() {
    return list.size();
  }
}
