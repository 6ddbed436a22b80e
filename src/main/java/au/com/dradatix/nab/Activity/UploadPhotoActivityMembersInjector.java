/*
 * Dagger members injector for UploadPhotoActivity that refuses a null activity, runs the presenter
 * activity's injector so inherited fields are set first, and then asks each provider once per
 * injection. The static create method only forwards to the constructor.
 */
package au.com.dradatix.nab.Activity;

import dagger.MembersInjector;
import javax.inject.Provider;

import au.com.dradatix.nab.callback.BitmapTransformer;
import au.com.dradatix.nab.callback.ProfileService;
import au.com.dradatix.nab.presenter.PresenterActivity;
import au.com.dradatix.nab.presenter.account.ProfilePresenter;
import au.com.dradatix.nab.presenter.account.ProfileView;

/**
 * Injects PresenterActivity fields, then UploadPhotoActivity's profileService and bitmapResizer.
 */
public final class UploadPhotoActivityMembersInjector implements MembersInjector<UploadPhotoActivity> {
    private final MembersInjector<PresenterActivity<ProfilePresenter, ProfileView>> baseInjector;
    private final Provider<ProfileService> profileServiceProvider;
    private final Provider<BitmapTransformer> bitmapResizerProvider;

    public UploadPhotoActivityMembersInjector(
            MembersInjector<PresenterActivity<ProfilePresenter, ProfileView>> baseInjector,
            Provider<ProfileService> profileServiceProvider,
            Provider<BitmapTransformer> bitmapResizerProvider) {
        // These asserts are skipped unless Java assertions are enabled; otherwise a null injector
        // or provider is stored and only noticed when it is used.
        assert baseInjector != null;
        this.baseInjector = baseInjector;
        assert profileServiceProvider != null;
        this.profileServiceProvider = profileServiceProvider;
        assert bitmapResizerProvider != null;
        this.bitmapResizerProvider = bitmapResizerProvider;
    }

    public static MembersInjector<UploadPhotoActivity> create(
            MembersInjector<PresenterActivity<ProfilePresenter, ProfileView>> baseInjector,
            Provider<ProfileService> profileServiceProvider,
            Provider<BitmapTransformer> bitmapResizerProvider) {
        return new UploadPhotoActivityMembersInjector(
                baseInjector, profileServiceProvider, bitmapResizerProvider);
    }

    @Override
    public void injectMembers(UploadPhotoActivity instance) {
        // The null check comes before any injection, so a null activity leaves every provider
        // untouched.
        if (instance == null) {
            throw new NullPointerException("Cannot inject members into a null reference");
        }
        baseInjector.injectMembers(instance);
        instance.profileService = profileServiceProvider.get();
        // bitmapResizer must be set before the pre-draw listener or showPhoto scale a bitmap with
        // it.
        instance.bitmapResizer = bitmapResizerProvider.get();
    }

}
