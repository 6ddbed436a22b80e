/*
 * Hosts the order-ahead screens in one container by swapping a product browser and a cart in as
 * child fragments, and acts as the listener for the browser, details and cart fragments.
 * Configuration getters, display notifications, checkout and tracking calls are passed on to the
 * activity's listener, which is bound at attach time, so they work only between onAttach and
 * onDetach. onViewCreated reads the arguments and puts the first browser in the container.
 * goToCart and goToMenu push later screens onto the child back stack, and onBackPressed pops them.
 */
package com.zendezo.orderahead.browser;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.zendezo.orderahead.Product;

import java.util.Map;

public class OrderAheadFragment extends Fragment implements ProductBrowserFragment.OnListFragmentInteractionListener, DetailsFragment.OnFragmentInteractionListener, CartFragment.OnFragmentInteractionListener {
    /**
     * Every newInstance overload stores this; newInstance() stores -1.
     */
    public static final String ARG_MAX_SIZE = "com.zendezo.orderahead.browser.OrderAheadFragment.max_size";
    private static final String ARG_SHOW_FAB = "com.zendezo.orderahead.browser.OrderAheadFragment.show_fab";
    private static final String ARG_ALWAYS_SHOW_DETAIL_PAGE = "com.zendezo.orderahead.browser.ProductBrowserFragment.always_show_detail_page";
    private static final boolean DEFAULT_SHOW_FAB = true;
    private static final boolean DEFAULT_ALWAYS_SHOW_DETAIL_PAGE = false;
    private FrameLayout mFrameLayout;
    private OnFragmentInteractionListener mListener;
    private boolean mShowFab = DEFAULT_SHOW_FAB;
    /**
     * Keeps this starting value only when the fragment has no arguments. With any arguments
     * bundle, onViewCreated replaces it, using false when the key is absent.
     */
    private boolean mAlwaysShowDetailPage = true;

    public interface OnFragmentInteractionListener extends TrackEventListener {

        String getEmptyCartText();
        String getEmptyMenuText();

        String getMaxItemsWarningTitle();
        String getMaxItemsWarningText();
        int getCartMaxItems();

        String getMaxTagItemsWaringText();
        Map<String, Integer> getMaxTagItems();


        void onCartDisplayed();

        void onMenuDisplayed();

        void onCheckoutClicked();

    }

    /**
     * Binds the host listener; the activity must implement OnFragmentInteractionListener or
     * attaching fails.
     */
    private void doOnAttach(Context context) {
        if (!(context instanceof OnFragmentInteractionListener)) {
            throw new RuntimeException(context.toString() + " must implement OnFragmentInteractionListener");
        }
        mListener = (OnFragmentInteractionListener) context;
    }

    public static OrderAheadFragment newInstance() {
        return newInstance(-1);
    }

    public static OrderAheadFragment newInstance(int maxItemCount) {
        OrderAheadFragment fragment = new OrderAheadFragment();
        Bundle args = new Bundle();
        args.putInt(ARG_MAX_SIZE, maxItemCount);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Only this factory sets the fab and detail-page flags; the other factories leave them to the
     * defaults applied in onViewCreated.
     */
    public static OrderAheadFragment newInstance(int maxItemCount, boolean showFab, boolean alwaysShowDetailPage) {
        OrderAheadFragment fragment = new OrderAheadFragment();
        Bundle args = new Bundle();
        args.putInt(ARG_MAX_SIZE, maxItemCount);
        args.putBoolean(ARG_SHOW_FAB, showFab);
        args.putBoolean(ARG_ALWAYS_SHOW_DETAIL_PAGE, alwaysShowDetailPage);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * These getters forward to the activity's listener, so child fragments reach the host's
     * settings through this fragment.
     */
    @Override
    public int getCartMaxItems() {
        return mListener.getCartMaxItems();
    }

    @Override
    public String getEmptyCartText() {
        return mListener.getEmptyCartText();
    }

    @Override
    public String getEmptyMenuText() {
        return mListener.getEmptyMenuText();
    }

    @Override
    public String getMaxItemsWarningText() {
        return mListener.getMaxItemsWarningText();
    }

    @Override
    public String getMaxItemsWarningTitle() {
        return mListener.getMaxItemsWarningTitle();
    }

    @Override
    public Map<String, Integer> getMaxTagItems() {
        return mListener.getMaxTagItems();
    }

    @Override
    public String getMaxTagItemsWaringText() {
        return mListener.getMaxTagItemsWaringText();
    }

    /**
     * Each call adds a new cart fragment and a back-stack entry, so Back returns to the screen
     * shown before it.
     */
    public void goToCart() {
        getChildFragmentManager().beginTransaction()
                .replace(R.id.lay_container, CartFragment.newInstance())
                .addToBackStack(null)
                .setTransition(android.app.FragmentTransaction.TRANSIT_FRAGMENT_OPEN)
                .commit();
    }

    public void goToMenu() {

        // Builds a new browser from the current flags rather than popping back, and also pushes it
        // on the back stack.
        getChildFragmentManager().beginTransaction()
                .replace(R.id.lay_container, ProductBrowserFragment.newInstance(2, mShowFab, mAlwaysShowDetailPage))
                .addToBackStack(null)
                .setTransition(android.app.FragmentTransaction.TRANSIT_FRAGMENT_CLOSE)
                .commit();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The SDK check splits binding between the two overloads: the Activity one binds below
        // Android M and the Context one from M on, so the listener is bound once.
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

    public boolean onBackPressed() {
        FragmentManager fragmentManager = getChildFragmentManager();
        // Reports whether Back was used up by popping a child screen. popBackStack is
        // asynchronous, so the screen changes after this returns.
        if (fragmentManager.getBackStackEntryCount() == 0) {
            return false;
        }
        fragmentManager.popBackStack();
        return true;
    }

    @Override
    public void onCartClick() {
        goToCart();
    }

    @Override
    public void onCartDisplayed() {
        mListener.onCartDisplayed();
    }

    @Override
    public void onCheckoutClicked() {
        mListener.onCheckoutClicked();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_orderahead_container, container, false);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }

    @Override
    public void onListFragmentInteraction(Product item) {
    }


    @Override
    public void onMenuDisplayed() {
        mListener.onMenuDisplayed();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mFrameLayout = (FrameLayout) view.findViewById(R.id.lay_container);

        if (getArguments() != null) {
            // Example: newInstance(5) stores neither flag, so the fab is shown and the detail-page
            // flag becomes false.
            mShowFab = getArguments().getBoolean(ARG_SHOW_FAB, DEFAULT_SHOW_FAB);
            mAlwaysShowDetailPage = getArguments().getBoolean(ARG_ALWAYS_SHOW_DETAIL_PAGE, DEFAULT_ALWAYS_SHOW_DETAIL_PAGE);
        }

        // The initial menu is not put on the back stack, so Back at the root is left to the
        // activity. A view recreated from saved state keeps the child restored with it.
        if (savedInstanceState == null) {
            getChildFragmentManager().beginTransaction()
                    .replace(R.id.lay_container, ProductBrowserFragment.newInstance(2, mShowFab, mAlwaysShowDetailPage))
                    .commit();
        }
    }

    @Override
    public void trackEvent(int eventId, int value) {
        // Tracking calls from child fragments reach the activity unchanged.
        mListener.trackEvent(eventId, value);
    }

    @Override
    public void trackScreen(int screenId) {
        mListener.trackScreen(screenId);
    }
}
