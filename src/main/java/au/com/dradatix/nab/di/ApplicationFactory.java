/*
 * Supplies the AnalyticsApplication held by ApplicationModule; since the module returns the object
 * it was constructed with, every get yields that same instance, and a module built with null makes
 * get throw NullPointerException.
 */
package au.com.dradatix.nab.di;

import dagger.internal.Factory;

import au.com.dradatix.nab.Application.AnalyticsApplication;

public final class ApplicationFactory implements Factory<AnalyticsApplication> {
  private final ApplicationModule module;

  public ApplicationFactory(ApplicationModule module) {
    assert module != null;
    this.module = module;
  }

  @Override
  public AnalyticsApplication get() {
    return provideApplication();
  }

  public AnalyticsApplication provideApplication() {
    AnalyticsApplication created = module.getApplication();
    if (created == null) {
      throw new NullPointerException(
          "Cannot return null from a non-@Nullable @Provides method");
    }
    return created;
  }

  public static Factory<AnalyticsApplication> create(ApplicationModule module) {
    return new ApplicationFactory(module);
  }
}
