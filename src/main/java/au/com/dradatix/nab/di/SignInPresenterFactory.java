package au.com.dradatix.nab.di;

import au.com.dradatix.nab.presenter.account.SignInModel;
import au.com.dradatix.nab.presenter.account.SignInPresenter;

/**
 * Builds a sign-in presenter around a model taken from its provider.
 */
public final class SignInPresenterFactory implements b.a.a_2<SignInPresenter> {
  private final SessionModule module;
  private final d.a.a_2<SignInModel> signInModelProvider;

  public SignInPresenterFactory(SessionModule module, d.a.a_2<SignInModel> signInModelProvider) {
    assert module != null;
    this.module = module;
    assert signInModelProvider != null;
    this.signInModelProvider = signInModelProvider;
  }

  @Override
  public SignInPresenter b() {
    return provideSignInPresenter();
  }

  /**
   * The presenter gets whatever model the provider returns at this moment, so a new model per call
   * gives a new pairing per call.
   */
  public SignInPresenter provideSignInPresenter() {
    SignInPresenter created = module.createSignInPresenter(signInModelProvider.b());
    if (created == null) {
      throw new NullPointerException(
          "Cannot return null from a non-@Nullable @Provides method");
    }
    return created;
  }

  public static b.a.a_2<SignInPresenter> create(SessionModule module,
      d.a.a_2<SignInModel> signInModelProvider) {
    return new SignInPresenterFactory(module, signInModelProvider);
  }
}
