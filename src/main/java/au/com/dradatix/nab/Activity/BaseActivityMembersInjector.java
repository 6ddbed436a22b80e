/*
 * Dagger members injector for BaseActivity that first runs the injector for the AppCompatActivity
 * fields, then fills errorNotifier with a provider call on each injection.
 */
package au.com.dradatix.nab.Activity;

import dagger.MembersInjector;
import javax.inject.Provider;

import au.com.dradatix.nab.utils.ErrorDialog;

public final class BaseActivityMembersInjector implements MembersInjector<BaseActivity> {
    private final MembersInjector<android.support.v7.app.AppCompatActivity> baseInjector;
    private final Provider<ErrorDialog> errorNotifierProvider;

    public BaseActivityMembersInjector(
            MembersInjector<android.support.v7.app.AppCompatActivity> baseInjector,
            Provider<ErrorDialog> errorNotifierProvider) {
        // These asserts only run when Java assertions are enabled; otherwise a null argument is
        // stored as is.
        assert baseInjector != null;
        this.baseInjector = baseInjector;
        assert errorNotifierProvider != null;
        this.errorNotifierProvider = errorNotifierProvider;
    }

    public static MembersInjector<BaseActivity> create(
            MembersInjector<android.support.v7.app.AppCompatActivity> baseInjector,
            Provider<ErrorDialog> errorNotifierProvider) {
        return new BaseActivityMembersInjector(baseInjector, errorNotifierProvider);
    }

    @Override
    public void injectMembers(BaseActivity instance) {
        // Rejects a null activity with a NullPointerException before touching any provider.
        if (instance == null) {
            throw new NullPointerException("Cannot inject members into a null reference");
        }
        baseInjector.injectMembers(instance);
        instance.errorNotifier = errorNotifierProvider.get();
    }

}
