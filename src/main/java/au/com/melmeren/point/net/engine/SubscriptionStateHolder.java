/*
 * Holds the current SubscriptionState in a static field, so every holder instance reads and writes
 * one shared value, starting at none.
 */
package au.com.melmeren.point.net.engine;

class SubscriptionStateHolder {

    private static SubscriptionState currentState = SubscriptionState.SUBSCRIBED_TO_NONE;


    public SubscriptionState getState() {
        return currentState;
    }

    public boolean hasState(SubscriptionState state) {
        return currentState.equals(state);
    }

    public void setState(SubscriptionState state) {
        currentState = state;
    }

}
