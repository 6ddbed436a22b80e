package au.com.dradatix.nab.presenter;

/**
 * Base Model interface.
 */
public interface Model<TPresenter extends Presenter<? extends View, TModel, TPresenter>, TModel extends Model<TPresenter, TModel>>
{
}
