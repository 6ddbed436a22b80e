/*
 * Sets the injectable fields of a PersonalDetailsActivity for Dagger. The injector for
 * PresenterActivity<SignInPresenter, SignInView> fills the inherited fields first. Then a
 * SecureStore, ProfileService, FormValidator and CallbackMerchantApi are each taken from their own
 * Provider and assigned to the matching field. The static create factory only forwards to the
 * constructor, and one injector instance can serve any number of activities.
 */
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

public final class PersonalDetailsActivityMembersInjector implements MembersInjector<PersonalDetailsActivity> {
  private final MembersInjector<PresenterActivity<SignInPresenter, SignInView>> injector;
  private final Provider<SecureStore> preferencesProvider;
  private final Provider<ProfileService> profileServiceProvider;
  private final Provider<FormValidator> formValidatorProvider;
  private final Provider<CallbackMerchantApi> merchantApiProvider;

  public PersonalDetailsActivityMembersInjector(
      MembersInjector<PresenterActivity<SignInPresenter, SignInView>> injector,
      Provider<SecureStore> preferencesProvider,
      Provider<ProfileService> profileServiceProvider,
      Provider<FormValidator> formValidatorProvider,
      Provider<CallbackMerchantApi> merchantApiProvider) {
    // Each assert runs only with assertions enabled. Without them a null provider is accepted here
    // and fails with a NullPointerException at injection time.
    assert injector != null;
    this.injector = injector;
    assert preferencesProvider != null;
    this.preferencesProvider = preferencesProvider;
    assert profileServiceProvider != null;
    this.profileServiceProvider = profileServiceProvider;
    assert formValidatorProvider != null;
    this.formValidatorProvider = formValidatorProvider;
    assert merchantApiProvider != null;
    this.merchantApiProvider = merchantApiProvider;
  }

  @Override
  public void injectMembers(PersonalDetailsActivity instance) {
    // Rejecting null up front means no supertype field is set on a missing instance, and the
    // message states the cause.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // Supertype fields go first, so anything set in the superclass is in place before the
    // subclass's own fields.
    injector.injectMembers(instance);
    // Each get() is a separate call at injection time. Whether these objects are shared between
    // activities depends on the providers' scopes.
    instance.preferences = preferencesProvider.get();
    instance.profileService = profileServiceProvider.get();
    instance.formValidator = formValidatorProvider.get();
    instance.merchantApi = merchantApiProvider.get();
  }

  public static MembersInjector<PersonalDetailsActivity> create(
      MembersInjector<PresenterActivity<SignInPresenter, SignInView>> injector,
      Provider<SecureStore> preferencesProvider,
      Provider<ProfileService> profileServiceProvider,
      Provider<FormValidator> formValidatorProvider,
      Provider<CallbackMerchantApi> merchantApiProvider) {
    return new PersonalDetailsActivityMembersInjector(injector, preferencesProvider, profileServiceProvider, formValidatorProvider, merchantApiProvider);
  }
}
