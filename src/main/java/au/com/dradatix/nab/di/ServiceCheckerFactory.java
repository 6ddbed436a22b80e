/*
 * Supplies the SettingsChecker that ActivityModule builds on its activity. Its type is one of the
 * inputs OrderPresenterFactory takes.
 */
package au.com.dradatix.nab.di;

import au.com.dradatix.nab.callback.ServiceChecker;
import dagger.internal.Factory;

public final class ServiceCheckerFactory implements Factory<ServiceChecker> {
  private final ActivityModule module;

  public ServiceCheckerFactory(ActivityModule module) {  
    assert module != null;
    this.module = module;
  }

  @Override
  public ServiceChecker get() {  
    // A new checker is created on every call, and a null result is rejected with a
    // NullPointerException.
    ServiceChecker provided = module.provideServiceChecker();
    if (provided == null) {
      throw new NullPointerException("Cannot return null from a non-@Nullable @Provides method");
    }
    return provided;
  }

  public static Factory<ServiceChecker> create(ActivityModule module) {  
    return new ServiceCheckerFactory(module);
  }
}
