/*
 * Shows the cart held by the shared cart manager as a list of lines, a formatted total and a
 * checkout button, and rebuilds the whole list whenever the cart changes or the product manager
 * reports a loaded menu. onAttach picks the interaction listener, trying the parent fragment
 * before the hosting context, and registers with both managers, which the context must provide.
 * onDetach unregisters and drops the listener. Views are found in onViewCreated, and showCart does
 * nothing before then, so manager callbacks that arrive earlier are ignored. Tapping a row calls
 * editItem, which opens the details dialog with the number of items still allowed.
 */
package com.zendezo.orderahead.browser;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zendezo.orderahead.CartItem;
import com.zendezo.orderahead.CartManager;
import com.zendezo.orderahead.Menu;
import com.zendezo.orderahead.Product;
import com.zendezo.orderahead.ProductManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * The cart: its lines with quantities and prices, and the total. A tapped line opens the details
 * dialog to change it; the checkout button is handed to the listener (the parent fragment or the
 * activity).
 */
public class CartFragment extends Fragment
        implements View.OnClickListener, CartManager.Listener, ProductManager.Listener {
    /**
     * Set in onAttach and cleared in onDetach; onStart, onClick and showCart call it, so they rely
     * on the fragment being attached.
     */
    private OnFragmentInteractionListener mListener;
    private CartManager mCartManager;
    private ProductManager mProductManager;
    private RecyclerView mRecyclerView;
    private TextView mEmptyText;
    private TextView mTotalText;
    private View mCheckoutButton;

    public interface OnFragmentInteractionListener extends TrackEventListener {
        int getCartMaxItems();

        String getEmptyCartText();

        void onCartDisplayed();

        void onCheckoutClicked();
    }

    public static CartFragment newInstance() {
        return new CartFragment();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        Fragment parentFragment = getParentFragment();
        // The parent fragment is checked before the context, so a cart nested in another fragment
        // reports to that fragment and not to the activity.
        if (parentFragment instanceof OnFragmentInteractionListener) {
            mListener = (OnFragmentInteractionListener) parentFragment;
        } else if (context instanceof OnFragmentInteractionListener) {
            mListener = (OnFragmentInteractionListener) context;
        } else {
            throw new RuntimeException(context.toString() + " must implement OnFragmentInteractionListener");
        }
        // These casts throw ClassCastException when the context does not provide the managers;
        // unlike the listener, they have no parent-fragment fallback.
        mCartManager = ((CartManager.Provider) context).getCartManager();
        mCartManager.addListener(this);
        mProductManager = ((ProductManager.Provider) context).getProductManager();
        mProductManager.addListener(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_orderahead_cart, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mRecyclerView = (RecyclerView) view.findViewById(R.id.lst_cartItems);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(view.getContext()));
        mRecyclerView.addItemDecoration(new SimpleDividerItemDecoration(view.getContext()));
        mEmptyText = (TextView) view.findViewById(R.id.txt_emptyCart);
        mTotalText = (TextView) view.findViewById(R.id.txt_total);
        mCheckoutButton = view.findViewById(R.id.btn_checkout);
        mCheckoutButton.setOnClickListener(this);
        showCart();
    }

    @Override
    public void onStart() {
        super.onStart();
        mListener.onCartDisplayed();
        // The screen value passed depends only on whether the cart is empty at the moment the
        // fragment starts.
        mListener.trackScreen(mCartManager.getCartItemCount() == 0 ? 100 : 200);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mCartManager.removeListener(this);
        mProductManager.removeListener(this);
        mListener = null;
    }

    @Override
    public void onClick(View v) {
        mListener.onCheckoutClicked();
    }

    @Override
    public void onCartUpdated(int cartItemCount, int cartItemReservations) {
        showCart();
    }

    @Override
    public void onLoaded(Menu menu) {
        showCart();
    }

    /** Lists the lines in the order they were added, with the total; an empty cart shows its text. */
    private void showCart() {
        // Manager callbacks can arrive before onViewCreated has found the views; the list is then
        // built by onViewCreated itself.
        if (mRecyclerView == null) {
            return;
        }
        Map<Long, CartItem> items = mCartManager.getAll();
        // The keys are copied into a list because Collections.sort needs one, then sorted
        // ascending, e.g. ids 7, 3, 5 become rows 3, 5, 7.
        List<Long> cartIds = new ArrayList<>(items.keySet());
        Collections.sort(cartIds);
        // A new adapter on every change, holding this snapshot of ids and the map, instead of
        // updating the old one.
        mRecyclerView.setAdapter(new CartAdapter(cartIds, items));
        // The total comes from the product manager over every line's CartItem and is formatted the
        // same way as the row prices.
        mTotalText.setText(mProductManager.formatPrice(mProductManager.calculateTotal(items.values())));
        mCheckoutButton.setVisibility(items.isEmpty() ? View.GONE : View.VISIBLE);
        mEmptyText.setVisibility(items.isEmpty() ? View.VISIBLE : View.GONE);
        // The listener's text is used only when it is non-null; otherwise the empty-cart view
        // keeps the text it already has.
        if (items.isEmpty() && mListener.getEmptyCartText() != null) {
            mEmptyText.setText(mListener.getEmptyCartText());
        }
    }

    /** Opens the details dialog for a line, in the parent's fragment manager like the menu's. */
    void editItem(long cartId) {
        // How many more items may be added, e.g. a limit of 10 with 7 already in the cart gives 3;
        // the dialog receives it together with the line's id.
        int remaining = mListener.getCartMaxItems() - mCartManager.getCartItemCount();
        DetailsFragment.newInstance(cartId, remaining).show(getFragmentManager(), "product_details");
    }

    /**
     * Binds one row per cart id, in the order of the list it is given, reading each line from the
     * map snapshot passed with it.
     */
    class CartAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        private final List<Long> mCartIds;
        private final Map<Long, CartItem> mItems;

        CartAdapter(List<Long> cartIds, Map<Long, CartItem> items) {
            mCartIds = cartIds;
            mItems = items;
        }

        @Override
        public int getItemCount() {
            return mCartIds.size();
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.fragment_orderahead_cart_item, parent, false);
            // An empty anonymous holder: row views are looked up with findViewById on every bind
            // rather than cached in fields.
            return new RecyclerView.ViewHolder(view) { };
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            final long cartId = mCartIds.get(position);
            CartItem item = mItems.get(cartId);
            // getProduct may return null; then the title falls back to the product id and the
            // price is left empty. Otherwise the price is quantity times unit price, e.g. 2 × 350
            // gives 700 before formatting.
            Product product = mProductManager.getProduct(item.getProductId());
            View view = holder.itemView;
            ((TextView) view.findViewById(R.id.txt_qty)).setText(Integer.toString(item.getQuantity()));
            ((TextView) view.findViewById(R.id.txt_title)).setText(
                    product == null ? item.getProductId() : product.getName());
            ((TextView) view.findViewById(R.id.txt_price)).setText(
                    product == null ? "" : mProductManager.formatPrice(item.getQuantity() * product.getPrice()));
            // cartId is final so the click listener captures this row's id; a recycled row view
            // gets a new listener on every bind.
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    editItem(cartId);
                }
            });
        }
    }
}
