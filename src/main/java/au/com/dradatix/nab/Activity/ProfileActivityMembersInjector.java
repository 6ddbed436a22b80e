/*
 * Dagger members injector for ProfileActivity. Injection runs the presenter activity's injector
 * first, so inherited fields are filled before this class sets formValidator, imageScaler and
 * errorDialog from their three providers, in that order. The static create method only calls the
 * constructor.
 */
package au.com.dradatix.nab.Activity;

import dagger.MembersInjector;
import javax.inject.Provider;

import au.com.dradatix.nab.callback.BitmapTransformer;
import au.com.dradatix.nab.callback.FormValidator;
import au.com.dradatix.nab.presenter.PresenterActivity;
import au.com.dradatix.nab.profile.ProfilePresenter;
import au.com.dradatix.nab.profile.ProfileView;
import au.com.dradatix.nab.utils.ErrorDialog;

public final class ProfileActivityMembersInjector implements MembersInjector<ProfileActivity> {
    /**
     * Injector for the inherited PresenterActivity fields; injectMembers runs it before any
     * subclass field is set.
     */
    private final MembersInjector<PresenterActivity<ProfilePresenter, ProfileView>> baseInjector;
    private final Provider<FormValidator> formValidatorProvider;
    private final Provider<BitmapTransformer> imageScalerProvider;
    private final Provider<ErrorDialog> errorDialogProvider;

    public ProfileActivityMembersInjector(
            MembersInjector<PresenterActivity<ProfilePresenter, ProfileView>> baseInjector,
            Provider<FormValidator> formValidatorProvider,
            Provider<BitmapTransformer> imageScalerProvider,
            Provider<ErrorDialog> errorDialogProvider) {
        // Each assert fires only with Java assertions enabled; without them a null provider is
        // kept and shows up at injection time as a NullPointerException from get().
        assert baseInjector != null;
        this.baseInjector = baseInjector;
        assert formValidatorProvider != null;
        this.formValidatorProvider = formValidatorProvider;
        assert imageScalerProvider != null;
        this.imageScalerProvider = imageScalerProvider;
        assert errorDialogProvider != null;
        this.errorDialogProvider = errorDialogProvider;
    }

    public static MembersInjector<ProfileActivity> create(
            MembersInjector<PresenterActivity<ProfilePresenter, ProfileView>> baseInjector,
            Provider<FormValidator> formValidatorProvider,
            Provider<BitmapTransformer> imageScalerProvider,
            Provider<ErrorDialog> errorDialogProvider) {
        return new ProfileActivityMembersInjector(
                baseInjector, formValidatorProvider, imageScalerProvider, errorDialogProvider);
    }

    @Override
    public void injectMembers(ProfileActivity instance) {
        // A null activity is refused before any provider is used, so no partial injection happens.
        if (instance == null) {
            throw new NullPointerException("Cannot inject members into a null reference");
        }
        baseInjector.injectMembers(instance);
        // Each get() call may give a new or a shared instance, as the provider decides.
        instance.formValidator = formValidatorProvider.get();
        instance.imageScaler = imageScalerProvider.get();
        instance.errorDialog = errorDialogProvider.get();
    }

}
