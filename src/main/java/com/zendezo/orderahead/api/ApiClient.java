/*
 * Declares the menu and product lookups, each in a blocking form that returns the value and a
 * callback form that reports it through ApiCallback; NotFoundException marks a resource that does
 * not exist.
 */
package com.zendezo.orderahead.api;

import com.zendezo.orderahead.Menu;
import com.zendezo.orderahead.Product;

import java.util.List;

/*
    Interface representing the api calls.
 */
public interface ApiClient {
    public void clearCache();

    Menu getMenu(String merchantId, String locationId, String menuId);

    void getMenu(String merchantId, String locationId, String menuId, ApiCallback<Menu> callback);

    List<Product> getProducts(String merchantId, String locationId);

    void getProducts(String merchantId, String locationId, ApiCallback<List<Product>> callback);

    class NotFoundException extends RuntimeException {
    }

}
