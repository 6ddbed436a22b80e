/*
 * Tests the API product manager's initialisation in three setups: a local menu server, a server
 * that answers 500, and a client that holds each request. Results reach one shared queue, where
 * the callback adds "success" or the throwable and the menu listener adds each menu. The
 * held-client test answers the menu and product requests by hand. It checks that the manager waits
 * for both answers and then lists only the products it knows, in sort order.
 */
package com.zendezo.orderahead.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.zendezo.orderahead.Callback;
import com.zendezo.orderahead.Menu;
import com.zendezo.orderahead.MenuChild;
import com.zendezo.orderahead.MenuUtils;
import com.zendezo.orderahead.Product;
import com.zendezo.orderahead.ProductManager;
import com.zendezo.orderahead.apiclient.ApiClientImpl;
import com.zendezo.orderahead.apiclient.MenuChildDeserializer;
import com.zendezo.orderahead.apiclient.MenuDeserializer;
import com.zendezo.orderahead.apiclient.ProductDeserializer;

import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.LinkedBlockingQueue;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import retrofit2.HttpException;
import standin.MerchantServer;

/** The product manager loading the menu API of the stand-in server, as the app builds it. */
@RunWith(RobolectricTestRunner.class)
public class ApiProductManagerTest {
    MerchantServer server;
    final LinkedBlockingQueue<Object> events = new LinkedBlockingQueue<>();

    @Before
    public void startServer() throws Exception {
        server = MerchantServer.start(0);
        // The host is passed as a system property, and stopServer clears it so it does not carry
        // into later tests.
        System.setProperty("dash.api.host", "http://127.0.0.1:" + server.port() + "/");
    }

    @After
    public void stopServer() {
        server.stop();
        System.clearProperty("dash.api.host");
    }

    Object next() {
        // Idles the main looper until the queue holds an event, so the poll returns that event
        // rather than null.
        au.com.dradatix.host.MainLooper.idleUntil(() -> !events.isEmpty());
        return events.poll();
    }

    Callback callback() {
        return new Callback() {
            // Each outcome adds one entry, so a test can count how many times the manager
            // reported.
            public void onSuccess() { events.add("success"); }
            public void onFailure(Throwable throwable) { events.add(throwable); }
        };
    }

    /**
     * Keeps the list order so the sorted result can be compared as a list of ids.
     */
    static List<String> ids(List<Product> products) {
        List<String> ids = new ArrayList<>();
        for (Product product : products) ids.add(product.getId());
        return ids;
    }

    @Test
    public void anErrorStatusReachesTheCallback() throws Exception {
        // The manager is built for merchant "elsewhere", which the server answers with not found.
        // Each of the two failures reaches the callback, and no menu is kept.
        ProductManager manager = ApiProductManagerFactory
                .create(new ApiClientImpl(RuntimeEnvironment.getApplication(),
                        "http://127.0.0.1:" + server.port() + "/v1/", false))
                .createProductManager("elsewhere", "default", "default");
        manager.initialize(callback());
        assertTrue(next() instanceof ApiClient.NotFoundException);
        assertTrue(next() instanceof ApiClient.NotFoundException);
        assertEquals(null, manager.getMenu());
    }

    @Test
    public void aServerErrorReachesTheCallback() throws Exception {
        HttpServer failing = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // Every path gets status 500 with no body (-1), so each request fails with retrofit's
        // HttpException.
        failing.createContext("/", exchange -> { exchange.sendResponseHeaders(500, -1); exchange.close(); });
        failing.start();
        try {
            new ApiProductManager("m", "l", "menu", new ApiClientImpl(RuntimeEnvironment.getApplication(),
                    "http://127.0.0.1:" + failing.getAddress().getPort() + "/", false)).initialize(callback());
            assertTrue(next() instanceof HttpException);
            assertTrue(next() instanceof HttpException);
        } finally {
            failing.stop(0);
        }
    }

    /** Holds each request's callback until the test answers it. */
    static class HeldClient implements ApiClient {
        /**
         * Set by the asynchronous getters, so the test can answer the menu and the products in the
         * order it chooses.
         */
        ApiCallback<Menu> menu;
        ApiCallback<List<Product>> products;

        public void clearCache() { }
        public Menu getMenu(String merchantId, String locationId, String menuId) { return null; }
        public void getMenu(String merchantId, String locationId, String menuId, ApiCallback<Menu> callback) { menu = callback; }
        public List<Product> getProducts(String merchantId, String locationId) { return null; }
        public void getProducts(String merchantId, String locationId, ApiCallback<List<Product>> callback) { products = callback; }
    }

    @Test
    public void menuFirstWaitsForTheProducts_andOnlyKnownProductsAreListedInSortOrder() {
        // Registers the app's own deserialisers, so the JSON decodes into the same Menu and
        // Product types the manager receives.
        Gson gson = new GsonBuilder()
                .registerTypeAdapter(Product.class, new ProductDeserializer())
                .registerTypeAdapter(Menu.class, new MenuDeserializer())
                .registerTypeAdapter(MenuChild.class, new MenuChildDeserializer())
                .create();
        HeldClient client = new HeldClient();
        ProductManager manager = new ApiProductManager("m", "l", "menu", client);
        manager.addListener(menu -> events.add(menu));
        manager.initialize(callback());

        // Four children: products b, gone and a with sort orders 3, 1 and 2, and a category at 0.
        // No product answer includes "gone".
        client.menu.onSuccess(gson.fromJson("{\"id\": \"menu\", \"children\": ["
                + "{\"id\": \"b\", \"type\": \"product\", \"sortOrder\": 3},"
                + "{\"id\": \"drinks\", \"type\": \"category\", \"sortOrder\": 0},"
                + "{\"id\": \"gone\", \"type\": \"product\", \"sortOrder\": 1},"
                + "{\"id\": \"a\", \"type\": \"product\", \"sortOrder\": 2}]}", Menu.class));
        // With only the menu answered, neither the callback nor the listener has fired.
        assertTrue(events.isEmpty());
        client.products.onSuccess(gson.fromJson("[{\"id\": \"a\", \"price\": 150}, {\"id\": \"b\", \"price\": 250}]",
                new TypeToken<List<Product>>() { }.getType()));

        // The callback's success is queued before the listener's menu.
        assertEquals("success", events.poll());
        Menu menu = (Menu) events.poll();
        assertNotNull(menu);
        assertTrue(events.isEmpty());
        // The category and "gone", which has no product, are dropped, and a (order 2) comes before
        // b (order 3).
        assertEquals(List.of("a", "b"), ids(MenuUtils.getSortedProductsList(menu)));
        assertEquals(4, menu.getChildren().size());
        // All four children stay in the menu, and child 1, the category, is not turned into a
        // product.
        assertFalse(menu.getChildren().get(1) instanceof com.zendezo.orderahead.MenuChildProduct);
    }
}
