/*
 * Builds the profile-package ProfilePresenter by fetching a ProfileModel, the store and the
 * AuthService from their providers and passing them to PresenterModule.provideProfilePresenter. If
 * the model provider is a ProfileModelFactory, each get() here also refetches that model's four
 * inputs, since neither factory caches.
 */
package au.com.dradatix.nab.di;

import au.com.dradatix.nab.profile.ProfileModel;
import au.com.dradatix.nab.profile.ProfilePresenter;
import au.com.dradatix.nab.callback.AuthService;
import au.com.dradatix.nab.utils.SecureStore;
import dagger.internal.Factory;
import javax.inject.Provider;

public final class ProfilePresenterFactory implements Factory<ProfilePresenter> {
  private final PresenterModule presenterModule;

  private final Provider<ProfileModel> profileModelProvider;

  private final Provider<SecureStore> preferencesProvider;

  /**
   * Supplies the AuthService, the presenter's third argument.
   */
  private final Provider<AuthService> useCaseProvider;

  public ProfilePresenterFactory(
      PresenterModule presenterModule,
      Provider<ProfileModel> profileModelProvider,
      Provider<SecureStore> preferencesProvider,
      Provider<AuthService> useCaseProvider) {  
    assert presenterModule != null;
    this.presenterModule = presenterModule;
    assert profileModelProvider != null;
    this.profileModelProvider = profileModelProvider;
    assert preferencesProvider != null;
    this.preferencesProvider = preferencesProvider;
    assert useCaseProvider != null;
    this.useCaseProvider = useCaseProvider;
  }

  @Override
  public ProfilePresenter get() {  
    // This presenter is the profile-package type, distinct from the presenter.account
    // ProfilePresenter that AccountProfilePresenterFactory supplies; the two are not
    // interchangeable.
    ProfilePresenter provided = presenterModule.provideProfilePresenter(profileModelProvider.get(), preferencesProvider.get(), useCaseProvider.get());
    if (provided == null) {
      throw new NullPointerException("Cannot return null from a non-@Nullable @Provides method");
    }
    return provided;
  }

  public static Factory<ProfilePresenter> create(
      PresenterModule presenterModule,
      Provider<ProfileModel> profileModelProvider,
      Provider<SecureStore> preferencesProvider,
      Provider<AuthService> useCaseProvider) {  
    return new ProfilePresenterFactory(presenterModule, profileModelProvider, preferencesProvider, useCaseProvider);
  }
}
