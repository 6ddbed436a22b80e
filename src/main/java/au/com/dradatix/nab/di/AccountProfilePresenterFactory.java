/*
 * Supplies the account-screen ProfilePresenter by passing a PhotoModel, fetched from its provider
 * on each get(), to SessionModule.createProfilePresenter. The static create method does the same
 * job as the constructor.
 */
package au.com.dradatix.nab.di;

import au.com.dradatix.nab.presenter.account.PhotoModel;
import au.com.dradatix.nab.presenter.account.ProfilePresenter;
import dagger.internal.Factory;
import javax.inject.Provider;

public final class AccountProfilePresenterFactory implements Factory<ProfilePresenter> {
  private final SessionModule module;

  private final Provider<PhotoModel> photoModelProvider;

  public AccountProfilePresenterFactory(SessionModule module, Provider<PhotoModel> photoModelProvider) {
    assert module != null;
    this.module = module;
    assert photoModelProvider != null;
    this.photoModelProvider = photoModelProvider;
  }

  @Override
  public ProfilePresenter get() {  
    // This ProfilePresenter is the presenter.account type, a different type from the
    // profile-package presenter that ProfilePresenterFactory supplies.
    ProfilePresenter provided = module.createProfilePresenter(photoModelProvider.get());
    if (provided == null) {
      throw new NullPointerException("Cannot return null from a non-@Nullable @Provides method");
    }
    return provided;
  }

  public static Factory<ProfilePresenter> create(SessionModule module, Provider<PhotoModel> photoModelProvider) {  
    return new AccountProfilePresenterFactory(module, photoModelProvider);
  }
}
