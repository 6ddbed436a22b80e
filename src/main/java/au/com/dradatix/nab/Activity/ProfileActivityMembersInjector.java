package au.com.dradatix.nab.Activity;

import dagger.MembersInjector;
import javax.inject.Provider;

import au.com.dradatix.nab.callback.BitmapTransformer;
import au.com.dradatix.nab.callback.FormValidator;
import au.com.dradatix.nab.presenter.PresenterActivity;
import au.com.dradatix.nab.profile.ProfilePresenter;
import au.com.dradatix.nab.profile.ProfileView;
import au.com.dradatix.nab.utils.ErrorDialog;

/**
 * Fills ProfileActivity's injected fields after the PresenterActivity fields.
 */
public final class ProfileActivityMembersInjector implements MembersInjector<ProfileActivity> {
    private final MembersInjector<PresenterActivity<ProfilePresenter, ProfileView>> baseInjector;
    private final Provider<FormValidator> firstProvider;
    private final Provider<BitmapTransformer> secondProvider;
    private final Provider<ErrorDialog> thirdProvider;

    public ProfileActivityMembersInjector(
            MembersInjector<PresenterActivity<ProfilePresenter, ProfileView>> baseInjector,
            Provider<FormValidator> firstProvider,
            Provider<BitmapTransformer> secondProvider,
            Provider<ErrorDialog> thirdProvider) {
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

    public static MembersInjector<ProfileActivity> create(
            MembersInjector<PresenterActivity<ProfilePresenter, ProfileView>> baseInjector,
            Provider<FormValidator> firstProvider,
            Provider<BitmapTransformer> secondProvider,
            Provider<ErrorDialog> thirdProvider) {
        return new ProfileActivityMembersInjector(
                baseInjector, firstProvider, secondProvider, thirdProvider);
    }

    @Override
    public void injectMembers(ProfileActivity instance) {
        if (instance == null) {
            throw new NullPointerException("Cannot inject members into a null reference");
        }
        // Base fields go first so the subclass fields build on an injected base.
        baseInjector.injectMembers(instance);
        // Each get() call may give a new or a shared instance, as the provider decides.
        instance.formValidator = firstProvider.get();
        instance.imageScaler = secondProvider.get();
        instance.profileRepository = thirdProvider.get();
    }

}
