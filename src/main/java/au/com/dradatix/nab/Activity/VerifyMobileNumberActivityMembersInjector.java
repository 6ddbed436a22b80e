package au.com.dradatix.nab.Activity;

import dagger.MembersInjector;
import javax.inject.Provider;

import au.com.dradatix.nab.callback.ProfileService;
import au.com.dradatix.nab.presenter.PresenterActivity;
import au.com.dradatix.nab.sms.SmsPresenter;
import au.com.dradatix.nab.sms.SmsView;

/**
 * Injects PresenterActivity fields, then the tracker, into VerifyMobileNumberActivity.
 */
public final class VerifyMobileNumberActivityMembersInjector implements MembersInjector<VerifyMobileNumberActivity> {
    private final MembersInjector<PresenterActivity<SmsPresenter, SmsView>> baseInjector;
    private final Provider<ProfileService> trackerProvider;

    public VerifyMobileNumberActivityMembersInjector(
            MembersInjector<PresenterActivity<SmsPresenter, SmsView>> baseInjector,
            Provider<ProfileService> trackerProvider) {
        assert baseInjector != null;
        this.baseInjector = baseInjector;
        assert trackerProvider != null;
        this.trackerProvider = trackerProvider;
    }

    public static MembersInjector<VerifyMobileNumberActivity> create(
            MembersInjector<PresenterActivity<SmsPresenter, SmsView>> baseInjector,
            Provider<ProfileService> trackerProvider) {
        return new VerifyMobileNumberActivityMembersInjector(
                baseInjector, trackerProvider);
    }

    @Override
    public void injectMembers(VerifyMobileNumberActivity instance) {
        // A null instance is rejected up front with a clear message.
        if (instance == null) {
            throw new NullPointerException("Cannot inject members into a null reference");
        }
        // Base injection first, then the subclass tracker.
        baseInjector.injectMembers(instance);
        instance.tracker = trackerProvider.get();
    }

}
