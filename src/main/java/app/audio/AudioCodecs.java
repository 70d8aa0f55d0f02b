/*
 * Holds one process-wide AudioCodecManager, created when the class loads.
 */
package app.audio;

public abstract class AudioCodecs {
    public static final AudioCodecManager manager = new AudioCodecManager();
}
