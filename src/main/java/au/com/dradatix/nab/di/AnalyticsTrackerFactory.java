package au.com.dradatix.nab.di;

import android.content.Context;

import au.com.dradatix.nab.utils.EventTracker;

/**
 * Assembles the event tracker from three providers, each queried on every call.
 */
public final class AnalyticsTrackerFactory implements b.a.a_2<EventTracker> {
  private final AppModule2 module;
  private final d.a.a_2<Context> contextProvider;
  private final d.a.a_2<com.facebook.a.q> facebookLoggerProvider;
  private final d.a.a_2<com.a.a.a.a_2> apiClientProvider;

  public AnalyticsTrackerFactory(AppModule2 module, d.a.a_2<Context> contextProvider,
      d.a.a_2<com.facebook.a.q> facebookLoggerProvider, d.a.a_2<com.a.a.a.a_2> apiClientProvider) {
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
  public EventTracker b() {
    return provideAnalyticsTracker();
  }

  /**
   * Arguments are fetched in order: context, logger, then client. A provider that throws stops
   * construction before later providers run. Only a null tracker is rejected.
   */
  public EventTracker provideAnalyticsTracker() {
    EventTracker created = module.createAnalyticsTracker(contextProvider.b(),
        facebookLoggerProvider.b(), apiClientProvider.b());
    if (created == null) {
      throw new NullPointerException(
          "Cannot return null from a non-@Nullable @Provides method");
    }
    return created;
  }

  public static b.a.a_2<EventTracker> create(AppModule2 module, d.a.a_2<Context> contextProvider,
      d.a.a_2<com.facebook.a.q> facebookLoggerProvider, d.a.a_2<com.a.a.a.a_2> apiClientProvider) {
    return new AnalyticsTrackerFactory(module, contextProvider, facebookLoggerProvider, apiClientProvider);
  }
}
