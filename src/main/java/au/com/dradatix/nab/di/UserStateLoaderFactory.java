/*
 * Builds the UserStateLoader by fetching a ProfileService from its provider and passing it to
 * ActivityModule.provideUserStateLoader, which wraps it in a new CustomerStateChecker.
 */
package au.com.dradatix.nab.di;

import au.com.dradatix.nab.callback.ProfileService;
import au.com.dradatix.nab.callback.UserStateLoader;
import dagger.internal.Factory;
import javax.inject.Provider;

public final class UserStateLoaderFactory implements Factory<UserStateLoader> {
  private final ActivityModule module;

  private final Provider<ProfileService> routerProvider;

  public UserStateLoaderFactory(ActivityModule module, Provider<ProfileService> routerProvider) {  
    assert module != null;
    this.module = module;
    assert routerProvider != null;
    this.routerProvider = routerProvider;
  }

  @Override
  public UserStateLoader get() {  
    // The result is the last input of provideAuthService, which also takes a ProfileService
    // directly, so the auth service can end up with two different ProfileService instances if each
    // is built fresh.
    UserStateLoader provided = module.provideUserStateLoader(routerProvider.get());
    if (provided == null) {
      throw new NullPointerException("Cannot return null from a non-@Nullable @Provides method");
    }
    return provided;
  }

  public static Factory<UserStateLoader> create(ActivityModule module, Provider<ProfileService> routerProvider) {  
    return new UserStateLoaderFactory(module, routerProvider);
  }
}
