/*
 * Contract for a cart whose lines are addressed by long cart ids handed out by add; lookups by
 * product return maps from cart id to line.
 */
package com.zendezo.orderahead;

import java.util.List;
import java.util.Map;

/**
 * The cart: lines keyed by a cart id. Listeners hear of every change.
 */
public interface CartManager {
    long add(CartItem cartItem);

    long add(String productId, int quantity, List<String> tags);

    void addListener(Listener listener);

    void clear();

    CartItem get(long cartId);

    /**
     * Keyed by cart id, since one product can appear on more than one line.
     */
    Map<Long, CartItem> get(String productId);

    Map<Long, CartItem> getAll();

    int getCartItemCount();

    int getCartItemCountByProduct(String productId);

    Map<String, Integer> getCartItemCountByTag(Map<String, Integer> countByTag);

    Map<String, Integer> getProductCounts();

    void remove(long cartId);

    void remove(String productId);

    void removeListener(Listener listener);

    void update(long cartId, CartItem cartItem);

    interface Listener {
        /**
         * Receives the counts after a change rather than the changed line.
         */
        void onCartUpdated(int cartItemCount, int cartItemReservations);
    }

    interface Provider {
        CartManager getCartManager();
    }
}
