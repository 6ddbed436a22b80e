package au.com.dradatix.nab.Activity;

import au.com.dradatix.nab.callback.BitmapTransformer;
import au.com.dradatix.nab.callback.FormValidator;
import au.com.dradatix.nab.presenter.PresenterActivity;
import au.com.dradatix.nab.mvp.profile.ProfilePresenter;
import au.com.dradatix.nab.mvp.profile.ProfileView;
import au.com.dradatix.nab.utils.ErrorDialog;

/**
 * Fills ProfileActivity's injected fields after the PresenterActivity fields.
 */
public final class ProfileActivityMembersInjector implements b.a_2<ProfileActivity> {
    private final b.a_2<PresenterActivity<ProfilePresenter, ProfileView>> baseInjector;
    private final d.a.a_2<FormValidator> firstProvider;
    private final d.a.a_2<BitmapTransformer> secondProvider;
    private final d.a.a_2<ErrorDialog> thirdProvider;

    public ProfileActivityMembersInjector(
            b.a_2<PresenterActivity<ProfilePresenter, ProfileView>> baseInjector,
            d.a.a_2<FormValidator> firstProvider,
            d.a.a_2<BitmapTransformer> secondProvider,
            d.a.a_2<ErrorDialog> thirdProvider) {
        // These asserts only run with assertions on; otherwise null providers fail later, at
        // injection.
        assert baseInjector != null;
        this.baseInjector = baseInjector;
        assert firstProvider != null;
        this.firstProvider = firstProvider;
        assert secondProvider != null;
        this.secondProvider = secondProvider;
        assert thirdProvider != null;
        this.thirdProvider = thirdProvider;
    }

    public static b.a_2<ProfileActivity> create(
            b.a_2<PresenterActivity<ProfilePresenter, ProfileView>> baseInjector,
            d.a.a_2<FormValidator> firstProvider,
            d.a.a_2<BitmapTransformer> secondProvider,
            d.a.a_2<ErrorDialog> thirdProvider) {
        return new ProfileActivityMembersInjector(
                baseInjector, firstProvider, secondProvider, thirdProvider);
    }

    @Override
    public void a(ProfileActivity instance) {
        if (instance == null) {
            throw new NullPointerException("Cannot inject members into a null reference");
        }
        // Base fields go first so the subclass fields build on an injected base.
        baseInjector.a(instance);
        // Each b() call may give a new or a shared instance, as the provider decides.
        instance.validator = firstProvider.b();
        instance.imageScaler = secondProvider.b();
        instance.profileRepository = thirdProvider.b();
    }

}
