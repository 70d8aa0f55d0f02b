/*
 * Stand-in for the Samsung Analytics SDK's client singleton (SamsungAnalytics; the shrinker's name):
 * the app creates it once with its Configuration and reads its Tracker. Nothing is sent anywhere.
 */
package analytics;

import android.app.Application;
import android.content.Context;

import tracking.Tracker;

public class AnalyticsClient {
    public static AnalyticsClient instance;
    public Tracker tracker;

    public AnalyticsClient(Application application, Configuration configuration) {
        this.tracker = new Tracker(application, configuration);
    }

    public static AnalyticsClient getInstance() {
        if (instance == null) {
            synchronized (AnalyticsClient.class) {
                if (instance == null) {
                    instance = new AnalyticsClient(null, null);
                }
            }
        }
        return instance;
    }
}
