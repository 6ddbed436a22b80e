/*
 * Declares syncing a list of OrderList objects into an int count, and a check for stored orders.
 */
package au.com.dradatix.nab.callback;

import au.com.dradatix.nab.ApiObject.OrderList;

import java.util.List;

public interface OrderSync {
    int syncOrders(List<OrderList> orders);
    boolean hasOrders();
}
