/*
 * Dialog-fragment base giving subclasses the host MenuActivity and its OrderPresenter, each looked
 * up on first use and kept in a field.
 */
package au.com.dradatix.nab.fragment;

import au.com.dradatix.nab.Activity.MenuActivity;
import au.com.dradatix.nab.order.OrderPresenter;

public abstract class MenuAppFragment extends AppFragment {

    private MenuActivity menuActivity;
    private OrderPresenter orderPresenter;

    protected MenuActivity getMenuActivity() {
        if (menuActivity == null) {
            menuActivity = (MenuActivity) getActivity();
        }
        return menuActivity;
    }

    protected OrderPresenter getOrderPresenter() {
        // Cached after the first call, so later calls return the presenter the activity held at
        // that time.
        if (orderPresenter == null) {
            orderPresenter = getMenuActivity().getOrderPresenter();
        }
        return orderPresenter;
    }
}
