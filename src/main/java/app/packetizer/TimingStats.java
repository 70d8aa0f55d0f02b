/*
 * Keeps an incremental mean of the values passed to add, together with their count and the last
 * one, without storing the values.
 */
package app.packetizer;

/**
 * Running average of the time one packetize call takes. The H.264 loop (RunnableTask case 2)
 * resets the fields each time it starts and adds one duration per call.
 */
public final class TimingStats {
    public boolean initialized;
    public float delta;
    public float average;
    public int count;
    public long start;
    public long last;
    public long sum;

    /**
     * Adds one duration in ns. The first value starts the average; later ones move it by their
     * difference divided by the number of values so far.
     */
    public final void add(long value) {
        if (!this.initialized) {
            this.initialized = true;
            this.start = System.nanoTime();
            this.average = value;
            this.delta = 0.0f;
            this.count = 1;
        } else {
            this.count++;
            this.delta = value - this.average;
            // For example, 10, 20, 30 give averages 10, 15 (delta 10 over 2) and 20 (delta 15 over
            // 3).
            this.average += this.delta / this.count;
        }
        this.last = value;
    }
}
