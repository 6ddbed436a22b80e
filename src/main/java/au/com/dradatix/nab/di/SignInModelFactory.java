package au.com.dradatix.nab.di;

import au.com.dradatix.nab.api.CallbackMerchantApi;
import au.com.dradatix.nab.presenter.account.SignInModel;

/**
 * Builds a sign-in model around the API obtained from the provider.
 */
public final class SignInModelFactory implements b.a.a_2<SignInModel> {
  private final SessionModule module;
  private final d.a.a_2<CallbackMerchantApi> apiProvider;

  public SignInModelFactory(SessionModule module, d.a.a_2<CallbackMerchantApi> apiProvider) {
    assert module != null;
    this.module = module;
    assert apiProvider != null;
    this.apiProvider = apiProvider;
  }

  @Override
  public SignInModel b() {
    return provideSignInModel();
  }

  /**
   * The API is fetched on each call, and only a null model is rejected.
   */
  public SignInModel provideSignInModel() {
    SignInModel created = module.createSignInModel(apiProvider.b());
    if (created == null) {
      throw new NullPointerException(
          "Cannot return null from a non-@Nullable @Provides method");
    }
    return created;
  }

  public static b.a.a_2<SignInModel> create(SessionModule module, d.a.a_2<CallbackMerchantApi> apiProvider) {
    return new SignInModelFactory(module, apiProvider);
  }
}
