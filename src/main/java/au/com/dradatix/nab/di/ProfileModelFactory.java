/*
 * Builds the profile-screen model from four inputs: the merchant API, a ProfileService, the
 * activity typed as a plain Activity, and a ZoneMonitor. Each is pulled from its provider and
 * passed to PresenterModule.provideProfileModel. The resulting ProfileModel is the type
 * ProfilePresenterFactory takes as its first input.
 */
package au.com.dradatix.nab.di;

import android.app.Activity;
import au.com.dradatix.nab.api.CallbackMerchantApi;
import au.com.dradatix.nab.profile.ProfileModel;
import au.com.dradatix.nab.service2.ZoneMonitor;
import au.com.dradatix.nab.callback.ProfileService;
import dagger.internal.Factory;
import javax.inject.Provider;

/**
 * Supplies ProfileModel through PresenterModule.provideProfileModel. It fetches each dependency from
 * its provider on every get().
 */
public final class ProfileModelFactory implements Factory<ProfileModel> {
  private final PresenterModule presenterModule;

  private final Provider<CallbackMerchantApi> apiProvider;

  private final Provider<ProfileService> routerProvider;

  /**
   * Supplies the activity as a plain Activity; when both come from ActivityModule, it is the same
   * object that BaseActivityFactory exposes as BaseActivity.
   */
  private final Provider<Activity> mContextProvider;

  private final Provider<ZoneMonitor> dispatcherProvider;

  public ProfileModelFactory(
      PresenterModule presenterModule,
      Provider<CallbackMerchantApi> apiProvider,
      Provider<ProfileService> routerProvider,
      Provider<Activity> mContextProvider,
      Provider<ZoneMonitor> dispatcherProvider) {  
    // These asserts run only with Java assertions enabled; without them a null is stored and fails
    // at the first get().
    assert presenterModule != null;
    this.presenterModule = presenterModule;
    assert apiProvider != null;
    this.apiProvider = apiProvider;
    assert routerProvider != null;
    this.routerProvider = routerProvider;
    assert mContextProvider != null;
    this.mContextProvider = mContextProvider;
    assert dispatcherProvider != null;
    this.dispatcherProvider = dispatcherProvider;
  }

  @Override
  public ProfileModel get() {  
    // Left-to-right evaluation fetches the API, profile service, activity and monitor in that
    // order; a throw from any provider stops the rest, and no model is built.
    ProfileModel provided = presenterModule.provideProfileModel(apiProvider.get(), routerProvider.get(), mContextProvider.get(), dispatcherProvider.get());
    if (provided == null) {
      throw new NullPointerException("Cannot return null from a non-@Nullable @Provides method");
    }
    return provided;
  }

  public static Factory<ProfileModel> create(
      PresenterModule presenterModule,
      Provider<CallbackMerchantApi> apiProvider,
      Provider<ProfileService> routerProvider,
      Provider<Activity> mContextProvider,
      Provider<ZoneMonitor> dispatcherProvider) {  
    return new ProfileModelFactory(presenterModule, apiProvider, routerProvider, mContextProvider, dispatcherProvider);
  }
}
