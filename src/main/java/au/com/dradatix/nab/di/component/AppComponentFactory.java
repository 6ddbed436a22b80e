/*
 * Builds the application-wide object graph from a single ApplicationModule. initialize wires one
 * provider per binding, and each factory receives the providers of the bindings it depends on.
 * Context feeds the secure store, zone monitor, Facebook logger and analytics tracker. The zone
 * monitor also takes the secure store, and the tracker takes the logger and Answers providers.
 * Builder is the only way in, and it must be given the module before build().
 */
package au.com.dradatix.nab.di.component;

import android.content.Context;

import au.com.dradatix.nab.Application.AnalyticsApplication;
import au.com.dradatix.nab.di.AnalyticsTrackerFactory;
import au.com.dradatix.nab.di.AnswersFactory;
import au.com.dradatix.nab.di.ApplicationModule;
import au.com.dradatix.nab.di.PhoneFormatterFactory;
import au.com.dradatix.nab.di.ContextFactory;
import au.com.dradatix.nab.di.FacebookLoggerFactory;
import au.com.dradatix.nab.di.KeyValueStoreFactory;
import au.com.dradatix.nab.di.ZoneMonitorFactory;
import au.com.dradatix.nab.service2.ZoneMonitor;
import au.com.dradatix.nab.util.PhoneFormatter;
import au.com.dradatix.nab.utils.EventTracker;
import au.com.dradatix.nab.utils.SecureStore;

import com.crashlytics.android.answers.Answers;
import com.facebook.appevents.AppEventsLogger;

import dagger.internal.MembersInjectors;
import dagger.internal.Preconditions;
import javax.inject.Provider;

/**
 * The AppComponent, in the shape Dagger 2 generates it: each binding is the module's factory,
 * unscoped, so every get() makes a new object.
 */
public final class AppComponentFactory implements AppComponent {
  /**
   * The single Context source; the store, zone monitor, Facebook logger and tracker factories all
   * take this same provider.
   */
  private Provider<Context> getContextProvider;

  private Provider<SecureStore> createKeyValueStoreProvider;

  private Provider<ZoneMonitor> createZoneMonitorProvider;

  private Provider<AppEventsLogger> createFacebookLoggerProvider;

  private Provider<Answers> createAnswersProvider;

  private Provider<EventTracker> createAnalyticsTrackerProvider;

  private Provider<PhoneFormatter> createPhoneFormatterProvider;

  private AppComponentFactory(Builder builder) {
    assert builder != null;
    initialize(builder);
  }

  public static Builder builder() {
    return new Builder();
  }

  /**
   * Order matters: each factory is handed provider objects, not values, and a field is null until
   * it is assigned. Every provider must therefore be built before any factory that takes it, or
   * that factory would hold null.
   */
  private void initialize(final Builder builder) {
    this.getContextProvider = ContextFactory.create(builder.applicationModule);
    this.createKeyValueStoreProvider = KeyValueStoreFactory.create(builder.applicationModule, getContextProvider);
    this.createZoneMonitorProvider =
        ZoneMonitorFactory.create(builder.applicationModule, getContextProvider, createKeyValueStoreProvider);
    this.createFacebookLoggerProvider = FacebookLoggerFactory.create(builder.applicationModule, getContextProvider);
    this.createAnswersProvider = AnswersFactory.create(builder.applicationModule);
    this.createAnalyticsTrackerProvider = AnalyticsTrackerFactory.create(
        builder.applicationModule, getContextProvider, createFacebookLoggerProvider, createAnswersProvider);
    this.createPhoneFormatterProvider = PhoneFormatterFactory.create(builder.applicationModule);
  }

  @Override
  public void inject(AnalyticsApplication application) {
    // AnalyticsApplication receives nothing from this graph: the no-op injector leaves it
    // unchanged.
    MembersInjectors.<AnalyticsApplication>noOp().injectMembers(application);
  }

  @Override
  public SecureStore secureStore() {
    return createKeyValueStoreProvider.get();
  }

  @Override
  public ZoneMonitor zoneMonitor() {
    // The returned ZoneMonitor gets its own SecureStore from the store provider, separate from any
    // instance secureStore() returns, because no provider here caches.
    return createZoneMonitorProvider.get();
  }

  @Override
  public EventTracker eventTracker() {
    return createAnalyticsTrackerProvider.get();
  }

  @Override
  public PhoneFormatter phoneFormatter() {
    return createPhoneFormatterProvider.get();
  }

  public static final class Builder {
    private ApplicationModule applicationModule;

    private Builder() {}

    public AppComponent build() {
      // applicationModule has no default and every factory reads it, so build refuses to proceed
      // without it.
      if (applicationModule == null) {
        throw new IllegalStateException(ApplicationModule.class.getCanonicalName() + " must be set");
      }
      return new AppComponentFactory(this);
    }

    public Builder applicationModule(ApplicationModule applicationModule) {
      // Rejects null at once, so a missing module fails at this call rather than later at build().
      this.applicationModule = Preconditions.checkNotNull(applicationModule);
      return this;
    }
  }
}
