/*
 * Keys the trackers that AnalyticsTrackers creates; APP is the only target handled.
 */
package au.com.dradatix.nab.utils;

public enum AnalyticsTarget {
    APP
}
