/*
 * Shared activity base that builds a per-activity dependency component, injects subclasses,
 * reports screen views and relays activity results. In onCreate, after the platform setup, the
 * component is built lazily from the application's component and a lazily created module, then
 * handed to the subclass's injectComponent, which fills fields such as errorNotifier. onStart asks
 * the subclass whether to track and, if so, logs its screen title. onActivityResult passes results
 * on to at most one registered listener.
 */
package au.com.dradatix.nab.Activity;

import android.content.Intent;
import android.os.Bundle;

import au.com.dradatix.nab.Application.AnalyticsApplication;
import au.com.dradatix.nab.di.component.ActivityComponent;
import au.com.dradatix.nab.di.component.AppComponent;
import au.com.dradatix.nab.di.component.DaggerActivityComponent;
import au.com.dradatix.nab.di.ActivityModule;
import au.com.dradatix.nab.utils.ErrorDialog;
import au.com.dradatix.nab.utils.AnalyticsReporter;

public abstract class BaseActivity extends android.support.v7.app.AppCompatActivity {
    /**
     * Only one listener is held; a later call to setActivityResultListener replaces it, and null
     * turns forwarding off.
     */
    private ActivityResultListener activityResultListener;
    private ActivityComponent component;
    private ActivityModule module;

    /**
     * Set only by injection, so showError works only after onCreate has run injectComponent.
     */
    ErrorDialog errorNotifier;

    private void initComponent() {
        component = DaggerActivityComponent.builder()
                .appComponent(getAppComponent())
                .activityModule(getModule())
                .build();
    }

    public void setActivityResultListener(ActivityResultListener listener) {
        this.activityResultListener = listener;
    }

    protected abstract void injectComponent(ActivityComponent component);

    protected abstract String getScreenTitle();

    public void trackScreen(String screenName) {
        getAnalytics().trackScreen(screenName);
    }

    public void trackEvent(String action, String eventName) {
        getAnalytics().trackEvent(action, eventName);
    }

    protected abstract boolean shouldTrackScreen();

    public void showError(int messageId) {
        errorNotifier.show(messageId);
    }

    /**
     * Requires the application object to implement AnalyticsReporter; otherwise the cast throws
     * ClassCastException.
     */
    public AnalyticsReporter getAnalytics() {
        return (AnalyticsReporter) getApplication();
    }

    public ActivityComponent getComponent() {
        if (component == null) {
            initComponent();
        }
        return component;
    }

    public AppComponent getAppComponent() {
        return ((AnalyticsApplication) getApplication()).getComponent();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (activityResultListener != null) {
            activityResultListener.handleActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        injectComponent(getComponent());
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Runs on every start, so coming back to the activity from another one logs the screen
        // again.
        if (shouldTrackScreen()) {
            trackScreen(getScreenTitle());
        }
    }

    protected ActivityModule getModule() {
        if (module == null) {
            module = new ActivityModule(this);
        }
        return module;
    }

}
