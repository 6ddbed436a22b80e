/*
 * Captures the List<OrderRecord> type for Gson, used by FileOrderStore.readOrders to parse its
 * file.
 */
package au.com.dradatix.nab.service2;

import java.util.List;

class OrderListTypeToken extends com.google.gson.reflect.TypeToken<List<OrderRecord>> {
    final FileOrderStore store;

    OrderListTypeToken(FileOrderStore store) {
        this.store = store;
    }
}
