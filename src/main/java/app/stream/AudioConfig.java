/*
 * Sample rate and channel count for an audio stream; sampleRate stays writable because AacStream
 * replaces unsupported rates with 16000.
 */
package app.stream;

public final class AudioConfig {
    public static final AudioConfig DEFAULT = new AudioConfig(8000, 1);
    public int sampleRate;
    public final int channels;

    public AudioConfig(int sampleRate, int channels) {
        this.sampleRate = sampleRate;
        this.channels = channels;
    }
}
