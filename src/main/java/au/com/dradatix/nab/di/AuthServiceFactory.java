/*
 * Builds the AuthService by pulling the API client, a ProfileService, the store and a
 * UserStateLoader from their providers and passing them to ActivityModule.provideAuthService.
 * Nothing is cached, so each get() asks every provider again.
 */
package au.com.dradatix.nab.di;

import au.com.dradatix.nab.api.CallbackMerchantApi;
import au.com.dradatix.nab.callback.AuthService;
import au.com.dradatix.nab.callback.ProfileService;
import au.com.dradatix.nab.callback.UserStateLoader;
import au.com.dradatix.nab.utils.SecureStore;
import dagger.internal.Factory;
import javax.inject.Provider;

/**
 * Supplies AuthService through ActivityModule.provideAuthService.
 */
public final class AuthServiceFactory implements Factory<AuthService> {
  private final ActivityModule module;

  private final Provider<CallbackMerchantApi> apiProvider;

  /**
   * Supplies the ProfileService, the second argument to provideAuthService.
   */
  private final Provider<ProfileService> routerProvider;

  private final Provider<SecureStore> preferencesProvider;

  /**
   * Supplies the UserStateLoader; provideUserStateLoader wraps a ProfileService of its own, so if
   * both providers build fresh services, the loader and the auth service hold different
   * ProfileService instances.
   */
  private final Provider<UserStateLoader> controllerProvider;

  public AuthServiceFactory(
      ActivityModule module,
      Provider<CallbackMerchantApi> apiProvider,
      Provider<ProfileService> routerProvider,
      Provider<SecureStore> preferencesProvider,
      Provider<UserStateLoader> controllerProvider) {  
    // These asserts run only when Java assertions are enabled; without them a null provider is
    // stored and fails with a NullPointerException on the first get().
    assert module != null;
    this.module = module;
    assert apiProvider != null;
    this.apiProvider = apiProvider;
    assert routerProvider != null;
    this.routerProvider = routerProvider;
    assert preferencesProvider != null;
    this.preferencesProvider = preferencesProvider;
    assert controllerProvider != null;
    this.controllerProvider = controllerProvider;
  }

  @Override
  public AuthService get() {  
    // Arguments are evaluated left to right, so the providers are called in the order API, profile
    // service, store, loader, and a throw from one skips the rest.
    AuthService provided = module.provideAuthService(apiProvider.get(), routerProvider.get(), preferencesProvider.get(), controllerProvider.get());
    if (provided == null) {
      throw new NullPointerException("Cannot return null from a non-@Nullable @Provides method");
    }
    return provided;
  }

  public static Factory<AuthService> create(
      ActivityModule module,
      Provider<CallbackMerchantApi> apiProvider,
      Provider<ProfileService> routerProvider,
      Provider<SecureStore> preferencesProvider,
      Provider<UserStateLoader> controllerProvider) {  
    return new AuthServiceFactory(module, apiProvider, routerProvider, preferencesProvider, controllerProvider);
  }
}
