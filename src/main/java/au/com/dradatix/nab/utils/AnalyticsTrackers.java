/*
 * Lazily creates and caches Google Analytics trackers per AnalyticsTarget. The holder built by
 * initialize keeps the application context. Callers run initialize, then getInstance, and ask the
 * returned object for trackers, because an object made with the public constructor has no context.
 */
package au.com.dradatix.nab.utils;

import android.content.Context;

import au.com.dradatix.dash.R;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;

import java.util.HashMap;
import java.util.Map;

public class AnalyticsTrackers {

    private Context context;
    /**
     * Each target gets one tracker, created on first request and reused afterwards.
     */
    private Map<AnalyticsTarget, Tracker> trackers = new HashMap<>();
    private AnalyticsTrackers instance;

    public AnalyticsTrackers(){}

    private AnalyticsTrackers(Context context){
        this.context = context.getApplicationContext();
    }

    public synchronized AnalyticsTrackers getInstance() {
        // Throws until initialize has been called on this same object; later initialize calls keep
        // the first holder.
        if (instance == null)
            throw new IllegalStateException("Call initialize() before getInstance()");

        return instance;
    }

    public synchronized Tracker getTracker(AnalyticsTarget target) {

        if (!trackers.containsKey(target)) {

            switch (target) {
                case APP:
                    Tracker tracker = GoogleAnalytics.getInstance(context).newTracker(R.xml.app_tracker);
                    trackers.put(target, tracker);
                    break;
                default:
                    throw new IllegalArgumentException("Unhandled analytics target " + target);
            }
        }

        return trackers.get(target);
    }

    public synchronized void initialize(Context context){
        if (instance == null)
            instance = new AnalyticsTrackers(context);
    }
}
