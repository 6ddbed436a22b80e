/*
 * Shows the loaded menu's products as a list or grid, opens a details dialog when a product is
 * tapped, and keeps a cart button showing the cart's item count. At attach time the host supplies
 * three collaborators: an interaction listener (the parent fragment if it implements it, otherwise
 * the activity), a cart manager and a product manager. The fragment registers with both managers
 * and unregisters in onDetach. Menu loads, cart changes and onResume all go through
 * displayProducts, which rebuilds the adapter, or holds the products until the view and listener
 * exist. Taps on rows go through ListItemTouchListener to showDialog.
 */
package com.zendezo.orderahead.browser;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.GridLayoutManager;
import android.util.Log;
import android.util.TypedValue;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.zendezo.orderahead.CartManager;
import com.zendezo.orderahead.Menu;
import com.zendezo.orderahead.MenuUtils;
import com.zendezo.orderahead.Product;
import com.zendezo.orderahead.ProductManager;
import com.zendezo.orderahead.cartdb.CartDbManager;

import java.util.Collection;
import java.util.Map;

/**
 * A fragment representing a list of Items.
 */

public class ProductBrowserFragment extends Fragment
        implements SwipeRefreshLayout.OnRefreshListener, View.OnClickListener, CartManager.Listener, ProductManager.Listener {
    static final String TAG = ProductBrowserFragment.class.getSimpleName();
    private static final String ARG_COLUMN_COUNT = "com.zendezo.orderahead.browser.ProductBrowserFragment.column_count";
    private static final String ARG_SHOW_FAB = "com.zendezo.orderahead.browser.ProductBrowserFragment.show_fab";
    private static final String ARG_ALWAYS_SHOW_DETAIL_PAGE =
            "com.zendezo.orderahead.browser.ProductBrowserFragment.always_show_detail_page";
    private static final int DEFAULT_COLUMN_COUNT = 2;
    private static final boolean DEFAULT_SHOW_FAB = true;
    private static final boolean DEFAULT_ALWAYS_SHOW_DETAIL_PAGE = false;
    private int mColumnCount = DEFAULT_COLUMN_COUNT;
    /**
     * Read from the listener in onCreate. It is the cart limit that showDialog compares against
     * the current cart count.
     */
    private int mMaxCartSize = -1;
    private boolean mShowFab = DEFAULT_SHOW_FAB;
    private boolean mAlwaysShowDetailPage = DEFAULT_ALWAYS_SHOW_DETAIL_PAGE;
    OnListFragmentInteractionListener mListener;
    private SwipeRefreshLayout mSwipeRefreshMenu;
    private RecyclerView mRecyclerView;
    private View mFab;
    private TextView mCartCountText;
    private TextView mEmptyText;
    private View mCartButtonContainer;
    private CartManager mCartManager;
    private ProductManager mProductManager;
    /**
     * The array the current adapter was built from. OnItemClickListenerImpl indexes it with
     * adapter positions, so it must always match the adapter that is shown.
     */
    Product[] mDisplayedProducts;
    /**
     * Products that arrived before the list and listener were ready. onResume displays these in
     * place of the menu.
     */
    private Collection<Product> mShowProductsOnCreate;

    public ProductBrowserFragment() {
        Log.d(TAG, ProductBrowserFragment.class.getSimpleName());
    }

    /**
     * A null menu is ignored, so whatever list is already shown stays on screen until a menu is
     * loaded.
     */
    private void displayProducts(Menu menu) {
        if (menu != null) {
            displayProducts(MenuUtils.getSortedProductsList(menu));
        }
    }

    /**
     * Before the list and listener exist, the products are parked in mShowProductsOnCreate and
     * shown from onResume instead; any later display drops them. A new adapter is built on every
     * call, so cart counts are read fresh each time.
     */
    private void displayProducts(Collection<Product> products) {
        if (mListener != null && mRecyclerView != null) {
            int productCount = products.size();
            mDisplayedProducts = products.toArray(new Product[productCount]);
            mShowProductsOnCreate = null;
            // Cart quantities keyed by product id. The adapter uses them to choose each row's
            // quantity badge or add badge.
            Map<String, Integer> productCounts = mCartManager.getProductCounts();
            mRecyclerView.setAdapter(new ProductBrowserRecyclerViewAdapter(getActivity(),
                    mProductManager, mDisplayedProducts, productCounts, mListener));
            // With no products the empty-menu text is shown. If the listener returns null, the
            // layout's existing text is kept.
            if (productCount == 0) {
                String emptyMenuText = mListener.getEmptyMenuText();
                if (emptyMenuText != null) {
                    mEmptyText.setText(emptyMenuText);
                }
                mEmptyText.setVisibility(View.VISIBLE);
            } else {
                mEmptyText.setVisibility(View.GONE);
            }
        } else {
            mShowProductsOnCreate = products;
        }
    }

    /**
     * The listener is looked up on the parent fragment before the context, so a nested fragment
     * can handle interactions instead of the activity. A missing listener or provider throws a
     * RuntimeException, which stops the attach.
     */
    private void doOnAttach(Context context) {
        Fragment parentFragment = getParentFragment();
        if (parentFragment != null && parentFragment instanceof OnListFragmentInteractionListener) {
            mListener = (OnListFragmentInteractionListener) parentFragment;
        } else if (context instanceof OnListFragmentInteractionListener) {
            mListener = (OnListFragmentInteractionListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnListFragmentInteractionListener");
        }
        if (context instanceof CartManager.Provider) {
            mCartManager = ((CartManager.Provider)context).getCartManager();
            // If the provider has no cart manager, a database-backed one is created for this
            // fragment. The product manager has no such fallback.
            if (mCartManager == null) {
                mCartManager = new CartDbManager(getActivity());
            }
            mCartManager.addListener(this);
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement CartManager.Provider");
        }
        if (context instanceof ProductManager.Provider) {
            mProductManager = ((ProductManager.Provider)context).getProductManager();
            mProductManager.addListener(this);
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement ProductManager.Provider");
        }
    }

    /**
     * For example, a count of 1 gives "Cart, 1 item", and counts of 0 or 3 give "Cart, 0 items"
     * and "Cart, 3 items".
     */
    private String getCartContentDescription(int count) {
        return String.format("Cart, %d %s", count, count  == 1 ? "item" : "items" );
    }

    /**
     * Returns a new instance of this fragment with the default settings.
     */
    @SuppressWarnings("unused")
    public static ProductBrowserFragment newInstance() {
        return newInstance(DEFAULT_COLUMN_COUNT);
    }

    /**
     * Returns a new instance of this fragment for the given column count.
     */
    public static ProductBrowserFragment newInstance(int columnCount) {
        return newInstance(columnCount, DEFAULT_SHOW_FAB, DEFAULT_ALWAYS_SHOW_DETAIL_PAGE);
    }

    /**
     * Returns a new instance of this fragment for the given column count.
     */
    public static ProductBrowserFragment newInstance(int columnCount, boolean showFab, boolean alwaysShowDetailPage) {
        // Settings go into the arguments Bundle, not into fields, because Android keeps fragment
        // arguments when it recreates a fragment through the no-argument constructor. onCreate
        // reads them back.
        ProductBrowserFragment fragment = new ProductBrowserFragment();
        Bundle args = new Bundle();
        args.putInt(ARG_COLUMN_COUNT, columnCount);
        args.putBoolean(ARG_SHOW_FAB, showFab);
        args.putBoolean(ARG_ALWAYS_SHOW_DETAIL_PAGE, alwaysShowDetailPage);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Returns a new instance of this fragment that shows or hides the cart button.
     */
    @SuppressWarnings("unused")
    public static ProductBrowserFragment newInstance(boolean showFab) {

        return newInstance(DEFAULT_COLUMN_COUNT, showFab, DEFAULT_ALWAYS_SHOW_DETAIL_PAGE);
    }

    /**
     * The listener's warning text may contain "{maximumItemCount}", which is replaced with the
     * cart limit. For example, "Up to {maximumItemCount} items" with a limit of 5 becomes "Up to 5
     * items". A non-empty title is prefixed as "Title: text". A null text shows nothing.
     */
    private void notifyUserCartFull() {
        String maxItemsWarningText = mListener.getMaxItemsWarningText();
        String maxItemsWarningTitle = mListener.getMaxItemsWarningTitle();
        if (maxItemsWarningText != null) {
            String formattedText = maxItemsWarningText.replace(
                    "{maximumItemCount}",
                    String.valueOf(mListener.getCartMaxItems()));

            if (maxItemsWarningTitle != null && !maxItemsWarningTitle.equals("")) {
                Toast.makeText(getContext(), maxItemsWarningTitle + ": " + formattedText, Toast.LENGTH_LONG).show();
            } else {
                Toast.makeText(getContext(), formattedText, Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * Any details dialog already shown under the "product_details" tag is removed in the same
     * transaction, so only one is open at a time.
     */
    final void showDialog(String productId) {
        FragmentTransaction fragmentTransaction = getFragmentManager().beginTransaction();
        Fragment prev = getFragmentManager().findFragmentByTag("product_details");
        if (prev != null) {
            fragmentTransaction.remove(prev);
        }
        fragmentTransaction.addToBackStack(null);

        if (mProductManager.getMenu() == null) {
            return;  // can't show dialog without loaded menu
        }
        int cartItemCount = mCartManager.getCartItemCount();
        // For example, with a limit of 5 and 5 items in the cart, remainingReservations is 0.
        // Tapping a product that is not yet in the cart then shows the cart-full toast. A product
        // already in the cart still opens its dialog, and so does any product when
        // mAlwaysShowDetailPage is set.
        int remainingReservations = mMaxCartSize - cartItemCount;
        boolean atCapacity = !mAlwaysShowDetailPage && remainingReservations == 0
                && mCartManager.get(productId).size() == 0;

        if (atCapacity) {
            notifyUserCartFull();
        } else {
            DetailsFragment dialog = DetailsFragment.newInstance(productId, remainingReservations);
            dialog.show(fragmentTransaction, "product_details");
        }
    }

    /**
     * Any RuntimeException from the view calls, such as a null view before onViewCreated has run,
     * is logged instead of thrown. This lets cart callbacks arrive at any point in the lifecycle.
     */
    private void updateCartCount(int cartItemCount) {
        try {
            mCartCountText.setText(Integer.toString(cartItemCount));
            mFab.setContentDescription(getCartContentDescription(cartItemCount));
            mCartButtonContainer.setVisibility((cartItemCount > 0) ? View.VISIBLE : View.GONE);
        } catch (RuntimeException e) {
            Log.e(TAG, e.getMessage());
        }
    }

    @SuppressWarnings("deprecation")
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Which overload does the work depends on the SDK level, so doOnAttach runs from only one
        // of the two overloads and each listener is added once per attach.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            doOnAttach(activity);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            doOnAttach(context);
        }
    }

    @Override
    public void onCartUpdated(int cartItemCount, int cartItemReservations) {
        // The whole list is rebuilt so that every row's badge shows the new per-product counts,
        // then the cart button is updated.
        displayProducts(mProductManager.getMenu());
        updateCartCount(cartItemCount);
    }

    @Override
    public void onClick(View v) {
        mListener.onCartClick();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (getArguments() != null) {
            // Without a column-count argument, getInt returns 0, which onViewCreated treats as a
            // single-column linear list.
            mColumnCount = getArguments().getInt(ARG_COLUMN_COUNT);
            mShowFab = getArguments().getBoolean(ARG_SHOW_FAB, DEFAULT_SHOW_FAB);
            mAlwaysShowDetailPage =
                    getArguments().getBoolean(ARG_ALWAYS_SHOW_DETAIL_PAGE,
                            DEFAULT_ALWAYS_SHOW_DETAIL_PAGE);
        }
        // This relies on onAttach having already set mListener, which the fragment lifecycle
        // ensures before onCreate.
        mMaxCartSize = mListener.getCartMaxItems();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_orderahead_menu_list, container, false);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Clearing the listener also makes ListItemTouchListener ignore taps, since it checks
        // fragment.mListener before dispatching.
        mListener = null;
        mCartManager.removeListener(this);
        if (mProductManager != null) {
            mProductManager.removeListener(this);
            mProductManager = null;
        }
    }

    @Override public void onLoaded(Menu menu) {
        displayProducts(menu);
        // The refresh spinner is only stopped if it is running, for example after a
        // pull-to-refresh that called forceRefresh.
        if (mSwipeRefreshMenu != null && mSwipeRefreshMenu.isRefreshing()) {
            mSwipeRefreshMenu.setRefreshing(false);
        }
    }

    @Override
    public void onRefresh() {
        mProductManager.forceRefresh();
    }

    @Override
    public void onResume() {
        super.onResume();
        updateCartCount(mCartManager.getCartItemCount());
        // Parked products take priority over the manager's current menu. displayProducts then
        // clears them once they are shown.
        if (mShowProductsOnCreate != null) {
            displayProducts(mShowProductsOnCreate);
        } else {
            displayProducts(mProductManager.getMenu());
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        mListener.onMenuDisplayed();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    /**
     * Must be implemented by the parent fragment or the hosting activity
     * to receive interactions from this fragment.
     */
    public interface OnListFragmentInteractionListener {
        int getCartMaxItems();
        String getEmptyMenuText();
        String getMaxItemsWarningText();
        String getMaxItemsWarningTitle();
        void onCartClick();
        void onListFragmentInteraction(Product item);
        void onMenuDisplayed();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        Context context = view.getContext();
        mSwipeRefreshMenu = (SwipeRefreshLayout) view.findViewById(R.id.swp_refreshMenu);
        mSwipeRefreshMenu.setOnRefreshListener(this);
        mFab = view.findViewById(R.id.btn_fab);
        mFab.setOnClickListener(this);
        // The cart button starts out visible only if mShowFab is set. updateCartCount later shows
        // or hides the container according to the item count.
        mFab.setVisibility(mShowFab ? View.VISIBLE : View.GONE);
        mCartCountText = (TextView) view.findViewById(R.id.txt_cartCount);
        mCartCountText.setVisibility(mShowFab ? View.VISIBLE : View.GONE);
        mCartButtonContainer = view.findViewById(R.id.lay_cartButton);
        mCartButtonContainer.setVisibility(mShowFab ? View.VISIBLE : View.GONE);
        mEmptyText = (TextView) view.findViewById(R.id.txt_emptyMenu);

        mRecyclerView = (RecyclerView) view.findViewById(R.id.lst_products);
        mRecyclerView.addOnItemTouchListener(new ListItemTouchListener(this, getActivity(), new OnItemClickListenerImpl(this)));
        // One column or fewer gives a vertical list. Otherwise a grid is used with 10dp of spacing
        // converted to pixels, so a screen density of 2.0 gives 20 px.
        if (mColumnCount <= 1) {
            mRecyclerView.setLayoutManager(new LinearLayoutManager(context));
        } else {
            mRecyclerView.setLayoutManager(new GridLayoutManager(context, mColumnCount));
            int spacing = (int) TypedValue.applyDimension(
                    TypedValue.COMPLEX_UNIT_DIP,
                    10,
                    getResources().getDisplayMetrics());
            mRecyclerView.addItemDecoration(new GridSpacingItemDecoration(
                    mColumnCount, spacing, true));
        }
    }

    interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    static class OnItemClickListenerImpl implements OnItemClickListener {
        final ProductBrowserFragment fragment;

        OnItemClickListenerImpl(ProductBrowserFragment fragment) {
            this.fragment = fragment;
        }

        @Override
        public void onItemClick(View view, int position) {
            Log.d(ProductBrowserFragment.TAG, "" + position);
            // The adapter position is used as an index into mDisplayedProducts, the array the
            // current adapter was built from.
            fragment.showDialog(fragment.mDisplayedProducts[position].getId());
        }
    }

    /**
     * Turns taps on RecyclerView rows into item clicks, without waiting for each row to have its
     * own click handling.
     */
    static class ListItemTouchListener implements RecyclerView.OnItemTouchListener {
        private final OnItemClickListener mItemClickListener;
        private GestureDetector mGestureDetector;
        final ProductBrowserFragment fragment;

        public ListItemTouchListener(ProductBrowserFragment fragment, Context context, OnItemClickListener itemClickListener) {
            this.fragment = fragment;
            mItemClickListener = itemClickListener;
            // Returning true from onSingleTapUp makes the detector report true only when a single
            // tap is released, so scrolls and drags are not taken as clicks.
            mGestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
                @Override public boolean onSingleTapUp(MotionEvent e) {
                    return true;
                }
            });
        }

        @Override
        public boolean onInterceptTouchEvent(RecyclerView view, MotionEvent motionEvent) {
            boolean handled = false;
            View childView = view.findChildViewUnder(motionEvent.getX(), motionEvent.getY());
            // A click is sent only when the event lands on a row, the fragment still has a
            // listener and the gesture is a completed tap. Returning true then intercepts the
            // event from the RecyclerView's children.
            if(childView != null && fragment.mListener != null && mGestureDetector.onTouchEvent(motionEvent)) {
                mItemClickListener.onItemClick(childView, view.getChildAdapterPosition(childView));
                handled = true;
            }
            return handled;
        }

        @Override
        public void onTouchEvent(RecyclerView view, MotionEvent motionEvent) {

        }

        @Override
        public void onRequestDisallowInterceptTouchEvent(boolean disallow) {

        }
    }
}
