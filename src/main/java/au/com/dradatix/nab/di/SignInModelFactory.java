/*
 * Supplies a SignInModel by passing the CallbackMerchantApi from its provider to
 * SessionModule.createSignInModel, which wraps it in a new SignInModelImpl. A null result is
 * turned into a NullPointerException. The models it yields are of the type SignInPresenterFactory
 * takes from its own provider.
 */
package au.com.dradatix.nab.di;

import dagger.internal.Factory;
import javax.inject.Provider;

import au.com.dradatix.nab.api.CallbackMerchantApi;
import au.com.dradatix.nab.presenter.account.SignInModel;

public final class SignInModelFactory implements Factory<SignInModel> {
  private final SessionModule module;
  private final Provider<CallbackMerchantApi> apiProvider;

  public SignInModelFactory(SessionModule module, Provider<CallbackMerchantApi> apiProvider) {
    assert module != null;
    this.module = module;
    assert apiProvider != null;
    this.apiProvider = apiProvider;
  }

  @Override
  public SignInModel get() {
    return provideSignInModel();
  }

  /**
   * The API provider is called on every get, so each model receives whatever API instance that
   * provider returns at that moment.
   */
  public SignInModel provideSignInModel() {
    SignInModel created = module.createSignInModel(apiProvider.get());
    if (created == null) {
      throw new NullPointerException(
          "Cannot return null from a non-@Nullable @Provides method");
    }
    return created;
  }

  public static Factory<SignInModel> create(SessionModule module, Provider<CallbackMerchantApi> apiProvider) {
    return new SignInModelFactory(module, apiProvider);
  }
}
