/*
 * Checks how OrderSyncer.syncOrders reconciles a list of server orders with the pending queue held
 * by FileOrderStore(context, false). Each test builds orders with order(), passes them to the
 * syncer, and reads the queued ids back through queued(). The second test also seeds the queue,
 * and a second store opened with true, before syncing. The queued() assertions rely on the syncer
 * and the queue field seeing the same stored orders for this application context.
 */
package au.com.dradatix.nab.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import au.com.dradatix.nab.ApiObject.Item;
import au.com.dradatix.nab.ApiObject.OrderList;
import au.com.dradatix.nab.ApiObject.Product;
import au.com.dradatix.nab.service2.FileOrderStore;
import au.com.dradatix.nab.service2.OrderRecord;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** How the pending queue (orders.json) is reconciled with the server's order list. */
@RunWith(RobolectricTestRunner.class)
public class OrderSyncerTest {
    final Context context = RuntimeEnvironment.getApplication();
    /**
     * Today's date in the yyyy-MM-dd form that order() passes as createdAt. Orders dated today are
     * queued, while the past date in the second test makes an order overdue.
     */
    final String today = new SimpleDateFormat("yyyy-MM-dd", Locale.UK).format(new Date());
    final FileOrderStore queue = new FileOrderStore(context, false);

    /**
     * Every order has a total of 800, from two items at 400, and a reference of "ref-" plus its
     * id, so the record's name and total can be traced back to the id.
     */
    static OrderList order(String id, String createdAt, String stage) {
        return new OrderList(id, "ref-" + id, createdAt, "nab", "customer", "AUD", stage, 800,
                List.of(new Item(2, new Product("1", "", "", "", 400, ""))), List.of());
    }

    List<String> queued() {
        List<String> ids = new ArrayList<>();
        for (OrderRecord record : queue.getOrders()) ids.add(record.getId());
        return ids;
    }

    @Test
    public void todaysWaitingOrdersAreQueuedOnceAndOthersLeaveTheQueue() {
        OrderSyncer syncer = new OrderSyncer(context);
        assertFalse(syncer.hasOrders());
        List<OrderList> orders = List.of(order("a", today, "waiting_for_activation"), order("b", today, "waiting_for_activation"));
        // Syncing the same two waiting orders twice returns 2 both times and still leaves exactly
        // a and b queued, so a repeat sync adds no duplicates.
        assertEquals(2, syncer.syncOrders(orders));
        assertEquals(2, syncer.syncOrders(orders));
        assertEquals(List.of("a", "b"), queued());
        // The queued record takes its name from the order's reference and its total from the
        // order's total.
        OrderRecord record = queue.getOrders().iterator().next();
        assertEquals("ref-a", record.getName());
        assertEquals(800, record.getTotal());
        assertTrue(syncer.hasOrders());

        // A later list showing b as canceled returns 1, the size of the remaining queue. a is
        // absent from that list and stays queued.
        assertEquals(1, syncer.syncOrders(List.of(order("b", today, "canceled"))));
        assertEquals(List.of("a"), queued());
    }

    @Test
    public void failedAndOverdueOrdersAreMarkedFailedAndNotQueued() {
        // The fourth OrderRecord argument is the retry count, so old and gone start pending with a
        // count of 0.
        queue.addOrder(new OrderRecord("old", "ref-old", 2, 0, 800));
        queue.addOrder(new OrderRecord("gone", "ref-gone", 2, 0, 800));
        // The store opened with true also holds gone, here with a retry count of 3.
        new FileOrderStore(context, true).addOrder(new OrderRecord("gone", "ref-gone", 2, 3, 800));
        OrderList overdue = order("old", "2020-01-31", "waiting_for_activation");
        OrderList discarded = order("gone", today, "waiting_for_activation");
        OrderList pastCollected = order("done", "2020-01-31", "collected");

        // Nothing ends up queued. The stage is rewritten in place on the passed objects: the
        // overdue and the discarded orders become failed, while the past collected order keeps its
        // stage.
        assertEquals(0, new OrderSyncer(context).syncOrders(List.of(overdue, discarded, pastCollected)));
        assertTrue(queued().isEmpty());
        assertEquals("failed", overdue.getStage());
        assertEquals("failed", discarded.getStage());
        assertEquals("collected", pastCollected.getStage());
    }
}
