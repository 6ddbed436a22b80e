/*
 * Feeds ActivityModule.provideProfileService with the store, the API client and an ErrorDialog
 * from their providers, producing a new ActivitySignUpView on the module's activity with each
 * call. ProfileService is an input to AuthServiceFactory, UserStateLoaderFactory and
 * ProfileModelFactory, so when this factory backs all three, each of them may receive a separate
 * instance.
 */
package au.com.dradatix.nab.di;

import au.com.dradatix.nab.api.CallbackMerchantApi;
import au.com.dradatix.nab.callback.ProfileService;
import au.com.dradatix.nab.utils.ErrorDialog;
import au.com.dradatix.nab.utils.SecureStore;
import dagger.internal.Factory;
import javax.inject.Provider;

/**
 * Supplies ProfileService through ActivityModule.provideProfileService. It needs the store, the API and an
 * ErrorDialog.
 */
public final class ProfileServiceFactory implements Factory<ProfileService> {
  private final ActivityModule module;

  private final Provider<SecureStore> preferencesProvider;

  /**
   * If this provider is an ApiFactory, it fetches the store again while building the client, so
   * one get() here can read the store provider twice.
   */
  private final Provider<CallbackMerchantApi> apiProvider;

  private final Provider<ErrorDialog> errorDialogProvider;

  public ProfileServiceFactory(
      ActivityModule module,
      Provider<SecureStore> preferencesProvider,
      Provider<CallbackMerchantApi> apiProvider,
      Provider<ErrorDialog> errorDialogProvider) {  
    // Assertions run only when enabled; otherwise a null provider is caught only at get().
    assert module != null;
    this.module = module;
    assert preferencesProvider != null;
    this.preferencesProvider = preferencesProvider;
    assert apiProvider != null;
    this.apiProvider = apiProvider;
    assert errorDialogProvider != null;
    this.errorDialogProvider = errorDialogProvider;
  }

  /**
   * Inputs are fetched in the order store, API, dialog, matching provideProfileService's parameters.
   */
  @Override
  public ProfileService get() {  
    ProfileService provided = module.provideProfileService(preferencesProvider.get(), apiProvider.get(), errorDialogProvider.get());
    if (provided == null) {
      throw new NullPointerException("Cannot return null from a non-@Nullable @Provides method");
    }
    return provided;
  }

  public static Factory<ProfileService> create(
      ActivityModule module,
      Provider<SecureStore> preferencesProvider,
      Provider<CallbackMerchantApi> apiProvider,
      Provider<ErrorDialog> errorDialogProvider) {  
    return new ProfileServiceFactory(module, preferencesProvider, apiProvider, errorDialogProvider);
  }
}
