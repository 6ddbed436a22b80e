/*
 * Supplies an EventTracker for injection: each get pulls a Context, an AppEventsLogger and an
 * Answers from their providers and passes them to ApplicationModule.createAnalyticsTracker, which
 * builds a new tracker from the three. A null result is turned into a NullPointerException, so a
 * caller of get gets a tracker or an exception, not null. The static create method builds the
 * factory with the same four arguments as the constructor.
 */
package au.com.dradatix.nab.di;

import com.crashlytics.android.answers.Answers;
import com.facebook.appevents.AppEventsLogger;
import dagger.internal.Factory;
import javax.inject.Provider;

import android.content.Context;

import au.com.dradatix.nab.utils.EventTracker;

public final class AnalyticsTrackerFactory implements Factory<EventTracker> {
  private final ApplicationModule module;
  private final Provider<Context> contextProvider;
  private final Provider<AppEventsLogger> facebookLoggerProvider;
  private final Provider<Answers> apiClientProvider;

  public AnalyticsTrackerFactory(ApplicationModule module, Provider<Context> contextProvider,
      Provider<AppEventsLogger> facebookLoggerProvider, Provider<Answers> apiClientProvider) {
    // These asserts run only when the JVM has assertions enabled; otherwise a null argument is
    // stored and fails later, inside get.
    assert module != null;
    this.module = module;
    assert contextProvider != null;
    this.contextProvider = contextProvider;
    assert facebookLoggerProvider != null;
    this.facebookLoggerProvider = facebookLoggerProvider;
    assert apiClientProvider != null;
    this.apiClientProvider = apiClientProvider;
  }

  @Override
  public EventTracker get() {
    return provideAnalyticsTracker();
  }

  public EventTracker provideAnalyticsTracker() {
    EventTracker created = module.createAnalyticsTracker(contextProvider.get(),
        facebookLoggerProvider.get(), apiClientProvider.get());
    if (created == null) {
      throw new NullPointerException(
          "Cannot return null from a non-@Nullable @Provides method");
    }
    return created;
  }

  public static Factory<EventTracker> create(ApplicationModule module, Provider<Context> contextProvider,
      Provider<AppEventsLogger> facebookLoggerProvider, Provider<Answers> apiClientProvider) {
    return new AnalyticsTrackerFactory(module, contextProvider, facebookLoggerProvider, apiClientProvider);
  }
}
