/*
 * Supplies a PhotoModel for the session: get fetches a CallbackMerchantApi and a ProfileService
 * from their providers and passes both to SessionModule.createPhotoModel, which wraps them in a
 * new PhotoModelImpl. A null result is rejected with NullPointerException. Unlike the
 * application-level factories, this one is built on a SessionModule.
 */
package au.com.dradatix.nab.di;

import dagger.internal.Factory;
import javax.inject.Provider;

import au.com.dradatix.nab.api.CallbackMerchantApi;
import au.com.dradatix.nab.callback.ProfileService;
import au.com.dradatix.nab.presenter.account.PhotoModel;

public final class PhotoModelFactory implements Factory<PhotoModel> {
  private final SessionModule module;
  private final Provider<CallbackMerchantApi> apiProvider;
  private final Provider<ProfileService> profileServiceProvider;

  public PhotoModelFactory(SessionModule module, Provider<CallbackMerchantApi> apiProvider,
      Provider<ProfileService> profileServiceProvider) {
    assert module != null;
    this.module = module;
    assert apiProvider != null;
    this.apiProvider = apiProvider;
    assert profileServiceProvider != null;
    this.profileServiceProvider = profileServiceProvider;
  }

  @Override
  public PhotoModel get() {
    return providePhotoModel();
  }

  /**
   * Both providers are called on each get, so any sharing of the API or profile service between
   * models is decided by those providers.
   */
  public PhotoModel providePhotoModel() {
    PhotoModel created = module.createPhotoModel(apiProvider.get(), profileServiceProvider.get());
    if (created == null) {
      throw new NullPointerException(
          "Cannot return null from a non-@Nullable @Provides method");
    }
    return created;
  }

  public static Factory<PhotoModel> create(SessionModule module, Provider<CallbackMerchantApi> apiProvider,
      Provider<ProfileService> profileServiceProvider) {
    return new PhotoModelFactory(module, apiProvider, profileServiceProvider);
  }
}
