/*
 * Robolectric tests for MenuActivity's checkout dialog and order-history list, run against a local
 * merchant server that each test starts on a free port. The server's address reaches the app
 * through the dash.api.host system property. Setup loads the app config and turns on Bluetooth,
 * location and the runtime permissions. signIn and order then create a session, a card and orders
 * through the app's own API client and encrypted store, without going through the UI. Helpers
 * click through the screens, run the main looper with idle or MainLooper.idleUntil, and read texts
 * from dialogs and list rows to compare with expected strings.
 */
package au.com.dradatix.nab.order;

import static au.com.dradatix.host.Answer.result;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import au.com.dradatix.host.Answer;
import android.Manifest;
import android.app.AlertDialog;
import android.app.DialogFragment;
import android.bluetooth.BluetoothAdapter;
import android.os.Looper;
import android.provider.Settings;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import au.com.dradatix.dash.R;
import au.com.dradatix.host.AndroidKeyStoreProvider;
import au.com.dradatix.host.MainLooper;
import au.com.dradatix.nab.Activity.MenuActivity;
import au.com.dradatix.nab.Activity.OrderSubmittedActivity;
import au.com.dradatix.nab.Activity.UploadPhotoActivity;
import au.com.dradatix.nab.Activity.VerifyMobileNumberActivity;
import au.com.dradatix.nab.ApiObject.Card;
import au.com.dradatix.nab.ApiObject.Item;
import au.com.dradatix.nab.ApiObject.NewOrder;
import au.com.dradatix.nab.ApiObject.Nonce;
import au.com.dradatix.nab.ApiObject.OrderList;
import au.com.dradatix.nab.ApiObject.Product;
import au.com.dradatix.nab.ApiObject.ReceivedSMSToken;
import au.com.dradatix.nab.ApiObject.UserToken;
import au.com.dradatix.nab.Application.AnalyticsApplication;
import au.com.dradatix.nab.api.MerchantApiClient;
import au.com.dradatix.nab.model.SessionState;
import au.com.dradatix.nab.presenter.account.SignInModelImpl;
import au.com.dradatix.nab.service2.FileOrderStore;
import au.com.dradatix.nab.service2.OrderRecord;
import au.com.dradatix.nab.sms.SmsServiceImpl;
import au.com.dradatix.nab.utils.EncryptedStores;
import au.com.dradatix.nab.utils.SecureStore;

import com.zendezo.orderahead.cartdb.CartDbManager;

import java.security.Security;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import standin.MerchantServer;

/** Checkout and order history in MenuActivity, against the stand-in merchant server. */
@RunWith(RobolectricTestRunner.class)
public class OrderScreensTest {
    /**
     * Number used for SMS sign-up; server.lastCodeFor(PHONE) reads back the code the server issued
     * for it.
     */
    static final String PHONE = "0412345678";

    AnalyticsApplication app;
    MerchantServer server;
    SecureStore store;
    /**
     * Set only by signIn, so it stays null in tests that never sign in.
     */
    MerchantApiClient client;

    /** A device with its services on: Bluetooth, location, notifications and runtime permissions. */
    @Before
    public void startServer() throws Exception {
        // Checking first keeps the provider from being added again by each test run in the same
        // JVM.
        if (Security.getProvider("AndroidKeyStore") == null) Security.addProvider(new AndroidKeyStoreProvider());
        // Port 0 lets the server take any free port, which port() then reports.
        server = MerchantServer.start(0);
        // Set before fetchConfig runs on the next lines.
        System.setProperty("dash.api.host", "http://127.0.0.1:" + server.port() + "/");
        app = (AnalyticsApplication) RuntimeEnvironment.getApplication();
        app.fetchConfig();
        // A positive max-items value is taken as the sign that the config has arrived.
        MainLooper.idleUntil(() -> app.getMaxItems() > 0);
        store = EncryptedStores.create(app);
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        // Lists both providers so the app sees location turned on.
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.LOCATION_PROVIDERS_ALLOWED, "gps,network");
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.BLUETOOTH_SCAN);
    }

    @After
    public void stopServer() {
        server.stop();
        // Cleared so the next test does not start with the address of a stopped server.
        System.clearProperty("dash.api.host");
    }

    /** Signs up by SMS through the app's API client (token kept in its store) and adds a card. */
    void signIn() {
        // Given the same store the app screens use, so the token saved here is the session they
        // see, and later tests read it back with store.get("access_token").
        client = new MerchantApiClient(null, "https://dash.merchants.example/v1/merchants/partner/", store);
        SmsServiceImpl sms = new SmsServiceImpl(client);
        result(answer -> sms.requestSmsCode(PHONE, answer));
        // The code the server sent for PHONE is exchanged for an SMS token, which the sign-in call
        // below turns into a session.
        SessionState phone = Answer.<SessionState>result(answer -> sms.requestAuthToken(server.lastCodeFor(PHONE), answer));
        Answer.<SessionState>result(answer -> new SignInModelImpl(client).signIn(
                new UserToken(phone.getSmsToken(), "Ada", "Lovelace", "ada@example.com"), answer));
        Nonce nonce = new Nonce();
        nonce.setNonce("Visa-1111");
        Answer.<Card>result(answer -> client.addCard(nonce, answer));
        // The flag is written straight into the store, as the app would write it after adding a
        // card.
        store.put("has_card", "yes");
    }

    OrderList order(String productId, int quantity) {
        // Only the product id is filled in; the other fields are empty or zero.
        Product product = new Product(productId, "", "", "", 0, "");
        // Places the order directly through the client. The history test calls order("2", 1) and
        // then order("3", 2), which become orders 1001 and 1002.
        return result(answer -> client.createOrder(new NewOrder(null, List.of(new Item(quantity, product))), answer));
    }

    static void idle() {
        // Runs only the tasks already queued on the main looper. Unlike MainLooper.idleUntil, it
        // does not keep waiting for replies from the server.
        shadowOf(Looper.getMainLooper()).idle();
    }

    static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    /** Each row's texts, joined by " | ". */
    static List<String> rows(ListView list) {
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // A null convertView makes the adapter build every row fresh, so each row's texts
            // belong to its own position.
            View row = list.getAdapter().getView(i, null, list);
            // Gives rows such as "2 x Flat White | $9.00".
            rows.add(text(row, R.id.order_item) + " | " + text(row, R.id.price));
        }
        return rows;
    }

    /** The cart's checkout button opens the checkout dialog; it waits for the price check. */
    View checkout(MenuActivity activity) {
        // Two of product "1" with no options go into the cart database before the cart is opened,
        // so every checkout in these tests prices the same cart.
        new CartDbManager(app).add("1", 2, Collections.emptyList());
        activity.findViewById(R.id.cart).performClick();
        idle();
        activity.findViewById(R.id.btn_checkout).performClick();
        idle();
        View dialog = dialog(activity, "order_details");
        // The sign-up button is only checked once it is enabled, which this helper treats as the
        // end of the price check.
        MainLooper.idleUntil(() -> dialog.findViewById(R.id.btn_sign_up).isEnabled());
        return dialog;
    }

    static View dialog(MenuActivity activity, String tag) {
        // Reads the dialog through its decor view so that findViewById reaches the dialog's own
        // views; the tag picks which DialogFragment.
        return ((DialogFragment) activity.getFragmentManager().findFragmentByTag(tag)).getDialog().getWindow().getDecorView();
    }

    MenuActivity menu() {
        MenuActivity activity = Robolectric.buildActivity(MenuActivity.class).setup().get();
        // Waits until product "1" is loaded, so the cart added in checkout can be priced.
        MainLooper.idleUntil(() -> activity.getProductManager().getProduct("1") != null);
        return activity;
    }

    @Test
    public void pricesTheCartAndPlacesTheOrder() {
        signIn();
        MenuActivity activity = menu();
        View dialog = checkout(activity);
        // The signed-in cart gets a credit line: 2 x Flat White at $9.00 less $3.00 credit gives
        // $6.00.
        assertEquals("$6.00", text(dialog, R.id.total));
        assertEquals(List.of("2 x Flat White | $9.00", "1 x Free credit | -$3.00"), rows((ListView) dialog.findViewById(R.id.items)));

        // Without a photo the warning's OK goes on to the sign-up chain's photo step.
        dialog.findViewById(R.id.btn_sign_up).performClick();
        // The positive button of the latest alert, which is the no-photo warning.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals(UploadPhotoActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        // With the photo flag set, the same click now submits the order instead of warning.
        store.put("has_photo", "yes");
        dialog.findViewById(R.id.btn_sign_up).performClick();
        MainLooper.idleUntil(() -> shadowOf(activity).peekNextStartedActivity() != null);
        assertEquals(OrderSubmittedActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        // The cart is empty once OrderSubmittedActivity starts.
        assertEquals(0, activity.getCartManager().getCartItemCount());
        List<OrderRecord> queued = new ArrayList<>(new FileOrderStore(app, false).getOrders());
        assertEquals(1, queued.size());
        assertEquals("1001", queued.get(0).getName());
        // The stored total is 900, which matches the $9.00 item line in cents rather than the
        // $6.00 shown after the credit.
        assertEquals(900, queued.get(0).getTotal());
        assertTrue(shadowOf(app).getBroadcastIntents().stream()
                .anyMatch(intent -> "au.com.dradatix.nab.startMonitoring".equals(intent.getAction())));
    }

    @Test
    public void signedOutCheckoutAsksTheCardAmountAndConfirmStartsSignUp() {
        MenuActivity activity = menu();
        View dialog = checkout(activity);
        // Without a session there is no credit line, so the total is the plain $9.00.
        assertEquals("$9.00", text(dialog, R.id.total));
        assertEquals(List.of("2 x Flat White | $9.00"), rows((ListView) dialog.findViewById(R.id.items)));
        dialog.findViewById(R.id.btn_sign_up).performClick();
        idle();
        // Signed out, the confirm button starts sign-up at mobile-number verification.
        assertEquals(VerifyMobileNumberActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aPriceCheckAnsweredWithNoCheckoutShownIsDropped() {
        signIn();
        ActivityController<MenuActivity> screen = Robolectric.buildActivity(MenuActivity.class).setup();
        OrderPresenter presenter = screen.get().getOrderPresenter();
        // The screen is destroyed before the presenter is used, so its price-check reply arrives
        // with no checkout dialog shown.
        screen.destroy();
        List<Item> items = new ArrayList<>(List.of(new Item(2, new Product("1", "", "", "", 0, ""))));
        presenter.checkPrice(items);
        // The list starts with one item; reaching two items shows that the reply came back and
        // added a line to the same list.
        MainLooper.idleUntil(() -> items.size() == 2);
        // and one that fails, the server being gone
        server.stop();
        // With the server stopped, this check can only fail.
        presenter.checkPrice(items);
        // and one that fails while a menu shows no checkout
        Robolectric.buildActivity(MenuActivity.class).setup().get().getOrderPresenter().checkPrice(items);
        long end = System.currentTimeMillis() + 500;
        // Keeps running the looper for half a second of wall-clock time, so that late failure
        // callbacks are delivered before the assertion.
        MainLooper.idleUntil(() -> System.currentTimeMillis() > end);
        String failed = RuntimeEnvironment.getApplication().getString(R.string.check_price_failed);
        // None of the dialogs shown may carry the check_price_failed message.
        assertFalse(ShadowAlertDialog.getShownDialogs().stream().anyMatch(dialog -> dialog instanceof AlertDialog
                && failed.equals(String.valueOf(shadowOf((AlertDialog) dialog).getMessage()))));
    }

    /** Opens Order History from the drawer and waits for the server's list, after the one loaded on resume. */
    ListView history(MenuActivity activity) {
        ListView list = (ListView) activity.findViewById(R.id.list);
        MainLooper.idleUntil(() -> list.getAdapter() != null);
        // The adapter set on resume is kept, so the wait below can tell when the history reply has
        // replaced it.
        ListAdapter onResume = list.getAdapter();
        ListView drawer = (ListView) activity.findViewById(R.id.left_lv);
        // Drawer position 3 opens Order History.
        drawer.performItemClick(drawer, 3, 0);
        MainLooper.idleUntil(() -> list.getAdapter() != onResume);
        return list;
    }

    static void pullToRefresh(ListView list) {
        // The list's parent is cast to SwipeRefreshLayout below, so this helper only works where
        // the list sits in one.
        View refresh = (View) list.getParent();
        refresh.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
        // A drag from y=10 to y=500 (490 pixels) is far enough to start a refresh.
        refresh.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, 10, 500, 0));
        MainLooper.idleUntil(() -> !((android.support.v4.widget.SwipeRefreshLayout) refresh).isRefreshing());
    }

    @Test
    public void orderHistoryListsTheOrdersNewestFirstAndShowsAnOrdersDetails() {
        signIn();
        order("2", 1);
        order("3", 2);
        MenuActivity activity = menu();
        ListView list = history(activity);
        View newest = list.getAdapter().getView(0, null, list);
        View older = list.getAdapter().getView(1, null, list);
        // The newest order is from today, shown with the weekday, two spaces and an ISO date.
        assertEquals(new SimpleDateFormat("EEEE  yyyy-MM-dd", Locale.ENGLISH).format(new Date()), text(newest, R.id.date));
        // Order 1002 was placed with quantity 2, so its row shows the count "(2)"; the older
        // order, with quantity 1, has its count view hidden.
        assertEquals("(2)", text(newest, R.id.order_count));
        assertEquals("Order no. 1002", text(newest, R.id.order_number));
        assertEquals("Ordered", text(newest, R.id.order_stage));
        assertEquals(app.getColor(R.color.itemsOrdered), ((TextView) newest.findViewById(R.id.order_stage)).getCurrentTextColor());
        // Two Hot Chocolates come to $10.00, on the row and again in the details dialog.
        assertEquals("$10.00", text(newest, R.id.price));
        assertEquals(View.GONE, older.findViewById(R.id.count).getVisibility());
        assertEquals("Order no. 1001", text(older, R.id.order_number));

        list.performItemClick(newest, 0, 0);
        idle();
        View details = dialog(activity, "product_details");
        assertEquals("1002", text(details, R.id.order_number));
        assertEquals("Ordered", text(details, R.id.order_stage));
        assertEquals("$10.00", text(details, R.id.total));
        ListView items = (ListView) details.findViewById(R.id.items);
        assertEquals("2 x Hot Chocolate", text(items.getAdapter().getView(0, null, items), R.id.order_item));
        assertEquals("$10.00", text(items.getAdapter().getView(0, null, items), R.id.price));
    }

    @Test
    public void pullToRefreshShowsAStageTheServerChanged() {
        signIn();
        OrderList order = order("2", 1);
        ListView list = history(menu());
        // The server's stage "collected" is expected to be shown as "Picked Up" after the refresh.
        server.setStage(order.getId(), "collected");
        pullToRefresh(list);
        TextView stage = (TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.order_stage);
        assertEquals("Picked Up", stage.getText().toString());
        assertEquals(app.getColor(R.color.itemsPickedUp), stage.getCurrentTextColor());
    }

    @Test
    public void anExpiredSessionShowsTheExpiredDialogAndClearsTheTokenAndQueue() {
        signIn();
        order("2", 1);
        ListView list = history(menu());
        // One order is queued locally before the session ends.
        assertEquals(1, new FileOrderStore(app, false).getOrders().size());

        // The session ends on the server while the app keeps its token.
        Answer.<ReceivedSMSToken>result(client::deleteSession);
        // The refresh request is refused, which brings up the expired dialog, clears the token and
        // empties the local queue.
        pullToRefresh(list);
        assertEquals(app.getString(R.string.expired_title),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
        assertNull(store.get("access_token"));
        assertTrue(new FileOrderStore(app, false).getOrders().isEmpty());
    }
}
