/*
 * Assembles the OrderPresenter from seven inputs: the OrderModel, the BaseActivity, the store, the
 * AuthService, a ZoneMonitor, the ServiceChecker and the OrderSync. Each input is fetched from its
 * own provider on every get() and passed to RepositoryModule.provideOrderPresenter, which wraps
 * them in a new OrderPresenterImpl. Nothing is cached, so whether two presenters share a
 * collaborator depends only on what each provider returns.
 */
package au.com.dradatix.nab.di;

import au.com.dradatix.nab.Activity.BaseActivity;
import au.com.dradatix.nab.order.OrderModel;
import au.com.dradatix.nab.order.OrderPresenter;
import au.com.dradatix.nab.service2.ZoneMonitor;
import au.com.dradatix.nab.callback.AuthService;
import au.com.dradatix.nab.callback.OrderSync;
import au.com.dradatix.nab.callback.ServiceChecker;
import au.com.dradatix.nab.utils.SecureStore;
import dagger.internal.Factory;
import javax.inject.Provider;

public final class OrderPresenterFactory implements Factory<OrderPresenter> {
  private final RepositoryModule repositoryModule;

  /**
   * Supplies the OrderModel, passed as the first argument.
   */
  private final Provider<OrderModel> repositoryProvider;

  /**
   * Supplies the activity typed as BaseActivity; the order presenter gets the subclass type,
   * unlike ProfileModel, which takes a plain Activity.
   */
  private final Provider<BaseActivity> activityComponentProvider;

  private final Provider<SecureStore> preferencesProvider;

  private final Provider<AuthService> useCaseProvider;

  /**
   * Supplies the ZoneMonitor, passed fifth.
   */
  private final Provider<ZoneMonitor> dispatcherProvider;

  private final Provider<ServiceChecker> serviceCheckerProvider;

  private final Provider<OrderSync> orderSyncProvider;

  public OrderPresenterFactory(
      RepositoryModule repositoryModule,
      Provider<OrderModel> repositoryProvider,
      Provider<BaseActivity> activityComponentProvider,
      Provider<SecureStore> preferencesProvider,
      Provider<AuthService> useCaseProvider,
      Provider<ZoneMonitor> dispatcherProvider,
      Provider<ServiceChecker> serviceCheckerProvider,
      Provider<OrderSync> orderSyncProvider) {  
    // These asserts are active only when Java assertions are enabled; otherwise a null provider
    // shows up as a NullPointerException on the first get().
    assert repositoryModule != null;
    this.repositoryModule = repositoryModule;
    assert repositoryProvider != null;
    this.repositoryProvider = repositoryProvider;
    assert activityComponentProvider != null;
    this.activityComponentProvider = activityComponentProvider;
    assert preferencesProvider != null;
    this.preferencesProvider = preferencesProvider;
    assert useCaseProvider != null;
    this.useCaseProvider = useCaseProvider;
    assert dispatcherProvider != null;
    this.dispatcherProvider = dispatcherProvider;
    assert serviceCheckerProvider != null;
    this.serviceCheckerProvider = serviceCheckerProvider;
    assert orderSyncProvider != null;
    this.orderSyncProvider = orderSyncProvider;
  }

  @Override
  public OrderPresenter get() {  
    // Arguments are evaluated left to right, so the providers run in the order model, activity,
    // store, auth service, monitor, checker, sync; a throw from one leaves the later ones
    // uncalled.
    OrderPresenter provided = repositoryModule.provideOrderPresenter(repositoryProvider.get(), activityComponentProvider.get(), preferencesProvider.get(), useCaseProvider.get(), this.dispatcherProvider.get(), serviceCheckerProvider.get(), orderSyncProvider.get());
    if (provided == null) {
      throw new NullPointerException("Cannot return null from a non-@Nullable @Provides method");
    }
    return provided;
  }

  /**
   * Takes the same eight arguments, in the same order as the constructor, and only forwards them.
   */
  public static Factory<OrderPresenter> create(
      RepositoryModule repositoryModule,
      Provider<OrderModel> repositoryProvider,
      Provider<BaseActivity> activityComponentProvider,
      Provider<SecureStore> preferencesProvider,
      Provider<AuthService> useCaseProvider,
      Provider<ZoneMonitor> dispatcherProvider,
      Provider<ServiceChecker> serviceCheckerProvider,
      Provider<OrderSync> orderSyncProvider) {  
    return new OrderPresenterFactory(repositoryModule, repositoryProvider, activityComponentProvider, preferencesProvider, useCaseProvider, dispatcherProvider, serviceCheckerProvider, orderSyncProvider);
  }
}
