/*
 * Builds the OrderModel by fetching the merchant API from its provider and passing it to
 * RepositoryModule.provideOrderModel. OrderModel is the first input that OrderPresenterFactory
 * takes.
 */
package au.com.dradatix.nab.di;

import au.com.dradatix.nab.api.CallbackMerchantApi;
import au.com.dradatix.nab.order.OrderModel;
import dagger.internal.Factory;
import javax.inject.Provider;

public final class OrderModelFactory implements Factory<OrderModel> {
  private final RepositoryModule repositoryModule;

  private final Provider<CallbackMerchantApi> apiProvider;

  public OrderModelFactory(
      RepositoryModule repositoryModule,
      Provider<CallbackMerchantApi> apiProvider) {  
    assert repositoryModule != null;
    this.repositoryModule = repositoryModule;
    assert apiProvider != null;
    this.apiProvider = apiProvider;
  }

  @Override
  public OrderModel get() {  
    // Each call fetches the API again and yields a new OrderModelImpl, since provideOrderModel
    // constructs one per call.
    OrderModel provided = repositoryModule.provideOrderModel(apiProvider.get());
    if (provided == null) {
      throw new NullPointerException("Cannot return null from a non-@Nullable @Provides method");
    }
    return provided;
  }

  public static Factory<OrderModel> create(
      RepositoryModule repositoryModule,
      Provider<CallbackMerchantApi> apiProvider) {  
    return new OrderModelFactory(repositoryModule, apiProvider);
  }
}
