// Stand-in for Google Analytics (play-services-analytics), which no registry here serves as a jar:
// the trackers keep their hits in memory and nothing is sent.
package com.google.android.gms.analytics;

import android.content.Context;

public class GoogleAnalytics {
    private static GoogleAnalytics instance;

    public static synchronized GoogleAnalytics getInstance(Context context) {
        if (instance == null) instance = new GoogleAnalytics();
        return instance;
    }

    /** The configuration resource names the tracker; its hits stay on the tracker. */
    public Tracker newTracker(int configResId) {
        // The resource is never read, so the tracker has no tracking id.
        return new Tracker();
    }

    /** There is no server to dispatch to: the hits stay where they are. */
    public void dispatchLocalHits() {
    }
}
