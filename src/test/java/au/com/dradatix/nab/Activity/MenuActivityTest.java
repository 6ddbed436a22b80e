/*
 * Drives MenuActivity under Robolectric against a local MerchantServer and covers the product
 * list, the details dialog, the cart badge, the cart screen, checkout and recreation. Before each
 * test a new server starts, its port goes into the dash.api.host system property, and the
 * application refetches its config. Each test then waits until the list shows six rows, and
 * teardown stops the server and clears the property. The helpers read row text, build touch
 * gestures, open a product's dialog and click its buttons, and each of them idles the main looper
 * so that assertions see the UI after queued work has run.
 */
package au.com.dradatix.nab.Activity;

import static au.com.dradatix.host.MainLooper.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import au.com.dradatix.dash.R;
import au.com.dradatix.host.AndroidKeyStoreProvider;
import au.com.dradatix.nab.Application.AnalyticsApplication;

import com.zendezo.orderahead.CartItem;
import com.zendezo.orderahead.ProductManager;
import com.zendezo.orderahead.browser.OrderAheadFragment;

import java.awt.image.BufferedImage;
import java.net.URL;
import java.security.Security;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.ImageIO;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import standin.MerchantServer;

/**
 * The drinks menu, product details and cart in MenuActivity, launched as the app launches it, with
 * the config (maxItems 6, alcohol at most 2) and the menu from the stand-in server.
 */
@RunWith(RobolectricTestRunner.class)
public class MenuActivityTest {
    /**
     * Each test gets new instances. The controller is kept so a test can pause, resume or recreate
     * the activity, and activity is reassigned when a test builds a new one from a restart intent.
     */
    MerchantServer server;
    ActivityController<MenuActivity> controller;
    MenuActivity activity;

    @Before
    public void start() throws Exception {
        // Security providers are JVM-wide, so the provider is added only when it is absent, and
        // later tests reuse it.
        if (Security.getProvider("AndroidKeyStore") == null) Security.addProvider(new AndroidKeyStoreProvider());
        server = MerchantServer.start(0);
        // The host URL is built from the port the server reports, so the app's requests reach this
        // server.
        System.setProperty("dash.api.host", "http://127.0.0.1:" + server.port() + "/");
        // The app fetched its config at its start, before the host was set: fetch it again.
        AnalyticsApplication app = (AnalyticsApplication) RuntimeEnvironment.getApplication();
        app.fetchConfig();
        // getMaxItems stays 0 until a config answer arrives, so a positive value shows that the
        // refetch has finished.
        idleUntil(() -> app.getMaxItems() > 0);
        // setup() takes the activity through create, start and resume before any assertion.
        controller = Robolectric.buildActivity(MenuActivity.class, new Intent(app, MenuActivity.class)).setup();
        activity = controller.get();
        // The menu loads asynchronously, and waiting for six bound rows makes every test start
        // from the full catalogue.
        idleUntil(() -> titles(R.id.lst_products).size() == 6);
    }

    @After
    public void stop() {
        server.stop();
        // Clearing the property stops one test's host from leaking into later tests in the same
        // JVM.
        System.clearProperty("dash.api.host");
    }

    View row(int listId, int position) {
        // getChildAt indexes the laid-out child views, so this matches the adapter position only
        // while the list is unscrolled, as it is for the early rows used here.
        return ((RecyclerView) activity.findViewById(listId)).getChildAt(position);
    }

    String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    List<String> titles(int listId) {
        List<String> titles = new ArrayList<>();
        RecyclerView list = (RecyclerView) activity.findViewById(listId);
        // A list that is not in the layout yet yields an empty list instead of throwing, so
        // idleUntil can poll it before the view exists.
        for (int i = 0; list != null && i < list.getChildCount(); i++) titles.add(text(list.getChildAt(i), R.id.txt_title));
        return titles;
    }

    /**
     * Sends a down event, an optional move event and an up event 20 ms apart. When toY equals y
     * this is a tap, and otherwise it is a vertical drag; touch(swipe, 100, 10, 400) drags 390 px
     * down.
     */
    void touch(View view, float x, float y, float toY) {
        long time = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, x, y, 0));
        if (toY != y) view.dispatchTouchEvent(MotionEvent.obtain(time, time + 20, MotionEvent.ACTION_MOVE, x, toY, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(time, time + 40, MotionEvent.ACTION_UP, x, toY, 0));
    }

    /** Taps a product of the menu and returns its details dialog's view. */
    View open(int position) {
        View row = row(R.id.lst_products, position);
        // The touch goes to the RecyclerView, so the point is the row's centre in the list's
        // coordinates, and the list routes it to that row.
        float x = row.getLeft() + row.getWidth() / 2f, y = row.getTop() + row.getHeight() / 2f;
        touch(activity.findViewById(R.id.lst_products), x, y, y);
        // The click and the dialog it opens are posted to the main looper, and idling runs them
        // before the latest dialog is read.
        shadowOf(Looper.getMainLooper()).idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        return dialog.getWindow().getDecorView();
    }

    void click(View dialog, int id, int times) {
        // The looper is idled once after all the clicks, so the posted updates from every click
        // run together before the next assertion.
        for (int i = 0; i < times; i++) dialog.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    String badge() {
        TextView badge = (TextView) activity.findViewById(R.id.number);
        // A hidden badge reads as "", so an empty cart compares as empty instead of showing a
        // stale count.
        return badge.getVisibility() == View.VISIBLE ? badge.getText().toString() : "";
    }

    @Test
    public void showsTheCatalogueSorted_andPullingRefreshesIt() throws Exception {
        List<String> sorted = List.of("Sparkling Water", "Flat White", "Long Black", "Hot Chocolate", "Pale Ale", "House Red");
        assertEquals(sorted, titles(R.id.lst_products));
        assertEquals("$3.50", text(row(R.id.lst_products, 0), R.id.txt_price));
        ProductManager manager = activity.getProductManager();
        // Asks the product manager for a 30 by 20 photo URL for product "1", then decodes the
        // image fetched from it to check the returned size.
        BufferedImage photo = ImageIO.read(new URL(manager.getProductUrl(manager.getProduct("1"), 30, 20)));
        assertEquals(30, photo.getWidth());
        assertEquals(20, photo.getHeight());

        // The old first row view is kept so the refresh can be shown to rebind the list with new
        // views.
        View first = row(R.id.lst_products, 0);
        SwipeRefreshLayout swipe = (SwipeRefreshLayout) activity.findViewById(R.id.swp_refreshMenu);
        // Dragging from y 10 to 400 pulls the swipe layout far enough to start a refresh.
        touch(swipe, 100, 10, 400);
        assertTrue(swipe.isRefreshing());
        idleUntil(() -> !swipe.isRefreshing());
        // A different view object at row 0 shows that the list was rebuilt, and the titles show
        // that the order did not change.
        assertNotSame(first, row(R.id.lst_products, 0));
        assertEquals(sorted, titles(R.id.lst_products));
    }

    @Test
    public void aProductOpensItsDetails_plusMinusAndOkAddUpdateAndRemoveIt_andTheBadgeShowsTheTotal() {
        View details = open(1);
        assertEquals("Flat White", text(details, R.id.txt_title));
        assertEquals("$4.50", text(details, R.id.txt_price));
        assertEquals("Add to order", text(details, R.id.btn_ok));
        // A product not in the cart opens at quantity 1, and minus does not take it lower. Two
        // plus clicks then give 1 + 2 = 3.
        click(details, R.id.btn_minus, 1);
        assertEquals("1", text(details, R.id.txt_qty));
        click(details, R.id.btn_plus, 2);
        assertEquals("3", text(details, R.id.txt_qty));
        click(details, R.id.btn_ok, 1);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        // The badge counts items, not lines: three Flat Whites give 3.
        assertEquals("3", badge());
        assertEquals("3", text(row(R.id.lst_products, 1), R.id.txt_qty));

        details = open(0);
        click(details, R.id.btn_ok, 1);
        // One Sparkling Water is added, so 3 + 1 = 4.
        assertEquals("4", badge());

        details = open(1);
        // Reopening a product that is already in the cart shows its cart quantity and relabels OK.
        assertEquals("Update order", text(details, R.id.btn_ok));
        assertEquals("3", text(details, R.id.txt_qty));
        click(details, R.id.btn_minus, 1);
        click(details, R.id.btn_ok, 1);
        // Flat White drops from 3 to 2, so the badge shows 2 + 1 = 3.
        assertEquals("3", badge());
        assertEquals("2", text(row(R.id.lst_products, 1), R.id.txt_qty));

        details = open(1);
        // Two minus clicks take Flat White from 2 to 0, where OK removes it. That leaves one
        // Sparkling Water, and the row shows its add control again.
        click(details, R.id.btn_minus, 2);
        assertEquals("Remove from order", text(details, R.id.btn_ok));
        click(details, R.id.btn_ok, 1);
        assertEquals("1", badge());
        assertEquals(View.VISIBLE, row(R.id.lst_products, 1).findViewById(R.id.lay_add).getVisibility());
    }

    @Test
    public void quantitiesStayWithinMaxItemsAndTheTagLimits_withAToastPastALimit() {
        // Pale Ale carries the alcohol tag, whose limit is 2. The first plus reaches 2, the second
        // is refused because 3 would pass the limit, and a toast explains why.
        View details = open(4);
        click(details, R.id.btn_plus, 2);
        assertEquals("2", text(details, R.id.txt_qty));
        assertEquals("You can order up to 2 drinks tagged alcohol at a time.", ShadowToast.getTextOfLatestToast());
        click(details, R.id.btn_ok, 1);
        assertEquals("2", badge());

        ShadowToast.reset();
        // Two alcohol drinks are already in the cart, so adding even one House Red is refused on
        // OK, the badge stays 2, and Cancel closes the dialog.
        details = open(5);
        click(details, R.id.btn_ok, 1);
        assertEquals("You can order up to 2 drinks tagged alcohol at a time.", ShadowToast.getTextOfLatestToast());
        assertEquals("2", badge());
        click(details, R.id.btn_cancel, 1);

        // With 2 items in the cart and maxItems 6, Flat White can reach 4 (2 + 4 = 6). The fourth
        // plus would make 7, so it is refused with the order-limit toast.
        details = open(1);
        click(details, R.id.btn_plus, 4);
        assertEquals("4", text(details, R.id.txt_qty));
        assertEquals("Order limit: You can order up to 6 drinks at a time.", ShadowToast.getTextOfLatestToast());
        click(details, R.id.btn_ok, 1);
        assertEquals("6", badge());

        ShadowToast.reset();
        // With the cart full at 6, even one Sparkling Water is refused.
        details = open(0);
        click(details, R.id.btn_ok, 1);
        assertEquals("Order limit: You can order up to 6 drinks at a time.", ShadowToast.getTextOfLatestToast());
        assertEquals("6", badge());
        click(details, R.id.btn_cancel, 1);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void theCartListsTheItemsAndTotal_editsALine_andLeadsToCheckout() {
        // The cart ends up with one Flat White at $4.50 and two Pale Ales.
        click(open(1), R.id.btn_ok, 1);
        View details = open(4);
        click(details, R.id.btn_plus, 1);
        click(details, R.id.btn_ok, 1);

        // The cart icon brings up the cart list in the same activity.
        activity.findViewById(R.id.cart).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of("Flat White", "Pale Ale"), titles(R.id.lst_cartItems));
        assertEquals("2", text(row(R.id.lst_cartItems, 1), R.id.txt_qty));
        // A line's price is quantity times unit price: two Pale Ales at $18.00 means $9.00 each,
        // and the total is 4.50 + 18.00 = 22.50.
        assertEquals("$18.00", text(row(R.id.lst_cartItems, 1), R.id.txt_price));
        assertEquals("$22.50", ((TextView) activity.findViewById(R.id.txt_total)).getText().toString());

        // Clicking a cart line opens the same details dialog for that line.
        row(R.id.lst_cartItems, 1).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        details = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        assertEquals("Pale Ale", text(details, R.id.txt_title));
        click(details, R.id.btn_minus, 1);
        click(details, R.id.btn_ok, 1);
        assertEquals("1", text(row(R.id.lst_cartItems, 1), R.id.txt_qty));
        // One Pale Ale is left, so the total is 4.50 + 9.00 = 13.50.
        assertEquals("$13.50", ((TextView) activity.findViewById(R.id.txt_total)).getText().toString());

        activity.findViewById(R.id.btn_checkout).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Checkout adds a fragment tagged order_details, and the product list still has its six
        // rows.
        assertNotNull(activity.getSupportFragmentManager().findFragmentByTag("order_details"));
        assertEquals(6, titles(R.id.lst_products).size());
    }

    @Test
    public void theCartSurvivesTheActivityBeingRecreated() {
        // Long Black is raised to quantity 2 and added, so there is something to check after the
        // restart.
        View details = open(2);
        click(details, R.id.btn_plus, 1);
        click(details, R.id.btn_ok, 1);

        // Recreated, its restored fragments ask for the product manager before it is injected,
        // so the activity finishes and starts itself again with its intent.
        controller.recreate();
        assertTrue(controller.get().isFinishing());
        // The restored menu, help and order history fragments, with none added again.
        assertEquals(3, controller.get().getFragmentManager().getFragments().size());
        // The restart intent of the finishing activity is used to build a new activity, as the
        // system would start it.
        Intent again = shadowOf(controller.get()).getNextStartedActivity();
        activity = Robolectric.buildActivity(MenuActivity.class, again).setup().get();
        idleUntil(() -> titles(R.id.lst_products).size() == 6);
        // The new activity shows the same cart: badge 2, and a quantity of 2 on Long Black's row.
        assertEquals("2", badge());
        assertEquals("2", text(row(R.id.lst_products, 2), R.id.txt_qty));
    }

    @Test
    public void editingOneOfTwoLinesOfAProductCountsTheOtherLineToItsTagLimit() {
        CartItem line = new CartItem() { // a line with an option is never merged into another
            public Object getExtras() { return null; }
            public Object getOptions() { return "schooner"; }
            public String getProductId() { return "5"; }
            public int getQuantity() { return 1; }
            public List<String> getTags() { return List.of("alcohol"); }
            public void setQuantity(Integer quantity) { }
        };
        // Adding the optioned line twice gives two lines of product 5 with quantity 1 each,
        // together at the alcohol limit of 2.
        activity.getCartManager().add(line);
        activity.getCartManager().add(line);
        activity.findViewById(R.id.cart).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        row(R.id.lst_cartItems, 0).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        View details = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        // Raising the first line to 2 would make 3 alcohol items when counted with the other line,
        // so the quantity stays 1 and the tag-limit toast shows.
        click(details, R.id.btn_plus, 1);
        assertEquals("1", text(details, R.id.txt_qty));
        assertEquals("You can order up to 2 drinks tagged alcohol at a time.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void theCartShownKeepsItsPlaceWhenTheActivityIsRecreated() {
        activity.findViewById(R.id.cart).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        controller.recreate(); // the restored menu fragment keeps its restored child
        shadowOf(Looper.getMainLooper()).idle();
        // The cart list can still be found after recreation, which shows that the cart stayed the
        // visible child.
        assertNotNull(controller.get().findViewById(R.id.lst_cartItems));
    }

    /** A second menu gets the loaded products before its view exists, and is then left with Back. */
    @Test
    public void aLaterMenuShowsTheCurrentMenuOnResume_andOnceLeftNoLongerFollowsTheCart() {
        ((OrderAheadFragment) activity.getSupportFragmentManager().findFragmentByTag("Drinks Menu")).goToMenu();
        // Idling runs the fragment work queued by goToMenu before the refresh gesture is sent.
        shadowOf(Looper.getMainLooper()).idle();
        SwipeRefreshLayout swipe = (SwipeRefreshLayout) activity.findViewById(R.id.swp_refreshMenu);
        touch(swipe, 100, 10, 400);
        idleUntil(() -> !swipe.isRefreshing());
        activity.getProductManager().getMenu().getChildren().remove(0); // the newer menu has a drink less
        // Pausing and resuming makes the visible menu read the product manager's current menu
        // again, so it now shows 5 rows.
        controller.pause().resume();
        assertEquals(5, titles(R.id.lst_products).size());

        activity.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        // After Back leaves the later menu, a cart change made directly through the cart manager
        // still shows on the badge.
        activity.getCartManager().add("1", 1, List.of("coffee"));
        assertEquals("1", badge());
    }
}
