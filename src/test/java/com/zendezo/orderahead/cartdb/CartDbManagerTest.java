package com.zendezo.orderahead.cartdb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.zendezo.orderahead.CartItem;
import com.zendezo.orderahead.CartManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The SQLite cart: lines added, merged, updated and removed, its counts and its listener. */
@RunWith(RobolectricTestRunner.class)
public class CartDbManagerTest {
    final List<Integer> counts = new ArrayList<>();
    final CartManager.Listener listener = (count, reservations) -> counts.add(count);

    @Test
    public void addsMergesUpdatesAndRemovesLines_tellingTheListener_andKeepsThemInTheDatabase() {
        CartManager cart = new CartDbManager(RuntimeEnvironment.getApplication());
        cart.addListener(listener);

        long flatWhite = cart.add("1", 2, List.of("coffee"));
        assertEquals(flatWhite, cart.add("1", 1, List.of("coffee")));
        long ale = cart.add("5", 1, List.of("alcohol", "cold"));
        assertEquals(List.of(2, 3, 4), counts);
        assertEquals(Map.of("1", 3, "5", 1), cart.getProductCounts());
        assertEquals(3, cart.getCartItemCountByProduct("1"));
        assertEquals(Map.of("coffee", 3, "cold", 1),
                cart.getCartItemCountByTag(Map.of("coffee", 2, "cold", 1, "tea", 1)));

        CartItem line = cart.get(ale);
        line.setQuantity(4);
        cart.update(ale, line);
        assertEquals(4, cart.get(ale).getQuantity());
        assertEquals(List.of("alcohol", "cold"), cart.get(ale).getTags());
        cart.remove(flatWhite);
        assertNull(cart.get(flatWhite));
        assertEquals(List.of(2, 3, 4, 7, 4), counts);

        // A new manager, as after the activity is recreated, reads the same lines.
        CartManager recreated = new CartDbManager(RuntimeEnvironment.getApplication());
        assertEquals("5", recreated.getAll().get(ale).getProductId());
        assertEquals(4, recreated.getCartItemCount());

        cart.removeListener(listener);
        cart.clear();
        assertEquals(0, recreated.getCartItemCount());
        assertEquals(List.of(2, 3, 4, 7, 4), counts);
    }
}
