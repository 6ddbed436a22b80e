/*
 * Checks how PendingOrderSubmitter.submitOrders treats each failed submission, keeping it in the
 * pending store (FileOrderStore with false) or moving it to the discarded store (with true).
 * submit() starts a local HTTP server whose reply status is taken from each order's id. It then
 * saves the given records as the pending queue, submits them for one venue, and returns what is
 * still pending as a sorted map of id to retry count. The test compares that map, the discarded
 * store, the posted notification titles and the broadcasts with the status each order received.
 */
package au.com.dradatix.nab.service2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;

import au.com.dradatix.nab.Application.AnalyticsApplication;
import au.com.dradatix.nab.api.ApiFactory;
import au.com.dradatix.nab.utils.EventTracker;

import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.util.Arrays;
import java.util.Map;
import java.util.TreeMap;
import java.util.stream.Collectors;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** How each failed submission is kept for retry or discarded, by the server's status code. */
@RunWith(RobolectricTestRunner.class)
public class PendingOrderSubmitterTest {
    final AnalyticsApplication app = (AnalyticsApplication) RuntimeEnvironment.getApplication();
    /**
     * Set by submit() and stopped after each test by stopServer(), which therefore expects
     * submit() to have run.
     */
    HttpServer server;

    static {
        java.security.Security.addProvider(new au.com.dradatix.host.AndroidKeyStoreProvider());
    }

    @After
    public void stopServer() {
        server.stop(0);
        System.clearProperty("dash.api.host");
    }

    /** Submits the queue to a server that answers each order id with the code in the id ("0": no answer). */
    Map<String, Integer> submit(OrderRecord... orders) throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            // Index 5 of the split path holds the order id; the leading slash yields an empty
            // first segment. The status is the part before the first dash, so "404-3" gives 404
            // and "0" gives 0.
            int code = Integer.parseInt(exchange.getRequestURI().getPath().split("/")[5].split("-")[0]);
            // With a code of 0 no status line is sent, and closing the exchange leaves the client
            // without an answer.
            if (code > 0) exchange.sendResponseHeaders(code, -1);
            exchange.close();
        });
        server.start();
        System.setProperty("dash.api.host", "http://127.0.0.1:" + server.getAddress().getPort() + "/");
        // Clears earlier notifications, so the titles checked afterwards come only from this
        // submission.
        app.getSystemService(NotificationManager.class).cancelAll();
        OrderStore pending = new FileOrderStore(app, false);
        pending.saveOrders(Arrays.asList(orders));
        new PendingOrderSubmitter(app, ApiFactory.createWithToken("Bearer t"), app.getComponent().zoneMonitor(),
                EventTracker.create(app)).submitOrders(pending, "venue", "Dash Bar");
        // TreeMap keeps the ids sorted, so the map's toString has a fixed order. On a duplicate id
        // the first count would be kept.
        return pending.getOrders().stream().collect(Collectors.toMap(OrderRecord::getId, OrderRecord::getRetryCount,
                (a, b) -> a, TreeMap::new));
    }

    @Test
    public void failuresAreRetriedOrDiscardedByStatusCode() throws Exception {
        // The pending result traces as follows. 400 at count 0 is discarded at once. 401-2 rises
        // from 2 to 3 and stays. 404-3 and 404-5 are discarded. 503-9 rises to 10 and stays, while
        // 500-10, already at 10, is discarded. 0 keeps its count of 5.
        Map<String, Integer> kept = submit(new OrderRecord("400", "A", 1, 0, 100),
                new OrderRecord("401-2", "B", 1, 2, 100), new OrderRecord("404-3", "C", 1, 3, 100),
                new OrderRecord("503-9", "D", 1, 9, 100), new OrderRecord("500-10", "E", 1, 10, 100),
                new OrderRecord("0", "F", 1, 5, 100), new OrderRecord("404-5", "G", 1, 5, 100));
        // 4xx: counted, discarded on a failure seen with count 3 or more; 5xx: at 10; no answer: kept as it is
        assertEquals("{0=5, 401-2=3, 503-9=10}", kept.toString());
        // The discarded store lists the four dropped orders in the order they were given.
        assertEquals(Arrays.asList("400", "404-3", "500-10", "404-5"), new FileOrderStore(app, true).getOrders().stream()
                .map(OrderRecord::getId).collect(Collectors.toList()));
        // There are four Information titles, as many as there are discarded orders, and Order
        // failed titles naming B and D, the two orders whose count rose. Titles are sorted because
        // the order of posting is not asserted.
        assertEquals(Arrays.asList("Information", "Information", "Information", "Information", "Order failed: B", "Order failed: D"),
                shadowOf(app.getSystemService(NotificationManager.class)).getAllNotifications().stream()
                        .map(n -> n.extras.getString(Notification.EXTRA_TITLE)).sorted().collect(Collectors.toList()));
        // Four failed broadcasts are sent, again as many as there are discarded orders.
        assertEquals(4, shadowOf(app).getBroadcastIntents().stream()
                .filter(intent -> "au.com.dradatix.nab.failed".equals(intent.getAction())).count());
        // Orders remain pending, and no stopMonitoring broadcast is sent.
        assertFalse(shadowOf(app).getBroadcastIntents().stream().map(Intent::getAction)
                .anyMatch("au.com.dradatix.nab.stopMonitoring"::equals));
    }
}
