/*
 * Contract for loading a menu and its products, looking products up by id, totalling cart items
 * and formatting prices and photo URLs; loaded menus reach Listener.onLoaded.
 */
package com.zendezo.orderahead;

import java.util.Collection;

/**
 * The menu and its products, with price and photo URL formatting. Listeners hear when they load.
 */
public interface ProductManager {
    void addListener(Listener listener);

    int calculateTotal(Collection<CartItem> items);

    void forceRefresh();

    String formatPrice(Integer price);

    /**
     * Takes the sizes for a template such as Product.getPhotoUrl, which has {width} and {height}
     * placeholders.
     */
    String formatUrl(String url, Integer width, Integer height);

    Menu getMenu();

    Product getProduct(String productId);

    String getProductPriceFormatted(Product product);

    String getProductUrl(Product product, Integer width, Integer height);

    Collection<Product> getProducts();

    /**
     * Both forms return a ProductManager, so a call can be chained; the Callback form also reports
     * success or failure.
     */
    ProductManager initialize();

    ProductManager initialize(Callback callback);

    void removeListener(Listener listener);

    interface Listener {
        void onLoaded(Menu menu);
    }

    interface Provider {
        ProductManager getProductManager();
    }
}
