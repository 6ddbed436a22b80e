/*
 * Full-screen dialog that confirms the cart before an order is placed. onAttach takes the
 * CartManager and ProductManager from the host, onCreate injects through the BaseActivity
 * component, onCreateView binds views with confirm disabled, and onStart reads the whole cart,
 * shows items and total and asks the order presenter to check the price. showCheckout, called from
 * outside, updates total and list and enables confirm; confirm then creates the order or signs out
 * depending on its label.
 */
package au.com.dradatix.nab.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.util.Log;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import au.com.dradatix.dash.R;
import au.com.dradatix.nab.Activity.BaseActivity;
import au.com.dradatix.nab.Activity.MenuActivity;
import au.com.dradatix.nab.ApiObject.Item;
import au.com.dradatix.nab.ApiObject.Product;
import au.com.dradatix.nab.adapter.ProductOrderAdapter;
import au.com.dradatix.nab.di.component.ActivityComponent;

import com.zendezo.orderahead.CartItem;
import com.zendezo.orderahead.CartManager;
import com.zendezo.orderahead.ProductManager;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;

public class OrderCheckoutFragment extends MenuAppFragment implements View.OnClickListener {

    private static final String TAG = OrderCheckoutFragment.class.getSimpleName();

    private TextView totalView;
    /**
     * Formatted total, set by showTotal and showCheckout and sent with the confirm event.
     */
    private String total;
    private ListView itemsList;
    private Button cancelButton;
    private Button confirmButton;
    private LinearLayout totalLayout;

    /**
     * Built in onStart; these, not the list given to showCheckout, are what createOrder receives.
     */
    private List<Item> items;

    private ProductManager productManager;
    private CartManager cartManager;
    private boolean attached;

    @Override
    protected String getScreenName() {
        return "Order Details Confirm";
    }

    @Override
    protected void inject(ActivityComponent component) {
        component.inject(this);
    }

    /**
     * Each cart entry becomes an Item with its quantity and a Product whose id comes from the
     * CartItem, other fields empty or 0. Example: a cart {5 -> product 5, quantity 2} gives one
     * Item, quantity 2, product id 5. The map's key order decides list order.
     */
    private List<Item> toItems(Map<Long, CartItem> cartItems) {
        List<Item> items = new ArrayList<>();

        for (long productId : cartItems.keySet()) {
            Pair<Long, CartItem> entry = new Pair(productId, cartItems.get(productId));

            Product product = new Product(entry.second.getProductId(), "", "", "", 0, "");
            Item item = new Item(entry.second.getQuantity(), product);
            items.add(item);
        }

        return items;
    }

    private void showTotal(Collection<CartItem> cartItems) {
        // ProductManager computes the total from the cart items and then formats it for display.
        int price = productManager.calculateTotal(cartItems);
        total = productManager.formatPrice(price);

        // Sets the field too, so the confirm event has a total when the price check keeps this one.
        trackEvent(total, "Order: Checkout");

        totalView.setText(total);
        totalLayout.setContentDescription("Total: " + totalView.getText());
    }

    private void showItems(List<Item> items) {
        ProductOrderAdapter adapter = new ProductOrderAdapter(getActivity(), items, productManager);
        itemsList.setAdapter(adapter);
    }

    public static OrderCheckoutFragment newInstance() {
        return new OrderCheckoutFragment();
    }

    /**
     * A negative amount keeps the total already shown; the list is replaced and confirm is enabled
     * with the normal background either way.
     */
    public void showCheckout(List<Item> items, int amount) {
        if (amount >= 0) {
            total = productManager.formatPrice(amount);
            totalView.setText(total);
        }
        ProductOrderAdapter adapter = new ProductOrderAdapter(getActivity(), items, productManager);
        itemsList.setAdapter(adapter);

        confirmButton.setBackground(getResources().getDrawable(R.drawable.btn_default_bg));
        confirmButton.setEnabled(true);
    }

    private void onConfirmClicked() {
        // The label is collect_now only if onCreateView saw a logged-in user; any other label
        // makes confirm sign out and go back.
        if (confirmButton.getText().equals(getString(R.string.collect_now))) {
            // Nothing is created unless checkout validation passes; the history refresh and
            // Confirm event follow in the same branch.
            if (getOrderPresenter().validateCheckout()) {
                getOrderPresenter().createOrder(items);
                ((MenuActivity) getActivity()).refreshOrderHistory();

                trackEvent(total, "Order: Confirm");
            }
        } else {
            getOrderPresenter().signOut();
            goBack();
        }
    }

    private void goBack() {
        ((MenuActivity) getActivity()).onBackPressed();
    }

    private void dismissDialog() {
        dismiss();
    }

    @Override
    protected boolean isTrackingEnabled() {
        return true;
    }

    public boolean isAttached() {
        return this.attached;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        Log.d(TAG, "onAttach");
        attached = true;
        // Each failed provider check throws a RuntimeException naming the activity; attached is
        // already true by then.
        if (!(activity instanceof CartManager.Provider)) {
            throw new RuntimeException(activity.getLocalClassName() + " must be an instance of CartManager.Provider");
        } else if (!(activity instanceof ProductManager.Provider)) {
            throw new RuntimeException(activity.getLocalClassName() + " must be an instance of ProductManager.Provider");
        } else {
            cartManager = ((CartManager.Provider) activity).getCartManager();
            productManager = ((ProductManager.Provider) activity).getProductManager();
        }
    }

    @Override
    public void onClick(View view) {
        if (view == cancelButton) {
            dismissDialog();
        } else if (view == confirmButton) {
            onConfirmClicked();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.d(TAG, "onCreate");
        setStyle(DialogFragment.STYLE_NO_TITLE, R.style.ProductDetailsDialog);

        inject(((BaseActivity) getActivity()).getComponent());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_order_checkout, container, false);

        cancelButton = (Button) view.findViewById(R.id.btn_cancel);
        confirmButton = (Button) view.findViewById(R.id.btn_sign_up);
        totalView = (TextView) view.findViewById(R.id.total);
        itemsList = (ListView) view.findViewById(R.id.items);
        totalLayout = (LinearLayout) view.findViewById(R.id.total_layout);

        cancelButton.setOnClickListener(this);
        confirmButton.setOnClickListener(this);

        // Confirm starts disabled with the unavailable background until showCheckout enables it; a
        // logged-in user only gets a different label.
        confirmButton.setBackground(getResources().getDrawable(R.drawable.btn_unable_bg));
        confirmButton.setEnabled(false);

        if (getOrderPresenter().isLoggedIn()) {
            confirmButton.setText(R.string.collect_now);
            confirmButton.setEnabled(false);
        }

        return view;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        Log.d(TAG, "onDetach");
        this.attached = false;
    }

    @Override
    public void onStart() {
        super.onStart();

        // The window is stretched to full screen, and the cart is reread on every start so changes
        // made while stopped appear.
        getDialog().getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        Map<Long, CartItem> cart = cartManager.getAll();
        items = toItems(cart);
        showTotal(cart.values());

        showItems(items);

        // A second conversion gives checkPrice its own list, separate from items.
        getOrderPresenter().checkPrice(toItems(cart));
    }

    @Override
    public void onStop() {
        super.onStop();
        Log.d(TAG, "onStop");
    }
}
