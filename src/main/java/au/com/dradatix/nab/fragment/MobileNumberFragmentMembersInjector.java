/*
 * Dagger members injector for MobileNumberFragment: injectMembers runs the LoginBaseFragment
 * injector for the inherited fields, then sets validator from its provider; create builds it from
 * the same two parts.
 */
package au.com.dradatix.nab.fragment;

import au.com.dradatix.nab.callback.FormValidator;
import dagger.MembersInjector;
import javax.inject.Provider;

public final class MobileNumberFragmentMembersInjector implements MembersInjector<MobileNumberFragment> {
  private final MembersInjector<LoginBaseFragment> baseInjector;

  private final Provider<FormValidator> validatorProvider;

  public MobileNumberFragmentMembersInjector(
      MembersInjector<LoginBaseFragment> baseInjector,
      Provider<FormValidator> validatorProvider) {
    // The asserts act only when assertions are enabled; otherwise null arguments are stored as
    // given.
    assert baseInjector != null;
    this.baseInjector = baseInjector;
    assert validatorProvider != null;
    this.validatorProvider = validatorProvider;
  }

  public static MembersInjector<MobileNumberFragment> create(
      MembersInjector<LoginBaseFragment> baseInjector,
      Provider<FormValidator> validatorProvider) {
    return new MobileNumberFragmentMembersInjector(baseInjector, validatorProvider);
  }

  @Override
  public void injectMembers(MobileNumberFragment instance) {
    // A null instance is rejected before any field is set; base fields are then filled first and
    // validator last.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    baseInjector.injectMembers(instance);
    instance.validator = validatorProvider.get();
  }
}
