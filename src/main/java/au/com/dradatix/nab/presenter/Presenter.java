package au.com.dradatix.nab.presenter;

import android.content.Intent;

/**
 * Base Presenter interface.
 */
public interface Presenter<TView extends View<TPresenter, TView>, TModel extends Model<TPresenter, TModel>, TPresenter extends Presenter<TView, TModel, TPresenter>>
{
    /**
     * Attach a view to this Presenter.
     *
     * @param view View to attach.
     */
    void attachView(TView view);

    /**
     * Clears the view reference; retainInstance is passed along but the base implementation
     * ignores it.
     */
    void detachView(boolean retainInstance);

    /**
     * Returning false makes the hosting activity swallow the back press.
     */
    boolean canGoBack();

    void onActivityResult(int requestCode, int resultCode, Intent data);

    void onStart();

    void onResume();

    void onPause();

    void onStop();

    void onDestroy();
}
