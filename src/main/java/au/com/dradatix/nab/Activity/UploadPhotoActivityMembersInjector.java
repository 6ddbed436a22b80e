package au.com.dradatix.nab.Activity;

import dagger.MembersInjector;
import javax.inject.Provider;

import au.com.dradatix.nab.callback.BitmapTransformer;
import au.com.dradatix.nab.callback.ProfileService;
import au.com.dradatix.nab.presenter.PresenterActivity;
import au.com.dradatix.nab.presenter.account.ProfilePresenter;
import au.com.dradatix.nab.presenter.account.ProfileView;

/**
 * Injects PresenterActivity fields, then UploadPhotoActivity's tracker and bitmapResizer.
 */
public final class UploadPhotoActivityMembersInjector implements MembersInjector<UploadPhotoActivity> {
    private final MembersInjector<PresenterActivity<ProfilePresenter, ProfileView>> baseInjector;
    private final Provider<ProfileService> trackerProvider;
    private final Provider<BitmapTransformer> helperProvider;

    public UploadPhotoActivityMembersInjector(
            MembersInjector<PresenterActivity<ProfilePresenter, ProfileView>> baseInjector,
            Provider<ProfileService> trackerProvider,
            Provider<BitmapTransformer> helperProvider) {
        // Asserts are active only when assertions are on.
        assert baseInjector != null;
        this.baseInjector = baseInjector;
        assert trackerProvider != null;
        this.trackerProvider = trackerProvider;
        assert helperProvider != null;
        this.helperProvider = helperProvider;
    }

    public static MembersInjector<UploadPhotoActivity> create(
            MembersInjector<PresenterActivity<ProfilePresenter, ProfileView>> baseInjector,
            Provider<ProfileService> trackerProvider,
            Provider<BitmapTransformer> helperProvider) {
        return new UploadPhotoActivityMembersInjector(
                baseInjector, trackerProvider, helperProvider);
    }

    @Override
    public void injectMembers(UploadPhotoActivity instance) {
        if (instance == null) {
            throw new NullPointerException("Cannot inject members into a null reference");
        }
        // Base first, so presenter fields are set before the subclass fields.
        baseInjector.injectMembers(instance);
        instance.tracker = trackerProvider.get();
        instance.bitmapResizer = helperProvider.get();
    }

}
