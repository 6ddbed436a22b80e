package au.com.dradatix.nab.di;

import au.com.dradatix.nab.api.CallbackMerchantApi;
import au.com.dradatix.nab.callback.ProfileService;
import au.com.dradatix.nab.presenter.account.PhotoModel;

/**
 * Builds a photo model from the API and profile-service providers.
 */
public final class PhotoModelFactory implements b.a.a_2<PhotoModel> {
  private final SessionModule module;
  private final d.a.a_2<CallbackMerchantApi> apiProvider;
  private final d.a.a_2<ProfileService> profileServiceProvider;

  public PhotoModelFactory(SessionModule module, d.a.a_2<CallbackMerchantApi> apiProvider,
      d.a.a_2<ProfileService> profileServiceProvider) {
    assert module != null;
    this.module = module;
    assert apiProvider != null;
    this.apiProvider = apiProvider;
    assert profileServiceProvider != null;
    this.profileServiceProvider = profileServiceProvider;
  }

  @Override
  public PhotoModel b() {
    return providePhotoModel();
  }

  /**
   * The API provider is asked before the profile service. Both are queried per call, and a null
   * model raises a NullPointerException.
   */
  public PhotoModel providePhotoModel() {
    PhotoModel created = module.createPhotoModel(apiProvider.b(), profileServiceProvider.b());
    if (created == null) {
      throw new NullPointerException(
          "Cannot return null from a non-@Nullable @Provides method");
    }
    return created;
  }

  public static b.a.a_2<PhotoModel> create(SessionModule module, d.a.a_2<CallbackMerchantApi> apiProvider,
      d.a.a_2<ProfileService> profileServiceProvider) {
    return new PhotoModelFactory(module, apiProvider, profileServiceProvider);
  }
}
