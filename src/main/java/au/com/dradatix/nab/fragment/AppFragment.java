package au.com.dradatix.nab.fragment;

import android.support.v4.app.DialogFragment;

import au.com.dradatix.nab.di.component.ActivityComponent;
import au.com.dradatix.nab.utils.AnalyticsReporter;

public abstract class AppFragment extends DialogFragment {

    protected abstract String getScreenName();

    protected abstract void inject(ActivityComponent component);

    /**
     * Screen tracking goes through the application as AnalyticsReporter; the screen name is passed
     * straight to trackScreen.
     */
    protected void trackScreen(String screenName) {
        getAnalytics().trackScreen(screenName);
    }

    protected void trackEvent(String eventValue, String eventName) {
        getAnalytics().trackEvent(eventValue, eventName);
    }

    /**
     * Throws ClassCastException unless the Application implements AnalyticsReporter, and fails if
     * called before attach.
     */
    public AnalyticsReporter getAnalytics() {
        return (AnalyticsReporter) getActivity().getApplication();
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
