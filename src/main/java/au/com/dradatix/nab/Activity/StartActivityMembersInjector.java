package au.com.dradatix.nab.Activity;

import au.com.dradatix.nab.utils.EventTracker;

/**
 * Injects BaseActivity fields, then StartActivity's initialDataSeeder.
 */
public final class StartActivityMembersInjector implements b.a_2<StartActivity> {
    private final b.a_2<BaseActivity> baseInjector;
    private final d.a.a_2<EventTracker> provider;

    public StartActivityMembersInjector(
            b.a_2<BaseActivity> baseInjector,
            d.a.a_2<EventTracker> provider) {
        assert baseInjector != null;
        this.baseInjector = baseInjector;
        assert provider != null;
        this.provider = provider;
    }

    public static b.a_2<StartActivity> create(
            b.a_2<BaseActivity> baseInjector,
            d.a.a_2<EventTracker> provider) {
        return new StartActivityMembersInjector(baseInjector, provider);
    }

    @Override
    public void a(StartActivity instance) {
        // A null instance fails with a clear message, not deep inside injection.
        if (instance == null) {
            throw new NullPointerException("Cannot inject members into a null reference");
        }
        baseInjector.a(instance);
        instance.initialDataSeeder = provider.b();
    }

}
