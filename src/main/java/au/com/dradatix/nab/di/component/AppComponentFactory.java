package au.com.dradatix.nab.di.component;

import android.content.Context;

import au.com.dradatix.nab.Application.AnalyticsApplication;
import au.com.dradatix.nab.di.AnalyticsTrackerFactory;
import au.com.dradatix.nab.di.AnswersFactory;
import au.com.dradatix.nab.di.AppModule2;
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

  private void initialize(final Builder builder) {
    this.getContextProvider = ContextFactory.create(builder.appModule2);
    this.createKeyValueStoreProvider = KeyValueStoreFactory.create(builder.appModule2, getContextProvider);
    this.createZoneMonitorProvider =
        ZoneMonitorFactory.create(builder.appModule2, getContextProvider, createKeyValueStoreProvider);
    this.createFacebookLoggerProvider = FacebookLoggerFactory.create(builder.appModule2, getContextProvider);
    this.createAnswersProvider = AnswersFactory.create(builder.appModule2);
    this.createAnalyticsTrackerProvider = AnalyticsTrackerFactory.create(
        builder.appModule2, getContextProvider, createFacebookLoggerProvider, createAnswersProvider);
    this.createPhoneFormatterProvider = PhoneFormatterFactory.create(builder.appModule2);
  }

  @Override
  public void inject(AnalyticsApplication application) {
    MembersInjectors.<AnalyticsApplication>noOp().injectMembers(application);
  }

  @Override
  public SecureStore secureStore() {
    return createKeyValueStoreProvider.get();
  }

  @Override
  public ZoneMonitor zoneMonitor() {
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
    private AppModule2 appModule2;

    private Builder() {}

    public AppComponent build() {
      if (appModule2 == null) {
        throw new IllegalStateException(AppModule2.class.getCanonicalName() + " must be set");
      }
      return new AppComponentFactory(this);
    }

    public Builder appModule(AppModule2 appModule2) {
      this.appModule2 = Preconditions.checkNotNull(appModule2);
      return this;
    }
  }
}
