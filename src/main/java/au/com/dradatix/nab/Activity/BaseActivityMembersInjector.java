package au.com.dradatix.nab.Activity;

import au.com.dradatix.nab.utils.ErrorDialog;

/**
 * Injects the superclass fields, then errorNotifier, which showError needs.
 */
public final class BaseActivityMembersInjector implements b.a_2<BaseActivity> {
    private final b.a_2<android.support.v7.app.AppCompatActivity> baseInjector;
    private final d.a.a_2<ErrorDialog> trackerProvider;

    public BaseActivityMembersInjector(
            b.a_2<android.support.v7.app.AppCompatActivity> baseInjector,
            d.a.a_2<ErrorDialog> trackerProvider) {
        assert baseInjector != null;
        this.baseInjector = baseInjector;
        assert trackerProvider != null;
        this.trackerProvider = trackerProvider;
    }

    public static b.a_2<BaseActivity> create(
            b.a_2<android.support.v7.app.AppCompatActivity> baseInjector,
            d.a.a_2<ErrorDialog> trackerProvider) {
        return new BaseActivityMembersInjector(baseInjector, trackerProvider);
    }

    @Override
    public void a(BaseActivity instance) {
        if (instance == null) {
            throw new NullPointerException("Cannot inject members into a null reference");
        }
        // Superclass first, then this class's field.
        baseInjector.a(instance);
        instance.errorNotifier = trackerProvider.b();
    }

}
