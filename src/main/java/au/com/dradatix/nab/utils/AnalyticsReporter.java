package au.com.dradatix.nab.utils;

/**
 * Sends screen views and events to analytics; the Application implements it.
 */
public interface AnalyticsReporter {
    /**
     * category groups related events; action names what happened within that group.
     */
    void trackEvent(String category, String action);
    void trackScreen(String screenName);
}
