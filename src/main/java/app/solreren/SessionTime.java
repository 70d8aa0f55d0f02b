package app.solreren;

/**
 * Timing record of one camera session; durations accumulate milliseconds.
 */
public final class SessionTime {

    public String clientName;

    // moment the camera was opened, 0 while closed
    public long startTime;

    // moment the current pause began, 0 while not paused
    public long pauseStartTime;

    public long pauseDuration;

    public long activeDuration;
}
