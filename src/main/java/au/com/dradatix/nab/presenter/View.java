package au.com.dradatix.nab.presenter;

/**
 * Base view interface. Most views extend these methods, and add their own.
 */
public interface View<TPresenter extends Presenter<TView, ? extends Model, TPresenter>, TView extends View<TPresenter, TView>> {
    /**
     * Displays the given String resource.
     *
     * @param message String resource to show.
     */
    void showMessage(int message);
}
