/*
 * The four location subscription modes that LocationTracker chooses between by fence distance.
 */
package au.com.melmeren.point.net.engine;

enum SubscriptionState {

    SUBSCRIBED_TO_BALANCED_POWER,
    SUBSCRIBED_TO_GPS,
    SUBSCRIBED_TO_NONE,
    SUBSCRIBED_TO_GPS_BALANCED_ACCURACY;

    /**
     * Returns a copy of the constants in declaration order.
     */
    public static SubscriptionState[] getValues() {
        return  values().clone();
    }

}
