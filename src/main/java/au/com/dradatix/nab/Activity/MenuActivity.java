/*
 * Hosts the ordering screens: a menu fragment, a help fragment and an order history fragment share
 * one container, and each switch hides all three and shows one in a single transaction while the
 * title bar is rearranged to match. Drawer taps go to the presenter by position, and the presenter
 * calls back through the open, show and hide methods here. Cart changes arrive from the
 * database-backed cart manager as listener callbacks, which refresh the badge and the
 * accessibility text. A broadcast receiver is registered on each resume and unregistered on pause,
 * and the checkout dialog is kept in a field so that later presenter callbacks can reach it.
 */
package au.com.dradatix.nab.Activity;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.accessibility.AccessibilityEvent;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import au.com.dradatix.dash.R;
import au.com.dradatix.nab.ApiObject.Item;
import au.com.dradatix.nab.ApiObject.OrderList;
import au.com.dradatix.nab.Application.AnalyticsApplication;
import au.com.dradatix.nab.adapter.ImageTextAdapter;
import au.com.dradatix.nab.fragment.HelpFragment;
import au.com.dradatix.nab.fragment.OrderCheckoutFragment;
import au.com.dradatix.nab.fragment.OrderHistoryFragment;
import au.com.dradatix.nab.di.component.ActivityComponent;
import au.com.dradatix.nab.presenter.PresenterActivity;
import au.com.dradatix.nab.order.OrderPresenter;
import au.com.dradatix.nab.order.OrderView;
import au.com.dradatix.nab.signup.ProductManagerProvider;
import au.com.dradatix.nab.callback.ProductProvider;

import com.zendezo.orderahead.CartManager;
import com.zendezo.orderahead.Menu;
import com.zendezo.orderahead.ProductManager;
import com.zendezo.orderahead.browser.CartFragment;
import com.zendezo.orderahead.browser.DetailsFragment;
import com.zendezo.orderahead.browser.OrderAheadFragment;
import com.zendezo.orderahead.cartdb.CartDbManager;

import java.util.List;
import java.util.Map;

public class MenuActivity extends PresenterActivity<OrderPresenter, OrderView>
                implements View.OnClickListener, AdapterView.OnItemClickListener,
                OrderView,
                CartManager.Listener, CartManager.Provider,
                ProductManager.Listener, ProductManager.Provider,
                CartFragment.OnFragmentInteractionListener, DetailsFragment.OnFragmentInteractionListener,
                OrderAheadFragment.OnFragmentInteractionListener {
        private static final String TAG = MenuActivity.class.getSimpleName();

        DrawerLayout drawerLayout;
        private Button cartButton;
        /**
         * Read in bindViews; getProductManager replaces it with a new ProductManagerProvider when
         * no manager exists yet.
         */
        ProductProvider productProvider;
        private ProductManager productManager;
        private CartManager cartManager;

        // for loading
        private ProgressDialog progressDialog;

        /**
         * Taken when the activity is constructed and reused for every transaction, including the
         * tag lookups after recreation.
         */
        private FragmentManager fragmentManager = getSupportFragmentManager();

        private OrderAheadFragment orderAheadFragment;
        private HelpFragment helpFragment;
        OrderHistoryFragment orderHistoryFragment;

        private BroadcastReceiver receiver;

        /**
         * Set on the first getProductManager call so that initialization runs once per activity
         * instance.
         */
        private boolean productManagerInitialized;
        /**
         * True while the cart screen is up; onCartUpdated rewrites the title description only in
         * that case.
         */
        private boolean cartShown;
        private LinearLayout cartLayout;
        private ImageView titleImage;
        private TextView titleText;
        private View titleBar;
        private RelativeLayout notificationLayout;
        private LinearLayout orderedLayout;
        private LinearLayout collectingLayout;
        private TextView failedText;
        /**
         * Holds the latest checkout dialog. It is replaced on each showOrderDetailsDialog call and
         * cleared by openProfile, and showPriceBreakdown dereferences it without a check.
         */
        private OrderCheckoutFragment orderDetailsDialog;

        private TextView tabText;

        /**
         * The cart view lives inside the menu fragment, so it is opened there and the title bar is
         * switched to the cart layout; the focus event lets screen readers announce the new title.
         */
        private void showCart() {
                orderAheadFragment.goToCart();
                cartShown = true;

                cartLayout.setVisibility(View.GONE);
                titleImage.setVisibility(View.GONE);
                titleText.setText(R.string.cart);
                titleText.setVisibility(View.VISIBLE);
                tabText.setVisibility(View.GONE);
                titleText.sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_FOCUSED);
        }

        private void updateCartDescription() {
                // A count of 0 uses the empty-cart text, 1 uses the singular noun, and any other
                // count uses the plural; for example, 4 yields the plural form.
                int numberItems = cartManager.getCartItemCount();
                String description = numberItems == 0 ? "Empty Shopping Cart" :
                                "Shopping Cart with " + numberItems + (numberItems == 1 ?
                                                "item" : "items");
                titleText.setContentDescription(description);
        }

        /**
         * Hides every fragment that exists and is visible, leaving the caller to show exactly one
         * in the same transaction; the null checks cover a restore that found no fragment for a
         * tag.
         */
        private void hideFragments(FragmentTransaction transaction) {
                if (orderAheadFragment != null && !orderAheadFragment.isHidden())
                        transaction.hide(orderAheadFragment);
                if (helpFragment != null && !helpFragment.isHidden())
                        transaction.hide(helpFragment);
                if (orderHistoryFragment != null && !orderHistoryFragment.isHidden())
                        transaction.hide(orderHistoryFragment);
        }

        /**
         * Looks up a text by key in the application's fetched config; the empty-text and
         * warning-text getters below all read through here.
         */
        private String getConfigText(String key) {
                return ((AnalyticsApplication) getApplication()).getString(key);

        }

        @Override
        protected void onCreate(Bundle savedInstanceState) {
                super.onCreate(savedInstanceState);
                setContentView(R.layout.activity_menu);
                // Views, the drawer adapter and both managers are bound first, because
                // updateCartBadge at the end needs cartManager and titleBar.
                bindViews();

                // Recreated from a saved state, the three fragments are the restored ones.
                if (savedInstanceState != null) {
                        // These tags must equal the ones passed to add below, or the lookups
                        // return null.
                        orderAheadFragment = (OrderAheadFragment) fragmentManager.findFragmentByTag("Drinks Menu");
                        helpFragment = (HelpFragment) fragmentManager.findFragmentByTag("Help");
                        orderHistoryFragment = (OrderHistoryFragment) fragmentManager.findFragmentByTag("Order History");
                } else {
                        orderAheadFragment = OrderAheadFragment.newInstance(getCartMaxItems(), false, true);
                        helpFragment = new HelpFragment();
                        orderHistoryFragment = new OrderHistoryFragment();

                        // All three fragments are added, then hidden, then the menu is shown, all
                        // in one commit, so only the menu appears.
                        FragmentTransaction transaction = fragmentManager.beginTransaction();
                        transaction.add(R.id.lay_fragmentContainer,
                                        orderAheadFragment,
                                        "Drinks Menu").
                                        add(R.id.lay_fragmentContainer,
                                                        helpFragment,
                                                        "Help").
                                        add(R.id.lay_fragmentContainer,
                                                        orderHistoryFragment,
                                                        "Order History");
                        hideFragments(transaction);
                        transaction.show(orderAheadFragment);
                        transaction.commit();
                }

                // Shows the stored count straight away, before any cart callback arrives.
                updateCartBadge(cartManager.getCartItemCount());
        }

        @Override
        public void onActivityResult(int requestCode, int resultCode, Intent data) {
                super.onActivityResult(requestCode, resultCode, data);
                Log.d(TAG, "onActivityResult" + requestCode + " " + resultCode);
                // Only request code 7838 is handled here: result 1 makes the presenter resubmit
                // the order, and any other result is only logged.
                if (requestCode
                                == 7838) {
                        if (resultCode == 1) {
                                getPresenter()
                                                .resubmitOrder();
                        } else {
                                Log.w(TAG, "Permission request failed or was cancelled");
                        }
                }
        }

        @Override
        public void onBackPressed() {
                if (drawerLayout.isShown()) {
                        drawerLayout.closeDrawers();
                }

                // The menu fragment keeps its cart and details screens on its child back stack;
                // issuing one pop per counted entry returns it to the product list.
                FragmentManager childFragmentManager = orderAheadFragment.getChildFragmentManager();
                int count = childFragmentManager.getBackStackEntryCount();
                if (count != 0) {
                        do {
                                count--;
                                childFragmentManager.popBackStack();
                        } while (count != 0);

                        // If help or history was showing, the menu is brought back the same way as
                        // in the branch below.
                        if (orderAheadFragment.isHidden()) {
                                FragmentTransaction transaction = fragmentManager.beginTransaction();
                                hideFragments(transaction);

                                transaction.show(orderAheadFragment);
                                transaction.commit();
                        }

                        cartLayout.setVisibility(View.VISIBLE);
                } else if (orderAheadFragment.isHidden()) {
                        // With nothing stacked, back from help or history returns to the menu.
                        FragmentTransaction transaction = fragmentManager.beginTransaction();
                        hideFragments(transaction);

                        transaction.show(orderAheadFragment);
                        transaction.commit();
                        titleImage.setVisibility(View.VISIBLE);
                        cartLayout.setVisibility(View.VISIBLE);
                }
                // Back never calls super, so it never leaves the activity; it always ends on the
                // menu title with cart mode cleared.
                titleImage.setVisibility(View.VISIBLE);
                titleText.setText(R.string.menu);
                titleText.setVisibility(View.INVISIBLE);
                cartShown = false;
                titleText.setContentDescription(null);
        }

        @Override
        public void onCartDisplayed() {
                // Called when the menu fragment shows its cart itself, so the title bar is set the
                // same way as in showCart, and the accessibility description is added.
                cartLayout.setVisibility(View.GONE);
                titleText.setText(R.string.cart);
                titleText.setVisibility(View.VISIBLE);
                tabText.setVisibility(View.GONE);
                titleImage.setVisibility(View.GONE);

                updateCartDescription();
        }

        @Override
        public void onCartUpdated(int numberItems, int quantity) {
                // The badge always follows the count; the title description does only while the
                // cart is on screen.
                updateCartBadge(numberItems);
                if (cartShown) {
                        updateCartDescription();
                }
        }

        @Override
        public void onCheckoutClicked() {
                // The checkout dialog opens first, then back pops the cart so the menu lies
                // beneath the dialog.
                showOrderDetailsDialog();

                onBackPressed();
        }

        @Override
        public void onClick(View view) {
                // Dispatches by view id; the side menu button toggles the drawer and logs a screen
                // view.
                switch (view.getId()) {
                        case R.id.side_menu:
                                trackScreen("Hamburger Menu");
                                if (drawerLayout.isDrawerOpen(Gravity.START)) {
                                        drawerLayout.closeDrawers();
                                } else {
                                        drawerLayout.openDrawer(Gravity.START);
                                }
                                break;
                        case R.id.cart:
                                showCart();
                                break;
                        case R.id.btn_ok:
                                notificationLayout.setVisibility(View.GONE);
                                break;
                        case R.id.dismiss:
                                drawerLayout.closeDrawers();
                                break;
                        default:
                                break;
                }
        }

        @Override
        public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                Log.d(TAG, "onItemClick: " + position);
                // Cart mode is left before the presenter routes the tap, so later cart updates do
                // not rewrite the title description.
                cartShown = false;
                titleText.setContentDescription(null);
                getPresenter().onMenuItemSelected(position);
        }

        @Override
        public void onLoaded(Menu menu) {

        }

        @Override
        public void onMenuDisplayed() {

        }

        @Override
        protected void onNewIntent(Intent intent) {
                super.onNewIntent(intent);
                // Stored so that onPostResume reads the extras of the latest intent; otherwise
                // getIntent keeps returning the one that first started the activity.
                setIntent(intent);
        }

        @Override
        protected void onPause() {
                super.onPause();

                // Pairs with registerReceivers, which onPostResume calls.
                unregisterReceiver(receiver);
        }

        @Override
        protected void onPostResume() {
                super.onPostResume();

                Bundle extras = getIntent().getExtras();
                if (extras != null) {
                        // stopMonitoring defaults to true when absent, and a missing profile reads
                        // as 0, which is passed to the presenter as a menu position.
                        boolean stopMonitoring = extras.getBoolean("stopMonitoring", true);
                        int profile = extras.getInt("profile");
                        if (stopMonitoring) {
                                orderHistoryFragment.hideLoading();
                        }
                        getPresenter().onMenuItemSelected(profile);
                }

                getPresenter().fetchClientToken();

                // A dialog that is still showing is replaced by a fresh instance rather than kept.
                if (orderDetailsDialog != null) {
                        if (orderDetailsDialog.getDialog() != null && orderDetailsDialog.getDialog().isShowing()) {
                                orderDetailsDialog.dismiss();
                                showOrderDetailsDialog();
                        }
                }

                // A new receiver is created on every resume, so this call must stay balanced with
                // the unregister in onPause.
                registerReceivers();
                // The history fragment may not be added yet, so the refresh waits until it is.
                if (orderHistoryFragment != null && orderHistoryFragment.isAdded())
                        refreshOrderHistory();
        }

        @Override
        protected void onStart() {
                super.onStart();
        }

        @Override
        public void openOrderHistory() {
                FragmentTransaction transaction = fragmentManager.beginTransaction();

                tabText.setVisibility(View.GONE);
                titleText.setText(R.string.order_history);
                titleText.setVisibility(View.VISIBLE);
                titleImage.setVisibility(View.GONE);
                // History is refreshed before it is shown, so the list reloads on each visit.
                refreshOrderHistory();
                hideFragments(transaction);
                transaction.show(orderHistoryFragment).setCustomAnimations(R.anim.activity_out,
                                R.anim.activity_in).commit();
                cartLayout.setVisibility(View.GONE);
                drawerLayout.closeDrawers();

                trackScreen("Order History - List");
        }

        @Override
        public void openHelp() {
                FragmentTransaction transaction = fragmentManager.beginTransaction();
                // Follows the same steps as openOrderHistory, without a refresh.
                titleText.setText(R.string.help);
                titleText.setVisibility(View.VISIBLE);
                tabText.setVisibility(View.GONE);
                titleImage.setVisibility(View.GONE);
                hideFragments(transaction);
                transaction.show(helpFragment).setCustomAnimations(R.anim.activity_out,
                                R.anim.activity_in).commit();
                cartLayout.setVisibility(View.GONE);
                drawerLayout.closeDrawers();

                trackScreen("Help");
        }

        @Override
        public void openProfile() {
                // Clearing the dialog makes isActive return false while the profile screen is
                // open, and leaves the next resume no dialog to re-show.
                orderDetailsDialog = null;
                startActivity(new Intent(this, ProfileActivity.class));
                overridePendingTransition(R.anim.activity_in, R.anim.activity_out);

                // The refresh runs 200 ms after the profile screen starts, on the looper of the
                // thread that called this method.
                new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                                refreshOrderHistory();
                        }
                }, 200L);
        }

        public OrderPresenter getOrderPresenter() {
                return getPresenter();
        }

        public void refreshOrderHistory() {
                orderHistoryFragment.onRefresh();
        }

        public void showOrderDetailsDialog() {
                // Each call makes a new dialog under the tag order_details and overwrites the
                // field.
                FragmentTransaction transaction = fragmentManager.beginTransaction();
                orderDetailsDialog = OrderCheckoutFragment.newInstance();
                orderDetailsDialog.show(transaction, "order_details");
        }

        public void registerReceivers() {

                // Register receiver for venue and monitoring updates.
                this.receiver = new MenuBroadcastReceiver(this);

                // info
                IntentFilter receiverIntentVenue = new IntentFilter("au.com.dradatix.nab.toVenueName");
                // The same receiver instance gets four filters, one action each, so the single
                // unregister call in onPause removes them all.
                registerReceiver(receiver, receiverIntentVenue);
                IntentFilter receiverIntentBeaconFailed = new IntentFilter("au.com.dradatix.nab.failed");
                registerReceiver(receiver, receiverIntentBeaconFailed);

                // start
                IntentFilter receiverIntentStartMonitorBeacon = new IntentFilter("au.com.dradatix.nab.startMonitoring");
                registerReceiver(receiver, receiverIntentStartMonitorBeacon);

                // stop
                IntentFilter receiverIntentStopMonitorBeacon = new IntentFilter("au.com.dradatix.nab.stopMonitoring");
                registerReceiver(receiver, receiverIntentStopMonitorBeacon);
        }

        public void bindViews() {
                titleBar = findViewById(R.id.title);
                // Title bar children are found through titleBar, so it must be bound first; the
                // notification children likewise need notificationLayout.
                RelativeLayout menuButton = (RelativeLayout) titleBar.findViewById(R.id.side_menu);

                cartButton = (Button) titleBar.findViewById(R.id.cart);
                this.titleText = (TextView) titleBar.findViewById(R.id.text);
                this.titleImage = (ImageView) titleBar.findViewById(R.id.imageTitle);
                this.drawerLayout = (DrawerLayout) findViewById(R.id.drawerLayout);

                this.cartLayout = (LinearLayout) titleBar.findViewById(R.id.rl_cart);

                this.notificationLayout = (RelativeLayout) findViewById(R.id.notification);
                this.orderedLayout = (LinearLayout) notificationLayout.findViewById(R.id.ordered);
                this.failedText = (TextView) notificationLayout.findViewById(R.id.failed);
                this.collectingLayout = (LinearLayout) notificationLayout.findViewById(R.id.collecting);

                this.tabText = (TextView) findViewById(R.id.tab);

                TextView okBtn = (TextView) collectingLayout.findViewById(R.id.btn_ok);

                // left list
                RelativeLayout left = (RelativeLayout) findViewById(R.id.left);
                ListView leftListView = (ListView) left.findViewById(R.id.left_lv);
                RelativeLayout dismiss = (RelativeLayout) left.findViewById(R.id.dismiss);
                // The drawer entries come from the presenter, so the presenter must already be
                // available when onCreate calls this method.
                ImageTextAdapter adapter = new ImageTextAdapter(this, getPresenter().getMenuItems());
                leftListView.setAdapter(adapter);
                leftListView.setOnItemClickListener(this);

                // click listener
                menuButton.setOnClickListener(this);
                cartButton.setOnClickListener(this);
                dismiss.setOnClickListener(this);

                // productProvider must already be set here, because it is dereferenced without a
                // check.
                productManager = productProvider.getProductManager(this);
                productManager.addListener(this);

                // The cart manager created here is the one that getCartManager returns afterwards.
                cartManager = new CartDbManager(this);
                cartManager.addListener(this);

                titleText.setVisibility(View.INVISIBLE);
        }

        @Override
        public void showWarning(int resId) {
                // OK and Cancel each get a listener built around this activity.
                new AlertDialog.Builder(this)
                                .setMessage(resId)
                                .setPositiveButton(R.string.OK, new MenuConfirmListener(this))
                                .setNegativeButton(R.string.cancel, new MenuCancelListener(this))
                                .show();
        }

        @Override
        public void showMessage(int resId) {
                showError(resId);
        }

        @Override
        public void showLoading() {
                // Makes a new non-cancelable dialog each time; hideLoading must follow a
                // showLoading, because it dismisses the dialog stored here without a null check.
                progressDialog = new ProgressDialog(this);
                progressDialog.setCancelable(false);
                progressDialog.setMessage("Please wait while we submit your order...");
                progressDialog.show();
        }

        @Override
        public void showOrderPlaced() {
                cartManager.clear();
        }

        @Override
        public void showSubmitting() {
                // Opens the submitted screen over this one; this activity stays on the stack and
                // resumes when that screen finishes.
                Intent intent = new Intent(MenuActivity.this, OrderSubmittedActivity.class);
                startActivity(intent);
                overridePendingTransition(R.anim.activity_in, R.anim.activity_out);
        }

        @Override
        public void hideLoading() {
                progressDialog.dismiss();
        }

        @Override
        public void showUnauthorized() {
                // Offers a single button that only dismisses; no retry is given.
                new AlertDialog.Builder(this)
                                .setTitle(R.string.sign_in_failed)
                                .setNegativeButton(R.string.OK, new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                                dialog.dismiss();
                                        }
                                })
                                .show();
        }

        @Override
        public void showSessionExpired() {
                new AlertDialog.Builder(this)
                                .setTitle(R.string.expired_title)
                                .setMessage(R.string.expired_message)
                                .setPositiveButton(R.string.sign_in, new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                                // A second tap while the activity is already
                                                // finishing does nothing.
                                                if (isFinishing()) return;
                                                finish();
                                                dialog.dismiss();
                                        }
                                })
                                .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                                dialog.dismiss();
                                        }
                                })
                                .show();
        }

        @Override
        public void showOrders(List<OrderList> orders) {
                // Order results go straight to the history fragment, and the retry flag below
                // drives its empty state.
                orderHistoryFragment.showOrders(orders);
        }

        @Override
        public void setRetryEnabled(boolean retryEnabled) {
                orderHistoryFragment.showEmptyState(retryEnabled);
        }

        @Override
        public void showPriceBreakdown(List<Item> items, int amount) {
                // Requires a dialog from showOrderDetailsDialog that openProfile has not cleared.
                orderDetailsDialog.showCheckout(items, amount);
        }

        @Override
        public void clearCart() {
                // Closes only the checkout dialog; the cart contents are emptied in
                // showOrderPlaced.
                if (orderDetailsDialog != null) {
                        orderDetailsDialog.dismiss();
                }
        }

        @Override
        public boolean isActive() {
                // False when no order details dialog has been created or after openProfile
                // cleared it.
                return orderDetailsDialog != null && orderDetailsDialog.isAttached();
        }

        @Override
        protected String getScreenTitle() {
                return "Product List";
        }

        @Override
        protected void injectComponent(ActivityComponent component) {
                component.inject(this);
        }

        // Cart Manager Provider
        @Override
        public CartManager getCartManager() {
                // Creates the manager on demand if it is asked for before bindViews has run.
                if (cartManager == null) cartManager = new CartDbManager(this);
                return cartManager;
        }

        @Override
        public int getCartMaxItems() {
                // The limit comes from the application and also sizes the menu fragment created in
                // onCreate.
                return ((AnalyticsApplication) getApplication()).getMaxItems();
        }

        @Override
        public String getEmptyCartText() {
                return getConfigText("empty_cart_text");
        }

        @Override
        public String getEmptyMenuText() {
                return getConfigText("empty_menu_text");
        }

        @Override
        public String getMaxItemsWarningText() {
                return getConfigText("order_limit_message");
        }

        @Override
        public String getMaxItemsWarningTitle() {
                return getConfigText("canOnlyPurchaseTitle");
        }

        @Override
        public Map<String, Integer> getMaxTagItems() {
                return ((AnalyticsApplication) getApplication()).getTagLimits();
        }

        @Override
        public String getMaxTagItemsWaringText() {
                return getConfigText("tag_limit_message");
        }

        @Override
        protected boolean shouldTrackScreen() {
                return true;
        }

        @Override
        public ProductManager getProductManager() {
                final ProductManager manager;

                // Later calls return the stored manager without initializing it again.
                if (productManagerInitialized) {
                        manager = productManager;
                } else {
                        productManagerInitialized = true;
                        // With no manager yet, one is built from a new provider and the activity
                        // restarts itself with its current intent; initialize still runs on the
                        // new manager for this call.
                        if (productManager == null) {
                                productProvider = new ProductManagerProvider();
                                productManager = productProvider.getProductManager(this);
                                productManager.addListener(this);
                                finish();
                                startActivity(this.getIntent());
                        }

                        manager = productManager.initialize();
                }

                return manager;
        }

        @Override
        public void trackEvent(int actionCode, int param) {
                // Only action codes 400 and 500 are reported, with param appended to the event
                // label; other codes are ignored.
                switch (actionCode) {
                        case 400:
                                trackEvent("quantity increase: " + param,
                                                "Cart: Remove");
                                break;
                        case 500:
                                trackEvent("quantity decrease: " + param,
                                                "Cart: Add");
                                break;
                        default:
                                break;
                }
        }

        @Override
        public void trackScreen(int screenCode) {
                // Maps the three known screen codes to screen names; any other code is not
                // tracked.
                switch (screenCode) {
                        case 200:
                                trackScreen("Cart with item(s)");
                                break;
                        case 100:
                                trackScreen("Empty Cart");
                                break;
                        case 300:
                                trackScreen("Product Detail");
                                break;
                        default:
                                break;
                }
        }

        private void updateCartBadge(int number) {
                TextView badgeText = (TextView) titleBar.findViewById(R.id.number);
                // A count of zero or below hides the badge; the text is set in both branches so it
                // never keeps a stale count.
                if (number > 0) {
                        badgeText.setVisibility(View.VISIBLE);
                        badgeText.setText(String.valueOf(number));
                } else {
                        badgeText.setVisibility(View.GONE);
                        badgeText.setText(String.valueOf(number));
                }

                // For example, 1 gives the singular word, while 0 or 2 gives the plural.
                cartButton.setContentDescription("Shopping cart with " + number + (number != 1 ? "items" :
                                "item"));
        }

        // Menu item click
        @Override
        public void openDrinksMenu() {
                FragmentTransaction transaction = fragmentManager.beginTransaction();

                trackScreen(getScreenTitle());
                // onBackPressed first pops any cart or details screen and clears cart mode; the
                // steps below then set the title, fragments and drawer explicitly.
                onBackPressed();
                titleText.setText(R.string.menu);
                titleText.setVisibility(View.INVISIBLE);
                titleImage.setVisibility(View.VISIBLE);
                hideFragments(transaction);
                transaction.show(orderAheadFragment);
                transaction.commit();
                cartLayout.setVisibility(View.VISIBLE);
                drawerLayout.closeDrawers();

                // A second screen view is logged after the screen title logged above.
                trackScreen("Product Detail");
        }
}
