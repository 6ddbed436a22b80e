package au.com.dradatix.nab.Activity;

import javax.inject.Provider;

import dagger.MembersInjector;
import au.com.dradatix.nab.api.CallbackMerchantApi;
import au.com.dradatix.nab.callback.FormValidator;
import au.com.dradatix.nab.callback.ProfileService;
import au.com.dradatix.nab.presenter.PresenterActivity;
import au.com.dradatix.nab.presenter.account.SignInPresenter;
import au.com.dradatix.nab.presenter.account.SignInView;
import au.com.dradatix.nab.utils.SecureStore;

/**
 * Fills the sign-in screen's injected fields. Any new injected field needs a provider here and an
 * assignment in injectMembers.
 */
public final class PersonalDetailsActivityMembersInjector implements MembersInjector<PersonalDetailsActivity> {
  private final MembersInjector<PresenterActivity<SignInPresenter, SignInView>> injector;
  private final Provider<SecureStore> firstProvider;
  private final Provider<ProfileService> secondProvider;
  private final Provider<FormValidator> thirdProvider;
  private final Provider<CallbackMerchantApi> fourthProvider;

  public PersonalDetailsActivityMembersInjector(
      MembersInjector<PresenterActivity<SignInPresenter, SignInView>> injector,
      Provider<SecureStore> firstProvider,
      Provider<ProfileService> secondProvider,
      Provider<FormValidator> thirdProvider,
      Provider<CallbackMerchantApi> fourthProvider) {
    // These asserts only run when assertions are enabled. Without them, a null provider fails
    // later at get() instead of here.
    assert injector != null;
    this.injector = injector;
    assert firstProvider != null;
    this.firstProvider = firstProvider;
    assert secondProvider != null;
    this.secondProvider = secondProvider;
    assert thirdProvider != null;
    this.thirdProvider = thirdProvider;
    assert fourthProvider != null;
    this.fourthProvider = fourthProvider;
  }

  @Override
  public void injectMembers(PersonalDetailsActivity instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // Supertype members go first so the presenter setup is finished before the store, service,
    // validator and api fields are set.
    injector.injectMembers(instance);
    instance.preferences = firstProvider.get();
    instance.profileService = secondProvider.get();
    instance.formValidator = thirdProvider.get();
    instance.loader = fourthProvider.get();
  }

  public static MembersInjector<PersonalDetailsActivity> create(
      MembersInjector<PresenterActivity<SignInPresenter, SignInView>> injector,
      Provider<SecureStore> firstProvider,
      Provider<ProfileService> secondProvider,
      Provider<FormValidator> thirdProvider,
      Provider<CallbackMerchantApi> fourthProvider) {
    return new PersonalDetailsActivityMembersInjector(injector, firstProvider, secondProvider, thirdProvider, fourthProvider);
  }
}
