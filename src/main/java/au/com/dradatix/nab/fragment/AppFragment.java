package au.com.dradatix.nab.fragment;

import android.support.v4.app.DialogFragment;

import au.com.dradatix.nab.di.component.ActivityComponent;
import au.com.dradatix.nab.utils.ValueStore;

public abstract class AppFragment extends DialogFragment {

    protected abstract String getScreenName();

    protected abstract void inject(ActivityComponent component);

    /**
     * Screen tracking goes through the application's ValueStore; the screen name is passed
     * straight to get.
     */
    protected void trackScreen(String screenName) {
        getAnalytics().get(screenName);
    }

    protected void trackEvent(String eventValue, String eventName) {
        getAnalytics().put(eventValue, eventName);
    }

    /**
     * Throws ClassCastException unless the Application implements ValueStore, and fails if called
     * before attach.
     */
    public ValueStore getAnalytics() {
        return (ValueStore) getActivity().getApplication();
    }

    protected abstract boolean isTrackingEnabled();

    @Override
    public void onStart() {
        super.onStart();
        // Subclasses that return false never reach trackScreen, so a null screen name is allowed
        // there.
        if (isTrackingEnabled()) {
            trackScreen(getScreenName());
        }
    }
}
