/*
 * Holds one codec input buffer with its flags, plus the byte length and timestamp a depacketizer
 * sets while filling it.
 */
package app.dispatch;

import java.nio.ByteBuffer;

public final class MediaFrame {

    public final ByteBuffer buffer;
    public final int flags;
    public int length;
    public long timestamp;

    public MediaFrame(final ByteBuffer codecBuffer, final int flags) {
        super();
        buffer = codecBuffer;
        this.flags = flags;
    }

}
