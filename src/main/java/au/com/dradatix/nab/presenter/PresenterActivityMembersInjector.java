/*
 * Dagger members injector for PresenterActivity. It first runs the injector for BaseActivity's
 * members and then fills the activity's presenter field from a Provider. The static create method
 * is a plain factory around the constructor.
 */
package au.com.dradatix.nab.presenter;

import au.com.dradatix.nab.Activity.BaseActivity;
import dagger.MembersInjector;
import javax.inject.Provider;

public final class PresenterActivityMembersInjector<
        TPresenter extends Presenter<TView, ? extends Model, TPresenter>,
        TView extends View<TPresenter, TView>>
        implements MembersInjector<PresenterActivity<TPresenter, TView>>
{

    private final MembersInjector<BaseActivity> membersInjector;

    private final Provider<TPresenter> presenterProvider;

    public PresenterActivityMembersInjector(
            MembersInjector<BaseActivity> membersInjector,
            Provider<TPresenter> presenterProvider)
    {
        // These checks run only when the JVM has assertions enabled.
        assert membersInjector != null;
        this.membersInjector = membersInjector;
        assert presenterProvider != null;
        this.presenterProvider = presenterProvider;
    }

    @Override
    public void injectMembers(PresenterActivity<TPresenter, TView> instance)
    {
        // A null activity is rejected with an explicit NullPointerException before either
        // injection step runs.
        if (instance == null)
        {
            throw new NullPointerException("Cannot inject members into a null reference");
        }
        membersInjector.injectMembers(instance);
        // Runs after the BaseActivity injection, taking the presenter from one provider get call
        // per injectMembers call.
        instance.presenter = presenterProvider.get();
    }

    public static <
            TPresenter extends Presenter<TView, ? extends Model, TPresenter>,
            TView extends View<TPresenter, TView>>
    MembersInjector<PresenterActivity<TPresenter, TView>> create(
            MembersInjector<BaseActivity> membersInjector,
            Provider<TPresenter> presenterProvider)
    {
        return new PresenterActivityMembersInjector<TPresenter, TView>(
                membersInjector, presenterProvider);
    }
}
