/*
 * Broadcast receiver that maps app-specific action strings to the menu activity's order-history
 * loading state: start calls showLoading, stop refreshes the history and then hides loading, and
 * failed hides loading.
 */
package au.com.dradatix.nab.Activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class MenuBroadcastReceiver extends BroadcastReceiver {
    final MenuActivity activity;
    MenuBroadcastReceiver(MenuActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // The action must be non-null, since a switch on a null String throws
        // NullPointerException; the toVenueName case and any unlisted action change nothing.
        switch (intent.getAction()) {
            case "au.com.dradatix.nab.failed":
                activity.orderHistoryFragment.hideLoading();
                break;
            case "au.com.dradatix.nab.startMonitoring":
                if (activity.orderHistoryFragment != null) {
                    activity.orderHistoryFragment.showLoading();
                }
                break;
            case "au.com.dradatix.nab.stopMonitoring":
                if (activity.orderHistoryFragment != null) {
                    activity.refreshOrderHistory();
                    activity.orderHistoryFragment.hideLoading();
                }
                break;
            case "au.com.dradatix.nab.toVenueName":
                break;
        }
    }
}
