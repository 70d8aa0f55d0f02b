/*
 * Stand-in for the Samsung Analytics SDK's Configuration (the shrinker's name): the settings the app
 * hands to the SDK at start (tracking id, app version, flags, enabled). Plain holder.
 */
package analytics;

public class Configuration {
    public int flags;
    public String trackingId;
    public String version;
    public boolean enabled;
}
