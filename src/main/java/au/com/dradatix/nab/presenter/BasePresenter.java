/*
 * Holds the model given at construction and the view given through attachView, and hands both to
 * subclasses through getView and getModel. Every Presenter callback here does nothing and
 * canGoBack returns true, so subclasses override only what they need. The view is null until
 * attachView runs and again after detachView.
 */
package au.com.dradatix.nab.presenter;

import android.content.Intent;

/**
 * Base presenter class. All Presenters should extend, or indirectly extend, this class.
 */
public abstract class BasePresenter<TView extends View<TPresenter, TView>, TModel extends Model<TPresenter, TModel>, TPresenter extends Presenter<TView, TModel, TPresenter>> implements Presenter<TView, TModel, TPresenter>
{
    private TView view;

    private TModel model;

    protected BasePresenter(TModel model)
    {
        this.model = model;
    }

    @Override
    public void attachView(TView view)
    {
        this.view = view;
    }

    @Override
    public void detachView(boolean retainInstance)
    {
        // The view is cleared whatever retainInstance says.
        this.view = null;
    }

    @Override
    public boolean canGoBack()
    {
        return true;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {

    }

    @Override
    public void onStart()
    {
    }

    @Override
    public void onResume()
    {
    }

    @Override
    public void onPause()
    {
    }

    @Override
    public void onStop()
    {
    }

    @Override
    public void onDestroy()
    {
    }

    public TView getView()
    {
        return view;
    }

    public TModel getModel()
    {
        return model;
    }

}
