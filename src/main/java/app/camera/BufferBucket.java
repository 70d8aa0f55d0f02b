/*
 * Holds the pooled byte arrays of one exact length; a new bucket starts as a circular list of
 * itself.
 */
package app.camera;

import java.util.ArrayList;

public final class BufferBucket {
    public BufferBucket next;
    public BufferBucket prev;
    public final int size;
    public ArrayList buffers;

    public BufferBucket(int size) {
        this.size = size;
        this.next = this;
        this.prev = this;
    }
}
