/*
 * Builds the order screen's model around the merchant API, and its presenter from seven
 * collaborators, with each call returning a new object. OrderModelFactory and
 * OrderPresenterFactory invoke these methods.
 */
package au.com.dradatix.nab.di;

import au.com.dradatix.nab.Activity.BaseActivity;
import au.com.dradatix.nab.api.CallbackMerchantApi;
import au.com.dradatix.nab.order.OrderModel;
import au.com.dradatix.nab.order.OrderModelImpl;
import au.com.dradatix.nab.order.OrderPresenter;
import au.com.dradatix.nab.order.OrderPresenterImpl;
import au.com.dradatix.nab.service2.ZoneMonitor;
import au.com.dradatix.nab.callback.AuthService;
import au.com.dradatix.nab.callback.OrderSync;
import au.com.dradatix.nab.callback.ServiceChecker;
import au.com.dradatix.nab.utils.SecureStore;

public class RepositoryModule {

    OrderModel provideOrderModel(CallbackMerchantApi api) {
    return new OrderModelImpl(api);
    }

    OrderPresenter provideOrderPresenter(OrderModel model,
                               BaseActivity activity,
                               SecureStore preferences,
                               AuthService authService,
                               ZoneMonitor zoneMonitor,
                               ServiceChecker serviceChecker,
                               OrderSync orderSync) {
    // Arguments go to OrderPresenterImpl in parameter order; reordering this method's parameters
    // also requires changing the call in OrderPresenterFactory.get.
    return new OrderPresenterImpl(model, activity, preferences, authService, zoneMonitor, serviceChecker, orderSync);
    }
}
