/*
 * Shares one frame lifecycle among depacketizers. startFrame borrows a MediaFrame from the
 * CompositeStore and resets it, the subclass writes into its buffer, and sendFrame flips the
 * buffer and passes the frame to decodeFrame. currentFrame is the only frame in flight, so calls
 * must go startFrame, fill, then sendFrame. A failed borrow sets frameError, which subclasses
 * check before writing.
 */
package app.dispatch;

import java.nio.Buffer;

import app.net.ContinuityLog;
import app.rtp.PacketDepacketizer;
import app.support.CompositeStore;

public abstract class AbstractDepacketizer implements PacketDepacketizer {

    public final CompositeStore decoder;
    public boolean frameError;
    public MediaFrame currentFrame;

    public AbstractDepacketizer(final CompositeStore decoder) {
        super();
        frameError = false;
        this.decoder = decoder;
    }

    public final void sendFrame() {
        if (currentFrame == null) {
            ContinuityLog.logWarning("AbstractDepacketizer", "sendFrame", "current frame is null");
        } else {
            // The byte count is taken from position before flip turns position into the limit.
            currentFrame.length = currentFrame.buffer.position();
            ((Buffer) currentFrame.buffer).flip();

            try {
                decoder.decodeFrame(currentFrame);
            } catch (final RuntimeException exception) {
                ContinuityLog.logError("AbstractDepacketizer", "sendFrame", "Exception sending frame to decoder" + exception.getMessage());
            }

            // Cleared even when decoding threw, so the next startFrame borrows a fresh frame
            // instead of resending this one.
            currentFrame = null;
        }
    }

    public final void startFrame(final long timestamp) {
        frameError = false;
        // A frame left unsent from an earlier packet is reused here, and the clear below discards
        // whatever partial data it held.
        if (currentFrame == null) {
            try {
                currentFrame = decoder.getSampleBuffer();
            } catch (final Exception exception) {
                ContinuityLog.logError("AbstractDepacketizer", "startFrame", "Frame has error " + exception.getMessage());
                frameError = true;
            }

        }
        if (currentFrame != null && !frameError) {
            ((Buffer) currentFrame.buffer).clear();
            currentFrame.timestamp = timestamp;
        }
    }
}
