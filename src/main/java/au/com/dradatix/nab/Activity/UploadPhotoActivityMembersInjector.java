package au.com.dradatix.nab.Activity;

import au.com.dradatix.nab.callback.BitmapTransformer;
import au.com.dradatix.nab.callback.ProfileService;
import au.com.dradatix.nab.presenter.PresenterActivity;
import au.com.dradatix.nab.mvp.photo.PhotoPresenter;
import au.com.dradatix.nab.mvp.photo.UploadPhotoView;

/**
 * Injects PresenterActivity fields, then UploadPhotoActivity's tracker and bitmapResizer.
 */
public final class UploadPhotoActivityMembersInjector implements b.a_2<UploadPhotoActivity> {
    private final b.a_2<PresenterActivity<PhotoPresenter, UploadPhotoView>> baseInjector;
    private final d.a.a_2<ProfileService> trackerProvider;
    private final d.a.a_2<BitmapTransformer> helperProvider;

    public UploadPhotoActivityMembersInjector(
            b.a_2<PresenterActivity<PhotoPresenter, UploadPhotoView>> baseInjector,
            d.a.a_2<ProfileService> trackerProvider,
            d.a.a_2<BitmapTransformer> helperProvider) {
        // Asserts are active only when assertions are on.
        assert baseInjector != null;
        this.baseInjector = baseInjector;
        assert trackerProvider != null;
        this.trackerProvider = trackerProvider;
        assert helperProvider != null;
        this.helperProvider = helperProvider;
    }

    public static b.a_2<UploadPhotoActivity> create(
            b.a_2<PresenterActivity<PhotoPresenter, UploadPhotoView>> baseInjector,
            d.a.a_2<ProfileService> trackerProvider,
            d.a.a_2<BitmapTransformer> helperProvider) {
        return new UploadPhotoActivityMembersInjector(
                baseInjector, trackerProvider, helperProvider);
    }

    @Override
    public void a(UploadPhotoActivity instance) {
        if (instance == null) {
            throw new NullPointerException("Cannot inject members into a null reference");
        }
        // Base first, so presenter fields are set before the subclass fields.
        baseInjector.a(instance);
        instance.tracker = trackerProvider.b();
        instance.bitmapResizer = helperProvider.b();
    }

}
