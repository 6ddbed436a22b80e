package au.com.dradatix.nab.di.component;

import au.com.dradatix.nab.Application.AnalyticsApplication;
import au.com.dradatix.nab.service2.ZoneMonitor;
import au.com.dradatix.nab.util.PhoneFormatter;
import au.com.dradatix.nab.utils.EventTracker;
import au.com.dradatix.nab.utils.SecureStore;

/**
 * The application's graph (module ApplicationModule); hands the activity graph what it takes from the
 * application.
 */
public interface AppComponent {
    void inject(AnalyticsApplication application);

    /**
     * The activity graph reads these four getters through providers that reject null.
     */
    SecureStore secureStore();

    ZoneMonitor zoneMonitor();

    EventTracker eventTracker();

    PhoneFormatter phoneFormatter();
}
