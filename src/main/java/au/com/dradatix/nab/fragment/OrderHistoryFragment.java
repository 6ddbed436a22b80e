/*
 * Lists past orders on the menu screen. setupView binds the list, empty text, swipe refresh and
 * scanning views, then sets visibility from the order presenter's login and cart state. Pulling to
 * refresh asks the presenter to load orders; the public showOrders and showEmptyState fill or
 * clear the list and stop the spinner. Tapping a row opens OrderDetailsFragment as a dialog for
 * the presenter's order at that position.
 */
package au.com.dradatix.nab.fragment;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import au.com.dradatix.dash.R;
import au.com.dradatix.nab.ApiObject.OrderList;
import au.com.dradatix.nab.adapter.OrderHistoryAdapter;
import au.com.dradatix.nab.di.component.ActivityComponent;
import au.com.dradatix.nab.utils.Formatters;

import java.util.ArrayList;
import java.util.List;

public class OrderHistoryFragment extends MenuBaseFragment implements SwipeRefreshLayout.OnRefreshListener, AdapterView.OnItemClickListener {

    private static final String TAG = OrderHistoryFragment.class.getSimpleName();

    private ProgressBar progressBar;
    private SwipeRefreshLayout refreshLayout;
    private OrderHistoryAdapter adapter;
    private ListView listView;
    private TextView emptyView;
    private LinearLayout scanningLayout;

    private void showOrderDetails(OrderList order) {
        // A dialog already under the product_details tag is removed in the same transaction, which
        // goes on the back stack so back undoes it.
        FragmentTransaction ft = getFragmentManager().beginTransaction();
        Fragment prev = getFragmentManager().findFragmentByTag("product_details");

        if (prev != null) {
            ft.remove(prev);
        }

        ft.addToBackStack(null);

        OrderDetailsFragment newFragment = OrderDetailsFragment.newInstance(order);
        newFragment.show(ft, "product_details");
    }

    /**
     * The list shows only when logged in, otherwise the empty text. Scanning shows only for
     * (logged in, has items) = (true, true); (true, false) and every logged-out case hide it.
     */
    private void updateVisibility(boolean isLoggedIn, boolean hasItems) {
        if (!isLoggedIn) {
            emptyView.setVisibility(View.VISIBLE);
            listView.setVisibility(View.GONE);
        } else {
            emptyView.setVisibility(View.GONE);
            listView.setVisibility(View.VISIBLE);
        }

        if (hasItems && isLoggedIn) {
            showLoading();
        } else {
            hideLoading();
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_order_history;
    }

    @Override
    protected void setupView(View view) {

        listView = (ListView) view.findViewById(R.id.list);
        emptyView = (TextView) view.findViewById(R.id.no_order_history);
        emptyView.setVisibility(View.GONE);
        refreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.swp_refreshMenu);
        scanningLayout = (LinearLayout) view.findViewById(R.id.scanning);
        progressBar = (ProgressBar) view.findViewById(R.id.progress_scanning);

        refreshLayout.setOnRefreshListener(this);

        // Visibility is set after the views are bound, since updateVisibility touches them.
        updateVisibility(getOrderPresenter().isLoggedIn(), getOrderPresenter().hasItems());
    }

    @Override
    protected void inject(ActivityComponent component) {
        component.inject(this);
    }

    public void showOrders(List<OrderList> orderList) {
        // Each order's created date is replaced in place by its formatted form, changing the
        // objects passed in.
        for (OrderList order : orderList) {
            order.setCreatedAt(Formatters.formatDate(order.getCreatedAt()));
        }
        getOrderPresenter().persistCart();
        updateVisibility(getOrderPresenter().isLoggedIn(), getOrderPresenter().hasItems());
        // An empty list keeps the old adapter and only shows the empty text.
        if (orderList.size() != 0) {
            adapter = new OrderHistoryAdapter(getActivity(), orderList);
            listView.setAdapter(adapter);
            listView.setOnItemClickListener(this);
            emptyView.setVisibility(View.GONE);
        } else {
            emptyView.setVisibility(View.VISIBLE);
        }

        // The spinner stops whether orders were found or not.
        if (refreshLayout != null && refreshLayout.isRefreshing()) {
            refreshLayout.setRefreshing(false);
        }
    }

    public void showEmptyState(boolean cleanAdapter) {
        emptyView.setVisibility(View.VISIBLE);
        if (cleanAdapter) {
            // cleanAdapter swaps in an adapter over a new empty list; otherwise old rows stay
            // under the empty text.
            adapter = new OrderHistoryAdapter(getActivity(), new ArrayList<OrderList>());
            listView.setAdapter(adapter);
        }
        if (refreshLayout != null && refreshLayout.isRefreshing()) {
            refreshLayout.setRefreshing(false);
        }
    }

    @Override
    protected boolean isTrackingEnabled() {
        return true;
    }

    @Override
    protected String getScreenName() {
        return "Order History - List";
    }

    public void showLoading() {
        scanningLayout.setVisibility(View.VISIBLE);
        // The progress bar inside the scanning layout shows only while the presenter allows
        // checkout.
        if (getOrderPresenter().canCheckout()) {
            progressBar.setVisibility(View.VISIBLE);
        } else {
            progressBar.setVisibility(View.GONE);
        }
    }

    public void hideLoading() {
        scanningLayout.setVisibility(View.GONE);
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long itemId) {
        // The position indexes the presenter's orders, so they must match the adapter's order.
        OrderList order = getOrderPresenter().getOrder(position);
        showOrderDetails(order);
        trackScreen("Order History - View Order");

    }

    @Override
    public void onRefresh() {
        getOrderPresenter().loadOrders();
        // Visibility is recomputed right after loadOrders is called, from the presenter's state at
        // that moment.
        updateVisibility(getOrderPresenter().isLoggedIn(), getOrderPresenter().hasItems());
    }
}
