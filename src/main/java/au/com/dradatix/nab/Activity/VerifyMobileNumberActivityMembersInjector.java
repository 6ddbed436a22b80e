package au.com.dradatix.nab.Activity;

import au.com.dradatix.nab.callback.ProfileService;
import au.com.dradatix.nab.presenter.PresenterActivity;
import au.com.dradatix.nab.sms.SmsPresenter;
import au.com.dradatix.nab.sms.SmsView;

/**
 * Injects PresenterActivity fields, then the tracker, into VerifyMobileNumberActivity.
 */
public final class VerifyMobileNumberActivityMembersInjector implements b.a_2<VerifyMobileNumberActivity> {
    private final b.a_2<PresenterActivity<SmsPresenter, SmsView>> baseInjector;
    private final d.a.a_2<ProfileService> trackerProvider;

    public VerifyMobileNumberActivityMembersInjector(
            b.a_2<PresenterActivity<SmsPresenter, SmsView>> baseInjector,
            d.a.a_2<ProfileService> trackerProvider) {
        assert baseInjector != null;
        this.baseInjector = baseInjector;
        assert trackerProvider != null;
        this.trackerProvider = trackerProvider;
    }

    public static b.a_2<VerifyMobileNumberActivity> create(
            b.a_2<PresenterActivity<SmsPresenter, SmsView>> baseInjector,
            d.a.a_2<ProfileService> trackerProvider) {
        return new VerifyMobileNumberActivityMembersInjector(
                baseInjector, trackerProvider);
    }

    @Override
    public void a(VerifyMobileNumberActivity instance) {
        // A null instance is rejected up front with a clear message.
        if (instance == null) {
            throw new NullPointerException("Cannot inject members into a null reference");
        }
        // Base injection first, then the subclass tracker.
        baseInjector.a(instance);
        instance.tracker = trackerProvider.b();
    }

}
