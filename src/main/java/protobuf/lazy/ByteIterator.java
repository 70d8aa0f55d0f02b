package protobuf.lazy;

import com.google.protobuf.Z_2;
import com.google.protobuf.i_2;

import java.util.Iterator;

/**
 * An iterator across all bytes of the given input, chunk by chunk.
 */
public final class ByteIterator implements Iterator {
    public final Z_2 source;
    public int remaining;
    public i_2 chunkIterator;
    /**
     * Create iterator for bytes in the given input.
     */
    public ByteIterator(ByteInput row) {
        source = new Z_2(row);
        LazyByteString chunk = source.a();
        chunkIterator = new i_2(chunk);
        // hasNext depends only on this count of bytes left across all chunks.
        remaining = row.size;
    }

    /**
     * Returns the next byte, moving on to the next chunk when the current one is used up.
     */
    public byte nextByte() {
        // A new chunk is fetched only when the current one is used up; this method never checks
        // remaining, so callers must check hasNext first.
        if (!chunkIterator.hasNext()) {
            LazyByteString r = source.a();
            chunkIterator = new i_2(r);
        }
        remaining--;
        return chunkIterator.a();
    }

    @Override
    public boolean hasNext() {
        return remaining > 0;
    }

    @Override
    public Object next() {
        // The byte is boxed, so iteration returns Byte objects.
        return nextByte();
    }

    @Override
    public void remove() {
        throw new UnsupportedOperationException();
    }
}
