/*
 * Callback for a ContinuityMessage result and for integer status changes.
 */
package continuity;

public interface StatusListener {
    void onResult(ContinuityMessage continuityMessage);

    void onStatusChanged(int i);
}
