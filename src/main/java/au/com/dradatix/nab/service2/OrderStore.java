/*
 * Persisted collection of order records addressed by string id; FileOrderStore keeps it in a JSON
 * file.
 */
package au.com.dradatix.nab.service2;

import java.util.Collection;

public interface OrderStore {
    void addOrder(OrderRecord order);

    void removeOrder(String id);

    void saveOrders(Collection<OrderRecord> orders);

    Collection<OrderRecord> getOrders();
}
