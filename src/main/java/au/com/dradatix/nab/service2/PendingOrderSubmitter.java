/*
 * Sends each queued order to the merchant API one at a time and sorts the outcome. A success
 * notifies the user and records analytics; a failure either keeps the order for a later run or
 * moves it to the discard file, by HTTP status and retry count. Afterwards the queue holds only
 * the kept orders, and zone monitoring stops once nothing is kept.
 */
package au.com.dradatix.nab.service2;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import au.com.dradatix.dash.R;
import au.com.dradatix.nab.ApiObject.OrderList;
import au.com.dradatix.nab.ApiObject.VenueId;
import au.com.dradatix.nab.Application.AnalyticsApplication;
import au.com.dradatix.nab.api.MerchantApi;
import au.com.dradatix.nab.utils.EventTracker;
import au.com.dradatix.nab.utils.JsonMessages;
import au.com.dradatix.nab.utils.AnalyticsReporter;

import com.rollbar.android.Rollbar;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;

import retrofit2.Response;

public class PendingOrderSubmitter implements OrderSubmitter {
    private static final String TAG = PendingOrderSubmitter.class.getSimpleName();
    private MerchantApi orderApi;
    private ZoneMonitor zoneMonitor;
    private final Context context;
    private EventTracker analyticsTracker;

    public PendingOrderSubmitter(Context context, MerchantApi orderApi, ZoneMonitor zoneMonitor, EventTracker analyticsTracker) {
        this.context = context;
        this.orderApi = orderApi;
        this.zoneMonitor = zoneMonitor;
        this.analyticsTracker = analyticsTracker;
    }

    /**
     * Requires the context to implement AnalyticsReporter; the cast is done on each success.
     */
    private AnalyticsReporter getAnalyticsHost() {
        return (AnalyticsReporter) context;
    }

    @Override
    public void submitOrders(OrderStore store, String venueId, String venueName) {
        Collection<OrderRecord> orders = store.getOrders();
        // The discard file is read up front so new discards are appended to what earlier runs left
        // there.
        OrderStore discardStore = new FileOrderStore(AnalyticsApplication.getInstance(), true);

        Collection<OrderRecord> failedOrderRecords = new ArrayList();
        Collection<OrderRecord> discardOrderList = discardStore.getOrders();
        Log.d(TAG, "discardOrderList: " + discardOrderList.size());
        // With nothing queued the method returns before saving, so neither file is rewritten and
        // monitoring is not stopped.
        if (orders == null || orders.size() == 0) return;
        for (OrderRecord order : orders) {
            String id = order.getId();
            String venue = order.getName();
            int total = order.getTotal();

            // Stays 0 unless an HTTP response arrived, e.g. when execute throws a network error.
            int statusCode = 0;
            try {
                // execute runs the call synchronously on the current thread; ZoneMonitor arranges
                // for that to be a background thread.
                Response<OrderList> response = orderApi.submitOrder(id, new VenueId(venueId)).execute();
                OrderList orderList = response.body();
                if (!response.isSuccessful() || orderList == null) {
                    statusCode = response.code();
                    String message = "Unknown error";
                    try {
                        String errorBody = response.errorBody().string();
                        message = JsonMessages.extractMessage(errorBody);
                        Log.e(TAG, message);
                    } catch (IOException ignore) {
                    }
                    statusCode = response.code();
                    throw new Exception(message);
                }
                // A successful order is not added to failedOrderRecords, so the final saveOrders
                // drops it from the queue.
                getAnalyticsHost().trackEvent(Integer.toString(orderList.getTotal()), "Order: Submit");
                NotificationHelper.showOrderReady(context, venue, venueName);
                analyticsTracker.trackPurchase(total);
            } catch (Exception ex) {
                String exMessage = ex.getMessage();
                String message = exMessage == null ? "Unknown error" : exMessage;
                Rollbar.reportException(ex, "critical", "Failed to background submit order - " + message);
                Log.d(TAG, "Error code: " + statusCode);
                boolean discard = false;
                // Retry count is checked before it is incremented. A 4xx order seen with count 3
                // or more is discarded on that failure. A 5xx order lasts until a failure seen
                // with count 10.
                if ((statusCode > 400 && statusCode < 500) && order.getRetryCount() >= 3) {
                  discard = true;
                }
                else if ((statusCode >= 500) && order.getRetryCount() == 10) {
                  discard = true;
                }
                // Worked through: a 404 order fails with counts 0, 1 and 2 and stays queued with a
                // failure notice each time; the fourth failure, seen with count 3, discards it. A
                // 503 order is kept through ten failures and discarded on the eleventh.
                if (statusCode > 400) {
                    order.incrementRetryCount();
                    Log.d(TAG, "retried: " + order.getRetryCount());
                    if (discard) {
                        discardOrder(discardOrderList, failedOrderRecords, order);
                        continue;
                    }
                    NotificationHelper.showOrderFailed(context, venue, message);
                    failedOrderRecords.add(order);
                    continue;
                }
                // No response: the order is kept for the next run without counting a retry or
                // notifying.
                if (statusCode == 0) {
                    failedOrderRecords.add(order);
                    continue;
                }
                // Only a plain 400 gets past this line, and it is discarded on its first failure
                // whatever the retry count.
                if (statusCode != 400) continue;
                discardOrder(discardOrderList, failedOrderRecords, order);
            }
        }

        Log.d(TAG, "failedOrders: " + failedOrderRecords.size());
        Log.d(TAG, "discardOrderList: " + discardOrderList.size());
        // An empty list means nothing was kept for retry, whether orders succeeded or were
        // discarded; monitoring then stops.
        if (failedOrderRecords.size() == 0) this.zoneMonitor.stopMonitoring(this.context);
        store.saveOrders(failedOrderRecords);
        discardStore.saveOrders(discardOrderList);
    }

    /**
     * Broadcasts the failed action and shows the apology notice on each discard, then moves the
     * order into the list written to the discard file.
     */
    private void discardOrder(Collection<OrderRecord> discardOrderList, Collection<OrderRecord> failedOrderRecords, OrderRecord order) {
        Intent intent = new Intent();
        intent.setAction("au.com.dradatix.nab.failed");
        context.sendBroadcast(intent);
        NotificationHelper.showInformation(context, context.getString(R.string.sorry));
        failedOrderRecords.remove(order);
        discardOrderList.add(order);
        Log.d(TAG, "discardOrderList id: " + order.getId());
    }
}
