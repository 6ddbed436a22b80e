/*
 * Dagger members injector for StartActivity that refuses a null activity, delegates inherited
 * fields to the BaseActivity injector, and takes one EventTracker from its provider on every
 * injection.
 */
package au.com.dradatix.nab.Activity;

import dagger.MembersInjector;
import javax.inject.Provider;

import au.com.dradatix.nab.utils.EventTracker;

/**
 * Injects BaseActivity fields, then StartActivity's eventTracker.
 */
public final class StartActivityMembersInjector implements MembersInjector<StartActivity> {
    private final MembersInjector<BaseActivity> baseInjector;
    private final Provider<EventTracker> provider;

    public StartActivityMembersInjector(
            MembersInjector<BaseActivity> baseInjector,
            Provider<EventTracker> provider) {
        // Checked only when Java assertions are enabled; otherwise a null injector or provider is
        // stored unchecked.
        assert baseInjector != null;
        this.baseInjector = baseInjector;
        assert provider != null;
        this.provider = provider;
    }

    public static MembersInjector<StartActivity> create(
            MembersInjector<BaseActivity> baseInjector,
            Provider<EventTracker> provider) {
        return new StartActivityMembersInjector(baseInjector, provider);
    }

    @Override
    public void injectMembers(StartActivity instance) {
        if (instance == null) {
            throw new NullPointerException("Cannot inject members into a null reference");
        }
        baseInjector.injectMembers(instance);
        // The provider decides whether this is a new or a shared tracker.
        instance.eventTracker = provider.get();
    }

}
