/*
 * Supplies an AppEventsLogger: get takes a Context from its provider and hands it to
 * ApplicationModule.createFacebookLogger, which calls AppEventsLogger.newLogger, so each call
 * yields a newly made logger. A null result is rejected with NullPointerException.
 */
package au.com.dradatix.nab.di;

import com.facebook.appevents.AppEventsLogger;
import dagger.internal.Factory;
import javax.inject.Provider;

import android.content.Context;

public final class FacebookLoggerFactory implements Factory<AppEventsLogger> {
  private final ApplicationModule module;
  private final Provider<Context> contextProvider;

  public FacebookLoggerFactory(ApplicationModule module, Provider<Context> contextProvider) {
    assert module != null;
    this.module = module;
    assert contextProvider != null;
    this.contextProvider = contextProvider;
  }

  @Override
  public AppEventsLogger get() {
    return provideFacebookLogger();
  }

  /**
   * The Context provider is consulted on each call, not once at construction, so whatever it
   * returns at that moment is used.
   */
  public AppEventsLogger provideFacebookLogger() {
    AppEventsLogger created = module.createFacebookLogger(contextProvider.get());
    if (created == null) {
      throw new NullPointerException(
          "Cannot return null from a non-@Nullable @Provides method");
    }
    return created;
  }

  public static Factory<AppEventsLogger> create(ApplicationModule module, Provider<Context> contextProvider) {
    return new FacebookLoggerFactory(module, contextProvider);
  }
}
