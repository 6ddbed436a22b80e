package au.com.dradatix.nab.di;

import au.com.dradatix.nab.presenter.account.PhotoModel;
import au.com.dradatix.nab.presenter.account.ProfilePresenter;
import dagger.internal.Factory;
import javax.inject.Provider;

/**
 * Builds a ProfilePresenter by passing a freshly fetched PhotoModel to the module.
 */
public final class AccountProfilePresenterFactory implements Factory<ProfilePresenter> {
  private final SessionModule module;

  private final Provider<PhotoModel> sessionProvider;

  public AccountProfilePresenterFactory(SessionModule module, Provider<PhotoModel> sessionProvider) {
    assert module != null;
    this.module = module;
    assert sessionProvider != null;
    this.sessionProvider = sessionProvider;
  }

  /**
   * The module's result must not be null; a null result fails here at once instead of being handed
   * to the caller.
   */
  @Override
  public ProfilePresenter get() {  
    ProfilePresenter provided = module.createProfilePresenter(sessionProvider.get());
    if (provided == null) {
      throw new NullPointerException("Cannot return null from a non-@Nullable @Provides method");
    }
    return provided;
  }

  public static Factory<ProfilePresenter> create(SessionModule module, Provider<PhotoModel> sessionProvider) {  
    return new AccountProfilePresenterFactory(module, sessionProvider);
  }
}
