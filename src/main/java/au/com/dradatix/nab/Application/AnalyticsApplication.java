/*
 * Application subclass that wires up dependency injection, crash reporting, Google Analytics and
 * Facebook at launch, then fetches remote configuration asynchronously. onCreate builds the
 * component and trackers, stores itself as the global instance and enqueues the config request.
 * ConfigCallback writes the returned values into the package-visible fields and then calls
 * finishStartup, which runs the queued StartupTask callbacks at most once. Screen and event
 * tracking go through the app Tracker. The config getters return their starting values (empty map,
 * null or zero) until a response arrives.
 */
package au.com.dradatix.nab.Application;

import android.app.Application;
import android.util.Log;

import au.com.dradatix.nab.FeatureFlags;
import au.com.dradatix.nab.api.ApiFactory;
import au.com.dradatix.nab.di.component.AppComponent;
import au.com.dradatix.nab.di.component.AppComponentFactory;
import au.com.dradatix.nab.di.ApplicationModule;
import au.com.dradatix.nab.service2.FileOrderStore;
import au.com.dradatix.nab.utils.AnalyticsTarget;
import au.com.dradatix.nab.utils.AnalyticsTrackers;
import au.com.dradatix.nab.utils.AnalyticsReporter;

import com.crashlytics.android.Crashlytics;
import com.facebook.FacebookSdk;
import com.facebook.appevents.AppEventsLogger;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import io.fabric.sdk.android.Fabric;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AnalyticsApplication extends Application implements AnalyticsReporter {
    /**
     * Set in onCreate, so getInstance returns null before the application has been created.
     */
    private static AnalyticsApplication instance;
    private AnalyticsTrackers analyticsManager;
    /**
     * Starts empty and is replaced by the config's strings when a response body arrives; getString
     * also copes with it being null.
     */
    Map<String, String> strings = new HashMap<>();
    private final List<StartupTask> startupTasks = new ArrayList<>();
    /**
     * Guards finishStartup so tasks run at most once; once it is set, tasks added later are kept
     * in the list but never run.
     */
    private boolean started;
    Map<String, String> bluedot;
    Map<String, Integer> tagLimits;
    int maxItems;
    private AppComponent component;

    public static final String TAG = AnalyticsApplication.class
            .getSimpleName();

    public static synchronized AnalyticsApplication getInstance() {
        return instance;
    }

    /**
     * Reached from ConfigCallback on both success and failure. A RuntimeException from a task is
     * logged so that one failing task does not stop the rest. The list is then cleared so the
     * tasks are no longer held.
     */
    final synchronized void finishStartup() {
        if (!started) {
            started = true;
            for (StartupTask task : startupTasks) {
                try {
                    task.onStartupComplete();
                } catch (RuntimeException ex) {
                    Log.e(TAG, String.valueOf(ex.getMessage()));
                }
            }
            startupTasks.clear();

            // After the tasks run, the stored pending orders are counted and the count is logged.
            FileOrderStore store = new FileOrderStore(this, false);
            int pendingCount = store.getOrders().size();
            Log.d(TAG, "There are " + pendingCount + " pending orders");

        }
    }

    private void buildComponent() {
        component = AppComponentFactory.builder()
                .applicationModule(new ApplicationModule(this))
                .build();
        component.inject(this);
    }

    /**
     * The request is asynchronous, so onCreate returns before the config arrives, and
     * config-backed getters may still hold their starting values when early screens read them.
     */
    public void fetchConfig() {
        ApiFactory.createWithToken(null)
                .getConfig()
                .enqueue(new ConfigCallback(this));
    }

    public void addStartupTask(StartupTask task) {
        startupTasks.add(task);
    }

    public void removeStartupTask(StartupTask task) {
        startupTasks.remove(task);
    }

    @Override
    public void trackScreen(String category) {
        // Get tracker.
        Tracker tracker = getTracker();

        // Set screen category
        tracker.setScreenName(category);

        // Send a screen view.
        tracker.send(new HitBuilders.ScreenViewBuilder().build());

        // Forces queued hits to be sent now rather than on the normal dispatch schedule;
        // trackEvent does not do this.
        GoogleAnalytics.getInstance(this).dispatchLocalHits();
    }

    @Override
    public void trackEvent(String category, String action) {
        Tracker tracker = getTracker();
        tracker.send(
                new HitBuilders.EventBuilder().setCategory(category).setAction(action).build());

    }

    /**
     * Returns null both for a missing key and when strings is null, so callers cannot tell the two
     * cases apart.
     */
    public String getString(String key) {
        if (strings != null && strings.containsKey(key)) {
            return strings.get(key);
        }
        return null;
    }

    public synchronized Tracker getTracker() {
        return analyticsManager.getInstance().getTracker(AnalyticsTarget.APP);
    }

    public String getBluedotValue(String key) {
        if (bluedot != null && bluedot.containsKey(key)) {
            return bluedot.get(key);
        }
        return null;
    }

    public Map<String, Integer> getTagLimits() {
        return tagLimits;
    }

    public int getMaxItems() {
        return maxItems;
    }

    public AppComponent getComponent() {
        return component;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        buildComponent();

        Fabric.with(this,
                new Crashlytics()
        );

        instance = this;

        // Init trackers for google.
        analyticsManager = new AnalyticsTrackers();
        analyticsManager.initialize(this);
        // Requests the app tracker once here so it exists before the first screen or event is sent.
        analyticsManager.getInstance().getTracker(AnalyticsTarget.APP);

        if (FeatureFlags.TEST_MODE)
            com.rollbar.android.Rollbar.init(this, "","production");

        FacebookSdk.sdkInitialize(this.getApplicationContext());
        AppEventsLogger.activateApp(this);

        // Connect to  the configuration service
        fetchConfig();


    }

}
