/*
 * Dagger members injector for VerifyMobileNumberActivity; the static create method and the
 * constructor build the same object, and every injectMembers call takes a ProfileService from the
 * provider after the presenter activity's fields are filled.
 */
package au.com.dradatix.nab.Activity;

import dagger.MembersInjector;
import javax.inject.Provider;

import au.com.dradatix.nab.callback.ProfileService;
import au.com.dradatix.nab.presenter.PresenterActivity;
import au.com.dradatix.nab.sms.SmsPresenter;
import au.com.dradatix.nab.sms.SmsView;

/**
 * Injects PresenterActivity fields, then the ProfileService, into VerifyMobileNumberActivity.
 */
public final class VerifyMobileNumberActivityMembersInjector implements MembersInjector<VerifyMobileNumberActivity> {
    private final MembersInjector<PresenterActivity<SmsPresenter, SmsView>> baseInjector;
    private final Provider<ProfileService> profileServiceProvider;

    public VerifyMobileNumberActivityMembersInjector(
            MembersInjector<PresenterActivity<SmsPresenter, SmsView>> baseInjector,
            Provider<ProfileService> profileServiceProvider) {
        // Both asserts are active only with Java assertions enabled; otherwise null arguments are
        // stored unchecked.
        assert baseInjector != null;
        this.baseInjector = baseInjector;
        assert profileServiceProvider != null;
        this.profileServiceProvider = profileServiceProvider;
    }

    public static MembersInjector<VerifyMobileNumberActivity> create(
            MembersInjector<PresenterActivity<SmsPresenter, SmsView>> baseInjector,
            Provider<ProfileService> profileServiceProvider) {
        return new VerifyMobileNumberActivityMembersInjector(
                baseInjector, profileServiceProvider);
    }

    @Override
    public void injectMembers(VerifyMobileNumberActivity instance) {
        // Throws before anything is injected, so a null activity never reaches the base injector.
        if (instance == null) {
            throw new NullPointerException("Cannot inject members into a null reference");
        }
        // Base injection first, then the subclass ProfileService.
        baseInjector.injectMembers(instance);
        // The provider decides whether this is a new or a shared ProfileService.
        instance.profileService = profileServiceProvider.get();
    }

}
