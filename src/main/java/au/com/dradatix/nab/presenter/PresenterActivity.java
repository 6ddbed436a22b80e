/*
 * Base activity that passes its lifecycle on to a presenter. onCreate attaches the activity itself
 * as the view. onStart, onResume, onPause and onStop each forward the matching call after the
 * superclass has run. onDestroy detaches the view and then destroys the presenter. The presenter
 * field is assigned from outside, by PresenterActivityMembersInjector, and must be set before
 * onCreate, because every forwarding call dereferences it.
 */
package au.com.dradatix.nab.presenter;

import android.content.Intent;
import android.os.Bundle;

import au.com.dradatix.nab.Activity.BaseActivity;
import au.com.dradatix.nab.di.component.ActivityComponent;

/**
 * Base view class. All views should extend, or indirectly extend, this class.
 */
public abstract class PresenterActivity<TPresenter extends Presenter<TView, ? extends Model, TPresenter>, TView extends View<TPresenter, TView>> extends BaseActivity implements View<TPresenter, TView>
{
    /**
     * Package-private so that PresenterActivityMembersInjector, in the same package, can assign it
     * directly.
     */
    TPresenter presenter;

    /**
     * Set component
     */
    @Override
    protected abstract void injectComponent(ActivityComponent component);

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        getPresenter().attachView(getView());
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        getPresenter().detachView(false);
        getPresenter().onDestroy();
    }

    @Override
    protected void onStart()
    {
        super.onStart();
        getPresenter().onStart();
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        getPresenter().onResume();
    }

    @Override
    protected void onPause()
    {
        super.onPause();
        getPresenter().onPause();
    }

    @Override
    protected void onStop()
    {
        super.onStop();
        getPresenter().onStop();
    }

    @Override
    public void onBackPressed()
    {
        // The presenter can veto the back press: when canGoBack returns false, the superclass is
        // not called and the activity stays as it is.
        if (getPresenter().canGoBack())
        {
            super.onBackPressed();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        getPresenter().onActivityResult(requestCode, resultCode, data);
    }

    public TPresenter getPresenter()
    {
        return presenter;
    }

    @SuppressWarnings("unchecked")
    protected TView getView()
    {
        // The unchecked cast holds only when the concrete subclass itself implements TView.
        return (TView) this;
    }
}
