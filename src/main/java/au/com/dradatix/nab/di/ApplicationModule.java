/*
 * Holds the running AnalyticsApplication and builds the app-wide services from it; the factories
 * in this package call these package-private methods, and the Context from getContext is what
 * feeds methods such as createKeyValueStore and createZoneMonitor.
 */
package au.com.dradatix.nab.di;

import com.crashlytics.android.answers.Answers;
import com.facebook.appevents.AppEventsLogger;

import android.content.Context;

import au.com.dradatix.nab.Application.AnalyticsApplication;
import au.com.dradatix.nab.service2.ZoneMonitor;
import au.com.dradatix.nab.util.PhoneFormatter;
import au.com.dradatix.nab.utils.EncryptedStores;
import au.com.dradatix.nab.utils.EventTracker;
import au.com.dradatix.nab.utils.SecureStore;

public class ApplicationModule {

    private final AnalyticsApplication application;

    public ApplicationModule(AnalyticsApplication application) {
        this.application = application;
    }

    /**
     * The application object is itself the Context, so Context and AnalyticsApplication requests
     * resolve to one object.
     */
    Context getContext() {
        return application;
    }

    /**
     * Each call makes a new monitor, and the ZoneMonitor constructor makes it the shared static
     * instance.
     */
    ZoneMonitor createZoneMonitor(Context context, SecureStore preferences) {
        return new ZoneMonitor(context, preferences);
    }

    EventTracker createAnalyticsTracker(Context context, AppEventsLogger facebookLogger, Answers answers) {
        return new EventTracker(context, facebookLogger, answers);
    }

    AppEventsLogger createFacebookLogger(Context context) {
        return AppEventsLogger.newLogger(context);
    }

    AnalyticsApplication getApplication() {
        return application;
    }

    SecureStore createKeyValueStore(Context context) {
        return EncryptedStores.create(context);
    }

    Answers createAnswers() {
        return Answers.getInstance();
    }

    PhoneFormatter createPhoneFormatter() {
        return new PhoneFormatter();
    }
}
