/*
 * Supplies a SignInPresenter: get asks its SignInModel provider for a model and passes it to
 * SessionModule.createSignInPresenter, which builds a new SignInPresenterImpl around it. A null
 * presenter is rejected with NullPointerException.
 */
package au.com.dradatix.nab.di;

import dagger.internal.Factory;
import javax.inject.Provider;

import au.com.dradatix.nab.presenter.account.SignInModel;
import au.com.dradatix.nab.presenter.account.SignInPresenter;

public final class SignInPresenterFactory implements Factory<SignInPresenter> {
  private final SessionModule module;
  private final Provider<SignInModel> signInModelProvider;

  public SignInPresenterFactory(SessionModule module, Provider<SignInModel> signInModelProvider) {
    assert module != null;
    this.module = module;
    assert signInModelProvider != null;
    this.signInModelProvider = signInModelProvider;
  }

  @Override
  public SignInPresenter get() {
    return provideSignInPresenter();
  }

  /**
   * Because the model comes from a provider, whether two presenters share one model depends on
   * that provider, not on this factory.
   */
  public SignInPresenter provideSignInPresenter() {
    SignInPresenter created = module.createSignInPresenter(signInModelProvider.get());
    if (created == null) {
      throw new NullPointerException(
          "Cannot return null from a non-@Nullable @Provides method");
    }
    return created;
  }

  public static Factory<SignInPresenter> create(SessionModule module,
      Provider<SignInModel> signInModelProvider) {
    return new SignInPresenterFactory(module, signInModelProvider);
  }
}
