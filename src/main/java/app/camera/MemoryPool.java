/*
 * Recycles byte arrays by exact length so frames can reuse buffers instead of allocating new ones.
 * Each length has a BufferBucket, found through a SparseArray and linked into a circular list
 * around sentinel in order of use. Acquiring pops a buffer and subtracts its length from
 * pooledBytes; release pushes it back and adds the length, and when the total passes maxBytes it
 * evicts from the least recently used buckets and raises the cap. The acquire and release methods
 * synchronize on the one shared instance.
 */
package app.camera;

import android.util.Log;
import android.util.Size;
import android.util.SparseArray;

import java.util.ArrayList;

public final class MemoryPool {
    /**
     * Keyed by buffer length; SparseArray keeps keys in ascending order, which acquireAtLeast
     * relies on.
     */
    public final SparseArray bucketsBySize;
    /**
     * Bytes held in buckets, not bytes handed out.
     */
    public int pooledBytes;
    public long lastLogTime;
    /**
     * Size-0 head never stored in bucketsBySize; its next is the least recently used bucket and
     * its prev the most recent.
     */
    public BufferBucket sentinel;
    /**
     * 10 MiB at start; release raises it by 5 MiB per overflow until it reaches 100 MiB.
     */
    public int maxBytes = 10485760;
    public static MemoryPool instance;

    public MemoryPool() {
        this.sentinel = new BufferBucket(0);
        this.bucketsBySize = new SparseArray();
    }

    /**
     * Checks again under the class lock so two first callers share one pool.
     */
    public static MemoryPool getInstance() {
        if (instance == null) {
            synchronized (MemoryPool.class) {
                if (instance == null) {
                    instance = new MemoryPool();
                }
            }
        }
        return instance;
    }

    /**
     * Logs cap MiB, pooled MiB, bucket count, then [length, free buffers] per bucket from most to
     * least recent; MiB values are rounded, so 10485760 prints 10.
     */
    public final void logStats() {
        StringBuilder sb = new StringBuilder();
        sb.append(Math.round((this.maxBytes / 1024.0f) / 1024.0f));
        sb.append(", ");
        sb.append(Math.round((this.pooledBytes / 1024.0f) / 1024.0f));
        sb.append(", {");
        sb.append(this.bucketsBySize.size());
        sb.append(", ");
        for (BufferBucket bufferBucket = this.sentinel.prev; !bufferBucket.equals(this.sentinel); bufferBucket = bufferBucket.prev) {
            sb.append("[");
            sb.append(bufferBucket.size);
            sb.append(", ");
            ArrayList arrayList = bufferBucket.buffers;
            sb.append(arrayList != null ? arrayList.size() : 0);
            sb.append("]");
            if (!bufferBucket.prev.equals(this.sentinel)) {
                sb.append(", ");
            }
        }
        sb.append("}");
        Log.i("[VCamera_1.6.46]MemoryPool", sb.toString());
    }

    /**
     * Keys ascend, so this takes the smallest bucket of at least size, and the array may be longer
     * than asked: 1000 with buckets 512 and 4096 gives 4096 bytes. Without one, a new exact-size
     * array is made.
     */
    public final synchronized byte[] acquireAtLeast(int size) {
        for (int index = 0; index < this.bucketsBySize.size(); index++) {
            int keyAt = this.bucketsBySize.keyAt(index);
            if (((BufferBucket) this.bucketsBySize.get(keyAt)).size >= size) {
                return acquireExact(((BufferBucket) this.bucketsBySize.get(keyAt)).size);
            }
        }
        Log.w("[VCamera_1.6.46]MemoryPool", "init dynamic bytes: " + size);
        return new byte[size];
    }

    public final synchronized byte[] acquireExact(int size) {
        // Stats are logged at most once per second.
        if (System.currentTimeMillis() - this.lastLogTime > 1000) {
            this.lastLogTime = System.currentTimeMillis();
            logStats();
        }
        BufferBucket bufferBucket = (BufferBucket) this.bucketsBySize.get(size);
        // An empty bucket is still moved to the recent end, then a new array is made and
        // pooledBytes stays unchanged.
        if (bufferBucket != null) {
            // Move the bucket to the most recently used end of the list
            bufferBucket.prev.next = bufferBucket.next;
            bufferBucket.next.prev = bufferBucket.prev;
            bufferBucket.prev = this.sentinel.prev;
            bufferBucket.next = this.sentinel;
            bufferBucket.prev.next = bufferBucket;
            bufferBucket.next.prev = bufferBucket;
            ArrayList arrayList = bufferBucket.buffers;
            byte[] buffer = null;
            if (arrayList != null && arrayList.size() > 0) {
                buffer = (byte[]) arrayList.remove(arrayList.size() - 1);
            }
            if (buffer != null) {
                this.pooledBytes -= size;
                return buffer;
            }
        }
        Log.w("[VCamera_1.6.46]MemoryPool", "init specific bytes: " + size);
        return new byte[size];
    }

    public final synchronized byte[] acquireYuv(int width, int height) {
        // A width*height*3/2 frame: 1920x1080 asks for 3110400 bytes.
        return acquireExact((width * height * 3) / 2);
    }

    public final synchronized byte[] acquireForSize(Size size) {
        return acquireExact((size.getWidth() * size.getHeight() * 3) / 2);
    }

    public final synchronized void release(byte[] buffer) {
        int length;
        BufferBucket bufferBucket;
        // Null and zero-length arrays are ignored.
        if (buffer != null) {
            if (buffer.length != 0) {
                length = buffer.length;
                bufferBucket = (BufferBucket) this.bucketsBySize.get(length);
                if (bufferBucket == null) {
                    // A new bucket is a self-loop, so the unlink below leaves the list unchanged
                    // before it is linked as most recent.
                    bufferBucket = new BufferBucket(length);
                    this.bucketsBySize.put(length, bufferBucket);
                }
                // Move the bucket to the most recently used end of the list
                bufferBucket.prev.next = bufferBucket.next;
                bufferBucket.next.prev = bufferBucket.prev;
                bufferBucket.prev = this.sentinel.prev;
                bufferBucket.next = this.sentinel;
                bufferBucket.prev.next = bufferBucket;
                bufferBucket.next.prev = bufferBucket;
                ArrayList arrayList;
                if (bufferBucket.buffers == null) {
                    bufferBucket.buffers = new ArrayList();
                }
                arrayList = bufferBucket.buffers;
                arrayList.add(buffer);
                int total = this.pooledBytes + length;
                this.pooledBytes = total;
                // Example: cap 10 MiB, pooled 9 MiB, releasing 3 MiB gives 12 MiB, so buffers are
                // evicted until at most 10 MiB remain, then the cap becomes 15 MiB. Above a 50 MiB
                // cap the target is half, e.g. 30 MiB for 60 MiB.
                if (total > this.maxBytes) {
                    Log.w("[VCamera_1.6.46]MemoryPool", "max size exceeded: " + this.pooledBytes + ", " + this.maxBytes);
                    int limit = this.maxBytes;
                    if (limit > 52428800) {
                        limit /= 2;
                    }
                    while (this.pooledBytes > limit) {
                        byte[] evicted = evictOldest();
                        if (evicted != null) {
                            this.pooledBytes -= evicted.length;
                        } else {
                            Log.e("[VCamera_1.6.46]MemoryPool", "memory pool exception!!!");
                        }
                    }
                    int max = this.maxBytes;
                    // 95 MiB grows to 100 MiB, which is not below the bound, so growth stops
                    // there.
                    if (max < 104857600) {
                        this.maxBytes = max + 5242880;
                    }
                    Log.w("[VCamera_1.6.46]MemoryPool", "size adjustment: " + this.pooledBytes + ", " + this.maxBytes);
                }
                return;
            }
        }
    }

    /**
     * Release calls this under its lock; it takes the last buffer of the least recently used
     * non-empty bucket, removing empty buckets on the way, and returns null only once none are
     * left.
     */
    public final byte[] evictOldest() {
        BufferBucket bufferBucket = this.sentinel.next;
        while (!bufferBucket.equals(this.sentinel)) {
            byte[] buffer = null;
            int size = bufferBucket.buffers != null ? bufferBucket.buffers.size() : 0;
            if (size > 0) {
                if (bufferBucket.buffers != null) {
                    ArrayList arrayList = bufferBucket.buffers;
                    buffer = (byte[]) arrayList.remove((arrayList != null ? arrayList.size() : 0) - 1);
                }
            }
            if (buffer != null) {
                return buffer;
            }
            // Empty bucket: unlink it and drop it from the lookup table
            bufferBucket.prev.next = bufferBucket.next;
            bufferBucket.next.prev = bufferBucket.prev;
            Log.w("[VCamera_1.6.46]MemoryPool", "holder removed: " + bufferBucket.size);
            SparseArray sparseArray = this.bucketsBySize;
            sparseArray.remove(bufferBucket.size);
            // An unlinked bucket keeps its next pointer, so the walk continues from it.
            bufferBucket = bufferBucket.next;
        }
        return null;
    }
}
