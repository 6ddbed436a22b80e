/*
 * Supplies the merchant API by fetching a SecureStore from its provider and passing it to
 * ActivityModule.provideApi, which builds a new client each time get() is called.
 */
package au.com.dradatix.nab.di;

import au.com.dradatix.nab.api.CallbackMerchantApi;
import au.com.dradatix.nab.utils.SecureStore;
import dagger.internal.Factory;
import javax.inject.Provider;

public final class ApiFactory implements Factory<CallbackMerchantApi> {
  private final ActivityModule module;

  private final Provider<SecureStore> preferencesProvider;

  public ApiFactory(ActivityModule module, Provider<SecureStore> preferencesProvider) {  
    assert module != null;
    this.module = module;
    assert preferencesProvider != null;
    this.preferencesProvider = preferencesProvider;
  }

  @Override
  public CallbackMerchantApi get() {  
    // The store is fetched before the module call, so a failing store provider stops the client
    // from being built at all.
    CallbackMerchantApi provided = module.provideApi(preferencesProvider.get());
    if (provided == null) {
      throw new NullPointerException("Cannot return null from a non-@Nullable @Provides method");
    }
    return provided;
  }

  public static Factory<CallbackMerchantApi> create(ActivityModule module, Provider<SecureStore> preferencesProvider) {  
    return new ApiFactory(module, preferencesProvider);
  }
}
