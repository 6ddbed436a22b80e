/*
 * Submits the orders in a store; PendingOrderSubmitter treats the second argument as the venue id.
 */
package au.com.dradatix.nab.service2;

public interface OrderSubmitter {
    void submitOrders(OrderStore store, String merchantId, String venueName);
}
