/*
 * Coordinates the order screen by turning view actions into model calls. Result callbacks in this
 * package write back into its package-visible fields (orders, clientToken) and drive the view.
 * Login state is read from the secure store under the access_token key. The zone monitor starts
 * after an order is saved locally and from persistCart while orders are pending. Calls follow an
 * order: validateCheckout sets the missing-card and missing-photo flags that checkout reads,
 * fetchClientToken fills the token checkout passes on, and createOrder keeps the items that
 * resubmitOrder sends again.
 */
package au.com.dradatix.nab.order;

import android.support.v4.app.FragmentManager;

import au.com.dradatix.dash.R;
import au.com.dradatix.nab.Activity.BaseActivity;
import au.com.dradatix.nab.ApiObject.Item;
import au.com.dradatix.nab.ApiObject.NewOrder;
import au.com.dradatix.nab.ApiObject.OrderList;
import au.com.dradatix.nab.callback.AuthService;
import au.com.dradatix.nab.callback.OrderSync;
import au.com.dradatix.nab.callback.ServiceChecker;
import au.com.dradatix.nab.model2.QueuedOrder;
import au.com.dradatix.nab.presenter.BasePresenter;
import au.com.dradatix.nab.service2.FileOrderStore;
import au.com.dradatix.nab.service2.OrderRecord;
import au.com.dradatix.nab.service2.ZoneMonitor;
import au.com.dradatix.nab.utils.SecureStore;

import java.util.ArrayList;
import java.util.List;

public class OrderPresenterImpl extends BasePresenter<OrderView, OrderModel, OrderPresenter> implements OrderPresenter {
    private static final String TAG = OrderPresenterImpl.class.getSimpleName();
    /**
     * Set by OrderListLoadCallback, and null until the first load succeeds.
     */
    List<OrderList> orders;
    /**
     * Set by TokenFetchCallback and passed to the checkout service; it stays null until a fetch
     * succeeds.
     */
    String clientToken;
    BaseActivity activity;
    SecureStore preferences;
    private ZoneMonitor zoneMonitor;
    private boolean missingCard;
    private boolean missingPhoto;
    private OrderSync orderSync;
    /**
     * Items from the latest createOrder call, kept for resubmitOrder.
     */
    private List<Item> items;
    private AuthService checkoutService;
    private ServiceChecker activityChecker;

    public OrderPresenterImpl(OrderModel model, BaseActivity activity,
                              SecureStore preferences, AuthService checkoutService,
                              ZoneMonitor zoneMonitor, ServiceChecker activityChecker,
                              OrderSync orderSync) {
        super(model);
        this.activity = activity;
        this.preferences = preferences;
        this.zoneMonitor = zoneMonitor;
        this.checkoutService = checkoutService;
        this.activityChecker = activityChecker;
        this.orderSync = orderSync;
    }

    /**
     * Stores a record with the id, the reference, the third argument, a zero and then the fourth
     * argument. CreateOrderCallback passes the item count and the order total. Null or blank ids
     * are ignored, so nothing is stored and monitoring is not started.
     */
    final void saveOrder(String id, String merchantReference, int amount, int discount) {
        if (id != null && !id.trim().equals("")) {
            new FileOrderStore(activity, false).addOrder(new OrderRecord(id, merchantReference, amount, 0, discount));
            zoneMonitor.startMonitoring();
        }
    }

    @Override
    public void onMenuItemSelected(int item) {
        // The cases follow the order of getMenuItems: 0 is the drinks menu, 1 the profile, 2 help
        // and 3 order history. Reordering that list means changing this switch too.
        switch (item) {
            case 0: {
                getView().openDrinksMenu();
                break;
            }
            case 1:
                getView().openProfile();
                break;
            case 2:
                getView().openHelp();
                break;
            case 3:
                getView().openOrderHistory();
                break;
            default:
                // do nothing here
                break;
        }
    }

    @Override
    public void checkPrice(List<Item> items) {
        NewOrder newOrder = new NewOrder(null, items);
        // The callback gets the same items list and appends the discount lines to it.
        getModel().checkPrice(newOrder, new PriceCheckCallback(this, items));
    }

    @Override
    public OrderList getOrder(int index) {
        // Throws if loadOrders has not yet stored a list or if the index is out of range.
        return orders.get(index);
    }

    @Override
    public void createOrder(List<Item> items) {
        this.items = items;
        // Without an activity, a null manager is passed to the service check.
        FragmentManager manager = activity != null ? activity.getSupportFragmentManager() : null;
        // The order is sent only when the service check passes. Otherwise no loading state is
        // shown and nothing is sent.
        if (this.activityChecker.checkServices(manager)) {
            getView().showLoading();
            getModel().createOrder(new NewOrder(null, items), new CreateOrderCallback(this));
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Each resume sets the edit flag back to disabled.
        preferences.put("is_edit_enabled", "disabled");
    }

    @Override
    public void checkout() {
        // The flags are inverted here: true means the card or photo is present, as last worked out
        // by validateCheckout.
        checkoutService.signInDetailed(!missingPhoto, !missingCard, clientToken, new ProfileUpdateCallback(this));
    }

    @Override
    public void fetchClientToken() {
        String accessToken = preferences.get("access_token");
        // Without a saved access token nothing is fetched, and clientToken keeps its previous
        // value.
        if (accessToken != null) {
            getModel().clearSession();
        } else {
            return;
        }
        getModel().fetchClientToken(new TokenFetchCallback(this));
    }

    @Override
    public boolean validateCheckout() {
        // A missing key or the value "no" counts as missing, and any other stored value counts as
        // present. For example, has_card set to yes with no has_photo key gives missingPhoto only,
        // so the photo warning shows and false is returned.
        boolean noCard = preferences.get("has_card") == null;
        boolean noPhoto = preferences.get("has_photo") == null;
        missingCard = noCard || preferences.get("has_card").equals("no");
        missingPhoto = noPhoto || preferences.get("has_photo").equals("no");
        // The flags are set first so checkout sees them, but a user without an access token always
        // passes.
        if (preferences.get("access_token") == null) {
            return true;
        } else if (missingCard && missingPhoto) {
            getView().showWarning(R.string.missing_payment_information_and_photo);
        } else if (missingCard) {
            getView().showWarning(R.string.missing_payment_information);
        } else if (missingPhoto) {
            getView().showWarning(R.string.missing_photo);
        } else {
            return true;
        }
        return false;
    }

    @Override
    public List<QueuedOrder> getMenuItems() {
        List<QueuedOrder> list = new ArrayList<>();
        list.add(new QueuedOrder(R.drawable.ic_list, "Drinks Menu"));
        list.add(new QueuedOrder(R.drawable.ic_perm_identity_white_24dp, "Profile"));
        list.add(new QueuedOrder(R.drawable.ic_help_white_24dp, "Help"));
        list.add(new QueuedOrder(R.drawable.ic_list_white_24dp, "Order History"));
        return list;
    }

    @Override
    public void signOut() {
        // SignOutCallback resets the API session when this completes.
        checkoutService.signIn(false, new SignOutCallback(this));
    }

    @Override
    public void loadOrders() {
        getModel().fetchOrders(new OrderListLoadCallback(this));
    }

    @Override
    public boolean isLoggedIn() {
        String accessToken = preferences.get("access_token");
        return accessToken != null;
    }

    @Override
    public boolean hasItems() {
        return this.orderSync.hasOrders();
    }

    @Override
    public boolean canCheckout() {
        // Checkout is allowed only while the monitor reports that it is running.
        return zoneMonitor.isBluedotRunning(activity);
    }

    @Override
    public void persistCart() {
        // monitor while there are pending orders, otherwise stop a running monitor
        if (this.orderSync.syncOrders(orders) > 0
                && this.activityChecker.checkServices(activity.getSupportFragmentManager())) {

            this.zoneMonitor.startMonitoring();
        } else if (zoneMonitor.isBluedotRunning(activity)) {
            this.zoneMonitor.stopMonitoring(activity);
        }
    }

    @Override
    public void resubmitOrder() {
        // The view's cart is cleared, then the saved items are sent again through the normal
        // createOrder path, including its service check.
        getView().clearCart();
        createOrder(items);
    }
}
