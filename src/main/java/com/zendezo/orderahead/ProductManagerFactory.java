/*
 * Creates a ProductManager bound to one merchant, location and menu id.
 */
package com.zendezo.orderahead;

public interface ProductManagerFactory {
    ProductManager createProductManager(String merchantId, String locationId, String menuId);
}
