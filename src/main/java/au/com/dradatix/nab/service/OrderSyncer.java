/*
 * Reconciles a list of server orders with two FileOrderStore instances: a live store (flag false)
 * and a store whose entries mark orders as failed (flag true). For each order it checks the failed
 * store, totals item quantities and compares the creation date with today's date. Today's waiting
 * orders are added to the live store once, today's canceled orders are removed, and waiting orders
 * from other days are removed and marked failed. It changes the stage of the orders passed in and
 * returns the live store's size afterwards. Both stores are created anew on every call.
 */
package au.com.dradatix.nab.service;

import android.content.Context;

import au.com.dradatix.nab.ApiObject.Item;
import au.com.dradatix.nab.ApiObject.OrderList;
import au.com.dradatix.nab.callback.OrderSync;
import au.com.dradatix.nab.service2.FileOrderStore;
import au.com.dradatix.nab.service2.OrderRecord;
import au.com.dradatix.nab.service2.OrderStore;

import java.text.SimpleDateFormat;
import java.util.Collection;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class OrderSyncer implements OrderSync {
    private Context context;

    public OrderSyncer(Context context) {
        this.context = context;
    }

    @Override
    public int syncOrders(List<OrderList> orders) {
        OrderStore liveStore = new FileOrderStore(context, false);
        OrderStore failedStore = new FileOrderStore(context, true);
        // Locale.UK fixes the output as yyyy-MM-dd digits regardless of device locale.
        // getCreatedAt must equal this string exactly, so a value that includes a time never
        // counts as today.
        String todayString = new SimpleDateFormat("yyyy-MM-dd", Locale.UK).format(new Date());
        for (OrderList order : orders) {
            String orderId = order.getId();
            // getTotal is stored as the last OrderRecord argument.
            int flags = order.getTotal();
            // Check the failed store to see if this already exists...
            boolean isPreviouslyFailed = false;
            // Every failed record is scanned. A match sets the order's stage to failed and removes
            // the order from the live store before the date checks run.
            for (OrderRecord orderRecord : failedStore.getOrders()) {
                if (orderRecord.getOrderId().equals(orderId)) {
                    order.setStage("failed");
                    isPreviouslyFailed = true;
                    liveStore.removeOrder(orderId);
                }
            }
            String pushId = order.getReferenceId();
            int qty = 0;
            // Quantities are summed across items; for example, items of 2 and 3 give a qty of 5.
            for (Item item : order.getItems()) {
                qty+= item.getQuantity();
            }
            boolean isToday = order.getCreatedAt().equals(todayString);
            if (isToday) {
                // A previously failed order already has the stage failed here, so it takes neither
                // branch.
                if (order.getStage().equals("waiting_for_activation")) {
                    boolean isSeen = false;
                    // A full scan of the live store decides whether this order was already
                    // recorded, so repeated syncs add it only once.
                    for (OrderRecord orderRecord : liveStore.getOrders()) {
                        if (orderRecord.getOrderId().equals(orderId)) {
                            isSeen = true;
                        }
                    }
                    OrderRecord record = new OrderRecord(orderId, pushId, qty, 0, flags);
                    if (!isSeen && !isPreviouslyFailed) {
                        liveStore.addOrder(record);
                    }
                } else if (order.getStage().equals("canceled")) {
                    // Canceled orders from today leave the live store, whether or not they were
                    // recorded.
                    liveStore.removeOrder(orderId);
                }
            } else {
                // A waiting order created on any other day is treated as failed, both in the store
                // and on the OrderList object.
                if (order.getStage().equals("waiting_for_activation")) {
                    liveStore.removeOrder(orderId);
                    order.setStage("failed");
                }
            }
        }
        // The count is the live store's size after all orders have been processed, not the number
        // of orders passed in.
        return liveStore.getOrders().size();
    }

    @Override
    public boolean hasOrders() {
        OrderStore liveStore = new FileOrderStore(context,  false);
        Collection<OrderRecord> orders = liveStore.getOrders();
        // A null or empty collection both mean no orders.
        return orders != null && orders.size() != 0;
    }
}
